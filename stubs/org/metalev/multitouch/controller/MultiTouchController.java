package org.metalev.multitouch.controller;

import android.view.MotionEvent;

// Stands in for the multi-touch controller library (MultiTouchController), written from
// ZoomViewMaker's and StickerView's calls: one finger drags the object under it, two fingers
// scale and rotate it about their midpoint.
public class MultiTouchController<T> {
	private final MultiTouchObjectCanvas canvas;
	private T selected;
	private final PointInfo touch = new PointInfo();
	private final PositionAndScale startPos = new PositionAndScale();
	private final PositionAndScale pos = new PositionAndScale();
	private float startMidX, startMidY, startDist, startDx, startDy, startAngle;

	public MultiTouchController(MultiTouchObjectCanvas canvas) {
		this.canvas = canvas;
	}

	@SuppressWarnings("unchecked")
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// A lifting pointer is still in the event; leave it out of the touch.
		int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		touch.set(event, up, action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		if (action == MotionEvent.ACTION_DOWN) {
			selected = (T) canvas.getDraggableObjectAtPoint(touch);
			anchor();
			canvas.selectObject(selected, touch);
		} else if (!touch.down) {
			canvas.selectObject(selected, touch);
			selected = null;
		} else if (action == MotionEvent.ACTION_POINTER_DOWN || up >= 0) {
			anchor();
			canvas.selectObject(selected, touch);
		} else if (action == MotionEvent.ACTION_MOVE && selected != null) {
			move();
		}
		return true;
	}

	// Records the object's placement and the fingers' geometry that later moves are measured from.
	private void anchor() {
		if (selected == null) {
			return;
		}
		canvas.getPositionAndScale(selected, startPos);
		startMidX = touch.midX();
		startMidY = touch.midY();
		startDx = touch.dx();
		startDy = touch.dy();
		startDist = (float) Math.hypot(startDx, startDy);
		startAngle = (float) Math.atan2(startDy, startDx);
	}

	private void move() {
		PositionAndScale s = startPos;
		float x = s.x + touch.midX() - startMidX, y = s.y + touch.midY() - startMidY;
		float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
		if (touch.count >= 2 && startDist > 0) {
			float dx = touch.dx(), dy = touch.dy();
			float ratio = s.updateScale || s.updateScaleXY ? (float) Math.hypot(dx, dy) / startDist : 1;
			float turn = s.updateAngle ? (float) Math.atan2(dy, dx) - startAngle : 0;
			scale *= ratio;
			if (s.updateScaleXY) {
				scaleX *= Math.max(Math.abs(dx), 1) / Math.max(Math.abs(startDx), 1);
				scaleY *= Math.max(Math.abs(dy), 1) / Math.max(Math.abs(startDy), 1);
			} else {
				scaleX *= ratio;
				scaleY *= ratio;
			}
			angle += turn;
			// The object's offset from the fingers' midpoint is scaled and turned with them.
			float ox = (s.x - startMidX) * ratio, oy = (s.y - startMidY) * ratio;
			float cos = (float) Math.cos(turn), sin = (float) Math.sin(turn);
			x = touch.midX() + ox * cos - oy * sin;
			y = touch.midY() + ox * sin + oy * cos;
		}
		pos.set(x, y, s.updateScale, scale, s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
		canvas.setPositionAndScale(selected, pos, touch);
	}

	// The view the controller works on.
	public interface MultiTouchObjectCanvas {
		// The object under the touch point, or null.
		Object getDraggableObjectAtPoint(PointInfo touch);

		// Reads the object's position and scale into pos.
		void getPositionAndScale(Object obj, PositionAndScale pos);

		// Applies a new position and scale.
		boolean setPositionAndScale(Object obj, PositionAndScale pos, PointInfo touch);

		// The selection or the touch changed.
		void selectObject(Object obj, PointInfo touch);
	}

	// The touch points of one event.
	public static class PointInfo {
		private int count;
		private float[] xs = new float[0], ys = new float[0], pressures = new float[0];
		private boolean down;

		void set(MotionEvent event, int skip, boolean down) {
			int n = event.getPointerCount();
			count = skip >= 0 ? n - 1 : n;
			xs = new float[count];
			ys = new float[count];
			pressures = new float[count];
			for (int i = 0, j = 0; i < n; i++) {
				if (i != skip) {
					xs[j] = event.getX(i);
					ys[j] = event.getY(i);
					pressures[j++] = event.getPressure(i);
				}
			}
			this.down = down;
		}

		float midX() {
			return count >= 2 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		float midY() {
			return count >= 2 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		float dx() {
			return count >= 2 ? xs[1] - xs[0] : 0;
		}

		float dy() {
			return count >= 2 ? ys[1] - ys[0] : 0;
		}

		public void set(PointInfo other) {
			count = other.count;
			xs = other.xs.clone();
			ys = other.ys.clone();
			pressures = other.pressures.clone();
			down = other.down;
		}

		public boolean isDown() {
			return down;
		}

		public int getNumTouchPoints() {
			return count;
		}

		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}
	}

	// An object's position, scale and angle (radians), with what a touch may change.
	public static class PositionAndScale {
		private float x, y, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.x = x;
			this.y = y;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return x;
		}

		public float getYOff() {
			return y;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}
	}
}
