package com.aviary.android.feather.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

// Stands in for the vignette image view of an outside image-editing library (ImageViewVignette),
// written from FaceBlendFragment's and ResultActivity's calls: it shows its
// image with a vignette over it. Intensity -100..100 darkens (negative) or lightens (positive) the
// edges; feather 0..1 widens the soft edge of the radial fade.
public class ImageViewVignette extends ImageViewTouchBase {
	private int intensity;
	private float feather;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewVignette(Context context) {
		super(context);
	}

	public void setVignetteIntensity(int intensity) {
		this.intensity = intensity;
		invalidate();
	}

	public int getVignetteIntensity() {
		return intensity;
	}

	public void setVignetteFeather(float feather) {
		this.feather = feather;
		invalidate();
	}

	public float getVignetteFeather() {
		return feather;
	}

	// Draws the vignette over the image area as the view shows it (its image matrix).
	public void drawVignette(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null || intensity == 0) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageMatrix().mapRect(r);
		float radius = (float) Math.hypot(r.width(), r.height()) / 2;
		if (radius <= 0) {
			return;
		}
		int alpha = Math.abs(intensity) * 255 / 100;
		int color = intensity < 0 ? Color.argb(alpha, 0, 0, 0) : Color.argb(alpha, 255, 255, 255);
		paint.setShader(new RadialGradient(r.centerX(), r.centerY(), radius,
				new int[] {color & 0xFFFFFF, color & 0xFFFFFF, color},
				new float[] {0, 0.7f * (1 - feather), 1}, Shader.TileMode.CLAMP));
		canvas.drawRect(r, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawVignette(canvas);
	}
}
