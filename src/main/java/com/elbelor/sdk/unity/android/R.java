package com.elbelor.sdk.unity.android;

public final class R {
}
