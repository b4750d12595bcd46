package app.browser;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import app.holder.ObjectHolder;

import app.util.X5InitCallback;
import app.util.AppUtils;
import app.util.HttpClientHolder;
import app.util.CookieStore;
import app.util.CacheRegistry;

import app.task.RequestQueue;

import app.AppExtractor;

import app.main.R;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import app.lock.LockHolder;

import app.http.HttpConfig;

import app.config.AppConfig;

import app.config.Registry;

public class StartupApplication extends Application {
    public static boolean primaryFlag = true;
    public static boolean secondaryFlag;
    public static StartupApplication instance;// Context应用上下文
    public static Handler mainHandler;// 主线程Handler
    public static int mainThreadId;// 主线程ID

    public StartupApplication() {
        emptyString();
    }

    public static void noOp(String ignoredA, String ignoredB) {}

    /*将传入的字符串进行base64解码，取拆分后的第二个元素并做替换后返回；解码失败时返回原字符串*/
    public static String decodeBase64(String base64Str) {
        String str;
        try {
            VelocityTracker.obtain();
            //使用Base64解码器将传入的字符串进行解码
            byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
            System.currentTimeMillis();
            //将解码后的字节数组转换为字符串，并存储到s中
            String s = new String(bytes);
            emptyString();
            //将s按""进行拆分，并将结果存储到split数组中
            String[] split = s.split("");
            Runtime.getRuntime();
            //从split中获取第二个元素，并将其赋值给str
            str = split[1];
        } catch (Exception unused) {
            emptyString();
            //出现异常时返回传入的字符串
            return base64Str;
        }
        TimeUnit.values();
        emptyString();
        SystemClock.elapsedRealtime();
        emptyString();
        noOp("'", "'");
        //将str中的\'替换为'，并将结果存储到replace中
        String replace = str.replace("\\'", "'");
        VelocityTracker.obtain();
        emptyString();
        noOp("", "");
        emptyString();
        ViewConfiguration.getPressedStateDuration();
        str = replace.replace("", "\n");
        TimeUnit.values();
        emptyString();
        noOp("", "");
        emptyString();
        noOp("", "");
        str = str.replace("", "");
        Thread.currentThread();
        emptyString();
        return str;
    }

    /**
     * 返回一个空字符串
     */
    public static String emptyString() {
        return "";
    }

