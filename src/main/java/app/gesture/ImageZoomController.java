/*
 * Keeps the zoom and pan state of an ImageView. transformMatrix holds the user's scale and shift,
 * and drawMatrix is rebuilt from it by updateDisplayMatrix as fit-to-view followed by
 * transformMatrix. The result is then nudged so the image stays centred or edge-to-edge, and is
 * set on the view. TouchGestureHandler drives onScale, FlingRunnable shifts the image frame by
 * frame, and reset drops both back to the view's own FIT_CENTER drawing. scrollEdge is refreshed
 * on every update so callers can tell which edge the image touches.
 */
package app.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Zoom and pan state of an image view, fed by TouchGestureHandler. The image is fitted to the view,
 * then scaled between 1x and 3x and moved by transformMatrix, kept inside the view's bounds.
 */
public class ImageZoomController implements GestureListener {

    public static final float MIN_SCALE = 1f, MAX_SCALE = 3f;

    public final ImageView imageView;
    public final TouchGestureHandler scaleDragDetector;
    public final Matrix transformMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public boolean allowParentInterceptOnEdge = true;
    public boolean blockParentIntercept = false;
    /** The view edge the image touches: 0 left, 1 right, 2 both, -1 neither. */
    public int scrollEdge = 2;
    public FlingRunnable currentFlingRunnable;

    public ImageZoomController(ImageView imageView) {
        this.imageView = imageView;
        scaleDragDetector = new TouchGestureHandler(imageView.getContext(), this);
    }

    /**
     * A factor above 1 zooms in around (focusX, focusY) in view coordinates; the current scale is
     * read from the x scale of transformMatrix.
     */
    public void onScale(float factor, float focusX, float focusY) {
        float[] values = new float[9];
        transformMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // A step is allowed if it moves away from a limit. At scale 3, factor 1.1 is refused but
        // 0.9 is applied; at scale 1, factor 0.9 is refused but 1.1 is applied.
        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
            transformMatrix.postScale(factor, factor, focusX, focusY);
            updateDisplayMatrix();
        }
    }

    /** Back to the fitted image. */
    public void reset() {
        // A running fling is stopped first, or its next frame would shift the freshly reset
        // matrix.
        if (currentFlingRunnable != null) currentFlingRunnable.scroller.forceFinished(true);
        transformMatrix.reset();
        scrollEdge = 2;
        // Under FIT_CENTER the view ignores drawMatrix until the next updateDisplayMatrix switches
        // back to MATRIX.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void updateDisplayMatrix() {
        Drawable drawable = imageView.getDrawable();
        // Without a drawable neither matrix changes and the view keeps its current scale type.
        if (drawable == null) return;
        int width = getImageViewWidth(imageView), height = getImageViewHeight(imageView);
        // The drawable's intrinsic size is fitted and centred into the padded content area; the
        // user transform is then applied after the fit, in view coordinates.
        drawMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        drawMatrix.postConcat(transformMatrix);
        // The rect is not null here, because the drawable was already checked.
        RectF rect = getDisplayRect();
        // A side smaller than the view is centred, a larger one may not leave a gap at either end.
        float dx = rect.width() <= width ? (width - rect.width()) / 2 - rect.left : rect.left > 0 ? -rect.left : rect.right < width ? width - rect.right : 0;
        float dy = rect.height() <= height ? (height - rect.height()) / 2 - rect.top : rect.top > 0 ? -rect.top : rect.bottom < height ? height - rect.bottom : 0;
        // The correction goes into both matrices, so the next update starts from the clamped
        // position instead of re-applying the overshoot.
        transformMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        rect.offset(dx, dy);
        // For a width of 100, an image spanning -20 to 100 gives 1 (right edge reached), while -20
        // to 130 gives -1.
        scrollEdge = rect.width() <= width ? 2 : rect.left >= 0 ? 0 : rect.right <= width ? 1 : -1;
        // ImageView applies setImageMatrix only under the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(drawMatrix);
    }

    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return null;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * This is the content width without padding, matching the target rect used in
     * updateDisplayMatrix.
     */
    public int getImageViewWidth(ImageView imageView) {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    public int getImageViewHeight(ImageView imageView) {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /** Moves the image along the scroller's fling, one animation frame at a time. */
    public class FlingRunnable implements Runnable {
        public final OverScroller scroller;
        /**
         * These hold the scroller position from the previous frame, and run moves the image by the
         * difference.
         */
        public int currentX, currentY;

        public FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        @Override
        public void run() {
            // Once the scroller is finished, including when reset forces it to finish, run returns
            // without reposting, which ends the frame chain.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) return;
            int newX = scroller.getCurrX(), newY = scroller.getCurrY();
            // The image moves opposite to the scroller's coordinates; a step of currX from 0 to 30
            // translates by -30.
            transformMatrix.postTranslate(currentX - newX, currentY - newY);
            updateDisplayMatrix();
            currentX = newX;
            currentY = newY;
            // Reposting on the next animation frame keeps the fling going until the check above
            // stops it.
            imageView.postOnAnimation(this);
        }
    }
}
