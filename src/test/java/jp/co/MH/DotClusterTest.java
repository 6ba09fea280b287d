package jp.co.MH;

import static jp.co.MH.Host.field;
import static jp.co.MH.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DotClusterTest {
	private ActivityController<DotCluster> controller;
	private DotCluster activity;
	private DotView view;

	@Before
	public void launch() {
		Host.media();
		controller = Robolectric.buildActivity(DotCluster.class).setup();
		activity = controller.get();
		view = activity.dView;
		Host.surface(view).create();
	}

	@After
	public void end() throws InterruptedException {
		Host.stop(view, () -> {});
	}

	private void reachTitle() {
		waitFor("the title", () -> activity.ad.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void start() {
		reachTitle();
		assertNotNull(field(view, "logo"));
		assertEquals(0, (int) field(view, "scene"));
		assertTrue(((String) field(view, "versionText")).endsWith("1.0"));
		MediaPlayer player = field(field(activity, "bm"), "player");
		ShadowMediaPlayer shadow = Shadow.extract(player);
		assertEquals(R.raw.bgm, shadow.getSourceResId());
		assertTrue(shadow.isReallyPlaying());
		assertEquals(activity.ringVol, shadow.getLeftVolume(), 1e-6);
		System.out.println("size " + view.getWidth() + "x" + view.getHeight());
	}
}
