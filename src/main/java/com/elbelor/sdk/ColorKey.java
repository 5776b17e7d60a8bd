package com.elbelor.sdk;

/**
 * The colours of the video player that the theme gives.
 */
public enum ColorKey {
    ProgressbarBackground,
    ProgressbarBuffered,
    Progressbar,
    ElapsedTimeText,
    TotalTimeText,
    VendorTitle,
    VendorTitleBackground,
    BottomControlBackground,
    FullControlBackground
}
