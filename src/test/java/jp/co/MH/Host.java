package jp.co.MH;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** What the tests need of the host: its media setting, the surface, touches and waiting. */
final class Host {
	private Host() {
	}

	/** Every data source is a one-second sound to the shadow MediaPlayer, and the sounds start anew. */
	static void media() {
		// Every source lasts 1000 ms, so MediaPlayer.create can prepare any resource.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// SoundManager's pool and map are static and outlive a test, so each test starts with no
		// pool and no loaded sounds.
		ReflectionHelpers.setStaticField(SoundManager.class, "sp", null);
		((Map<?, ?>) ReflectionHelpers.getStaticField(SoundManager.class, "soundMap")).clear();
	}

	static SurfaceStandIn surface(View view) {
		return Shadow.extract(view);
	}

	/** Ends the view's render thread through its surface (and the given stop) and waits for it. */
	static void stop(View view, Runnable stop) throws InterruptedException {
		Thread thread = field(view, "thread");
		// The surface goes first so the loop sees it gone; the join is bounded at 5 s.
		surface(view).destroy();
		stop.run();
		if (thread != null) {
			thread.join(5000);
		}
	}

	static void touch(View view, int x, int y) {
		// A single down event at x,y, which is what the views react to.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Waits until the render thread has posted two more frames, so the current one is done. */
	static void nextFrames(View view) {
		int posts = surface(view).posts();
		// Two posts, because the first may have begun before the change waited for.
		waitFor("two frames", () -> surface(view).posts() >= posts + 2);
	}

	/** Waits up to 40 s for the condition, running the main looper meanwhile. */
	static void waitFor(String what, BooleanSupplier condition) {
		// 40 s leaves room for the logo, countdown and thirty-second round.
		long end = System.currentTimeMillis() + 40000;
		while (System.currentTimeMillis() < end) {
			// Posted UI work, such as view changes and dialogs, runs only when the main looper is
			// idled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Utility.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** What SoundManager's pool has played of the raw sound. */
	static List<ShadowSoundPool.Playback> played(int rawId) {
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "sp");
		ShadowSoundPool shadow = Shadow.extract(pool);
		return shadow.getResourcePlaybacks(rawId);
	}

	static <T> T field(Object object, String name) {
		return ReflectionHelpers.getField(object, name);
	}
}
