/*
 * Hosts one play session in a GameView built from the level, volume and screen size sent by the
 * menu, defaulting to level 1, full volume and 800 by 480. The result starts as cancelled and
 * becomes OK with the scores only in finishPlay, so leaving through Back, stopGame or onPause
 * returns nothing to the menu. The game sounds are registered on each resume and released in
 * finishPlay.
 */
package jp.co.MH;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public class GameActivity extends Activity{
	private float ringVol;

	private GameView gView;
	
	//画面サイズ
	private int srcW;
	private int srcH;
	
	private int iLvl;

	static public GameActivity gAct;
	
	//extra 全画面化
	Method setFullScreenMode;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		iLvl = i.getIntExtra("Level", 1);
		ringVol = i.getFloatExtra("Volume", 1.0f);
		srcW = i.getIntExtra("w", 800);
		srcH = i.getIntExtra("h", 480);

		// Set before anything else so any finish without finishPlay reports cancellation.
		setResult(RESULT_CANCELED);

		//初期化
		gAct = this;
		gView = new GameView(this,iLvl,srcW,srcH,ringVol);
		setContentView(gView);
		
		//Extra Full Screen 設定
		try {
			Class<?> c = Class.forName("jp.co.sharp.android.softguide.SoftGuideManager");
			Class<?>[] paramstype = new Class<?>[] {boolean.class};
			setFullScreenMode = c.getMethod("setFullScreenMode", paramstype);
		} catch (Exception e) {
			Log.d("is01fullscreen","failed" + e.getMessage() + ":" + e.getClass().toString());
		}
	}
	
	public void onResume() {
		super.onResume();
		SoundManager.init(this);
		SoundManager.add(R.raw.start, "START");
		SoundManager.add(R.raw.stop, "STOP");
		SoundManager.add(R.raw.hit, "HIT");
		SoundManager.add(R.raw.miss, "MISS");
		SoundManager.add(R.raw.button, "BUTTON");
		SoundManager.add(R.raw.multi, "DOUBLE");
		SoundManager.add(R.raw.clush, "COMBO");
		
		//画面の向きを横に設定
		setRequestedOrientation(ActivityInfo.
				SCREEN_ORIENTATION_LANDSCAPE);
				
		//is01 fullscreen
		try {
			setFullScreenMode.invoke(null, true);
		} catch (Exception e) {
			Log.d("is01fullscreen", "failed");
		}
	}
	
	public void onPause() {
		//一時停止
		super.onPause();
		// Pausing ends the session: the view's thread field is cleared and the activity finishes
		// with whatever result was last set.
		gView.thread = null;
		finish();
	}
	
	public void finishPlay(int scene,int[] point,int[] level,int[] combo,int iLvl) {
		//終了作業
		//解放
		SoundManager.release();
		
		//情報転送
		Intent it = new Intent();
		it.putExtra("Scene", scene);
		it.putExtra("Point", point);
		it.putExtra("Level", level);
		it.putExtra("Combo", combo);
		it.putExtra("CLevel", iLvl);
		// Keys match what DotCluster.onActivityResult reads; Point, Level and Combo are arrays,
		// CLevel a single int.
		setResult(RESULT_OK,it);
		
		//終了
		finish();
	}
	
	public void stopGame() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void gotoMarket(){
		// Opens this store page through a plain VIEW intent.
		Uri uri = Uri.parse("market://details?id=jp.co.MH.DotClusterFull");
		Intent it  = new Intent();
		it.setAction("android.intent.action.VIEW");
		it.setData(uri);
		
		startActivity(it);
	}
	
	public boolean onKeyDown ( int keyCode , KeyEvent event ) {
		if ( KeyEvent . KEYCODE_BACK == keyCode ) {
			
			//少し待つ
			Utility.sleep(200);
			
	        AlertDialog.Builder dialog = new AlertDialog.Builder(gAct);
	        dialog.setTitle(R.string.pause);
	        dialog.setIcon(R.drawable.icon);
	        dialog.setMessage(R.string.quit);
	        // Cannot be dismissed by Back or an outside touch, so one of the two buttons must be
	        // chosen; both clear gView.key.
	        dialog.setCancelable(false);
	        
	        //はいの場合の設定
	        dialog.setPositiveButton(R.string.yes,
	        new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,
		        		final int whichButton) {

		        	//描画スレッドの状態を変更
			        gView.init = 4;
			        gView.key = 0;
			        
			        //ゲームをやめる
			        stopGame();
		        }
	        });
	        
	        //いいえの場合の設定
	        dialog.setNegativeButton(R.string.no,
    	    new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog,
    	        				final int whichButton) {
	        			dialog.cancel();
	        			gView.key = 0;
    	        }
	        });
	        dialog.create();
	        dialog.show();
	        
	        //Pause
	        gView.makePause();
		return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public boolean onKeyUp ( int keyCode , KeyEvent event ) {
		return super.onKeyUp(keyCode, event);
	}
}
