/*
 * Contract for detectors that consume touch events, report scaling state and notify a registered
 * listener.
 */
package com.garvinex.tjyp.client.designView.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean isScaling();

    public abstract void setOnGestureListener(OnGestureListener listener);

}
