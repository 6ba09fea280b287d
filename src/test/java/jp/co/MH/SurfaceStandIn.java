package jp.co.MH;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's surface under Robolectric, whose own holder gives no canvas: the
 * holder's canvas draws on a Bitmap of the view's size, and create and destroy call the holder's
 * callbacks as Android does when the surface comes and goes.
 */
@Implements(SurfaceView.class)
public class SurfaceStandIn extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();
	private Bitmap frame;
	/**
	 * Written on the render thread and read on the test thread, so it is volatile.
	 */
	private volatile int posts;

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public void create() {
		// The frame takes the view's size at create, so the view must be laid out first and
		// lockCanvas needs a create before it.
		frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// A copy, so a callback that adds or removes callbacks does not break the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
			callback.surfaceCreated(holder);
		}
	}

	public void destroy() {
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.callbacks)) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** What the frames have drawn. */
	public Bitmap frame() {
		return frame;
	}

	/** How many frames have been posted. */
	public int posts() {
		return posts;
	}

	private class Holder implements SurfaceHolder {
		final List<Callback> callbacks = new ArrayList<>();

		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		public Canvas lockCanvas() {
			// Each lock gets a new canvas on the same bitmap, so frames draw over one another.
			return new Canvas(frame);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			// The bitmap already holds the drawing; posting only counts the frame.
			posts++;
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, frame.getWidth(), frame.getHeight());
		}

		public Surface getSurface() {
			// There is no Surface; callers get only the canvas.
			return null;
		}
	}
}
