package dgb;

import android.content.Context;

import com.ads.proguard.HttpRequest;
import com.ads.proguard.HttpResponse;
import com.ads.proguard.NameValuePair;
import com.ads.proguard.UrlEncoder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

/** Service settings of the analytics SDK, set by AnalyticsFacade.init and read by the dgb classes. */
public final class SdkConfig {
    static final String PREFS = "dgb_sdk";

    public interface ServiceUrls {
        String getSERVICE_URL_FEEDBACK();

        String getSERVICE_URL_APPINFO();

        String getSERVICE_URL_DATA();

        String getSERVICE_URL_TOKEN();
    }

    // The object itself is kept and asked on every use, so a changed sUrl is picked up.
    static volatile ServiceUrls serviceUrls;
    static volatile boolean appListEnabled;
    static volatile boolean uReturnEnabled;

    private SdkConfig() {
    }

    public static void setServiceUrls(ServiceUrls urls) {
        serviceUrls = urls;
    }

    public static void setEnv(String env) {
        SdkEnvironment.environment = env;
    }

    public static void setAppListEnabled(Context context, boolean enabled) {
        appListEnabled = enabled;
    }

    public static void setUReturnEnabled(boolean enabled) {
        uReturnEnabled = enabled;
    }

    /**
     * Sends the params form-encoded (GET: as the query, POST: as the body) and returns the body
     * text. Any status but 200 throws IOException.
     */
    static String send(String url, String method, List<NameValuePair> params) throws IOException {
        String form = UrlEncoder.encodeForm(params);
        boolean post = HttpRequest.HttpMethod.POST.name().equals(method);
        HttpRequest request = new HttpRequest(post ? url : url + "?" + form, method, null);
        if (post) {
            request.body = form.getBytes(UrlEncoder.utf8Charset);
        }
        HttpResponse response = request.execute();
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + response.statusCode + " from " + url);
        }
        return response.getBodyText();
    }
}
