/*
 * Callback type declaring no methods; EventBridge keeps an anonymous instance of it.
 */
package com.ads.proguard;

public interface EventCallback {
}
