package org.a.a.a;

import android.view.MotionEvent;

// Stands in for the multi-touch controller library (shortened name org.a.a.a.a_2), written from
// ZoomViewMaker's and StickerView's calls: one finger drags the object under it, two fingers
// scale and rotate it about their midpoint.
public class a_2<T> {
	private final a_3 canvas;
	private T selected;
	private final b_2 touch = new b_2();
	private final c_2 startPos = new c_2();
	private final c_2 pos = new c_2();
	private float startMidX, startMidY, startDist, startDx, startDy, startAngle;

	public a_2(a_3 canvas) {
		this.canvas = canvas;
	}

	@SuppressWarnings("unchecked")
	public boolean a(MotionEvent event) {
		int action = event.getActionMasked();
		// A lifting pointer is still in the event; leave it out of the touch.
		int up = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		touch.set(event, up, action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		if (action == MotionEvent.ACTION_DOWN) {
			selected = (T) canvas.b(touch);
			anchor();
			canvas.a(selected, touch);
		} else if (!touch.down) {
			canvas.a(selected, touch);
			selected = null;
		} else if (action == MotionEvent.ACTION_POINTER_DOWN || up >= 0) {
			anchor();
			canvas.a(selected, touch);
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
		canvas.a(selected, startPos);
		startMidX = touch.midX();
		startMidY = touch.midY();
		startDx = touch.dx();
		startDy = touch.dy();
		startDist = (float) Math.hypot(startDx, startDy);
		startAngle = (float) Math.atan2(startDy, startDx);
	}

	private void move() {
		c_2 s = startPos;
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
		pos.a(x, y, s.updateScale, scale, s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
		canvas.a(selected, pos, touch);
	}

	// The view the controller works on.
	public interface a_3 {
		// The object under the touch point, or null.
		Object b(b_2 touch);

		// Reads the object's position and scale into pos.
		void a(Object obj, c_2 pos);

		// Applies a new position and scale.
		boolean a(Object obj, c_2 pos, b_2 touch);

		// The selection or the touch changed.
		void a(Object obj, b_2 touch);
	}

	// The touch points of one event.
	public static class b_2 {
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

		public void a(b_2 other) {
			count = other.count;
			xs = other.xs.clone();
			ys = other.ys.clone();
			pressures = other.pressures.clone();
			down = other.down;
		}

		public boolean m() {
			return down;
		}

		public int g() {
			return count;
		}

		public float h() {
			return xs[0];
		}

		public float j() {
			return ys[0];
		}

		public float[] i() {
			return xs;
		}

		public float[] k() {
			return ys;
		}

		public float[] l() {
			return pressures;
		}
	}

	// An object's position, scale and angle (radians), with what a touch may change.
	public static class c_2 {
		private float x, y, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void a(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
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

		public float a() {
			return x;
		}

		public float b() {
			return y;
		}

		public float c() {
			return scale;
		}

		public float d() {
			return scaleX;
		}

		public float e() {
			return scaleY;
		}

		public float f() {
			return angle;
		}
	}
}
