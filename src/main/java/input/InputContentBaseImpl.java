/*
 * Keeps the content Uri, its ClipDescription and the link Uri as final fields, in the order
 * InputContentImpl hands them to InputContentInfo.
 */
package input;

import android.content.ClipDescription;
import android.net.Uri;

// Content a keyboard commits, on systems before API 25, which have no InputContentInfo.
public final class InputContentBaseImpl {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public InputContentBaseImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
