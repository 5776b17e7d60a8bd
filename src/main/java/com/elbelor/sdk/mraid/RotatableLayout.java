/*
 * Lays out its first child centred and draws it rotated about the layout's centre, by an angle in
 * degrees set through setCustomRotation. onMeasure sizes the layout to the child's rotated
 * bounding box. onLayout rebuilds the rotation matrix and its inverse when the angle is marked
 * dirty or the size changes. dispatchDraw applies the angle to the canvas, and dispatchTouchEvent
 * maps touches through the inverse. A new angle reaches touch mapping only after the next
 * onLayout, because setCustomRotation only marks the matrices dirty.
 */
package com.elbelor.sdk.mraid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout that draws its first child rotated by an arbitrary angle. It also maps touch
 * coordinates back through the same rotation.
 */
public class RotatableLayout extends FrameLayout {

    /**
     * Angle in degrees, read directly by measure and draw.
     */
    private float rotation;
    /**
     * Scratch arrays reused on every touch event; touchPoints keeps the original coordinates so
     * they can be restored.
     */
    private final float[] touchPoints = new float[2];
    private final float[] mappedPoints = new float[2];
    /**
     * Starts true so that the first layout builds the matrices.
     */
    private boolean layoutDirty = true;
    private final RectF originalRect = new RectF();
    private final RectF rotatedRect = new RectF();
    private final Matrix rotationMatrix = new Matrix();
    /**
     * Stays the identity until the first onLayout, so touches before then pass through unchanged.
     */
    private final Matrix inverseMatrix = new Matrix();
    private final Rect boundsRect = new Rect();

    public RotatableLayout(Context context) {
        super(context);
    }
    
    /**
     * Neither requests layout nor invalidates; the caller must trigger both for measure, layout,
     * draw and touch mapping to use the new angle.
     */
    public void setCustomRotation(float rotation) {
        this.rotation = rotation;
        layoutDirty = true;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        View childView = getChildView();
        if (childView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else if (Math.abs(rotation % 180.f) == 90) {
            measureChild(childView, heightMeasureSpec, widthMeasureSpec);
            
            setMeasuredDimension(resolveSize(childView.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(childView.getMeasuredWidth(), heightMeasureSpec));
        } else if (Math.abs(rotation % 180.f) == 0) {
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            setMeasuredDimension(resolveSize(childView.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(childView.getMeasuredHeight(), heightMeasureSpec));
        } else {
            // Other angles measure the child without limits and use its rotated bounding box. A
            // 100x50 child at 30 degrees gives w = ceil(86.6 + 25) = 112 and h = ceil(50 + 43.3) =
            // 94, and resolveSize then clamps each.
            measureChild(childView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = (int) Math.ceil((Math.abs(Math.cos(getRadians())) * childView.getMeasuredWidth()) + (Math.abs(Math.sin(getRadians())) * childView.getMeasuredHeight()));
            int h = (int) Math.ceil((Math.abs(Math.sin(getRadians())) * childView.getMeasuredWidth()) + (Math.abs(Math.cos(getRadians())) * childView.getMeasuredHeight()));

            setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.w("RotatableLayout", "RotatableLayout - w: " + w + ", h: " + h);
    }
    
    private View getChildView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The size of this layout, which is the frame the matrix rotates within.
        int w = r - l;
        int h = b - t;
        
        // The matrix rotates about the layout's centre and its inverse is reused for touch mapping,
        // so both must be rebuilt when the size or the angle changes.
        if (layoutDirty || changed) {
            originalRect.set(0, 0, w, h);
            rotationMatrix.setRotate(rotation, originalRect.centerX(), originalRect.centerY());
            rotationMatrix.invert(inverseMatrix);
            rotationMatrix.mapRect(rotatedRect, originalRect);
            rotatedRect.round(boundsRect);
            layoutDirty = false;
        }
        
        View childView = getChildView();
        if (childView != null) {
            // The child is centred and may overflow. A 200x100 child in a 100x200 layout at 90
            // degrees gets bounds (-50, 50, 150, 150), and the rotated draw turns it to fit.
            final int cl = (w - childView.getMeasuredWidth()) / 2;
            final int ct = (h - childView.getMeasuredHeight()) / 2;
            final int cr = childView.getMeasuredWidth() + cl;
            final int cb = childView.getMeasuredHeight() + ct;
            childView.layout(cl, ct, cr, cb);
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // At zero degrees the save, rotate and restore steps are skipped.
        if (rotation != 0) {
            canvas.save();
            // Rotates about the view's centre, the same pivot onLayout uses for the matrix.
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        }
        super.dispatchDraw(canvas);
        if (rotation != 0) {
            canvas.restore();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchPoints[0] = event.getX();
        touchPoints[1] = event.getY();
        // Touch points go back through the rotation before dispatch, so hits line up with the
        // drawn child.
        inverseMatrix.mapPoints(mappedPoints, touchPoints);
        event.setLocation(mappedPoints[0], mappedPoints[1]);
        boolean consumed = super.dispatchTouchEvent(event);
        // The original coordinates are put back after dispatch, so callers above see the event
        // unchanged.
        event.setLocation(touchPoints[0], touchPoints[1]);
        return consumed;
    }

    private Double getRadians(){
        // Converts degrees to radians; 90 gives PI/2.
        return 2 * Math.PI * rotation / 360;
    }
    
}
