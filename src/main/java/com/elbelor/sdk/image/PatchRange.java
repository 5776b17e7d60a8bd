/*
 * One stretch range in cropped-bitmap pixels, with start inclusive and end exclusive.
 */
package com.elbelor.sdk.image;

class PatchRange {
    int start;
    int end;
}
