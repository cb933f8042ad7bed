package dgb;

import android.content.Context;

public final class UrlProvider {
    private static final String FEEDBACK_PATH = "/feedback";

    private UrlProvider() {
    }

    /**
     * The main service address (sUrl) as it stands now, taken from the feedback URL that
     * AnalyticsFacade.init builds from it; "" before init.
     */
    public static String getServiceUrl(Context context) {
        SdkConfig.ServiceUrls urls = SdkConfig.serviceUrls;
        if (urls == null) {
            return "";
        }
        String url = urls.getSERVICE_URL_FEEDBACK();
        return url.endsWith(FEEDBACK_PATH) ? url.substring(0, url.length() - FEEDBACK_PATH.length()) : url;
    }
}
