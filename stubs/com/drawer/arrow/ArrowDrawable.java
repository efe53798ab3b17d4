// Stand-in for the drawer-arrow library's drawable: three plain bars in the given colour.
package com.drawer.arrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ArrowDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;

	public ArrowDrawable(Context context) {
		size = Math.round(24 * context.getResources().getDisplayMetrics().density);
	}

	/** A colour value, not a resource id. */
	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float bar = bounds.height() / 5f;
		for (int i = 0; i < 3; i++) {
			canvas.drawRect(bounds.left, bounds.top + 2 * i * bar, bounds.right, bounds.top + (2 * i + 1) * bar, paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
