/*
 * Shows stacked bitmaps that the user can move, scale and rotate with one or two fingers, or step
 * through applyAdjustment. Touches go to a MultiTouchController, which calls
 * getDraggableObjectAtPoint to pick the topmost item under the finger, getPositionAndScale to read
 * it, and setPositionAndScale to apply new values through ZoomItem.setTransform. setTransform
 * copies the item's scale and rotation into the view's fields, and each ZoomItem.draw copies its
 * centre into them, so applyAdjustment steps from the state last set or drawn. onDraw paints items
 * in list order and, while fingers are down, marks the touch points.
 */
package com.privelia.oldface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.privelia.oldface.util.BitmapUtils;

import org.metalev.multitouch.controller.MultiTouchController;

import java.util.ArrayList;

public class ZoomViewMaker extends View implements MultiTouchController.MultiTouchObjectCanvas {
	/**
	 * Index of the item found by the last findItemAt, or -1 when nothing was under the point.
	 */
	private int selectedIndex = -1;
	/**
	 * Each view keeps its own items, released with the view. The last element is drawn on top,
	 * and adjustments act on it.
	 */
	private ArrayList<ZoomItem> items = new ArrayList<ZoomItem>();
	/**
	 * Receives this view's touch events and calls back through the MultiTouchObjectCanvas methods
	 * below.
	 */
	private MultiTouchController<ZoomItem> touchHandler = new MultiTouchController<ZoomItem>(this);
	/**
	 * Working transform stepped by applyAdjustment and overwritten from the item by setTransform
	 * and ZoomItem.draw; rotation is in radians.
	 */
	float scaleX = 1;
	float scaleY = 1;
	float centerX = 1;
	float centerY = 1;
	float rotation = 0;
	private MultiTouchController.PointInfo touchInfo = new MultiTouchController.PointInfo();
	private boolean showTouchMarks = true;

	// bit 1 enables rotation, bit 2 enables separate x/y scaling
	public int touchMode = 1;
	private Paint paint = new Paint();

	Context appContext;

	public ZoomViewMaker(Context context) {
		this(context, null);
	}

	public ZoomViewMaker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomViewMaker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Per-press steps for applyAdjustment, rescaled to the display in initialize.
	 */
	float scaleStepX = 0.2f;
	float scaleStepY = 0.2f;
	float moveStepX = 5f;
	float moveStepY = 5f;

	/**
	 * Display size in pixels; each ZoomItem copies it as the area for its bounds check, and
	 * setBitmap centres items on it.
	 */
	int screenWidth;
	int screenHeight;


	private void initialize(Context context) {
		paint.setColor(Color.YELLOW);
		paint.setStrokeWidth(5f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		setBackgroundColor(Color.TRANSPARENT);
		this.appContext = context;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// steps are scaled relative to an 800x1200 screen
		scaleStepX = scaleStepX * (displayMetrics.heightPixels * displayMetrics.widthPixels)/(800*1200);
		scaleStepY = scaleStepX;

		moveStepX = moveStepX * (displayMetrics.heightPixels * displayMetrics.widthPixels)/(800*1200);
		moveStepY = moveStepX;
	}

	private void drawTouchMarks(Canvas canvas) {
		if (touchInfo.isDown()) {
			float x[] = touchInfo.getXs();
			float y[] = touchInfo.getYs();
			float size[] = touchInfo.getPressures();

			// At most two fingers are marked, each with a ring of radius 50 plus 80 times its
			// pressure, so 90 px at pressure 0.5.
			int n = Math.min(touchInfo.getNumTouchPoints(), 2);
			for (int i = 0; i < n; i++) {
				canvas.drawCircle(x[i], y[i], 50 + (80 * size[i]), paint);
			}
			if (n == 2) {
				canvas.drawLine(x[0], y[0], x[1], y[1], paint);
			}

		}
	}

	public int clearAll() {
		try {
			items.clear();
			invalidate();
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.getContext(), "Nothing to Delete" , Toast.LENGTH_SHORT).show();
		}
		// Returns the remaining count, 0 once the list is emptied.
		return items.size();
	}

	/**
	 * The new item gets its drawable, size and transform only through setBitmap, which runs on it
	 * once per element in the list; each run rebuilds its drawable and centres it at scale 1.
	 * Returns the new count.
	 */
	public int addBitmap(Context context, Bitmap bitmap) {
		ZoomItem item = new ZoomItem(bitmap);
		items.add(item);
		int count = items.size();
		for (int i = 0; i < count; i++) {

			items.get(items.size() - 1).setBitmap(bitmap);
		}
		invalidate();
		return count;
	}

	public ZoomItem findItemAt(MultiTouchController.PointInfo info) {
		float x = info.getX();
		float y = info.getY();
		// Searches from the end, so the item drawn on top wins where items overlap; containsPoint
		// tests the rectangle before rotation.
		for (int i = (items.size() - 1); i >= 0; i--) {
			ZoomItem item = items.get(i);
			if (item.containsPoint(x, y)) {
				selectedIndex = i;

				return item;
			} else {
				selectedIndex = -1;
			}
		}
		return null;
	}

