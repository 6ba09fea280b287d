/*
 * Drives the DotCluster activity through Robolectric, with Host sending touches and keys and
 * waiting on the render thread, and reads the view's private state by reflection. Each test starts
 * from launch, which resets the sound statics and fixes the ring volume, and most reach the menu
 * by creating the surface, waiting for the title and touching it. Leaving for a round is played
 * out through roundEnds and comeBack, which take the activity through stop and restart in
 * Android's order and deliver the round's result in between.
 */
package jp.co.MH;

import static jp.co.MH.Host.field;
import static jp.co.MH.Host.touch;
import static jp.co.MH.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

/** DotCluster on an 800x480 screen: menu rows at y 140, 225, 310 and 395 from x 158. */
@RunWith(RobolectricTestRunner.class)
public class DotClusterTest {
	/**
	 * These are the view's scene numbers; the Scene extra of a round's result is read in the same
	 * numbering, as backFromARoundGoesToTheSceneItSent shows.
	 */
	private static final int TITLE = 0, MENU = 1, DETAIL = 2, SCORES = 3, SELECT = 4, PAUSE = 8;
	private ActivityController<DotCluster> controller;
	private DotCluster activity;
	private DotView view;
	private float ringVol;

	@Before
	public void launch() {
		Host.media();
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		// The ring stream is set to 3 steps before setup, so the activity's ringVol should be 3
		// over the stream's maximum, kept here in ringVol for the checks.
		audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
		ringVol = 3f / audio.getStreamMaxVolume(AudioManager.STREAM_RING);
		controller = Robolectric.buildActivity(DotCluster.class).setup();
		activity = controller.get();
		view = activity.dView;
	}

	@After
	public void end() throws InterruptedException {
		// Runs after every test, so no render thread outlives it; the empty stop leaves the ending
		// to the surface's destroy.
		Host.stop(view, () -> {});
	}

	private void title() {
		Host.surface(view).create();
		// The ad bar leaves GONE only when the title scene hides it.
		waitFor("the title", () -> activity.ad.getVisibility() == View.INVISIBLE);
	}

	private void menu() {
		title();
		// A touch at the screen's centre leaves the title for the menu.
		touch(view, 400, 240);
		waitScene(MENU);
	}

	private void waitScene(int scene) {
		// The two frames after the scene changes let it finish drawing before the test touches it
		// or reads its pixels.
		waitFor("scene " + scene, () -> (int) field(view, "scene") == scene);
		Host.nextFrames(view);
	}

	private void key(int code) {
		// Only the down event is sent, so the activity must act on the press alone.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private Intent startRound() {
		// The first menu row, at y 140, opens level select, and y 400 there lies on the start
		// button.
		touch(view, 300, 150);
		waitScene(SELECT);
		touch(view, 300, 400);
		return startedRound();
	}

