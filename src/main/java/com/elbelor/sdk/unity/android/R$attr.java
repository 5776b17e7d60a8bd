package com.elbelor.sdk.unity.android;

/**
 * Holds no attribute ids; the class exists only so the R nesting stays complete.
 */
public final class R$attr {
}
