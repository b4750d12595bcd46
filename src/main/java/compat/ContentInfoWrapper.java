/*
 * Exposes a ContentInfo's clip data, flags and source alongside the ContentInfo itself.
 */
package compat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoWrapper {
    ClipData getClipData();

    int getClipFlags();

    int getClipSource();

    ContentInfo getContentInfo();
}
