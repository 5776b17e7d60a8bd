package com.elbelor.sdk;

/**
 * The text units, text sizes and margins of the video player that the theme gives.
 */
public enum DimensionKey {
    TimeTextUnit,
    TimeTextSize,
    TitleTextUnit,
    TitleTextSize,
    TimeTextLeftMargin,
    TimeTextRightMargin,
    TitleTextLeftMargin,
    TitleTextRightMargin,
    ProgressbarHeight,
    LaunchButtonMargin,
    MuteButtonMargin,
    ExpandButtonMargin,
    TimeTextLeftMarginRounded,
    MuteButtonMarginRounded,
    ExpandButtonMarginRounded
}
