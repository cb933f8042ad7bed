package com.ads.proguard;

/**
 * Base of the stores that keep a context.
 */
public abstract class ContextualStore {
}
