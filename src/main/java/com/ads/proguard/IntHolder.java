/*
 * Serializable mutable box for one int, so a value can be shared and changed by reference.
 */
package com.ads.proguard;

import java.io.Serializable;

public final class IntHolder implements Serializable {
    public int value;
}
