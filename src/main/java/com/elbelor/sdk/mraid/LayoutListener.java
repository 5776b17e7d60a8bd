/*
 * Callback that receives a view's onLayout bounds and changed flag.
 */
package com.elbelor.sdk.mraid;

interface LayoutListener {
    void onLayoutChanged(boolean changed, int l, int t, int r, int b);
}
