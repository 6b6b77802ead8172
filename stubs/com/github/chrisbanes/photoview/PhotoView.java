/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview.PhotoView), which no package
 * registry here serves: an ImageView with the members the app calls. While zoomable, its touches go
 * to the app's gesture handler (pinch to zoom, drag and fling to pan); switching zoom on or off
 * resets the image to its fitted view.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.gesture.ImageZoomController;

public class PhotoView extends ImageView {

	private final ImageZoomController attacher;
	private boolean zoomable = true;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		attacher = new ImageZoomController(this);
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		attacher.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return zoomable ? attacher.scaleDragDetector.onTouchEvent(event) : super.onTouchEvent(event);
	}
}
