// Stand-in for Google Play services' "repairable" exception, under the name the code uses.
package com.google.android.gms.common;

public class d extends Exception {
}
