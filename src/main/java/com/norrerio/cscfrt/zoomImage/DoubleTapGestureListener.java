package com.norrerio.cscfrt.zoomImage;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap zooms the view in about the tapped point; the next one zooms back out.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float ZOOM = 3f;
    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        view.zoomTo(view.getScale() > 1f ? 1f : ZOOM, e.getX(), e.getY());
        return true;
    }
}
