package jp.co.MH;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music on one MediaPlayer, made anew for each playBGM.
 */
public class BGMManager {
	private Context context;
	/**
	 * Null until the first playBGM and after finalizeSoundPlayer; pauseBGM and stopBGM expect a
	 * player made by playBGM.
	 */
	private MediaPlayer player;

	/**
	 * players is how many players the caller asks for; both callers ask for one, which is all
	 * this manager keeps.
	 */
	public void initializeSoundPlayer(Context context, int players) {
		this.context = context;
	}

	public void playBGM(int resId, boolean loop, float volume) {
		// The old player is released before a new one is made, so at most one plays and the one
		// before ends in state END.
		finalizeSoundPlayer();
		player = MediaPlayer.create(context, resId);
		player.setLooping(loop);
		player.setVolume(volume, volume);
		player.start();
	}

	public void pauseBGM() {
		player.pause();
	}

	public void stopBGM() {
		player.stop();
	}

	//プレイヤーを解放
	public void finalizeSoundPlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
