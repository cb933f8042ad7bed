/*
 * Sends one feedback message on the caller's thread with package, token and environment, and
 * leaves any failure to the caller.
 */
package dgb;

import android.content.Context;

import com.ads.proguard.HttpRequest;
import com.ads.proguard.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackSender {

    private FeedbackSender() {
    }

    /** Posts the message to the feedback URL and blocks until it is answered; throws on failure. */
    public static void send(Context context, String msg) throws Exception {
        SdkConfig.ServiceUrls urls = SdkConfig.serviceUrls;
        // Checked first, so nothing is built or sent before AnalyticsFacade.init sets the urls.
        if (urls == null) {
            throw new IllegalStateException("AnalyticsFacade.init not called");
        }
        List<NameValuePair> form = new ArrayList<>();
        form.add(new NameValuePair("pkg", context.getPackageName()));
        form.add(new NameValuePair("tk", TokenProvider.getToken(context)));
        form.add(new NameValuePair("env", SdkEnvironment.environment));
        form.add(new NameValuePair("msg", msg));
        // A non-200 answer surfaces as an IOException from SdkConfig.send.
        SdkConfig.send(urls.getSERVICE_URL_FEEDBACK(), HttpRequest.HttpMethod.POST.name(), form);
    }
}
