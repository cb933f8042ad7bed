/*
 * Listener interface declaring no methods; HttpRequest keeps a field of this type.
 */
package com.ads.proguard;

public interface ProgressListener {
}
