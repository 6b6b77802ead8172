/*
 * Turns a view's raw touch stream into pan, pinch-zoom and fling actions on an
 * ImageZoomController; the listener must be one, because every callback casts to it. Each event
 * goes first to the ScaleGestureDetector, whose onScale passes the factor and focus point to the
 * controller. The switch then tracks one active pointer, moves the controller's matrix once
 * movement passes the touch slop, and on release starts a FlingRunnable whose scroller is bounded
 * by the display rect. The last touch point, the dragging flag, the VelocityTracker and the active
 * pointer id and index carry over between calls, so events must arrive in stream order, starting
 * with ACTION_DOWN.
 */
package app.gesture;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/** Handles touch events (panning, flinging, scaling) for a zoomable view. */
public class TouchGestureHandler {

    /**
     * Marks that no pointer is being tracked; it is set on ACTION_UP and ACTION_CANCEL.
     */
    private static final int INVALID_POINTER_ID = -1;

    public int activePointerId = INVALID_POINTER_ID;
    /**
     * Recomputed after every event from activePointerId and read by getActiveX/getActiveY on the
     * following event.
     */
    public int activePointerIndex = 0;

    /**
     * Both values come from ViewConfiguration, so they are already scaled for screen density.
     */
    public final float minFlingVelocity;
    public final float touchSlop;
    public final ScaleGestureDetector scaleDetector;

    /**
     * The last point a drag was applied from; it is updated only while dragging, so the slop test
     * measures from the ACTION_DOWN point.
     */
    public float lastTouchX;
    public float lastTouchY;
    public VelocityTracker velocityTracker;
    public boolean dragging;

    public GestureListener listener;

    public TouchGestureHandler(Context context, GestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        // A non-finite factor is dropped before it reaches the controller, so the matrix never
        // gets a NaN or infinite scale.
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;
                ((ImageZoomController) TouchGestureHandler.this.listener).onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector carry on with the gesture, so onScale is called
                // for the moves that follow.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    /**
     * activePointerIndex can be -1 when findPointerIndex fails, and then getX(int) throws; the
     * catch falls back to the first pointer's coordinate.
     */
    public final float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    public final float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaleInProgress() {
        return scaleDetector.isInProgress();
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event, including the ones the switch ignores, so it can
        // track pointers going down and up.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                // A new tracker is obtained for each gesture and recycled on ACTION_UP or
                // ACTION_CANCEL.
                VelocityTracker vt = velocityTracker = VelocityTracker.obtain();
                if (null != vt) {
                    vt.addMovement(ev);
                }
                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;
                if (!dragging) {
                    // Once this is true it stays true until the next ACTION_DOWN. Example: with a
                    // slop of 8, a move of dx 6, dy 8 gives a distance of 10, which is at least 8,
                    // so dragging starts and that same delta is applied.
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    ImageZoomController controller = (ImageZoomController) listener;
                    // Panning is skipped while a pinch is in progress, but the last point and the
                    // tracker are still updated below, so no jump builds up.
                    if (!controller.scaleDragDetector.isScaleInProgress()) {
                        controller.transformMatrix.postTranslate(dx, dy);
                        controller.updateDisplayMatrix();

                        // Let the parent take over the drag at an allowed scroll edge, otherwise keep the touch events
                        ViewParent viewParent = controller.imageView.getParent();
                        if (controller.allowParentInterceptOnEdge && !controller.scaleDragDetector.isScaleInProgress() && !controller.blockParentIntercept) {
                            final int scrollEdge = controller.scrollEdge;
                            // scrollEdge 2 always hands the touch back to the parent; 0 does so
                            // only on a rightward move of at least 1px, and 1 only on a leftward
                            // move of at least 1px.
                            if ((scrollEdge == 2 || (scrollEdge == 0 && dx >= 1f) || (scrollEdge == 1 && dx <= -1f)) && viewParent != null) {
                                viewParent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            // When edge hand-off is off or blocked, the parent is told to keep
                            // out, so the drag stays with this view.
                            if (viewParent != null) {
                                viewParent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    VelocityTracker vt = velocityTracker;
                    if (null != vt) {
                        vt.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = INVALID_POINTER_ID;
                VelocityTracker vt = velocityTracker;
                if (null != vt) {
                    vt.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER_ID;
                if (dragging && null != velocityTracker) {
                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);
                    velocityTracker.addMovement(ev);
                    // The argument 1000 gives the velocity in pixels per second, the same unit as
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                            .getYVelocity();

                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        final ImageZoomController controller = (ImageZoomController) listener;
                        controller.currentFlingRunnable = controller.new FlingRunnable(
                                controller.imageView.getContext());
                        int viewWidth = controller.getImageViewWidth(controller.imageView);
                        int viewHeight = controller.getImageViewHeight(controller.imageView);
                        // The velocity is negated because the scroller works in scroll position
                        // (-rect.left), which moves against the finger.
                        final int sX = (int) -vX, sY = (int) -vY;

                        final RectF rect = controller.getDisplayRect();
                        if (rect != null) {
                            // Example: with an image 2000 wide in a 1000-wide view and rect.left
                            // at -300, startX is 300 and the fling range is 0..1000.
                            final int startX = Math.round(-rect.left);
                            int minX;
                            int maxX;
                            if (viewWidth < rect.width()) {
                                maxX = Math.round(rect.width() - viewWidth);
                                minX = 0;
                            } else {
                                // When the image fits the view on this axis, min and max both
                                // equal the start, so the fling cannot move it on this axis.
                                maxX = startX;
                                minX = maxX;
                            }
                            final int startY = Math.round(-rect.top);
                            int minY;
                            int maxY;
                            if (viewHeight < rect.height()) {
                                maxY = Math.round(rect.height() - viewHeight);
                                minY = 0;
                            } else {
                                maxY = startY;
                                minY = maxY;
                            }
                            final ImageZoomController.FlingRunnable flingRunnable = controller.currentFlingRunnable;
                            flingRunnable.currentX = startX;
                            flingRunnable.currentY = startY;
                            // The scroller is not started when both start values already equal
                            // their maximums; the runnable is posted anyway.
                            if (startX != maxX || startY != maxY) {
                                flingRunnable.scroller.fling(startX, startY, sX, sY, minX, maxX, minY, maxY,
                                        0, 0);
                            }
                        }
                        controller.imageView.post(controller.currentFlingRunnable);
                    }
                }
                VelocityTracker vt = velocityTracker;
                if (null != vt) {
                    vt.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Pulls the index of the pointer that went up out of the packed action value.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // When the active pointer lifts, tracking moves to the other of the first two
                    // pointers, and the last point is reset to it so the next move does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        // With no active pointer, the index of pointer id 0 is looked up instead; a missing id
        // gives -1, which getActiveX/getActiveY then catch.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }

}
