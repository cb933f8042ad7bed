/*
 * Mutable name/value pair used as a request parameter by UrlEncoder and PreferencesInitTask.
 */
package com.ads.proguard;

public final class NameValuePair {
    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
