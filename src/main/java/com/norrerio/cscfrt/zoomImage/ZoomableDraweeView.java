/*
 * A listener set through setTapListener gets every touch. zoomTo stores a scale and a pivot, and
 * onDraw applies them as a canvas transform around the normal Fresco drawing, so the image is
 * never reloaded or laid out again.
 */
package com.norrerio.cscfrt.zoomImage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco image view that shows the whole image and can be zoomed about a point.
 * Its tap listener receives its touches.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private GestureDetector gestureDetector;
    /**
     * Remembered so that a detector built later by setTapListener starts with the same long-press
     * setting.
     */
    private boolean longpressEnabled = true;
    private float scale = 1f;
    private float pivotX, pivotY;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
    }

    public void setIsLongpressEnabled(boolean enabled) {
        longpressEnabled = enabled;
        if (gestureDetector != null) {
            gestureDetector.setIsLongpressEnabled(enabled);
        }
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
        gestureDetector.setIsLongpressEnabled(longpressEnabled);
    }

    public float getScale() {
        return scale;
    }

    /** Shows the image at the given scale (1 is unzoomed), keeping the point x, y in place. */
    public void zoomTo(float scale, float x, float y) {
        this.scale = scale;
        pivotX = x;
        pivotY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        // Scales about the pivot: with scale 3 and pivot (100, 50), a point at (110, 50) is drawn
        // at 100 + 10 × 3 = 130, while the pivot itself stays put.
        canvas.scale(scale, scale, pivotX, pivotY);
        super.onDraw(canvas);
        // Restoring to the saved count undoes the scale, so whatever is drawn after this view
        // isn't zoomed.
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            // Returning true even when the detector ignores the event keeps the rest of the
            // gesture coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
