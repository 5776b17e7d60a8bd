/*
 * Supplies video player control icons as Drawables. Most methods load a named image through
 * DrawableLoader and pass it to wrapInCircle, which stacks a filled oval, an oval outline and the
 * centred icon in a LayerDrawable. The 36 dp buttons always show a translucent disc with a 2 dp
 * white ring. The 28 dp icons draw the disc and ring only when background is true. createCloseIcon
 * draws its cross from paths instead of loading an image.
 */
package com.elbelor.sdk.image;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;

import com.elbelor.sdk.util.DipUtils;

public final class VideoButtonIcons {
    /**
     * Returns the loaded image unwrapped, or null when neither a resource nor a bundled image is
     * found.
     */
    public static Drawable getLaunchIcon(Context context) {
        return DrawableLoader.loadDrawable(context, "sdk_video_launch");
    }

    public static Drawable getAppIcon(Context context) {
        return DrawableLoader.loadDrawable(context, "sdk_video_getapp");
    }

    public static Drawable getLaunchButton(Context context) {
        // fill = true gives a 2 dp ring, and disabled = false keeps both the disc and the ring
        // visible.
        final int ButtonSize = DipUtils.dipToPx(36.0);
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_launch"), ButtonSize, true, false);
    }

    public static Drawable getAppButton(Context context) {
        final int ButtonSize = DipUtils.dipToPx(36.0);
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_getapp"), ButtonSize, true, false);
    }

    public static Drawable getReplayButton(Context context) {
        final int ButtonSize = DipUtils.dipToPx(36.0);
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_replay_small"), ButtonSize, true, false);
    }

    public static Drawable getPlayButton(Context context) {
        final int ButtonSize = DipUtils.dipToPx(36.0);
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_play_small"), ButtonSize, true, false);
    }

    public static Drawable getPauseButton(Context context) {
        final int ButtonSize = DipUtils.dipToPx(36.0);
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_pause_small"), ButtonSize, true, false);
    }

    public static Drawable getVolumeOnIcon(Context context, boolean background) {
        final int ButtonSize = DipUtils.dipToPx(28.0);
        // disabled is !background, so when background is false the disc and ring are fully
        // transparent and only the icon shows. The 28 dp size still decides how the icon is
        // centred.
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_volume_on"), ButtonSize, false, !background);
    }

    public static Drawable getVolumeOffIcon(Context context, boolean background) {
        final int ButtonSize = DipUtils.dipToPx(28.0);
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_volume_off"), ButtonSize, false, !background);
    }

    /**
     * Stacks four layers: a disc, a 1 dp ring and two 2 dp white diagonals. With background false
     * the disc and ring get alpha 0 while the cross stays white. Both diagonals are drawn in a
     * width by height path space, inset from the corners by an 8 dp margin.
     */
    public static Drawable createCloseIcon(int width, int height, boolean background) {
        final int CloseStrokeWidth = DipUtils.dipToPx(1.0);
        final int CloseCrossStrokeWidth = DipUtils.dipToPx(2.0);
        ShapeDrawable bgShape = new ShapeDrawable(new OvalShape());
        bgShape.setIntrinsicHeight(height);
        bgShape.setIntrinsicWidth(width);
        bgShape.setBounds(new Rect(0, 0, width, height));
        bgShape.getPaint().setStyle(Paint.Style.FILL);
        // 0x40000000 is black at alpha 64 of 255, about a quarter opacity.
        bgShape.getPaint().setColor(background ? 0x40000000 : 0x00000000);
        ShapeDrawable strokeShape = new ShapeDrawable(new OvalShape());
        strokeShape.setIntrinsicHeight(height);
        strokeShape.setIntrinsicWidth(width);
        strokeShape.setBounds(new Rect(0, 0, width, height));
        strokeShape.getPaint().setStrokeWidth(CloseStrokeWidth);
        strokeShape.getPaint().setStyle(Paint.Style.STROKE);
        strokeShape.getPaint().setColor(background ? 0xffffffff : 0x00000000);
        // Each diagonal runs between points inset by this margin; with a 16-pixel margin, a
        // 40-pixel square icon gets a line from (16,16) to (24,24).
        int margin = DipUtils.dipToPx(8.0);
        Path leftCross = new Path();
        leftCross.moveTo(margin, margin);
        leftCross.lineTo(width - margin, height - margin);
        ShapeDrawable leftCrossShape = new ShapeDrawable(new PathShape(leftCross, width, height));
        leftCrossShape.getPaint().setStrokeWidth(CloseCrossStrokeWidth);
        leftCrossShape.getPaint().setStyle(Paint.Style.STROKE);
        leftCrossShape.getPaint().setColor(0xffffffff);
        Path rightCross = new Path();
        rightCross.moveTo(width - margin, margin);
        rightCross.lineTo(margin, height - margin);
        ShapeDrawable rightCrossShape = new ShapeDrawable(new PathShape(rightCross, width, height));
        rightCrossShape.getPaint().setStrokeWidth(CloseCrossStrokeWidth);
        rightCrossShape.getPaint().setStyle(Paint.Style.STROKE);
        rightCrossShape.getPaint().setColor(0xffffffff);
        Drawable[] shapes = {bgShape, strokeShape, leftCrossShape, rightCrossShape};
        return new LayerDrawable(shapes);
    }

