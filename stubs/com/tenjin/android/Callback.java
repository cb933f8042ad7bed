// Stand-in for the Tenjin attribution SDK's deeplink callback.
package com.tenjin.android;

import java.util.Map;

public interface Callback {

    void onSuccess(boolean success, boolean hasDeeplink, Map<String, String> deeplinkData);
}
