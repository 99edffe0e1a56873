/*
 * Draws the view's image cropped to a circle. The constructor turns styled attributes into flags,
 * widths and paint colours. onDraw converts the drawable to a bitmap and scales it to cover the
 * inner circle, then paints it through a shader over a border or selector ring, adding a tinted
 * overlay while pressed. drawableStateChanged triggers a redraw so the pressed look follows
 * touches.
 */
package com.pelvarel.maxisgetit.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvarel.maxisgetit.R;

/**
 * An ImageView that shows its image cropped to a circle, with an optional border, shadow and a
 * pressed-state overlay (attributes of R.styleable.CircularImageView).
 */
public class CircularImageView extends ImageView {

	private boolean hasBorder;
	private int borderWidth;
	private boolean hasShadow;
	private boolean hasSelector;
	/**
	 * Ring width drawn in place of the border while the view is pressed.
	 */
	private int selectorStrokeWidth;

	/**
	 * The four paints are made once and reused on every draw; only bitmapPaint's shader changes
	 * per frame.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularImageView(Context context) {
		this(context, null, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
		float density = context.getResources().getDisplayMetrics().density;
		hasBorder = a.getBoolean(R.styleable.CircularImageView_border, false);
		// Defaults to 2 dp in pixels, e.g. 4 px at density 2.
		borderWidth = a.getDimensionPixelOffset(R.styleable.CircularImageView_border_width, (int) (2 * density));
		borderPaint.setColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
		hasShadow = a.getBoolean(R.styleable.CircularImageView_shadow, false);
		hasSelector = a.getBoolean(R.styleable.CircularImageView_selector, false);
		selectorPaint.setColor(a.getColor(R.styleable.CircularImageView_selector_color, Color.TRANSPARENT));
		selectorStrokeWidth = a.getDimensionPixelOffset(R.styleable.CircularImageView_selector_stroke_width,
				(int) (2 * density));
		selectorStrokePaint.setColor(a.getColor(R.styleable.CircularImageView_selector_stroke_color, Color.BLUE));
		a.recycle();
		if (hasShadow) {
			// Paint shadow layers on shapes are only drawn in software rendering on many Android
			// versions, hence the software layer.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			// A 4 px blur shifted 2 px down; onDraw insets the circles by the same 4 px so the
			// shadow is not clipped.
			borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (hasSelector) {
			// Pressed state only changes the look when a selector is on, so other views skip the
			// redraw.
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		// Without a bitmap, or before layout gives a size, plain ImageView drawing is used.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		int size = Math.min(getWidth(), getHeight());
		boolean pressed = hasSelector && isPressed();
		int outer = pressed ? selectorStrokeWidth : (hasBorder ? borderWidth : 0);
		float center = size / 2f;
		// E.g. a 100x80 view with a 4 px border and shadow: size 80, center 40, radius 40-4-4 =
		// 32, inner 64.
		float radius = center - outer - (hasShadow ? 4 : 0);

		// scale the image so it covers the inner circle, centred
		int inner = (int) (radius * 2);
		// The bitmap is rescaled on every draw; a non-positive inner size keeps the original
		// bitmap.
		Bitmap scaled = inner > 0 ? scaleCenterCrop(bitmap, inner) : bitmap;
		BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// Centres the scaled bitmap on the circle, e.g. 128x64 at center 40 shifts by -24 and 8.
		matrix.setTranslate(center - scaled.getWidth() / 2f, center - scaled.getHeight() / 2f);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);

		if (pressed) {
			// The ring is a full circle; the smaller image circle drawn next leaves a band of
			// width outer showing.
			canvas.drawCircle(center, center, center - (hasShadow ? 4 : 0), selectorStrokePaint);
		} else if (hasBorder) {
			canvas.drawCircle(center, center, center - (hasShadow ? 4 : 0), borderPaint);
		}
		canvas.drawCircle(center, center, radius, bitmapPaint);
		if (pressed) {
			// Drawn after the image so the selector colour tints the picture.
			canvas.drawCircle(center, center, radius, selectorPaint);
		}
	}

	private static Bitmap scaleCenterCrop(Bitmap source, int size) {
		// Takes the larger ratio so both sides cover the circle, e.g. 200x100 to 64 gives
		// max(0.32, 0.64) = 0.64, so 128x64.
		float scale = Math.max((float) size / source.getWidth(), (float) size / source.getHeight());
		// Rounding is clamped to at least 1 px so createScaledBitmap never gets a zero size.
		int width = Math.max(1, Math.round(source.getWidth() * scale));
		int height = Math.max(1, Math.round(source.getHeight() * scale));
		return Bitmap.createScaledBitmap(source, width, height, true);
	}

	private static Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Drawables with no intrinsic size, such as ColorDrawable reporting -1, give null and so
		// fall back to plain drawing.
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
