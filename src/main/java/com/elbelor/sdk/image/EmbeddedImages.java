package com.elbelor.sdk.image;

import java.io.InputStream;

/**
 * The images shipped with the SDK, as PNG files beside this class, authored at 320 dpi; the ".9"
 * names are nine-patches with their one-pixel marker border.
 */
final class EmbeddedImages {
    static InputStream openImage(String name) {
        // The name is given without its extension. An unknown name yields null, not an exception.
        return EmbeddedImages.class.getResourceAsStream(name + ".png");
    }
}