    /**
     * 函数名：attachBaseContext
     * 函数作用：在应用启动时，将应用的安装包和数据目录交给AppExtractor处理
     * 函数参数：context:应用上下文
     */
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context); // 调用父类的attachBaseContext方法

        HashSet extracted = AppExtractor.extracted;
        emptyString();
        Calendar.getInstance(); // 获取当前日期
        String message = StringDecoder.decodeSegment(decodeBase64(""));
        emptyString();
        noOp("", ""); // 无用函数
        String tag = StringDecoder.decodeSegment(decodeBase64(""));
        Log.i(tag, message);
        done: {
            String statusStr;
            if (AppExtractor.skipExtraction) {
                emptyString();
                noOp("", ""); // 无用函数
                statusStr = StringDecoder.decodeSegment(decodeBase64(""));
            } else {
                try {
                    ApplicationInfo applicationInfo;
                    try {
                        applicationInfo = getApplicationInfo();
                    } catch (RuntimeException e) {
                        emptyString();
                        Calendar.getInstance();
                        Log.w(tag, StringDecoder.decodeSegment(decodeBase64("")), e);
                        applicationInfo = null;
                    }
                    if (applicationInfo == null) { // 应用信息为空
                        emptyString();
                        Calendar.getInstance();
                        Log.i(tag, StringDecoder.decodeSegment(decodeBase64("")));
                        break done;
                    }
                    String appPath = applicationInfo.sourceDir; // 应用路径
                    File appFile = new File(appPath);
                    String appDataDir = applicationInfo.dataDir; // 应用数据目录
                    AppExtractor.extract(this, appFile, new File(appDataDir));
                } catch (Exception e) { // 异常
                    emptyString();
                    VelocityTracker.obtain();
                    Log.e(tag, StringDecoder.decodeSegment(decodeBase64("")), e); // 打印错误信息
                    emptyString();
                    noOp("", ""); // 无用函数
                    String exceptionStr = StringDecoder.decodeSegment(decodeBase64("")); // 获取异常字符串
                    StringBuilder exceptionStrBuilder = new StringBuilder(exceptionStr).append(e.getMessage()); // 追加异常信息
                    emptyString();
                    noOp(").", ")."); // 无用函数
                    throw new RuntimeException(exceptionStrBuilder.append(").").toString()); // 抛出异常
                }
                emptyString();
                noOp("", ""); // 无用函数
                statusStr = StringDecoder.decodeSegment(decodeBase64(""));
            }
            Log.i(tag, statusStr);
        }

        emptyString();
    }

    /**
     * 应用启动时的生命周期函数
     */
    @Override
    public final void onCreate() {
        Runtime.getRuntime();
        // 调用基类的onCreate方法
        super.onCreate();

        // 加载解码后的配置常量
        emptyString();
        AppConfig.enableSys_startChange = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.enableSys_timeLine = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.enablePrivacyAlert = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        AppConfig.enablePrivacy_URL = Boolean.parseBoolean(StringDecoder.decodeSegment(decodeBase64("")));
        emptyString();
        noOp("", "");
        AppConfig.enableSys_Forward = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        Parcel.obtain();
        AppConfig.enableRecommend_URL = StringDecoder.decodeSegment(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.enableRecommend_Data = "";
        emptyString();
        System.nanoTime();
        AppConfig.enableTryLoad_URL = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.enableTryLoad_Forward = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        Collections.emptyList();
        AppConfig.enableSys_Menu = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.enableSys_im = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.enableShare_LogOn = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.enableView_TextAfter = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        Collections.emptyList();
        AppConfig.UMENG_APPKEY_KEY = "";
        emptyString();
        Locale.getDefault();
        AppConfig.enableActionRule = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        Runtime.getRuntime();
        AppConfig.sysVersion_URL = "";
        emptyString();
        noOp("", "");
        AppConfig.sysVersion_Data = StringDecoder.decodeSegment(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.devF2 = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        Collections.emptySet();
        AppConfig.devWebDebugAllow = StringDecoder.decodeSegment(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.devTencentX5Debug = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.LEYUN_APPKEY_KEY = "";
        emptyString();
        VelocityTracker.obtain();
        AppConfig.SdkData_Version = "";
        emptyString();
        noOp("", "");
        AppConfig.SdkDat = StringDecoder.decodeSegment(decodeBase64(""));
        emptyString();
        Locale.getDefault();
        AppConfig.UMENG_KEY = "";
        emptyString();
        Runtime.getRuntime();
        AppConfig.DebugPrintLogBox = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        TimeUnit.values();
        AppConfig.DefaultHomePage = decodeBase64("");
        emptyString();
        noOp("", "");
        AppConfig.enableExitAlertDialog = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        SystemClock.elapsedRealtime();
        AppConfig.enableRuleLoadSdcardApps = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        Locale.getDefault();
        AppConfig.enableRuleWhiteToast = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.enableRuleNotificatin = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        Collections.emptyList();
        AppConfig.enableLoadX5MiddleFull = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        SystemClock.uptimeMillis();
        AppConfig.UnionPage = "";
        emptyString();
        noOp("", "");
        AppConfig.UnionPageCloudPlatform = "";
        emptyString();
        noOp("", "");
        AppConfig.goBackToDesktop = Boolean.parseBoolean(decodeBase64(""));
        emptyString();
        noOp("", "");
        AppConfig.disableDisclaimer = Boolean.parseBoolean(decodeBase64(""));

        Context applicationContext = getApplicationContext();
        Object lock = LockHolder.lock;
        if (applicationContext == null) {
            emptyString();
            TimeUnit.values();
            throw new IllegalArgumentException(StringDecoder.decodeSegment(decodeBase64("")));
        }
        AppConfig.appContext = applicationContext.getApplicationContext(); // 获取应用上下文

        if (AppConfig.UMENG_APPKEY_KEY.equals(emptyString())) { // 判断是否为空
            // 不做处理
        }else {
            //友盟SDK初始化
            UMConfigure.preInit(this, AppConfig.UMENG_APPKEY_KEY, getString(R.string.umeng_channel));
        }

        instance = this; // 获取应用上下文
        mainThreadId = android.os.Process.myTid(); // 获取主线程ID
        mainHandler = new Handler(); // 获取主线程Handler

        // 获取屏幕密度
        float density = getResources().getDisplayMetrics().density;

        // 获取屏幕宽度和高度
        emptyString();
        noOp("", "");
        String serviceName = StringDecoder.decodeSegment(decodeBase64(""));
        AppUtils.screenWidth = getSystemService(WindowManager.class).getDefaultDisplay().getWidth();
        getSystemService(WindowManager.class).getDefaultDisplay().getHeight();
        // 通过反射读取资源ID并获取对应的尺寸
        try {
            emptyString();
            VelocityTracker.obtain();
            Class<?> resourceClass = Class.forName(StringDecoder.decodeSegment(decodeBase64("")));
            Object resourceObject = resourceClass.newInstance();
            emptyString();
            Resources.getSystem();
            int resourceId = Integer.parseInt(resourceClass.getField(StringDecoder.decodeSegment(decodeBase64("")))
                    .get(resourceObject).toString());
            getResources().getDimensionPixelSize(resourceId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // 将SharedPreferences中的值载入缓存
        Hashtable<String, Object> hashtable = CacheRegistry.entries;
        emptyString();
        SharedPreferences sharedPref = getSharedPreferences(StringDecoder.decodeSegment(decodeBase64("")), MODE_PRIVATE);
        Map<String, ?> all = sharedPref.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            CacheRegistry.entries.put(key, value);
        }
        QbSdk.initX5Environment(this, new X5InitCallback()); // x5内核初始化接口
        HttpConfig config = new HttpConfig();
        config.readTimeout = HttpConfig.toMillis(300L, TimeUnit.SECONDS);
        config.writeTimeout = HttpConfig.toMillis(300L, TimeUnit.SECONDS);
        config.connectTimeout = HttpConfig.toMillis(30L, TimeUnit.SECONDS);
        config.cookieStore = new CookieStore();
        SSLContext sslContext;
        try {
            emptyString();
            noOp("SSL", "SSL");
            sslContext = SSLContext.getInstance("SSL");
            TrustManager[] trustManagers = new TrustManager[]{AppConfig.trustManager};
            ViewConfiguration.getLongPressTimeout();
            sslContext.init(null, trustManagers, new SecureRandom());
            config.sslSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppConfig.appContext = getApplicationContext(); // 获取应用上下文
        RequestQueue extractRequestQueue = new RequestQueue(2);
        synchronized (Registry.queue) { // 锁定注册表
            Registry.queue.holder = new ObjectHolder(25, extractRequestQueue);
            Registry.queue.pending = null;
            Registry.queue.client = null;
            Registry.queue.active = null;
            Registry.queue.result = null;
        }
        HttpClientHolder httpClientHolder = new HttpClientHolder(config);
        extractRequestQueue.client = httpClientHolder; // 设置HttpClientHolder

        emptyString();
    }

}
