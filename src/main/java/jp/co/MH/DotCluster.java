/*
 * Main menu activity: it layers the DotView menu under an ad banner and a scrolling help text,
 * both hidden at start, and fills the text from string arrays on every resume. It owns the
 * background music and a ring-volume fraction that the volume keys adjust and that goToGame passes
 * to GameActivity together with the level and size. Back asks for confirmation before exiting, and
 * when GameActivity reports success its scores are copied into DotView. setAd and setDl let other
 * threads change visibility through the UI-thread handler.
 */
package jp.co.MH;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import java.lang.reflect.Method;

public class DotCluster extends Activity{	
	// いろいろな宣言 (主にﾋｮｳｼﾞ)
	
	//visible マネージャー(広告用)
	private static int visible;
	
	//ScrollView の表示状態
	private static int whichView;

	//レイアウト構造
	private FrameLayout fl;
	/**
	 * Vertical column of a 170-pixel spacer and the scroll view, laid over the whole frame so the
	 * help text starts below the top area.
	 */
	private LinearLayout ll;
	private ViewGroup.LayoutParams lp;
	
	//ButtonForScrollView
	private View view;
	
	//メイン画面 view
	public DotView dView;
	//広告 view
	public AdView ad;
	//ダイアログⅡ用 View
	public ScrollView sv;
	//表示用 View(画面中央)
	private TextView tv;
	
	//BGM
	private BGMManager bm;
	
	//音量
	public float ringVol;
	//音量to音量キーの入力
	public boolean isChange;
	
	//レイアウト定数
	final private int FP = ViewGroup.LayoutParams.FILL_PARENT;
	final private int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	
	//UIスレッドへの投稿用(visibleマネージャー)
	Handler handler = new Handler();
	//extra 全画面化
	Method setFullScreenMode;

	//自分自身を見つけるために
	public static  DotCluster dClust;
	
	//テキスト情報
	private String[] gameSystem;
	private String[] gameMode;
	private String[] normal;
	private String[] survival;
	private String[] mission;
	private String[] credit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//自分を見つけるために
		dClust = this;
		//音量キーで音楽ストリームを調節
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//資源取得の作成
		Resources res = getResources();
		//テキスト情報を取得
		gameSystem = res.getStringArray(R.array.gamesystem);
		gameMode = res.getStringArray(R.array.gamemode);
		normal = res.getStringArray(R.array.normal);
		survival = res.getStringArray(R.array.survival);
		mission = res.getStringArray(R.array.mission);
		credit = res.getStringArray(R.array.credit);
		
		//layoutの設定
		fl = new FrameLayout(this);
		ll = new LinearLayout(this);
		lp = new ViewGroup.LayoutParams(Utility.createParam(FP, WC));
		tv = new TextView(this);
		ad = new AdView(this);
		sv = new ScrollView(this);
		view = new View(this);
		dView = new DotView(this); 
		//Ad view layout 設定
		ad.setPrimaryTextColor(Color.WHITE);
		ad.setSecondaryTextColor(Color.GRAY);
		ad.setBackgroundColor(Color.BLACK);
		ad.setLayoutParams(lp);
		//Scroll view layout 設定
		sv.setPadding(30,5,30,20);
		tv.setPadding(20, 0, 20, 5);
		sv.addView(tv, Utility.createParam(FP, WC));
		//上部の余白
		view.setLayoutParams(Utility.createParam(FP, 170));
		
		//縦並びのレイアウト設定
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(view);
		ll.addView(sv, Utility.createParam(FP, WC));
		
		//DotView layout 設定
		fl.addView(dView, Utility.createParam(FP, FP));
		//Ad layout 設定
		fl.addView(ad, Utility.createParam(FP, 60));
		//全画面に重ねて配置
		fl.addView(ll, Utility.createParam(FP, FP));

		//中央表示の形式をセット
		tv.setTextSize(17);
		tv.setTextColor(Color.WHITE);
		
		//View 設定
		setContentView(fl);

		//広告とスクロールビューを隠す
		ad.setVisibility(View.GONE);
		sv.setVisibility(View.INVISIBLE);
		
