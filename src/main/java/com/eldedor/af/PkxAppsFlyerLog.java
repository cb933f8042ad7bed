/*
 * Gives the game one static call per analytics event, and each call sends the event to AppsFlyer
 * through trackEvent and to AdReporter under the same name. Most events carry no values, so they
 * pass null to trackEvent. levelAchieved filters by level and clickPurchaseItem adds a tier value.
 * startApp sends no event of its own and instead forwards to PkxAppsFlyerHelper's daily and streak
 * counters.
 */
package com.eldedor.af;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.ads.proguard.AdReporter;

import java.util.HashMap;
import java.util.Map;

public class PkxAppsFlyerLog {

    /**
     * 看视频复活
     */
    public static void rebornByWatchVideo(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_reborn_video", null);
        AdReporter.reportEvent(conext, "af_reborn_video");
    }

    /**
     * 用虚拟货币复活
     */
    public static void rebornByVirtualCurrency(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_reborn_currency", null);
        AdReporter.reportEvent(conext, "af_reborn_currency");
    }


    //闯关成功的关卡  3\5\7\10
    public static void levelAchieved(Context conext,int level) {
        // Only levels 3, 5, 7 and 10 send an event, named af_level_ plus the level; every other
        // level returns without reporting.
        if (level == 3 || level == 5 || level == 7 || level == 10) {
            AppsFlyerLib.getInstance().trackEvent(conext, "af_level_" + level, null);
            AdReporter.reportEvent(conext, "af_level_" + level);
        }
    }

    public static void clickRewardVideo(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_click_rewardvideo", null);
        AdReporter.reportEvent(conext, "af_click_rewardvideo");
    }

    public static void clickInterstitial(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_click_interstitial_ad", null);
        AdReporter.reportEvent(conext, "af_click_interstitial_ad");
    }

    //OneDay - 2、4、6次启动游戏
    public static void startApp(Context conext) {
        // Must stay first: recordAppOpen reads last_open_time before recordSequentOpenDay can
        // overwrite it with the current time, which would make a new day look like the same day
        // and keep counting instead of resetting to 1.
        PkxAppsFlyerHelper.recordAppOpen(conext);
        //Sequent - 连续启动游戏  2、3、4、5、6、7、15、30、60天
        PkxAppsFlyerHelper.recordSequentOpenDay(conext);
    }

    public static void enterStorePage(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_enter_store_page", null);
        AdReporter.reportEvent(conext, "af_enter_store_page");
    }

    public static void exitStorePage(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_exit_store_page", null);
        AdReporter.reportEvent(conext, "af_exit_store_page");
    }

    public static void clickPurchaseItem(Context conext, String tier) {
        Map<String, Object> map = new HashMap<>();
        // The tier goes only to AppsFlyer as an event value; AdReporter receives just the event
        // name.
        map.put("tier", tier);
        AppsFlyerLib.getInstance().trackEvent(conext, "af_click_purchase_item", map);
        AdReporter.reportEvent(conext, "af_click_purchase_item");
    }

    public static void inPurchasingSuccess(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_in_purchasing_success", null);
        AdReporter.reportEvent(conext, "af_in_purchasing_success");
    }

    public static void inPurchasingFail(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_in_purchasing_fail", null);
        AdReporter.reportEvent(conext, "af_in_purchasing_fail");
    }

    /**
     * 弹出支付页面时
     */
    public static void showPayPage(Context conext) {
        AppsFlyerLib.getInstance().trackEvent(conext, "af_show_pay_page", null);
        AdReporter.reportEvent(conext, "af_show_pay_page");
    }

}
