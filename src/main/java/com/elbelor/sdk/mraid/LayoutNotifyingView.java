/*
 * LinearLayout that reports each layout pass to an optional listener.
 */
package com.elbelor.sdk.mraid;

import android.content.Context;
import android.widget.LinearLayout;

final class LayoutNotifyingView extends LinearLayout {

    /**
     * Can be set at any time; null means layout passes go unreported.
     */
    LayoutListener listener;

    public LayoutNotifyingView(Context context) {
        super(context);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout, so children already have their positions when the listener is
        // called.
        if (listener != null) listener.onLayoutChanged(changed, l, t, r, b);
    }
}
