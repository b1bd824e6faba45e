/*
 * Keeps one Matrix as the picture's transform. fitToView rebuilds it whenever the size or the
 * drawable changes, pinches scale it about the fingers, one-finger drags move it while zoomed, and
 * keepInside recentres or clamps it after every change. zoom tracks scale relative to the fitted
 * size, so 1 means fitted and dragging is off.
 */
package com.alrira.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture (a rendered PDF page) fits the view and can be pinched to zoom in
 * (up to four times) and dragged while zoomed.
 */
public class ZoomableImageView extends ImageView {
	/**
	 * Relative to the fitted scale, not to the picture's own pixels.
	 */
	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;
	/**
	 * Last pointer position, so each move shifts the picture by the distance since the previous
	 * event.
	 */
	private float lastX, lastY;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With MATRIX the ImageView draws through the matrix given to setImageMatrix; other scale
		// types would ignore it.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The running zoom is clamped to 1..4 and the factor recomputed as newZoom/zoom,
				// so the matrix gets only the part that fits: at zoom 3.5 a pinch factor of 2
				// becomes 4/3.5 ≈ 1.14.
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
				factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInside();
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size throws away any zoom, since the fit depends on the view's width and height.
		fitToView();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitToView();
	}

	/** Scales the picture to fit the view, centred, and resets the zoom. */
	private void fitToView() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			// Before layout or without a sized drawable the fit can't be computed; onSizeChanged
			// calls again once the view has a size.
			return;
		}
		// The smaller ratio makes the whole picture fit: a 1000×2000 picture in a 500×800 view
		// gives min(0.5, 0.4) = 0.4, so 400×800, shifted 50 px right to centre it.
		float fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		zoom = 1f;
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fitScale) / 2,
				(getHeight() - drawable.getIntrinsicHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so a second finger starts a pinch; isInProgress
		// then stops dragging during it.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInside();
			}
			// Updated even when nothing moved, so the first drag after a pinch, or after zooming
			// past 1, does not jump.
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		// While zoomed the view keeps the gesture, so a drag pans the page instead of turning it.
		if (zoom > 1f) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Returning true also for ACTION_DOWN is what makes the later move events arrive here.
		return true;
	}

	/** Moves the picture back so no gap shows beside it where it is larger than the view. */
	private void keepInside() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(bounds);
		float dx = 0, dy = 0;
		// On each axis a picture smaller than the view is centred, and a larger one has any edge
		// gap closed: left at 30 with width 1200 in a 1000 px view gives dx = -30.
		if (bounds.width() <= getWidth()) {
			dx = (getWidth() - bounds.width()) / 2 - bounds.left;
		} else if (bounds.left > 0) {
			dx = -bounds.left;
		} else if (bounds.right < getWidth()) {
			dx = getWidth() - bounds.right;
		}
		if (bounds.height() <= getHeight()) {
			dy = (getHeight() - bounds.height()) / 2 - bounds.top;
		} else if (bounds.top > 0) {
			dy = -bounds.top;
		} else if (bounds.bottom < getHeight()) {
			dy = getHeight() - bounds.bottom;
		}
		// The correction is applied after the scale or move that caused the gap, then pushed to
		// the view.
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