	/**
	 * Acts on the last item and throws IndexOutOfBoundsException on an empty list. With code+1 as
	 * the case, code 0 resets, 1 and 2 scale up and down, 3 to 6 move up, down, left and right, 7
	 * and 8 turn by 0.2 rad, 9 and 10 swap in BitmapUtils.flip results in modes 2 and 1, 11 and 12
	 * turn a quarter turn, and any other code does nothing.
	 */
	public void applyAdjustment(int code) {

		ZoomItem item = items.get(items.size()-1);
		switch (code+1) {
			case 1:
				// reset to the original bitmap
				Bitmap bitmap=item.bitmap;
				// The bitmap is read before clearAll empties this view's list. Every item is then
				// replaced by one new item, centred at scale 1.
				clearAll();
				addBitmap(getContext(),bitmap);
				invalidate();
				return;

			case 2:
				scaleX += scaleStepX;
				scaleY += scaleStepY;
				break;

			case 3:
				scaleX -= scaleStepX;
				scaleY -= scaleStepY;
				break;

			case 4:
				centerY -= moveStepY;
				break;

			case 5:
				centerY += moveStepY;
				break;

			case 6:
				centerX -= moveStepX;
				break;

			case 7:
				centerX += moveStepX;
				break;

			case 8:
				rotation -= 0.2f;
				break;

			case 9:
				rotation += 0.2f;
				break;

			case 10:
				// Only the drawable changes; item.bitmap keeps its bitmap, so case 1 brings back
				// the unflipped picture.
				BitmapDrawable mirroredDrawable = (BitmapDrawable)item.drawable;
				Bitmap mirroredBitmap = mirroredDrawable.getBitmap();
				mirroredBitmap = BitmapUtils.flip(mirroredBitmap, 2);
				mirroredDrawable = new BitmapDrawable(getResources(), mirroredBitmap);
				item.drawable = mirroredDrawable;
				break;

			case 11:
				BitmapDrawable flippedDrawable = (BitmapDrawable)item.drawable;
				Bitmap flippedBitmap = flippedDrawable.getBitmap();
				flippedBitmap = BitmapUtils.flip(flippedBitmap, 1);
				flippedDrawable = new BitmapDrawable(getResources(), flippedBitmap);
				item.drawable = flippedDrawable;
				break;

			case 12:
				// 1.5707961 rad is a quarter turn, since draw turns radians into degrees.
				rotation -= 1.5707961f;
				break;

			case 13:
				rotation += 1.5707961f;
				break;

			default:
				return;
		}
		// setTransform returns false and leaves the item as it was when the new rectangle would
		// fall off the screen's area.
		item.setTransform(centerX, centerY, scaleX, scaleY, rotation);
		invalidate();
	}

	public void updateTouch(ZoomItem item, MultiTouchController.PointInfo info) {
		touchInfo.set(info);
		invalidate();
	}

	/**
	 * touchMode picks what the gesture changes: bit 1 adds rotation, and bit 2 swaps the single
	 * scale, the mean of the item's x and y scales, for separate x and y scales. The default 1
	 * tracks rotation and the single scale.
	 */
	public void readPositionAndScale(ZoomItem item, MultiTouchController.PositionAndScale info) {
		info.set(item.getCenterX(), item.getCenterY(),
				(touchMode & 2) == 0,
				(item.getScaleX() + item.getScaleY()) / 2f,
				(touchMode & 2) != 0,
				item.getScaleX(), item.getScaleY(),
				(touchMode & 1) != 0,
				item.getRotation());
	}

	@Override
	public void selectObject(Object item, MultiTouchController.PointInfo info) {
		updateTouch((ZoomItem) item, info);
	}

	@Override
	public void getPositionAndScale(Object item, MultiTouchController.PositionAndScale info) {
		readPositionAndScale((ZoomItem) item, info);
	}

	/**
	 * Returns true whether or not setTransform accepts the values; the view is redrawn only when
	 * it does.
	 */
	public boolean applyPositionAndScale(ZoomItem item, MultiTouchController.PositionAndScale info, MultiTouchController.PointInfo touch) {
		touchInfo.set(touch);
		if (item.applyTouch(info))
			invalidate();
		return true;
	}

	@Override
	public boolean setPositionAndScale(Object item, MultiTouchController.PositionAndScale info, MultiTouchController.PointInfo touch) {
		return applyPositionAndScale((ZoomItem) item, info, touch);
	}

	@Override
	public Object getDraggableObjectAtPoint(MultiTouchController.PointInfo info) {
		// Null when no item is under the point.
		return findItemAt(info);
	}