    public static Drawable getFullscreenIcon(Context context, boolean background) {
        final int ButtonSize = DipUtils.dipToPx(28.0);
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_fullscreen"), ButtonSize, false, !background);
    }

    public static Drawable getFullscreenExitIcon(Context context, boolean background) {
        final int ButtonSize = DipUtils.dipToPx(28.0);
        return wrapInCircle(DrawableLoader.loadDrawable(context, "sdk_video_fullscreen_exit"), ButtonSize, false, !background);
    }

    /**
     * drawable must not be null. Its intrinsic size is read to centre it, so a failed load throws
     * a NullPointerException here.
     */
    private static Drawable wrapInCircle(Drawable drawable, int buttonSize, boolean fill, boolean disabled) {
        final ShapeDrawable bgShape = new ShapeDrawable(new OvalShape());
        bgShape.setIntrinsicHeight(buttonSize);
        bgShape.setIntrinsicWidth(buttonSize);
        bgShape.setBounds(new Rect(0, 0, buttonSize, buttonSize));
        bgShape.getPaint().setStyle(Paint.Style.FILL);
        bgShape.getPaint().setColor(disabled ? 0x00000000 : 0x40000000);
        final ShapeDrawable strokeShape = new ShapeDrawable(new OvalShape());
        strokeShape.setIntrinsicHeight(buttonSize);
        strokeShape.setIntrinsicWidth(buttonSize);
        strokeShape.setBounds(new Rect(0, 0, buttonSize, buttonSize));
        strokeShape.getPaint().setStyle(Paint.Style.STROKE);
        strokeShape.getPaint().setStrokeWidth(DipUtils.dipToPx(fill ? 2.0 : 1.0));
        strokeShape.getPaint().setColor(disabled ? 0x00000000 : 0xffffffff);
        @SuppressWarnings("UnnecessaryLocalVariable")
        final int contentOffsetX = (buttonSize - drawable.getIntrinsicWidth()) / 2;
        @SuppressWarnings("UnnecessaryLocalVariable")
        final int contentOffsetY = (buttonSize - drawable.getIntrinsicHeight()) / 2;
        drawable.setBounds(contentOffsetX, contentOffsetY, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable[] shapes = {bgShape, strokeShape, drawable};
        LayerDrawable drawableRoot = new LayerDrawable(shapes);
        // Layer 2 is the icon. The same inset on all four sides centres it inside the oval layers,
        // which fill the whole LayerDrawable.
        drawableRoot.setLayerInset(2, contentOffsetX, contentOffsetY, contentOffsetX, contentOffsetY);
        return drawableRoot;
    }
}