		//Extra Full Screen 設定
		try {
			// Looked up by reflection so the app still runs where this class is absent; on failure
			// the field stays null and only a log line is written.
			Class<?> c = Class.forName("jp.co.sharp.android.softguide.SoftGuideManager");
			Class<?>[] paramstype = new Class<?>[] {boolean.class};
			setFullScreenMode = c.getMethod("setFullScreenMode", paramstype);
		} catch (Exception e) {
			Log.d("is01fullscreen","failed" + e.getMessage() + ":" + e.getClass().toString());
		}
	}


	public void onStart(){
		super.onStart();
	}
	
	public void onRestart(){
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//ﾃｷｽﾄ情報の貼り付け
		ad.requestFreshAd();
		// Cleared first because onResume runs on every return; otherwise the text would be
		// appended again. Element 0 of each array is a heading and the rest follow one per line,
		// with credit entries indented by three spaces.
		tv.setText("");
		tv.append(gameSystem[0]+"\n\n");
		for(int i = 1;i < gameSystem.length;i++){
			tv.append(gameSystem[i] + "\n");
		}
		tv.append("\n\n" + gameMode[0] + "\n\n");
		for(int i = 1;i < gameMode.length;i++){
			tv.append(gameMode[i] + "\n");
		}
		tv.append("\n\n" + normal[0] + "\n\n");
		for(int i = 1;i < normal.length;i++){
			tv.append(normal[i] + "\n");
		}
		tv.append("\n\n" + survival[0] + "\n\n");
		for(int i = 1;i < survival.length;i++){
			tv.append(survival[i] + "\n");
		}
		tv.append("\n\n" + mission[0] + "\n\n");
		for(int i = 1;i < mission.length;i++){
			tv.append(mission[i] + "\n");
		}
		tv.append("\n\n" + credit[0] + "\n\n");
		for(int i = 1;i < credit.length;i++){
			tv.append("   " + credit[i] + "\n");
		}
		
		//音量調節
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
		// Ring volume as a fraction of its maximum, e.g. level 5 of 7 gives about 0.71; this is
		// the music volume and the value handed to the game.
		ringVol = (float)audio.getStreamVolume(AudioManager.STREAM_RING) / maxVolume;
		
		//効果音
		SoundManager.init(this);
		// Registered again on every resume because GameActivity initialises and releases the same
		// SoundManager for its own sounds.
		SoundManager.add(R.raw.button, "BUTTON");
		
		//画面の向きを横に設定
		setRequestedOrientation(ActivityInfo.
				SCREEN_ORIENTATION_LANDSCAPE);
		
		//音楽の再生
		if (bm == null) {
			bm = new BGMManager();
		}
		// One manager for the activity: playBGM releases the player that onPause paused before it
		// makes a new one, and onDestroy frees the last.
		bm.initializeSoundPlayer(this, 1);
		bm.playBGM(R.raw.bgm, true, ringVol);
		
		//is01 fullscreen
		try {
			// If the lookup in onCreate failed the field is null, invoke throws and the catch only
			// logs.
			setFullScreenMode.invoke(null, true);
		} catch (Exception e) {
			Log.d("is01fullscreen", "failed");
		}
	}
	
	public void onPause(){
		super.onPause();
		
		//BGMを一時停止
		bm.pauseBGM();
	}
	
	protected void onDestroy(){
		super.onDestroy();
		
		//BGMプレイヤーを解放
		bm.finalizeSoundPlayer();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//キー音量設定の代わり
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			
			//音量設定論理
			if(ringVol > 0){
				if(ringVol <= 0.1){
					ringVol = 0;
				}else{
					ringVol -= 0.1f;
				}
			}
			
			// Returning true consumes the key, so only ringVol changes and the system volume is
			// left alone.
			return true;
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			if(ringVol < 1.0){
				// 0.95 becomes 1.0 rather than 1.05; isChange is set only on an actual increase.
				if(ringVol >= 0.9){
					ringVol = 1.0f;
					this.isChange = true;
				}else{
					ringVol += 0.1f;
					this.isChange = true;
				}
			}
			return true;
			//ダイアログ表示
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {
			
	        // Not cancelable, so only Yes or No closes it; both reset dView.key, and Yes also
	        // releases the sounds and finishes the activity.
	        AlertDialog.Builder dialog = new AlertDialog.Builder(dClust);
	        dialog.setTitle(R.string.exit);
	        dialog.setIcon(R.drawable.icon);
	        dialog.setMessage(R.string.exit_txt);
	        dialog.setCancelable(false);
	        
	        //はいの場合の設定
	        dialog.setPositiveButton(R.string.yes,
	        new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,
		        		final int whichButton) {
		        		
		        	//リリース
			        SoundManager.release();
			        
			        //プログラムを終了する
			        dView.key = 0;
			        dClust.exit();
		        }
	        });
	        
	        //いいえの場合の設定
	        dialog.setNegativeButton(R.string.no,
    	    new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog,
    	        				final int whichButton) {
	        			dialog.cancel();
	        			dView.key = 0;
    	        }
	        });
	        dialog.create();
	        dialog.show();
	        
	        //Wait
	        dView.waitSelect();
		return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	public boolean onKeyUp(int keyCode,KeyEvent event){
		return super.onKeyUp(keyCode, event);
	}
	
	public void setAd(final int v) {
		//Ad Hyouji Manager
		// Stored in a static field, so a later call before the post runs wins and both posts then
		// apply the newest value.
		visible = v;
		// The extra thread only posts; the visibility change runs on the thread that created
		// handler, the UI thread, since the field is set while the activity is constructed.
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						ad.setVisibility(visible);
					}
				});
			}
		}).start();
	}
	
	public void setDl(final int v) {
		//スクロールビュー Hyouji Manager
		whichView = v;
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						sv.setVisibility(whichView);
					}
				});
			}
		}).start();
	}
	
	public void exit(){
		System.gc();
		dClust.finish();
	}
	
	public void goToGame(int iLvl,int haikeiW,int haikeiH) {
		Intent i = new Intent(this,GameActivity.class);
		
		i.putExtra("Level", iLvl);
		i.putExtra("Volume", ringVol);
		
		//h,w
		i.putExtra("w", haikeiW);
		i.putExtra("h", haikeiH);
		
		// Request code 0; the outcome arrives in onActivityResult.
		startActivityForResult(i,0);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		//ゲーム画面からの結果を受け取る
		if(resultCode == RESULT_OK){
			dView.init = data.getIntExtra("Scene", 1);
			dView.topScore[0] = data.getIntArrayExtra("Point");
			dView.topScore[1] = data.getIntArrayExtra("Level");
			dView.topScore[2] = data.getIntArrayExtra("Combo");
			dView.iLvl = data.getIntExtra("CLevel", 3);
		}
	}
}
