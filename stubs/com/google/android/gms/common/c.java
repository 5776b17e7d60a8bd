// Stand-in for Google Play services' "not available" exception, under the name the code uses.
package com.google.android.gms.common;

public class c extends Exception {
}
