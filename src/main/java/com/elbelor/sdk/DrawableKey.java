package com.elbelor.sdk;

/**
 * The icons of the video player that the theme gives; the Rounded ones are for rotated controls.
 */
public enum DrawableKey {
    Play,
    Pause,
    Replay,
    Mute,
    Unmute,
    Expand,
    Collapse,
    Go,
    Download,
    GoLarge,
    DownloadLarge,
    Close,
    MuteRounded,
    UnmuteRounded,
    ExpandRounded,
    CollapseRounded,
    CloseRounded
}
