package com.privelia.oldface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.metalev.multitouch.controller.MultiTouchController;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows face stickers over the photo; one finger moves the sticker under it, two fingers scale and
 * rotate it (the multi-touch controller, driven as ZoomViewMaker drives it). Each sticker is drawn
 * at its centre, scale and angle (radians); the last one is on top.
 */
public class StickerView extends View implements MultiTouchController.MultiTouchObjectCanvas {
	public List<Sticker> stickers = new ArrayList<Sticker>();
	private MultiTouchController<Sticker> touchHandler = new MultiTouchController<Sticker>(this);
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public StickerView(Context context) {
		super(context);
	}

	// Adds a sticker at the centre of the view, at scale 1 and angle 0.
	public void addSticker(Context context, Bitmap bitmap) {
		addSticker(context, bitmap, getWidth() / 2, getHeight() / 2, 1, 1, 0);
	}

	public void addSticker(Context context, Bitmap bitmap, float x, float y, float scaleX, float scaleY, float angle) {
		addSticker(context, bitmap, x, y, scaleX, scaleY, angle, stickers.size());
	}

	public void addSticker(Context context, Bitmap bitmap, float x, float y, float scaleX, float scaleY, float angle, int index) {
		stickers.add(index, new Sticker(bitmap, x, y, scaleX, scaleY, angle));
		invalidate();
	}

	@Override
	public Object getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
		return stickerAt(touchPoint.getX(), touchPoint.getY());
	}

	// The topmost sticker under the point, or null.
	private Sticker stickerAt(float x, float y) {
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (stickers.get(i).containsPoint(x, y)) {
				return stickers.get(i);
			}
		}
		return null;
	}

	@Override
	public void getPositionAndScale(Object obj, MultiTouchController.PositionAndScale posAndScale) {
		Sticker s = (Sticker) obj;
		posAndScale.set(s.x, s.y, true, s.scaleX, false, s.scaleX, s.scaleY, true, s.rotation);
	}

	@Override
	public boolean setPositionAndScale(Object obj, MultiTouchController.PositionAndScale posAndScale, MultiTouchController.PointInfo touchPoint) {
		Sticker s = (Sticker) obj;
		s.x = posAndScale.getXOff();
		s.y = posAndScale.getYOff();
		s.scaleX = posAndScale.getScaleX();
		s.scaleY = posAndScale.getScaleY();
		s.rotation = posAndScale.getAngle();
		invalidate();
		return true;
	}

	@Override
	public void selectObject(Object obj, MultiTouchController.PointInfo touchPoint) {
		// Nothing shows the selection.
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that starts on no sticker is left to the views behind (the camera's swipes).
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && stickerAt(event.getX(), event.getY()) == null) {
			return false;
		}
		return touchHandler.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Sticker s : stickers) {
			canvas.save();
			canvas.translate(s.x, s.y);
			canvas.rotate((float) Math.toDegrees(s.rotation));
			canvas.scale(s.scaleX, s.scaleY);
			canvas.drawBitmap(s.bitmap, -s.bitmap.getWidth() / 2f, -s.bitmap.getHeight() / 2f, paint);
			canvas.restore();
		}
	}

	public static class Sticker {
		private Bitmap bitmap;
		private float x, y, scaleX, scaleY, rotation;

		Sticker(Bitmap bitmap, float x, float y, float scaleX, float scaleY, float rotation) {
			this.bitmap = bitmap;
			this.x = x;
			this.y = y;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.rotation = rotation;
		}

		// Turns the point into the sticker's own frame and tests it against the bitmap.
		boolean containsPoint(float px, float py) {
			double cos = Math.cos(-rotation), sin = Math.sin(-rotation);
			double dx = px - x, dy = py - y;
			double lx = dx * cos - dy * sin, ly = dx * sin + dy * cos;
			return Math.abs(lx) <= bitmap.getWidth() * scaleX / 2 && Math.abs(ly) <= bitmap.getHeight() * scaleY / 2;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getRotation() {
			return rotation;
		}
	}
}
