/*
 * Starts an ad, attribution and analytics stack from one JSON config and then reacts to package
 * install and removal broadcasts. The three-argument init decodes and stores the config, starts
 * crash reporting, AppsFlyer and Tenjin when keys are present, and creates the singleton. The
 * singleton's constructor schedules the priority-client message and registers the package
 * receiver. init then sets up usage tracking, image paths, IPLLib, the full-screen manager,
 * activity tracking and the optional ad SDKs. Package broadcasts go from InstallBroadReceiver to
 * onPackageAddReceived. getInstance throws until init has run.
 */
package com.galvotor.stump;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.grade.Grade;
import com.ipl.iplclient.basic.IPLLib;
import com.ads.proguard.ActivityTracker;
import com.ads.proguard.AdClickEvent;
import com.ads.proguard.AdConfig;
import com.ads.proguard.AdEventTracker;
import com.ads.proguard.AdPreferences;
import com.ads.proguard.AppUsageTracker;
import com.ads.proguard.ClickCache;
import com.ads.proguard.ComponentInitializer;
import com.ads.proguard.ConfigDecoder;
import com.ads.proguard.SdkUtils;
import com.ads.proguard.FullScreenManager;
import com.ads.proguard.LimitConfig;
import com.ads.proguard.PreferencesInitTask;
import com.ads.proguard.PriorityClientHandler;
import com.ads.proguard.RemoteConfig;
import com.ads.proguard.TaskExecutor;
import com.ads.proguard.UaListener;
import com.ads.proguard.UsageRefreshTask;
import com.ads.proguard.UsageTimeStore;
import com.galvotor.stats.PkxCacheProvider;
import com.galvotor.stats.ToolStatsCore;
import com.pkxapps.carp.video.PkxVideoSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;
import com.welnodex.game.rank.util.LogHelper;

