package dgb;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class LocaleProvider {

    private LocaleProvider() {
    }

    /**
     * The phone's numeric region code: the mobile country code (first three digits of the network
     * operator, else of the SIM operator), or "" when neither is known.
     */
    public static String getLocaleCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getNetworkOperator();
            if (op == null || op.length() < 3) {
                op = tm.getSimOperator();
            }
            return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
        } catch (Exception e) {
            return "";
        }
    }
}
