/*
 * Resolves a named image to a Drawable, first from the app's packaged drawable resources and
 * otherwise from images bundled through EmbeddedImages. Bundled names ending in ".9" are decoded
 * at 1:1 and turned into nine-patches by NinePatchBuilder. Other bundled images are treated as
 * extra-high-density art and scaled to the device density.
 */
package com.elbelor.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

public final class DrawableLoader {
    public static Drawable loadDrawable(Context context, String identifierName) {
        // getIdentifier returns 0 when the app package has no drawable of that name, which sends
        // the lookup to the bundled images.
        int resId = context.getResources().getIdentifier(identifierName, "drawable", context.getPackageName());
        if (resId != 0) {
            // From API 21 the overload that takes a theme is used, with no theme given.
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                return context.getResources().getDrawable(resId, null);
            } else {
                return context.getResources().getDrawable(resId);
            }
        } else {
            return decodeDrawable(context, identifierName);
        }
    }

    private static Drawable decodeDrawable(Context context, String drawableName) {
        Drawable drawable = null;
        InputStream inputStream = EmbeddedImages.openImage(drawableName);
        // Nine-patches are decoded without scaling, so the one-pixel border markers keep their
        // pixel positions for NinePatchBuilder.
        if (drawableName.endsWith(".9")) {
            Bitmap bitmap = decodeBitmap(context, inputStream, false);
            if (null != bitmap) {
                drawable = NinePatchBuilder.createNinePatch(context.getResources(), bitmap);
            }
        } else {
            Bitmap bitmap = decodeBitmap(context, inputStream, true);
            if (null != bitmap) {
                drawable = ImageUtils.toDrawable(context, bitmap);
            }
        }
        return drawable;
    }

    /**
     * Returns null when the stream is null, when the data cannot be decoded, or when closing the
     * stream throws; in that last case the error goes to ErrorReporter and the decoded bitmap is
     * dropped.
     */
    public static Bitmap decodeBitmap(Context context, InputStream inputStream, boolean autoScaling) {
        Bitmap bitmap = null;
        if (inputStream != null) {
            try {
                int deviceDpi = context.getResources().getDisplayMetrics().densityDpi;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The source is declared as DENSITY_XHIGH (320 dpi) and scaled to the device: a
                // 100-pixel image on a 480 dpi device decodes to 150 pixels. Equal densities in
                // the else branch leave the size unchanged.
                if (autoScaling) {
                    opts.inDensity = DisplayMetrics.DENSITY_XHIGH;
                    opts.inTargetDensity = deviceDpi;
                } else {
                    opts.inDensity = DisplayMetrics.DENSITY_XHIGH;
                    opts.inTargetDensity = DisplayMetrics.DENSITY_XHIGH;
                }
                opts.inDither = true;
                Bitmap decoded = BitmapFactory.decodeStream(inputStream, null, opts);
                inputStream.close();
                bitmap = decoded;
            } catch (IOException exception) {
                ErrorReporter.report(exception);
            }
        }
        return bitmap;
    }
}
