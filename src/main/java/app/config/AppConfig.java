/*
 * Keeps process-wide settings and helpers in static fields. StartupApplication loads the feature
 * switches, the web clients read the page settings, and the trust manager is built when the class
 * loads. prepare asks a browser activity for storage access before the image menu saves, and
 * saveBase64 writes decoded data to a file.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import app.browser.BrowserController;

/**
 * Holds static state only; fields keep their defaults until something assigns them.
 */
public class AppConfig {
    // Settings StartupApplication loads at start.
    public static boolean enableSys_startChange;
    public static boolean enableSys_timeLine;
    public static boolean enablePrivacyAlert;
    public static boolean enablePrivacy_URL;
    public static boolean enableSys_Forward;
    public static String enableRecommend_URL;
    public static String enableRecommend_Data;
    public static boolean enableTryLoad_URL;
    public static boolean enableTryLoad_Forward;
    public static boolean enableSys_Menu;
    public static boolean enableSys_im;
    public static boolean enableShare_LogOn;
    public static boolean enableView_TextAfter;
    public static String UMENG_APPKEY_KEY;
    public static boolean enableActionRule;
    public static String sysVersion_URL;
    public static String sysVersion_Data;
    public static boolean devF2;
    public static String devWebDebugAllow;
    public static boolean devTencentX5Debug;
    public static String LEYUN_APPKEY_KEY;
    public static String SdkData_Version;
    public static String SdkDat;
    public static String UMENG_KEY;
    public static boolean DebugPrintLogBox;
    public static String DefaultHomePage;
    public static boolean enableExitAlertDialog;
    public static boolean enableRuleLoadSdcardApps;
    public static boolean enableRuleWhiteToast;
    public static boolean enableRuleNotificatin;
    public static boolean enableLoadX5MiddleFull;
    public static String UnionPage;
    public static String UnionPageCloudPlatform;
    public static boolean goBackToDesktop;
    public static boolean disableDisclaimer;

    /**
     * Set by other code; null until then.
     */
    public static Context appContext;
    public static SharedPreferences prefs;
    /**
     * Built once when the class loads; null if the lookup failed.
     */
    public static TrustManager trustManager = systemTrustManager();

    // Page settings the web clients read.
    public static String userAgent = "";
    public static boolean cacheEnabled = true;
    public static String script = "";
    public static boolean useDefaultScript;
    public static boolean useExtraScript;
    public static String allowedHosts = "";
    public static String themeColor = "";
    public static boolean customViewDisabled;
    public static String orientationSetting = "";
    public static boolean immersive;
    public static boolean showPopup;
    public static boolean skipIntro;
    // Whether a long press on an image offers its menu.
    public static boolean enabled = true;

    /**
     * A null KeyStore makes the factory use the system's default certificate store; the first
     * manager is returned, and any failure gives null.
     */
    private static TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers()[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            return null;
        }
    }

    // The image menu saves to storage: ask for it before the menu shows.
    public static void prepare(Activity activity) {
        if (activity instanceof BrowserController) {
            ((BrowserController) activity).requestStoragePermission();
        }
    }

    public static void saveBase64(String data, String path) throws IOException {
        // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input before any
        // file is opened.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // FileOutputStream replaces any existing file at the path, and try-with-resources closes
        // it even when the write fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
