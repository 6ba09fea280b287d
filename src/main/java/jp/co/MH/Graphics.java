package jp.co.MH;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * Draws on a SurfaceView's surface: lock takes the canvas for one frame and unlock posts it.
 */
public class Graphics {
	private SurfaceHolder holder;
	private Canvas canvas;
	private Paint paint = new Paint();

	public Graphics(SurfaceHolder holder) {
		this.holder = holder;
		paint.setAntiAlias(true);
	}

	public void lock() {
		// Draw calls go to this canvas only between lock and unlock, and each lock must be paired
		// with one unlock per frame.
		canvas = holder.lockCanvas();
	}

	public void unlock() {
		holder.unlockCanvasAndPost(canvas);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setFontSize(int size) {
		paint.setTextSize(size);
	}

	//drawString の描画幅
	public int stringWidth(String str) {
		// The width is cut to an int, so 52.7 gives 52.
		return (int) paint.measureText(str);
	}

	//y はベースライン
	public void drawString(String str, int x, int y) {
		canvas.drawText(str, x, y, paint);
	}

	public void drawBitmap(Bitmap bitmap, int x, int y) {
		// A null paint draws the bitmap without this paint's color or antialias.
		canvas.drawBitmap(bitmap, x, y, null);
	}

	//src の部分を dst に拡大縮小して描画
	public void drawExpandBitmap(Bitmap bitmap, Rect src, Rect dst) {
		canvas.drawBitmap(bitmap, src, dst, null);
	}

	public void shapeRect(int x, int y, int w, int h) {
		// w and h are sizes, not edges: shapeRect(10, 20, 30, 40) fills from 10,20 to 40,60.
		canvas.drawRect(x, y, x + w, y + h, paint);
	}
}