	public int getSize() {
		return items.size();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int count = items.size();
		Log.e("SIZE",""+count);
		// Drawing first to last puts the last item on top, matching findItemAt's search order.
		for (int i = 0; i < count; i++) {
			ZoomItem item = items.get(i);
			item.draw(canvas);
		}
		if (showTouchMarks) {
			drawTouchMarks(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchHandler.onTouchEvent(event);
	}

	/**
	 * One bitmap with its centre, scale, rotation and the screen rectangle derived from them;
	 * setTransform is the only method here that changes them.
	 */
	class ZoomItem {
		private float centerX, centerY;
		private int bitmapWidth, bitmapHeight;
		public Bitmap bitmap;
		public Drawable drawable;
		private float left, top, right, bottom;
		private float scaleX, scaleY;
		private float rotation;

		/**
		 * Copied from the view's screen size when the item is made; setTransform's bounds check
		 * uses them.
		 */
		private int canvasWidth = screenWidth, canvasHeight = screenHeight;
		private boolean autoScale = true;

		public ZoomItem(Bitmap newBitmap) {
			this.bitmap = newBitmap;

		}

		public void setBitmap(Bitmap newBitmap) {
			bitmap = newBitmap;
			drawable = new BitmapDrawable(getResources(), bitmap);
			// A BitmapDrawable built with resources reports its size scaled to the display
			// density, so this can differ from the bitmap's pixel size.
			bitmapWidth = drawable.getIntrinsicWidth();
			bitmapHeight = drawable.getIntrinsicHeight();
			float sx = scaleX, sy = scaleY;
			if (autoScale) {
				double ratio=(float)Math.max(canvasWidth, canvasHeight) / Math.max(bitmapWidth, bitmapHeight);
				sx = sy = (float) (ratio * Math.random() * 0.3 + 0.2);

			} else {
				float ox = centerX, oy = centerY;
				if (right >= 3 && left > (canvasWidth - 3)) {
					ox = canvasWidth;
				}
				if (bottom <= 3 && top > (canvasHeight - 3)) {
					oy = canvasHeight;
				}

			}
			// Places the item at the screen centre at scale 1 and rotation 0, whatever transform
			// it had before.
			setTransform(screenWidth / 2, screenHeight/ 2, 1, 1, 0);
			Log.i("image","hellosx"+sx+"sy"+sy);
		}

		public void draw(Canvas canvas) {
			canvas.save();
			float ox = (right + left) / 2f;
			float oy = (bottom + top) / 2f;

			drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);

			// The drawn centre becomes the view's centre, so applyAdjustment moves from where the
			// item is.
			ZoomViewMaker.this.centerX = ox;
			ZoomViewMaker.this.centerY = oy;

			canvas.translate(ox, oy);
			// Radians to degrees: 0.2 rad turns about 11.5 degrees.
			canvas.rotate((rotation * 180) / (float) Math.PI);
			canvas.translate(-ox, -oy);

			drawable.draw(canvas);
			canvas.restore();
		}

		public boolean containsPoint(float x, float y) {
			return x >= left && x <= right && y >= top && y <= bottom;
		}

		public boolean setTransform(float ox, float oy, float sx, float sy, float rot) {
			// The bitmap size is halved as an int before scaling: a 301 px wide bitmap at scale 2
			// gets a half width of 300, so centred at 540 it spans 240 to 840.
			float w2 = (bitmapWidth / 2) * sx;
			float h2 = (bitmapHeight / 2) * sy;
			float l = ox - w2, t = oy - h2, r = ox + w2, b = oy + h2;

			// A rectangle is rejected unless it keeps at least 3 px inside the screen's area.
			if (l > (canvasWidth - 3) || r < (3) || t > (canvasHeight - 3) || b < (3)) {
				// On a 1080 px wide screen, a left edge of 1078 or a right edge of 2 is refused
				// here.
				return false;
			}
			centerX = ox;
			centerY = oy;
			scaleX = sx;
			scaleY = sy;
			ZoomViewMaker.this.scaleX = sx;
			ZoomViewMaker.this.scaleY = sy;
			ZoomViewMaker.this.rotation = rot;
			rotation = rot;
			left = l;
			top = t;
			right = r;
			bottom = b;
			return true;
		}

		public float getCenterX() {
			return this.centerX;
		}

		public float getCenterY() {
			return this.centerY;
		}

		public float getScaleX() {
			return this.scaleX;
		}

		public float getScaleY() {
			return this.scaleY;
		}

		public float getRotation() {
			return this.rotation;
		}

		public boolean applyTouch(MultiTouchController.PositionAndScale info) {
			// Without bit 2 of touchMode, x and y both take the gesture's single scale, so
			// pinching keeps the item's aspect ratio.
			return setTransform(
					info.getXOff(),
					info.getYOff(),
					(touchMode & 2) != 0 ?
							info.getScaleX() : info.getScale(),
					(touchMode & 2) != 0 ?
							info.getScaleY() : info.getScale(),
					info.getAngle());
		}
	}

}
