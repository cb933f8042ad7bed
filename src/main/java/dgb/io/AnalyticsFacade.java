/*
 * Forwards public calls to internal dgb components. init puts service URLs, the environment and
 * two switches into SdkConfig, and builds and passes a DataCenter config; it is the only method
 * here that does either. The reporting methods delegate to the EventTracker singleton for the
 * given context. Feedback sending and cached-data reads run on worker threads through ThreadUtil,
 * which also backs the post helpers.
 */
package dgb.io;

import android.content.Context;
import android.text.TextUtils;

import dgb.ChannelManager;
import dgb.DataCenter;
import dgb.EventTracker;
import dgb.FeedbackSender;
import dgb.LocaleProvider;
import dgb.SdkConfig;
import dgb.ThreadUtil;
import dgb.TokenProvider;
import dgb.UrlProvider;

import org.json.JSONObject;

/** api调用转发门面类 */
public class AnalyticsFacade {
    public static final String VERSION = "VERSION-1.6.0";

    // 初始化参数
    public static class InitParams {
        public Context context;
        public boolean debug;
        public String env;
        public String sUrl;  // 主服务链接

        public String rUrl;
        public boolean swAppList = false;
        public boolean swUReturn = false;
    }

    public interface DPCallback{
        void onData(String config, String data);
    }

    /**
     * 初始化
     * @param initParams 初始化参数
     */
    public static void init(final InitParams initParams){
        // 控制sdk参数
        SdkConfig.setServiceUrls(new SdkConfig.ServiceUrls() {

            @Override
            public String getSERVICE_URL_FEEDBACK() {
                return initParams.sUrl+"/feedback";
            }

            @Override
            public String getSERVICE_URL_APPINFO() {
                return initParams.sUrl+"/api/tokens";
            }

            @Override
            public String getSERVICE_URL_DATA() {
                return initParams.sUrl+"/api/data";
            }

            @Override
            public String getSERVICE_URL_TOKEN() {
                return initParams.sUrl+"/api/tokens";
            }
        });
        SdkConfig.setEnv(initParams.env);
        SdkConfig.setAppListEnabled(initParams.context, initParams.swAppList);
        SdkConfig.setUReturnEnabled(initParams.swUReturn);

        DataCenter.InitConfig initConfig = new DataCenter.InitConfig();
        // String concatenation turns a null rUrl into "null/get" rather than failing.
        initConfig.url = initParams.rUrl + "/get";
        initConfig.context = initParams.context;
        initConfig.debug = initParams.debug;
        // initParams.context must be non-null, since it is dereferenced here.
        initConfig.packageName = initParams.context.getPackageName();
        initConfig.env = initParams.env;

        DataCenter.init(initConfig);
    }

    /**
     * 上报启动
     * @param context 上下文
     */
    public static void onStart(Context context){
        EventTracker.getInstance(context).reportStart();
    }

    /**
     * 上报活跃
     * @param context 上下文
     */
    public static void onAlive(Context context){

        EventTracker.getInstance(context).reportAlive();
    }

    /**
     * 上报事件
     * @param context 上下文
     * @param event 事件名
     * @param params 参数json字符串
     */
    public static void event(Context context, String event, String params){
        // Every event goes through with the same fixed numeric arguments 0, 1 and 4.
        EventTracker.getInstance(context).report(event, 0, 1, 4, params);
    }

    /**
     * 上报事件
     * @param context 上下文
     * @param event 事件名
     * @param params 参数json
     */
    public static void json(Context context, String event, JSONObject params){
        // A null JSONObject is sent as the literal text "null", not as a null string.
        String paramsStr = "null";
        if(params != null) paramsStr = params.toString();
        event(context, event, paramsStr);
    }

    /**
     * 上报用户反馈
     * @param msg 反馈内容
     */
    public static void feedback(final Context context, final String msg){
        postWorker(new Runnable() {
            @Override
            public void run() {
                // Exceptions from sending are swallowed on the worker, so callers get no sign of
                // failure.
                try {
                    FeedbackSender.send(context, msg);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    /** 异步加载数据, 且设置侦听器. */
    public static void dp(final String key, final DPCallback callback) {
        // The cache read is only posted, so the listener below is registered before it runs. A
        // value may reach the callback both from the cache and from a later arrival. On a cache
        // hit the callback gets the key itself as its config argument.
        postWorker(new Runnable() {
            @Override
            public void run() {
                // 检查缓存
                String data = DataCenter.getCachedData(key);
                // A null or empty cache entry skips the callback; data then arrives only through
                // the listener.
                if (!TextUtils.isEmpty(data)) {
                    callback.onData(key, data);
                }
            }
        });
        DataCenter.addListener(key, new DataCenter.DataArriveListener() {
            @Override
            public void onDataArrive(String config, String data) {
                callback.onData(config, data);
            }
        });
    }

    /** 取得用户token. */
    public static String getTK(Context context) {
        return TokenProvider.getToken(context);
    }

    /** 取得手机数字化区域信息. */
    public static String getLC(Context context) {
        return LocaleProvider.getLocaleCode(context);
    }

    /**
     * post一个worker 任务
     * @param runnable 任务
     */
    public static void postWorker(Runnable runnable){
        ThreadUtil.postWorker(runnable);
    }

    /**
     * post一个UI 任务
     * @param runnable 任务
     */
    public static void postUI(Runnable runnable){
        ThreadUtil.postUI(runnable);
    }

    public static void postWorkerDelay(Runnable runnable, int delay){
        ThreadUtil.postWorkerDelay(runnable, delay);
    }

    public static void postUIDelay(Runnable runnable, int delay){
        ThreadUtil.postUIDelay(runnable, delay);
    }

    public static String gSUrl(Context context){
        return UrlProvider.getServiceUrl(context);
    }
    
    /**
     * Calls load on the same ChannelManager instance before setting ch with the flag true.
     */
    public static void initCh(Context context,String ch) {
    	ChannelManager channelManager = ChannelManager.getInstance(context);
    	channelManager.load();
        channelManager.setChannel(true, ch);
    }
}
