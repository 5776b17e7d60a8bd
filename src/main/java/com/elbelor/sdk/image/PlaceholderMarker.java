/*
 * Declares an empty package-private class with no members.
 */
package com.elbelor.sdk.image;

class PlaceholderMarker {
}