	private Intent startedRound() {
		// The start may come after the touch returns, so it is polled for;
		// getNextStartedActivityForResult removes it, so a later call finds only a later round.
		waitFor("GameActivity", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** Leaves for the round as Android does and takes its result while DotCluster is stopped. */
	private void roundEnds(Intent round, int resultCode, Intent result) throws InterruptedException {
		// Pause and stop come first, as when the round's activity covers this one. The render
		// thread is then ended before the result arrives, so what onActivityResult sets in init,
		// topScore and iLvl can be read with no frame running.
		controller.pause().stop();
		Host.stop(view, () -> {});
		shadowOf(activity).receiveResult(round, resultCode, result);
	}

	private void comeBack() {
		// Restart, start and resume, then the surface, in the order Android brings a stopped
		// activity back; the render loop starts again with the surface.
		controller.restart().start().resume();
		Host.surface(view).create();
	}

	@Test
	public void startShowsLogoThenTitleWithVersionAndMusic() {
		title();
		Host.nextFrames(view);
		// The title's background, drawn over the whole screen.
		assertEquals(0xFF9FD3FF, Host.surface(view).frame().getPixel(400, 400));
		assertNotNull(field(view, "logo"));
		assertEquals(TITLE, (int) field(view, "scene"));
		assertEquals("VERSION: 1.0", field(view, "versionText"));
		// The music is the player BGMManager keeps in bm; playBGM makes a new one each time, so it
		// is read only after the title has started.
		ShadowMediaPlayer music = Shadow.extract((MediaPlayer) field(field(activity, "bm"), "player"));
		assertEquals(R.raw.bgm, music.getSourceResId());
		assertTrue(music.isReallyPlaying());
		// Both ringVol and the music's left volume follow the ring level set in launch.
		assertEquals(ringVol, activity.ringVol, 1e-6);
		assertEquals(ringVol, music.getLeftVolume(), 1e-6);
	}

	@Test
	public void surfaceMadeAgainAtOnceKeepsOneRenderLoop() {
		title();
		Thread first = field(view, "thread");
		Host.surface(view).destroy();
		assertFalse(first.isAlive());
		Host.surface(view).create();
		Host.nextFrames(view);
		assertEquals(TITLE, (int) field(view, "scene"));
	}

	@Test
	public void touchOnTitleOpensMenuWithButtonSoundAndAdBar() {
		menu();
		// The sound may play after the touch returns, hence the wait; exactly one play shows the
		// touch was handled once.
		waitFor("the button sound", () -> Host.played(R.raw.button).size() == 1);
		waitFor("the ad bar", () -> activity.ad.getVisibility() == View.VISIBLE);
	}

	@Test
	public void helpShowsTheArraysTextAndCloses() {
		menu();
		// The second menu row, at y 225, opens the help.
		touch(view, 300, 235);
		waitScene(DETAIL);
		waitFor("the help text", () -> activity.sv.getVisibility() == View.VISIBLE);
		// The help is one TextView inside sv, built from six string arrays: each array's first
		// line is followed by a blank line and every other line by a newline.
		String text = ((TextView) activity.sv.getChildAt(0)).getText().toString();
		for (int id : new int[] {R.array.gamesystem, R.array.gamemode, R.array.normal,
				R.array.survival, R.array.mission, R.array.credit}) {
			String[] lines = activity.getResources().getStringArray(id);
			assertTrue(text.contains(lines[0] + "\n\n"));
			for (int i = 1; i < lines.length; i++) {
				assertTrue(text.contains(lines[i] + "\n"));
			}
		}
		// The touch at (720, 75) returns help, scores and level select alike to the menu.
		touch(view, 720, 75);
		waitScene(MENU);
		waitFor("the text hidden", () -> activity.sv.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void scoreTableReadsTheRecordsAndPagesWithinBounds() {
		// Ten entries in the [score, level, combo] shape that Utility.scoreUpdate keeps, written
		// before the menu opens so the score scene reads them back.
		int[][] table = {{900, 800, 700, 600, 500, 400, 300, 200, 100, 50},
				{5, 4, 3, 2, 1, 5, 4, 3, 2, 1}, {30, 20, 10, 9, 8, 7, 6, 5, 4, 3}};
		RecordDAO dao = new RecordDAO(activity);
		dao.deleteList(table);
		dao.saveList(table);
		menu();
		touch(view, 300, 320);
		waitScene(SCORES);
		int[][] shown = field(view, "topScore");
		assertArrayEquals(table, shown);
		// Eight touches each way leave cPage at 6 going forward and at 0 going back, so paging
		// stops at both ends.
		for (int i = 0; i < 8; i++) {
			touch(view, 20, 360);
		}
		assertEquals(6, (int) field(view, "cPage"));
		for (int i = 0; i < 8; i++) {
			touch(view, 20, 190);
		}
		assertEquals(0, (int) field(view, "cPage"));
		touch(view, 720, 75);
		waitScene(MENU);
	}

	@Test
	public void levelSelectKeepsTheLevelWithinOneToFiveAndStartsTheRound() {
		menu();
		touch(view, 300, 150);
		waitScene(SELECT);
		touch(view, 720, 75);
		waitScene(MENU);
		touch(view, 300, 150);
		waitScene(SELECT);
		for (int i = 0; i < 3; i++) {
			touch(view, 200, 270);
		}
		assertEquals(1, view.iLvl);
		// Five right touches from 1 need only four, so the level stops at 5.
		for (int i = 0; i < 5; i++) {
			touch(view, 495, 270);
		}
		assertEquals(5, view.iLvl);
		touch(view, 200, 270);
		// A touch on the chosen level starts the round, as the start button does.
		touch(view, 350, 200);
		Intent round = startedRound();
		assertEquals(GameActivity.class.getName(), round.getComponent().getClassName());
		// One step left from 5 gives the 4 sent as Level; Volume, w and h carry the ring volume
		// and the 800x480 screen.
		assertEquals(4, round.getIntExtra("Level", 0));
		assertEquals(activity.ringVol, round.getFloatExtra("Volume", -1), 1e-6);
		assertEquals(800, round.getIntExtra("w", 0));
		assertEquals(480, round.getIntExtra("h", 0));
	}

	@Test
	public void backFromARoundGoesToTheSceneItSent() throws InterruptedException {
		menu();
		// The player is taken before leaving, because after comeBack bm holds a new one.
		MediaPlayer music = field(field(activity, "bm"), "player");
		// A cancelled round with no data returns to the menu.
		roundEnds(startRound(), Activity.RESULT_CANCELED, null);
		comeBack();
		waitScene(MENU);
		// The music of the first resume is released when the next one starts anew.
		ShadowMediaPlayer first = Shadow.extract(music);
		assertEquals(ShadowMediaPlayer.State.END, first.getState());

		Intent round = startRound();
		int[][] table = {{500, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {2, 1, 1, 1, 1, 1, 1, 1, 1, 1},
				{7, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
		// The result carries the scene to open, the three record rows and the last level played as
		// CLevel, which onActivityResult copies into init, topScore and iLvl.
		Intent result = new Intent().putExtra("Scene", SELECT).putExtra("Point", table[0])
				.putExtra("Level", table[1]).putExtra("Combo", table[2]).putExtra("CLevel", 2);
		roundEnds(round, Activity.RESULT_OK, result);
		assertEquals(SELECT, view.init);
		assertArrayEquals(table, view.topScore);
		assertEquals(2, view.iLvl);
		comeBack();
		waitScene(SELECT);
	}

	@Test
	public void lastMenuItemFinishes() {
		menu();
		// The fourth row, at y 395, finishes the activity.
		touch(view, 300, 400);
		waitFor("finish", () -> activity.isFinishing());
	}

	@Test
	public void backKeyAsksToExit() {
		menu();
		key(KeyEvent.KEYCODE_BACK);
		// The back key switches to PAUSE at once, since scene is read straight after the key with
		// no wait.
		assertEquals(PAUSE, (int) field(view, "scene"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No closes the dialog, and the view returns to the menu scene it came from.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!dialog.isShowing());
		waitScene(MENU);
		assertTrue(!activity.isFinishing());

		key(KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Yes also clears SoundManager's static pool.
		assertNull(ReflectionHelpers.getStaticField(SoundManager.class, "sp"));
	}

	@Test
	public void volumeKeysStepTheVolumeForSoundsAndTheRound() {
		// The keys work before any surface exists. Twelve steps down from 3 reach 0 and stop
		// there, and each step up adds 0.1, so three give 0.3.
		for (int i = 0; i < 12; i++) {
			key(KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		assertEquals(0f, activity.ringVol, 0f);
		for (int i = 0; i < 3; i++) {
			key(KeyEvent.KEYCODE_VOLUME_UP);
		}
		assertEquals(0.3f, activity.ringVol, 1e-6);
		menu();
		waitFor("the button sound", () -> Host.played(R.raw.button).size() == 1);
		// The button sound plays at ringVol, 0.3 on the left channel.
		assertEquals(0.3f, Host.played(R.raw.button).get(0).leftVolume, 1e-6);
		for (int i = 0; i < 9; i++) {
			// Nine more steps from 0.3 would pass 1, but the volume stops at 1 and the round is
			// sent exactly 1.
			key(KeyEvent.KEYCODE_VOLUME_UP);
		}
		assertEquals(1f, activity.ringVol, 0f);
		assertEquals(1f, startRound().getFloatExtra("Volume", -1), 0f);
	}
}
