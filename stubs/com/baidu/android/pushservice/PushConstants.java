// Stand-in for Baidu Push's constants (Baidu's push library, a push service that can't be had
// here): the login type of an app that starts push with its api key.
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
