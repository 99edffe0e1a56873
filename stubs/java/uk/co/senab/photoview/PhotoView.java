// Stand-in for PhotoView (uk.co.senab.photoview), which no Maven registry serves in this package: an ImageView whose
// picture the user zooms with two fingers (1x to 3x) and, when zoomed, moves with one.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float scale = MIN_SCALE;
	private float lastX, lastY;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				scale = target;
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * Unlike the PhotoView library, this stub has no double-tap zoom and no fling. A drag is not
	 * held to the picture's edges, so a zoomed picture can be moved off screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			if (scale > MIN_SCALE && getParent() != null) {
				// a zoomed picture moves with the finger rather than the pager
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && scale > MIN_SCALE && event.getPointerCount() == 1) {
				zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				applyMatrix();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetZoom();
		}
		return changed;
	}

	/** Fits the picture in the view, centred, at scale 1. */
	private void resetZoom() {
		if (baseMatrix == null) {
			// called by ImageView's constructor, before this view's fields exist
			return;
		}
		scale = MIN_SCALE;
		zoomMatrix.reset();
		baseMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			float fit = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
					(float) viewHeight / drawable.getIntrinsicHeight());
			baseMatrix.postScale(fit, fit);
			baseMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * fit) / 2f,
					(viewHeight - drawable.getIntrinsicHeight() * fit) / 2f);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(zoomMatrix);
		setImageMatrix(matrix);
	}
}
