/*
 * Touch events on the image view feed two detectors: a platform tap detector that reports taps as
 * fractions of the shown image, and ScaleDragDetector, which turns them into onDrag, onFling and
 * onScale calls. Each of those changes suppMatrix, and checkAndDisplay then pulls the image back
 * into place and sets baseMatrix followed by suppMatrix as the view's image matrix. Flings run
 * frame by frame through flingRunnable on an OverScroller. A size change of the view, or a call to
 * update(), refits the drawable and drops the zoom. A touch-down stops the parent from taking the
 * gesture; a horizontal drag at the image's edge gives it back, so a pager can turn pages.
 */
package com.garvinex.tjyp.client.designView.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.garvinex.tjyp.client.designView.photoview.gestures.GestureDetector;
import com.garvinex.tjyp.client.designView.photoview.gestures.OnGestureListener;

/**
 * Adds pinch-zoom, drag, fling and tap to an ImageView. The image is first fitted whole into the
 * view and centred (scale 1); pinching zooms it between 1x and 3x of that. Call update() after
 * the view's image changes.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        View.OnLayoutChangeListener {

    /**
     * Bounds for the scale of suppMatrix; 1 means the fitted size set by baseMatrix.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    private final OverScroller scroller;
    /** Fits the drawable into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan, applied after baseMatrix. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused for every draw; getDrawMatrix overwrites it on each call, so a caller must not keep
     * the returned object.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect, so the rect it returns changes on the next call.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for getScale.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Scroller position at the previous fling frame; its difference to the current one is that
     * frame's translation.
     */
    private int lastFlingX, lastFlingY;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        Context context = imageView.getContext();
        // ImageView applies setImageMatrix only in MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (onPhotoTapListener != null) {
                            // x and y are fractions of the shown image: 0 at its left/top edge and
                            // 1 at its right/bottom edge, outside 0..1 for a tap beside it.
                            RectF rect = getDisplayRect();
                            float x = e.getX() - PhotoViewAttacher.this.imageView.getPaddingLeft();
                            float y = e.getY() - PhotoViewAttacher.this.imageView.getPaddingTop();
                            onPhotoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                    rect.width() > 0 ? (x - rect.left) / rect.width() : 0,
                                    rect.height() > 0 ? (y - rect.top) / rect.height() : 0);
                        }
                        return true;
                    }
                });
        scroller = new OverScroller(context);
        // Before the first layout the view size is 0, so baseMatrix stays identity until
        // onLayoutChange calls update again.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    /**
     * Fits the current drawable into the view again and drops any zoom and pan.
     */
    public void update() {
        // Ends a running fling, so flingRunnable stops moving the image.
        scroller.forceFinished(true);
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable d = imageView.getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && viewWidth() > 0 && viewHeight() > 0) {
            // Example: a 1000x500 drawable in a 400x400 view is scaled by 0.4 to 400x200 and moved
            // 100 down to centre it.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change refits; moving the view keeps the zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The parent (a pager) gets the gesture back in onDrag once the image cannot move
            // further that way.
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A new touch catches a flinging image where it is.
            scroller.forceFinished(true);
        }
        tapDetector.onTouchEvent(ev);
        scaleDragDetector.onTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the image moves with the focus point through onScale, so drag steps are
        // ignored.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplay();
        RectF rect = getDisplayRect();
        // An image no wider than the view is always at its edge; otherwise, dragging right with
        // the left edge at 0 or beyond cannot move it further right.
        boolean atEdge = rect.width() <= viewWidth()
                || (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= viewWidth());
        ViewParent parent = imageView.getParent();
        // Only a mostly horizontal drag hands the gesture back; a vertical one keeps the parent
        // out.
        if (parent != null && atEdge && Math.abs(dx) > Math.abs(dy)) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Keeps the image moving after the finger leaves, slowing down, until it reaches its edges.
     * The scroller runs on x = -left and y = -top of the shown image.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        int x = Math.round(-rect.left);
        int y = Math.round(-rect.top);
        // An image no wider than the view gets the same minimum and maximum, so it cannot move
        // that way: 300 wide in a 400 view sits at left 50, so x is -50 and the range is -50..-50.
        int maxX = rect.width() > viewWidth() ? Math.round(rect.width() - viewWidth()) : x;
        int maxY = rect.height() > viewHeight() ? Math.round(rect.height() - viewHeight()) : y;
        lastFlingX = x;
        lastFlingY = y;
        // Velocities are negated because x is -left: a finger moving right raises left and so
        // lowers x.
        scroller.fling(x, y, Math.round(-velocityX), Math.round(-velocityY),
                Math.min(0, x), maxX, Math.min(0, y), maxY);
        // postOnAnimation runs the runnable at the next display frame.
        ViewCompat.postOnAnimation(imageView, flingRunnable);
    }

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                // Example: the scroller going from 100 to 120 moves the image 20 pixels left.
                suppMatrix.postTranslate(lastFlingX - x, lastFlingY - y);
                checkAndDisplay();
                lastFlingX = x;
                lastFlingY = y;
                // Reposts itself each frame until the scroller finishes or is forced finished.
                ViewCompat.postOnAnimation(imageView, this);
            }
        }
    };

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Example: scale 2.8 with factor 1.2 gives 3.36, clamped to 3, so suppMatrix is scaled by
        // 3 / 2.8, about 1.07.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        // The focus is moved into content coordinates, the same ones getDisplayRect uses.
        suppMatrix.postScale(target / scale, target / scale,
                focusX - imageView.getPaddingLeft(), focusY - imageView.getPaddingTop());
        checkAndDisplay();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // onScale always scales both axes alike and translation leaves this entry alone, so the x
        // scale is the zoom.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so it covers the view where it is larger than the view, and centres
     * it where it is smaller, then shows it.
     */
    private void checkAndDisplay() {
        // Without a drawable the display rect is empty and nothing is corrected.
        if (imageView.getDrawable() != null) {
            RectF rect = getDisplayRect();
            suppMatrix.postTranslate(
                    correction(rect.left, rect.right, viewWidth()),
                    correction(rect.top, rect.bottom, viewHeight()));
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * With size 400: an image at 20..320 fits and moves by 30 to 50..350; at 50..650 it moves by
     * -50; at -300..300 it moves by 100 to -200..400.
     */
    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private Matrix getDrawMatrix() {
        // supp is applied after base, so its translations are in view pixels.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Where the drawable is shown, in the view's content coordinates (inside its padding); empty
     * without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            getDrawMatrix().mapRect(displayRect);
        }
        return displayRect;
    }

    private int viewWidth() {
        // Content width inside the padding, the space baseMatrix fits the image into.
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    public interface OnPhotoTapListener {
        /**
         * Called for a tap on the view; x and y give the tapped point as fractions of the shown
         * image's width and height.
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Finds drags (one finger, after the touch slop), flings (a drag let go fast enough) and
     * pinches in the touch events of the view.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private final int touchSlop;
        private final int minFlingVelocity;
        private OnGestureListener listener;
        private VelocityTracker velocityTracker;
        /**
         * -1 while no finger is followed.
         */
        private int activePointerId = -1;
        /**
         * Position of the followed finger at the last reported drag step, or at touch-down before
         * dragging starts.
         */
        private float lastX, lastY;
        private boolean dragging;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            // Returning false leaves the scale detector's span unchanged, so
                            // movement accumulates until a usable factor comes.
                            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                                return false;
                            }
                            listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is current when onDrag runs.
            scaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    lastX = ev.getX();
                    lastY = ev.getY();
                    dragging = false;
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int index = ev.findPointerIndex(activePointerId);
                    // The followed finger is not in this event.
                    if (index < 0) {
                        break;
                    }
                    float x = ev.getX(index);
                    float y = ev.getY(index);
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (!dragging) {
                        // lastX and lastY are not updated before dragging, so the slop is measured
                        // from touch-down: with a slop of 8, a move to (3, 4) is 5 away and no
                        // drag, a later move to (6, 8) is 10 away and starts the drag with one
                        // step of (6, 8).
                        dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                    }
                    if (dragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;
                    }
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // When the finger being followed goes up, another one takes over.
                    int index = ev.getActionIndex();
                    if (ev.getPointerId(index) == activePointerId) {
                        // The other pointer is at index 0 unless the lifted one was at 0.
                        int newIndex = index == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newIndex);
                        lastX = ev.getX(newIndex);
                        lastY = ev.getY(newIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                        // 1000 gives pixels per second, the unit of minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        float vy = velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFlingVelocity) {
                            // A fling follows only a drag; a tap or a pinch without dragging never
                            // flings.
                            listener.onFling(ev.getX(), ev.getY(), vx, vy);
                        }
                    }
                    activePointerId = -1;
                    // The tracker is released at each gesture end and a new one obtained on the
                    // next touch-down.
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    recycleVelocityTracker();
                    break;
            }
            return true;
        }

        private void recycleVelocityTracker() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
    }
}
