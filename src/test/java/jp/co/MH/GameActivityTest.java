/*
 * Runs GameActivity rounds under Robolectric, launching each one with the extras DotCluster sends
 * and steering play by writing cluster states and touching their boxes. Scores and combos are
 * checked against worked sums, the result screen against the rows RecordDAO holds, and the back
 * key and onPause against the result code the activity leaves for DotCluster. The render thread
 * keeps running throughout, so a read either waits for a scene or directly follows a touch whose
 * effect the asserts expect at once.
 */
package jp.co.MH;

import static jp.co.MH.Host.field;
import static jp.co.MH.Host.played;
import static jp.co.MH.Host.touch;
import static jp.co.MH.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.MH.db.RecordDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A round of GameActivity on an 800x480 screen: the result labels sit on y 420, the ad panel's
 * buttons on y 378 to 419, the left one from x 94 and the right one from x 485.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * The game view's own scene numbers, separate from DotCluster's.
	 */
	private static final int PLAY = 1, STOP = 2, FINISH = 3, PAUSE = 9;
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private GameView view;

	@Before
	public void media() {
		Host.media();
	}

	@After
	public void end() throws InterruptedException {
		// view stays null only if play failed before setting it; the stop pauses the activity
		// after the surface is destroyed.
		if (view != null) {
			Host.stop(view, () -> controller.pause());
		}
	}

	/** Launches the round as DotCluster.goToGame does and waits for play. */
	private void play(int level) {
		// A Volume of 0.5 lets the music's level be told apart from any default.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("Level", level).putExtra("Volume", 0.5f).putExtra("w", 800)
				.putExtra("h", 480);
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		// The GameView is the first child of the activity's content.
		view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Host.surface(view).create();
		waitScene(PLAY);
	}

	private void waitScene(int scene) {
		waitFor("scene " + scene, () -> view.scene == scene);
		Host.nextFrames(view);
	}

	private int score() {
		return field(view, "score");
	}

	private List<Cluster> clusters() {
		return field(view, "clust");
	}

	/** Shows the given clusters and parks every other one far back in its wait. */
	private void only(Cluster... shown) {
		for (Cluster c : clusters()) {
			// State 0 starts a cluster showing, and -100000 is a wait far too long to end during a
			// test, so only the given clusters can be hit.
			int state = Arrays.asList(shown).contains(c) ? 0 : -100000;
			// The write is repeated until a read gives it back, since the render thread ticks
			// these same clusters.
			while (c.state != state) {
				c.state = state;
			}
		}
	}

	private void tap(Cluster c) {
		// Touches 40 in from the cluster's corner, inside its box, as ClusterTest's hit at (179,
		// 201) on a cluster at (100, 200) shows.
		touch(view, c.x + 40, c.y + 40);
	}

	private void endPlay() {
		// Writing STOP to init cuts the round short instead of waiting out its thirty seconds.
		view.init = STOP;
		waitScene(FINISH);
	}

	private void label(int index) {
		int[] x = field(view, "retryX");
		// Touches the middle of label index at y 425: for example, label(0) aims at retryX[0] plus
		// half of lengthWord1.
		touch(view, x[index] + (int) field(view, "lengthWord" + (index + 1)) / 2, 425);
	}

	private int[][] records() {
		return new RecordDAO(activity).recordList();
	}

	@Test
	public void aRoundCountsDownPlaysThirtySecondsAndShowsTheResult() {
		play(1);
		assertEquals(1, played(R.raw.start).size());
		// endTime lies thirty seconds after the start of play, less the time that passed before
		// this read.
		long left = (long) field(view, "endTime") - System.currentTimeMillis();
		assertTrue(left > 29000 && left <= 30000);
		ShadowMediaPlayer music = Shadow.extract((MediaPlayer) field(field(view, "bm"), "player"));
		assertEquals(R.raw.hung, music.getSourceResId());
		assertTrue(music.isReallyPlaying());
		assertEquals(0.5f, music.getLeftVolume(), 0f);
		// Level 1 gives 8 clusters, a wait of 320 and a del of 30; level 5 below gives 24, 170 and
		// 21.
		assertEquals(8, clusters().size());
		assertEquals(320, (int) field(view, "wait"));
		assertEquals(30, (int) field(view, "del"));
		waitScene(STOP);
		// The round stops within a second of endTime, and the stop sound plays as the music stops.
		assertTrue(System.currentTimeMillis() - (long) field(view, "endTime") < 1000);
		waitFor("the stop sound", () -> played(R.raw.stop).size() == 1);
		assertFalse(music.isReallyPlaying());
		waitScene(FINISH);
	}

	@Test
	public void tapsScoreCombosMultiHitsAndMisses() {
		play(5);
		assertEquals(24, clusters().size());
		assertEquals(170, (int) field(view, "wait"));
		assertEquals(21, (int) field(view, "del"));
		Cluster a = clusters().get(0), b = clusters().get(1);
		// Each tap is a new hit on a: 100, 100, then 150 once the combo reaches 2, for running
		// totals of 100, 200 and 350.
		int[] expected = {100, 200, 350};
		for (int i = 0; i < 3; i++) {
			only(a);
			tap(a);
			assertEquals(expected[i], score());
		}
		waitFor("the combo sound", () -> played(R.raw.clush).size() == 1);
		waitFor("the hit sound", () -> played(R.raw.hit).size() >= 1);

		// Combo 3 and 4 add 50 each, and the two hits of one tap 50 each again.
		b.x = a.x;
		b.y = a.y;
		only(a, b);
		tap(a);
		assertEquals(750, score());
		// The hit marker sits 100 left of the touch, so its x is a.x + 40 - 100.
		Touch marker = field(view, "touches");
		assertEquals(1, marker.val);
		assertEquals(a.x + 40 - 100, marker.x);
		waitFor("the multi-hit sound", () -> played(R.raw.multi).size() == 1);

		only();
		// A touch near the top with nothing showing is a miss: no points, the combo back to -1,
		// and the marker at val 0 and x 346 for a touch at x 400.
		touch(view, 400, 30);
		assertEquals(750, score());
		assertEquals(-1, (int) field(view, "iComb"));
		assertEquals(0, marker.val);
		assertEquals(346, marker.x);
		waitFor("the miss sound", () -> played(R.raw.miss).size() == 1);

		// Two hits after the miss bring iComb to 1, since it counts from 0.
		only(a);
		tap(a);
		only(a);
		tap(a);
		assertEquals(1, (int) field(view, "iComb"));
		// With a set near the end of its showing and left alone, the render thread runs it out
		// into a miss, which drops the combo.
		a.state = 18;
		waitFor("the vanished cluster's miss", () -> (int) field(view, "iComb") == -1);
		// The highest combo was 4: 0, 1 and 2 from the three single taps, then 3 and 4 from the
		// double hit.
		assertEquals(4, (int) field(view, "iMaxCom"));
	}

	@Test
	public void comboBonusesGrowWithEachFullTenAndMultiHitsMultiplyThem() {
		play(3);
		Cluster a = clusters().get(0), b = clusters().get(1);
		int[] total = new int[21];
		// total[hit] is the score after that many hits; index 0 stays unused.
		for (int hit = 1; hit <= 20; hit++) {
			only(a);
			tap(a);
			total[hit] = score();
		}
		// The combo counts from 0 at the first hit: 2 to 9 add 50, 10 to 19 add 50 per full ten.
		assertEquals(200, total[2]);
		assertEquals(350, total[3]);
		// That is 1400: 100 for each of the first two hits, then 150 for each of hits 3 to 10,
		// which are combos 2 to 9.
		assertEquals(100 + 100 + 8 * 150, total[10]);
		assertEquals(total[10] + 150, total[11]);
		assertEquals(total[10] + 10 * 150, total[20]);
		b.x = a.x;
		b.y = a.y;
		only(a, b);
		tap(a);
		// Combo 20 and 21 add 200 each, and the multi-hit (50 x 2) for each of the two.
		assertEquals(total[20] + 400 + 200, score());
	}

	@Test
	public void aRankedRoundIsSavedAndALowOneIsNot() {
		// 350 beats 300 at index 3, so it goes fourth in this table.
		int[][] table = {{1000, 900, 800, 300, 200, 100, 50, 40, 30, 20},
				{5, 5, 4, 4, 3, 3, 2, 2, 1, 1}, {40, 30, 20, 10, 9, 8, 7, 6, 5, 4}};
		RecordDAO dao = new RecordDAO(RuntimeEnvironment.getApplication());
		dao.deleteList(table);
		dao.saveList(table);
		play(2);
		Cluster a = clusters().get(0);
		for (int i = 0; i < 3; i++) {
			only(a);
			tap(a);
		}
		endPlay();
		// iRank counts from 1, so index 3 gives rank 4; iTopRank stays 0 because the round is not
		// first.
		assertEquals(4, (int) field(view, "iRank"));
		assertEquals(0, (int) field(view, "iTopRank"));
		// The digits of 350 over six places and of the maximum combo 2 over three places, as
		// Utility.numbers gives them.
		assertArrayEquals(new int[] {0, 0, 0, 3, 5, 0}, field(view, "aScore"));
		assertArrayEquals(new int[] {0, 0, 2}, field(view, "iCNum"));
		// This is what scoreUpdate returns: 350 with level 2 and combo 2 goes in at index 3, and
		// the last entry, 20, drops out.
		int[][] saved = {{1000, 900, 800, 350, 300, 200, 100, 50, 40, 30},
				{5, 5, 4, 2, 4, 3, 3, 2, 2, 1}, {40, 30, 20, 2, 10, 9, 8, 7, 6, 5}};
		assertArrayEquals(saved, records());

		// The panel's right button closes it; then Retry plays a new round from zero.
		touch(view, 600, 400);
		label(0);
		waitScene(PLAY);
		assertEquals(0, score());
		// A round of 0 is under all ten entries, so iRank is 0 and the records stay as saved.
		endPlay();
		assertEquals(0, (int) field(view, "iRank"));
		assertArrayEquals(saved, records());

		// The third label returns to DotCluster with scene 1, the saved rows, and the level this
		// round was played at as CLevel.
		label(2);
		waitFor("the round's end", () -> activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, result.getIntExtra("Scene", 0));
		assertArrayEquals(saved[0], result.getIntArrayExtra("Point"));
		assertArrayEquals(saved[1], result.getIntArrayExtra("Level"));
		assertArrayEquals(saved[2], result.getIntArrayExtra("Combo"));
		assertEquals(2, result.getIntExtra("CLevel", 0));
	}

	@Test
	public void firstPlaceShowsTheNewRecordAndThePanelHoldsTheLabels() {
		play(4);
		// A single hit of 100 tops the records here, shown as iTopRank 1.
		only(clusters().get(0));
		tap(clusters().get(0));
		endPlay();
		assertEquals(1, (int) field(view, "iTopRank"));
		assertEquals(100, records()[0][0]);
		waitFor("the panel", () -> (boolean) field(view, "bAdFlg"));
		// While the panel is up, label 1 does nothing: 200 ms later nothing is finishing or
		// started.
		label(1);
		Utility.sleep(200);
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The left button opens a market details page, and after it label 1 is answered.
		touch(view, 200, 400);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=jp.co.MH.DotClusterFull"), market.getData());
		label(1);
		waitFor("the round's end", () -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Label 1 returns with scene 4, level select in DotCluster's numbering, at the level just
		// played.
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("Scene", 0));
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("CLevel", 0));
	}

	@Test
	public void backKeyHoldsTheRoundUntilNoAndYesEndsItWithNoResult() throws InterruptedException {
		play(3);
		Cluster a = clusters().get(0);
		only(a);
		tap(a);
		only(a);
		tap(a);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PAUSE, view.scene);
		long endTime = field(view, "endTime");
		// Each cluster's state is noted and compared 600 ms later, so no ticks run while paused.
		List<Integer> states = new ArrayList<>();
		for (Cluster c : clusters()) {
			states.add(c.state);
		}
		Utility.sleep(600);
		for (int i = 0; i < states.size(); i++) {
			assertEquals((int) states.get(i), clusters().get(i).state);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitScene(PLAY);
		// No moves endTime on by at least the time spent paused, so the pause takes none of the
		// round's time; the combo of 1 and the score of 200 from the two hits are kept.
		assertTrue((long) field(view, "endTime") - endTime >= 600);
		assertEquals(1, (int) field(view, "iComb"));
		assertEquals(200, score());

		// On a device the result goes with finish(). The S_DONE frame that the render thread runs
		// after Yes would only overwrite the code stored here, so the loop is ended first, as
		// onPause does.
		Host.stop(view, () -> view.thread = null);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Yes ends the round with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void leavingTheActivityEndsTheRoundWithNoResult() {
		play(1);
		// Pausing the activity ends the round: it finishes, drops its thread and reports a cancel.
		controller.pause();
		assertTrue(activity.isFinishing());
		assertNull(view.thread);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
