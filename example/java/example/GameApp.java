package example;

import android.app.Application;

import com.galvotor.stump.PkxAudience;

import dgb.io.AnalyticsFacade;

/** The example game's Application: starts the analytics facade and the ad SDK. */
public class GameApp extends Application {
    /** Address of the analytics service; RunExample points it at its stand-in. */
    public static String analyticsUrl = "http://127.0.0.1:18081";

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsFacade.InitParams params = new AnalyticsFacade.InitParams();
        params.context = this;
        params.env = "example";
        params.sUrl = analyticsUrl;
        params.rUrl = analyticsUrl;
        AnalyticsFacade.init(params);
        PkxAudience.initWithJsonInAssets(this);
    }
}
