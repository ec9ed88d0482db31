/*
 * Lets the user erase pixels from a copy of a bitmap, or paint them back from the original, by
 * dragging a finger with a cursor drawn above it. setImage stores the source, creates a blank
 * result bitmap of the same size and marks the image ready; the first onDraw with needsReset set
 * copies the source into that result and creates maskCanvas on it. Touches build eraserPath in
 * view coordinates shifted up by pixelOffset. Every onDraw then strokes that path into
 * resultBitmap, with CLEAR or, in redrawMode, with SRC through a shader of the source, and shows
 * the result with the cursor and a drag handle.
 */
package com.privelia.oldface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public class EraserView extends AppCompatImageView {
	/**
	 * Static, so every instance shares this one edited bitmap; it is ARGB_8888, so cleared pixels
	 * become transparent.
	 */
	public static Bitmap resultBitmap;
	public static boolean showCursor = true;
	public Path strokePath;
	public Path eraserPath;
	/**
	 * Unlike eraserPath, this is not reset by startStroke, so it collects every stroke since
	 * construction.
	 */
	public Path savedPath;
	/**
	 * Static; setImage sets it and nothing here clears it.
	 */
	public static boolean imageReady;
	Bitmap sourceBitmap;
	Canvas maskCanvas;
	float lastX, lastY;
	private Paint cursorPaint;
	private boolean ready = false;
	int eraserSize = 25;
	private int strokeSize = eraserSize;
	/**
	 * The gap between finger and cursor, turned into pixelOffset on the first draw: 90 dp at
	 * density 2 gives 180 px.
	 */
	private float offsetDp = 90F;
	private float pixelOffset;
	private float lastTouchX = 0;
	private float lastTouchY = 0;

	/**
	 * The view's corners (0,0) and (width,height) mapped through the image matrix and refreshed on
	 * each draw; onTouchEvent divides by their span to place touches on the paths.
	 */
	public float imageBounds[] = new float[4];
	PointF cursorPoint, handlePoint;
	float centerX, centerY;
	boolean hasMoved = false;
	public boolean needsReset = false;
	ArrayList<Path> pathHistory = new ArrayList<Path>();
	private boolean touchEnded = false;
	public boolean redrawMode = false;


	Paint erasePaint=new Paint();
	private float density;
	private Path trailPath;

	public EraserView(Context context) {
		super(context);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		erasePaint.setStrokeWidth(15f);
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setAntiAlias(true);

		cursorPaint = new Paint();
		cursorPaint.setColor(Color.RED);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(5f);

		cursorPoint = new PointF();
		handlePoint = new PointF();
		eraserPath = new Path();
		savedPath = new Path();
	}

	/**
	 * eraserPath is reset so each frame redraws only the stroke begun here, while savedPath keeps
	 * earlier strokes and only gains a new move-to.
	 */
	private void startStroke(float x, float y) {
		eraserPath.reset();
		trailPath = new Path();
		eraserPath.moveTo(x, y);
		trailPath.moveTo(x, y);
		savedPath.moveTo(x, y);
		lastTouchX = x;
		lastTouchY = y;
	}

	private void extendStroke(float x, float y) {
		float deltaX = Math.abs(x - lastTouchX);
		float deltaY = Math.abs(y - lastTouchY);
		// Moves under 4 px on both axes are dropped without updating lastTouch, so the next point
		// is measured from the last accepted one. Each accepted point adds a curve through the
		// previous point to the midpoint: from (10,10), a touch at (20,10) adds a curve ending at
		// (15,10).
		if (deltaX >= 4 || deltaY >= 4) {
			eraserPath.quadTo(lastTouchX, lastTouchY, (lastTouchX + x) / 2,
					(lastTouchY + y) / 2);
			trailPath.quadTo(lastTouchX, lastTouchY, (lastTouchX + x) / 2,
					(lastTouchY + y) / 2);
			savedPath.quadTo(lastTouchX, lastTouchY, (lastTouchX + x) / 2,
					(lastTouchY + y) / 2);
			lastTouchX = x;
			lastTouchY = y;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// density is 0 only before the first draw, so the offset is set up and the cursor placed
		// at the centre, with the handle pixelOffset below it, once the view has its size.
		if (density == 0) {
			density = getResources().getDisplayMetrics().density;
			pixelOffset = offsetDp * density;
			handlePoint.x = getWidth() / 2;
			handlePoint.y = getHeight() / 2 + pixelOffset;
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;
			cursorPoint.x = getWidth() / 2;
			cursorPoint.y = getHeight() / 2;
		}
		imageBounds[0] = 0;
		imageBounds[1] = 0;
		imageBounds[2] = getWidth();
		imageBounds[3] = getHeight();
		getImageMatrix().mapPoints(imageBounds);

		if (imageReady) {

			// maskCanvas is only created here, so needsReset must be set before the first draw
			// that has an image; a reset also discards all edits by copying the source in again.
			if (needsReset) {
				resultBitmap.eraseColor(Color.TRANSPARENT);
				maskCanvas = new Canvas(resultBitmap);
				maskCanvas.drawBitmap(sourceBitmap, getMatrix(), null);

				needsReset = false;
			}
			ready = true;

		}

		if (ready) {

			// The stroke width is a diameter: the default size 25 gives a 50 px line.
			erasePaint.setStrokeWidth(strokeSize*2);
			erasePaint.setStrokeCap(Paint.Cap.ROUND);
			erasePaint.setAntiAlias(true);

			if (redrawMode) {
				BitmapShader shader = new BitmapShader(sourceBitmap,
						Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				erasePaint.setShader(shader);
				erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				Log.d("zzz", "Mode Redraw");
			} else {
				erasePaint.setShader(null);
				erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				Log.d("zzz", "Mode Clear");
			}

			// The current stroke is drawn into resultBitmap on every frame, so its edits stay in
			// that bitmap after the next stroke resets eraserPath.
			maskCanvas.drawPath(eraserPath, erasePaint);
			canvas.drawBitmap(resultBitmap, getMatrix(), null);

			// With size 25, strokeSize/2 is 12 by integer division, giving a yellow ring of radius
			// 29 and a black one of 34 around the cursor. A cursor with either coordinate at 0 is
			// not drawn.
			if (cursorPoint.x != 0 && cursorPoint.y != 0 && showCursor) {

				cursorPaint.setStyle(Paint.Style.STROKE);
				cursorPaint.setColor(Color.YELLOW);
				canvas.drawCircle(cursorPoint.x, cursorPoint.y,
						(( (strokeSize/2) -5)* 2) + 15, cursorPaint);
				cursorPaint.setColor(Color.BLACK);
				canvas.drawCircle(cursorPoint.x, cursorPoint.y,
						(( strokeSize/2)* 2) + 10, cursorPaint);
				canvas.drawCircle(handlePoint.x, handlePoint.y, 18, cursorPaint);
				cursorPaint.setColor(Color.RED);
				cursorPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(handlePoint.x, handlePoint.y, 15, cursorPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The y value is taken pixelOffset higher so strokes land under the cursor, not the
		// finger. With bounds 0 to 1080 on a 1080 px wide view, imageX equals the touch x, and a
		// touch at y 1000 with a 180 px offset draws at 820.
		float imageX = (event.getX() - imageBounds[0])
				/ (imageBounds[2] - imageBounds[0]) * getWidth();
		float imageY = (event.getY() - pixelOffset - imageBounds[1])
				/ (imageBounds[3] - imageBounds[1]) * getHeight();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			lastX = event.getX();
			lastY = event.getY();

			// strokePath is created in setImage, so setImage must run before the first touch.
			strokePath.moveTo(lastX, lastY);

			// touch area around the handle
			Rect rect = new Rect((int) handlePoint.x - 70,
					(int) handlePoint.y - 70, (int) handlePoint.x + 70,
					(int) handlePoint.y + 70);
			boolean handleContainsPoint = rect.contains((int) event.getX(),
					(int) event.getY());
			// A touch outside the 140 px square around the handle moves the cursor to the finger
			// and the handle pixelOffset below it; a touch on the handle leaves the cursor where
			// it was.
			if (!handleContainsPoint) {
				erasePaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				handlePoint.x = event.getX();
				handlePoint.y = event.getY() + pixelOffset;
				centerX = event.getX();
				centerY = event.getY();
				cursorPoint.x = event.getX();
				cursorPoint.y = event.getY();
				startStroke(imageX, imageY);
				invalidate();
			} else {
				erasePaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
				startStroke(imageX, imageY);
			}
			break;
		case MotionEvent.ACTION_MOVE:

			float x = event.getX();
			float y = event.getY();

			strokePath.quadTo(lastX, lastY, x, y);
			lastX = x;
			lastY = y;
			hasMoved = true;
			// While dragging, the handle follows the finger and the cursor sits pixelOffset above
			// it.
			handlePoint.x = event.getX();
			handlePoint.y = event.getY();
			cursorPoint.x = event.getX();
			cursorPoint.y = event.getY() - pixelOffset;
			extendStroke(imageX, imageY);
			invalidate();
			invalidate();

			break;
		case MotionEvent.ACTION_UP:

			touchEnded = true;
			invalidate();
			break;
		}
		invalidate();
		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}

	public void setEraserWidth(int Size) {
		eraserSize = Size;
		strokeSize = eraserSize;
	}

	/**
	 * The result starts as a blank mutable bitmap of the source's size and only gets the source's
	 * pixels on a draw with needsReset set.
	 */
	public void setImage(Bitmap bm) {
		sourceBitmap = bm;
		resultBitmap = Bitmap
				.createBitmap(sourceBitmap.getWidth(),
						sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(
								Bitmap.Config.ARGB_8888, true);
		strokePath = new Path();

		imageReady = true;
		invalidate();

	}

}