import dgb.SdkEnvironment;
import dgb.TokenProvider;
import dgb.io.AnalyticsFacade;
import imageloader.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PkxAudience {

    static final String TAG = "PkxAudience";
    /**
     * AdMob test settings are kept here and are also passed to PkxVideoSDK when that class is on
     * the classpath.
     */
    private static String admobTestDeviceId;
    private static Boolean admobTestUnitId = false;
    public static SparseArray<String[]> stringArrayMap = new SparseArray<>(1);
    /**
     * Created once inside init under the class lock; getInstance throws while this is null.
     */
    private static PkxAudience instance;
    private static volatile boolean initialized = false;
    private static ReferrerGetter referrerGetter;
    /**
     * Defaults to OVERSEA and is read only through the deprecated region accessors.
     */
    private static Region region = Region.OVERSEA;
    /**
     * Passed to AppsFlyer in init; every callback is empty, so conversion and attribution results
     * are dropped.
     */
    private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> map) {
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
        }
    };
    /**
     * Holds the application context that init passes in, not the caller's context.
     */
    private Context appContext;

    /**
     * Runs only from init, at most once per process because of the null check there.
     */
    private PkxAudience(Context context) {
        appContext = context;
        ToolStatsCore.init(context);
        PriorityClientHandler priorityHandler = new PriorityClientHandler(context);
        // The priority-client message is scheduled only in the main process; other processes skip
        // straight to the preferences task.
        if (SdkUtils.isMainProcess(priorityHandler.context)) {
            SharedPreferences preferences = AdPreferences.getInstance(priorityHandler.context).getPreferences();
            long delay = 0L;
            long lastTime = preferences.getLong("ls_priotity_client", 0L);
            long interval = AdPreferences.getInstance(priorityHandler.context).getPriorityClientInterval();
            // For example, with an interval of 60000 and an elapsed time of 20000 the delay is
            // 40000; with an elapsed time of 90000 the delay stays 0 and the message is sent at
            // once.
            long elapsed = System.currentTimeMillis() - lastTime;
            // A negative elapsed time means the stored time lies in the future, so the stored time
            // is reset and no message is scheduled.
            if (elapsed < 0L) {
                // clock moved backwards
                delay = -1L;
            } else if (elapsed <= interval) {
                delay = interval - elapsed;
            }
            if (delay == -1L) {
                AdPreferences.getInstance(priorityHandler.context).resetPriorityClientTime();
            } else {
                // Posts message code 5 to the handler after the computed delay.
                priorityHandler.sendEmptyMessageDelayed(5, delay);
            }
        }
        TaskExecutor.getInstance().execute(new PreferencesInitTask(context));
        // Apps that target API 26 or higher get most implicit broadcasts only through receivers
        // registered at runtime, so the receiver is registered here only when both the device and
        // the target SDK are 26 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    if (applicationInfo != null && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                        // Package broadcasts carry a package: data URI, and the filter matches
                        // them only with this scheme.
                        intentFilter.addDataScheme("package");
                        BroadcastReceiver receiver = new InstallBroadReceiver();
                        // Registered on the application context, so it stays active for the life
                        // of the process.
                        context.registerReceiver(receiver, intentFilter);
                    }
                }
            } catch (Exception e) {
                // the receiver is best effort
            }
        }
    }

    public static void setReferrerGet(ReferrerGetter referrerGetter) {
        PkxAudience.referrerGetter = referrerGetter;
    }

    /**
     * Returns null until the host app calls setReferrerGet.
     */
    public static String getReferrer() {
        if (referrerGetter != null) {
            return referrerGetter.getReferrer();
        } else {
            return null;
        }
    }

    public static String getLc() {
        if (referrerGetter != null) {
            return referrerGetter.getLc();
        } else {
            return null;
        }
    }

    /**
     * 获取Admob测试设备ID
     */
    public static String getAdmobTestDeviceId() {
        return admobTestDeviceId;
    }

    /**
     * 设置Admob测试设备ID
     */
    public static void setAdmobTestDeviceId(String admobTestDeviceId) {
        PkxAudience.admobTestDeviceId = admobTestDeviceId;
        // The class is checked by name first, so apps without the video library skip the call and
        // do not fail with a missing class.
        if (SdkUtils.isClassAvailable("com.pkxapps.carp.video.PkxVideoSDK")) {
            PkxVideoSDK.setBoomTestDeviceId(admobTestDeviceId);
        }
    }

    /**
     * 获取是否开启Admob测试模式
     */
    public static Boolean getIsAdmobTestUnitId() {
        return admobTestUnitId;
    }

    /**
     * 设置是否开启Admob测试模式
     */
    public static void setAdmobTestUnitId(Boolean admobTestUnitId) {
        PkxAudience.admobTestUnitId = admobTestUnitId;
        try {
            if (SdkUtils.isClassAvailable("com.pkxapps.carp.video.PkxVideoSDK")) {
                PkxVideoSDK.setBoomTestUnitId(admobTestUnitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A blank version keeps the stored one. Parsing holds config.lock, so it cannot interleave
     * with loadConfigs. JSON errors are printed and swallowed.
     */
    private static void saveConfig(Context context, JSONObject jsonObject, String version) {
        AdConfig config = AdConfig.getInstance(context);
        if (!TextUtils.isEmpty(version)) {
            config.version = version;
        }
        try {
            synchronized (config.lock) {
                config.parseConfig(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string is parsed as given, with no ConfigDecoder step. A null or empty string raises
     * IllegalArgumentException to the caller, because only JSONException is caught.
     */
    public static void loadConfigs(Context context, String pidsJson) {
        AdConfig config = AdConfig.getInstance(context);
        synchronized (config.lock) {
            try {
                if (TextUtils.isEmpty(pidsJson)) {
                    throw new IllegalArgumentException("pidsJson cannot be null");
                }
                JSONObject jsonObject = new JSONObject(pidsJson);
                config.parseConfig(jsonObject);
            } catch (JSONException e) {
                // invalid json is ignored
            }
        }
    }

    /**
     * Init PKX SDK
     */
    public static void init(Context context, String pidsJson) {
        // Sets the environment flags to production with no debug output, then passes a null
        // version so the stored config version is kept.
        SdkEnvironment.debug = false;
        SdkEnvironment.showLog = false;
        SdkEnvironment.environment = "prod";
        init(context, pidsJson, null);
    }

    /**
     * Reads the whole asset in 4 KB chunks until read returns -1 and decodes it with the default
     * charset. A missing asset or any read error gives null.
     */
    private static String readAssetText(Context context, String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            AssetManager assets = context.getAssets();
            InputStream in = assets.open(name);
            bis = new BufferedInputStream(in);
            byte[] buffer = new byte[4096];
            int c;
            while ((c = bis.read(buffer)) > 0) {
                bytes.write(buffer, 0, c);
            }
            return bytes.toString();
        } catch (Exception e) {
            return null;
        } finally {
            SdkUtils.closeQuietly(bis);
        }
    }

    public static void initWithJsonInAssets(Application application) {
        // Returns silently if the asset is missing. Unlike the two-argument init, this path leaves
        // the SdkEnvironment flags unchanged.
        String pidsJson = readAssetText(application, "pkx_game_ids.json");
        if (pidsJson == null) {
            return;
        }
        init(application, pidsJson, null);
    }

    /**
     * Init PKX SDK
     */
    public static void init(final Context context, String pidsJson, String version) {
        // The application context is stored first, because later steps such as the Tenjin callback
        // read it back through SdkUtils.getAppContext.
        if (context != null) {
            SdkUtils.setAppContext(context.getApplicationContext());
        }

        Application application = asApplication(context);
        try {
            // The decoded text replaces pidsJson and is the value later handed to PkxVideoSDK. A
            // JSONException here skips only the third-party SDK block; the singleton and the rest
            // of init still run.
            pidsJson = ConfigDecoder.decode(pidsJson);
            JSONObject jsonObject = new JSONObject(pidsJson);
            saveConfig(context, jsonObject, version);

            // Bugly, AppsFlyer and Tenjin are started only when the context resolves to an
            // Application.
            if (application != null) {
                // 初始化Bugly
                String appId = jsonObject.optString("bugly_app_id");
                if (!TextUtils.isEmpty(appId)) {
                    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
                    // Bugly gets this fixed version string rather than the host app's version.
                    strategy.setAppVersion("1.2.4.2");
                    CrashReport.initCrashReport(application, appId, false, strategy);
                }
                String appsFlyerKey = jsonObject.optString("appsflyer_key");
                if (TextUtils.isEmpty(appsFlyerKey)) {
                    appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
                }
                if (application != null) {
                    AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, application);
                    AppsFlyerLib.getInstance().startTracking(application);

                    // Sets the AppsFlyer customer user id to the value from AnalyticsFacade.getTK.
                    String tk = AnalyticsFacade.getTK(application);
                    AppsFlyerLib.getInstance().setCustomerUserId(tk);
                }

                String tenjinKey = jsonObject.optString("tenjin_key");
                if (!TextUtils.isEmpty(tenjinKey)) {
                    TenjinSDK tenjin = TenjinSDK.getInstance(context, tenjinKey);
                    tenjin.connect();
                    // FullScreenManager.onAttribution runs only when Tenjin reports success; the
                    // deeplink data is not read.
                    Callback tenjinCallback = new Callback() {
                        @Override
                        public void onSuccess(boolean success, boolean hasDeeplink, Map<String, String> deeplinkData) {
                            if (success) {
                                FullScreenManager.onAttribution(SdkUtils.getAppContext());
                            }
                        }
                    };
                    tenjin.getDeeplink(tenjinCallback);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        // The class lock lets concurrent init calls build only one instance. Later calls still
        // repeat every other step of init.
        synchronized (PkxAudience.class) {
            if (instance == null) {
                instance = new PkxAudience(context.getApplicationContext());
            }
        }

        TokenProvider.setDebug(false);
        if (SdkUtils.isClassAvailable("com.pkxapps.carp.video.PkxVideoSDK")) {
            PkxVideoSDK.init(context, pidsJson);
            PkxVideoSDK.setCallback(new PkxVideoSDK.Callback() {
                @Override
                public void onStartShow() {
                }

                @Override
                public void onClick(int boomType, String boomId) {
                }
            });
        }
        AdPreferences adPreferences = AdPreferences.getInstance(context);
        // The first launch writes only key_first_start_time. Every later launch overwrites
        // key_start_time and leaves the first value alone.
        if (adPreferences.getLong("key_first_start_time") == 0) {
            //第一次启动
            adPreferences.putLong("key_first_start_time", System.currentTimeMillis());
        } else {
            adPreferences.putLong("key_start_time", System.currentTimeMillis());
        }
        AppUsageTracker usageTracker = AppUsageTracker.getInstance();
        // The started flag makes tracker setup and its refresh task happen once per process. It is
        // read and set without a lock.
        if (!usageTracker.started) {
            usageTracker.started = true;
            usageTracker.active = true;
            usageTracker.context = context.getApplicationContext();
            UsageTimeStore.prefs = usageTracker.context.getApplicationContext().getSharedPreferences("time_strategy", Context.MODE_PRIVATE);
            usageTracker.handler.post(new UsageRefreshTask(usageTracker));
        }
        AppUsageTracker.initUsedTime();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // getFilesDir returns a File, and its path is joined as text, e.g.
        // /data/…/files/fi_games/img_download/ for downloads.
        ImageLoader.rootDir = context.getFilesDir() + "/fi_games/";
        ImageLoader.imageDir = ImageLoader.rootDir + "img_download/";
        imageLoader.downloadDir = ImageLoader.imageDir;
        IPLLib.Config config = new IPLLib.Config(context);
        config.environment = "prod";
        config.showLog = false;
        config.debug = false;
        config.channel = "r1";
        config.appKey = "123";
        AdPreferences iplPreferences = AdPreferences.getInstance(context);
        // The first init time is saved on the first run and reused afterwards, so firstInitTime
        // stays the same across launches.
        long initTime = iplPreferences.getLong("ipl_sdk_init_time");
        if (initTime == 0L) {
            initTime = System.currentTimeMillis();
            iplPreferences.putLong("ipl_sdk_init_time", initTime);
        }
        config.firstInitTime = initTime;
        config.reportEnabled = true;
        // User-agent JSON from IPLLib is sent on as an ipl_ua stats event.
        UaListener uaListener = new UaListener() {
            @Override
            public void onUaJson(String json) {
                ToolStatsCore.getInstance(context).reportEvent("ipl_ua", json, 0);
            }
        };
        IPLLib.init(config, uaListener);
        IPLLib.applicationStarted();
        Grade.init(context);
        if (SdkUtils.isClassAvailable("com.applovin.sdk.AppLovinSdk")) {
            AppLovinSdk.initializeSdk(context);
        }

        ComponentInitializer.init(context);
        FullScreenManager.init(context);
        FullScreenManager fullScreenManager = FullScreenManager.getInstance();
        // The context is set only while the manager has none. The first_active_time write and
        // LimitConfig.init therefore happen only on the first pass in a process.
        if (context != null && fullScreenManager.context == null) {
            fullScreenManager.context = context;
            // first_active_time is written only when it is missing or not positive, so the first
            // recorded value is kept.
            if (context.getSharedPreferences("unware_sfs_limit_config", Context.MODE_PRIVATE).getLong("first_active_time", 0L) <= 0L) {
                SharedPreferences.Editor editor = context.getSharedPreferences("unware_sfs_limit_config", Context.MODE_PRIVATE).edit();
                editor.putLong("first_active_time", System.currentTimeMillis());
                SharedPreferencesCompat.apply(editor);
            }
            LimitConfig.init(context);
        }
        // Restores values saved earlier in AdPreferences; when they are absent the defaults are 0
        // and null.
        FullScreenManager.setFullScreenId(AdPreferences.getInstance(context).getInt("full_screen_id", 0));
        String hybridConfig = AdPreferences.getInstance(context).getString("hybrid_config", null);
        FullScreenManager.getInstance().setHybridConfig(hybridConfig);
        String protectConfig = AdPreferences.getInstance(context).getString("protect_config", null);
        FullScreenManager.getInstance().setProtectConfig(protectConfig);
        Context lifecycleContext = asApplication(context);
        if (lifecycleContext != null) {
            ActivityTracker activityTracker = ActivityTracker.getInstance();
            Application lifecycleApplication = null;
            try {
                if (lifecycleContext instanceof Application) {
                    lifecycleApplication = (Application) lifecycleContext;
                } else {
                    Context applicationContext = lifecycleContext.getApplicationContext();
                    if (applicationContext instanceof Application) {
                        lifecycleApplication = (Application) applicationContext;
                    }
                }
                if (lifecycleApplication != null) {
                    // registered is set only after registration succeeds; any exception leaves it
                    // unchanged.
                    lifecycleApplication.registerActivityLifecycleCallbacks(activityTracker.lifecycleCallbacks);
                    ActivityTracker.registered = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Audience Network is started only when its class exists, it is not yet initialized and
        // the current process is not its ads process.
        if (SdkUtils.isClassAvailable("com.facebook.ads.AudienceNetworkAds") && !AudienceNetworkAds.isInitialized(context) && !AudienceNetworkAds.isInAdsProcess(context)) {
            if (LogHelper.DEBUG) {
                AdSettings.turnOnSDKDebugger(context);
            }
            AudienceNetworkAds.initialize(context);
        }
    }

    /**
     * Returns the context itself if it is an Application, otherwise its application context if
     * that is one, otherwise null. A null context gives null.
     */
    private static Application asApplication(Context context) {
        if (context == null) {
            return null;
        }

        Application application = null;
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
            }
        }
        return application;
    }

    public static PkxAudience getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please call init first.");
        }

        return instance;
    }

    /**
     * Passes an environment change to each component in turn; only ToolStatsCore receives the new
     * value.
     */
    public static void setEnvironment(String environment) {
        ClickCache.onEnvironmentChanged();
        ToolStatsCore.setEnvironment(environment);
        PriorityClientHandler.onEnvironmentChanged();
        FullScreenManager.onEnvironmentChanged();
        RemoteConfig.onEnvironmentChanged();
    }

    @Deprecated
    public static Region getRegion() {
        return region;
    }

    /**
     * Specifies the region you will publish your app to.
     * <p>Pass the desired Region from the {@link Region} enum.</p>
     */
    @Deprecated
    public static void setRegion(Region region) {
        PkxAudience.region = region;
    }

    /**
     * @return true if the developer set region to oversea.
     */
    @Deprecated
    public static boolean isOversea() {
        return region == Region.OVERSEA;
    }

    /**
     * Bundle values are stored as a nested JSON string, not an object. For example, event "lvl"
     * with {n=3} gives {"lvl":"{\"n\":3}"}, and a null bundle gives {"lvl":"{}"}.
     */
    public static void reportEvent(String eventName, Bundle bundle) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject param = new JSONObject();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Object value = bundle.get(key);
                    param.put(key, value);
                }
            }
            jsonObject.put(eventName, param.toString());
            IPLLib.reportJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The package name is the scheme-specific part of the data URI, e.g. package:com.a.b gives
     * com.a.b. Status 1 is an update, 0 a fresh install and 5 a removal.
     */
    public static void onPackageAddReceived(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        String pkgName = URI.create(intent.getDataString()).getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            int status = replacing ? 1 : 0;
            AdEventTracker.reportPackageEvent(context, pkgName, status);
            // On a fresh install, each cached click for the package is reported as installed, and
            // its rows in the click table are deleted; delete errors are ignored.
            if (!replacing) {
                // 安装时清理数据
                ClickCache cacheManager = ClickCache.getInstance(context);
                List<AdClickEvent> clickEvents = cacheManager.getClickEvents(pkgName);
                // No cached clicks means nothing to report or delete.
                if (clickEvents == null || clickEvents.size() == 0) {
                    return;
                }

                for (AdClickEvent clickEvent : clickEvents) {
                    AdEventTracker.reportInstalled(context, clickEvent);
                    if (!TextUtils.isEmpty(pkgName)) {
                        String[] selectionArgs = {pkgName};
                        try {
                            cacheManager.context.getContentResolver().delete(
                                    PkxCacheProvider.getUri(cacheManager.context, PkxCacheProvider.TABLE_CLICK), "pkgName=?", selectionArgs);
                        } catch (Throwable e) {
                            // cache cleanup is best effort
                        }
                    }
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            AdEventTracker.reportPackageEvent(context, pkgName, 5);
        }
    }

    public static void reportForUnity(Context context, String pkgname, String type) {
        AdEventTracker.reportUnity(context, pkgname, type);
    }

    public void onDestroy() {
    }

    /**
     * Supplied by the host app through setReferrerGet; until then getReferrer and getLc return
     * null.
     */
    public interface ReferrerGetter {
        public String getReferrer();

        public String getLc();
    }

    /**
     * The public no-arg constructor lets Android create the receiver from a manifest entry, and
     * the constructor above also creates one at runtime.
     */
    public static class InstallBroadReceiver extends BroadcastReceiver {

        public InstallBroadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onPackageAddReceived(context, intent);
        }

    }

    /**
     * 使用到的区域的枚举
     */
    public enum Region {
        CHINA,
        OVERSEA,
    }
}
