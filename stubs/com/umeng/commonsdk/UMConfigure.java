// Stand-in for the Umeng analytics SDK, which is not served here: an analytics service, so a plain stand-in that sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    /**
     * Empty in this stub, unlike Umeng's preInit, which records the app key and channel for later
     * initialization.
     */
    public static void preInit(Context context, String appKey, String channel) {
    }
}
