/*
 * Holds the horizontal and vertical stretch ranges that NinePatchBuilder finds.
 */
package com.elbelor.sdk.image;

import java.util.List;

class PatchDivisions {
    List<PatchRange> xDivisions;
    List<PatchRange> yDivisions;
}
