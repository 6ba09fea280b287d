/*
 * Runs one timed tapping round on a SurfaceView, drawn by a render thread that is started when the
 * surface is created and sleeps 50 ms after each frame. Each frame locks the Graphics wrapper,
 * applies any queued scene, draws that scene and unlocks. A round moves through a reset, a
 * countdown, a 30-second play phase, a finish animation and a result screen, then calls finishPlay
 * on the activity and ends the loop. Touches arrive on the UI thread and share the score and combo
 * fields with the render thread. makePause and finishGame let outside callers interrupt the round,
 * and the top-score table is read and saved through RecordDAO.
 */
package jp.co.MH;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import jp.co.MH.db.RecordDAO;

/**
 * The view is both the surface callback that starts the render thread and the Runnable that thread
 * runs. The thread field doubles as the run flag: run keeps looping only while it is non-null.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable{	
	/**
	 * Button labels for the result screen, read from string resources in run. Their measured
	 * widths in lengthWord1..3 set both the layout in retryX and the width of each button's hit
	 * box.
	 */
	private String retry, backMenu, selectLevel;
	/**
	 * endTime is the wall-clock end of the play phase. cTime records when a pause began, so that
	 * resuming can push endTime forward by the paused span.
	 */
	private long endTime, cTime;
	/**
	 * tempState and tempCombo hold the cluster states and the combo that makePause saves. Each
	 * cluster hit scores baseHit, and comboBonus is added on top, scaled by the combo length.
	 */
	private int tempState[], baseHit = 100, comboBonus = 50, tempCombo, lengthWord1, lengthWord2, lengthWord3;
	
	/**
	 * iComb is -1 while there is no chain; the first hit raises it to 0, and it is drawn only once
	 * above 0. iFlg counts the clusters hit by a single touch and is cleared after each touch.
	 * iMaxCom keeps the largest iComb seen.
	 */
	private int sx, sy, dy, haikeiW, haikeiH, w, h, score, iFlg = 0, iComb = -1, iTouch = 0, iHit = 0, iMaxCom = 0, timeMin;
	/**
	 * The frame loop counts a cluster as active when its state lies strictly between iA (-2) and
	 * iD. wait, del and iNumber come from the level table. iCount1 and iCount2 are frame counters
	 * for the countdown and finish animations.
	 */
	private int tx, ty, cx, cy, del, iD, wait, hyouji, iA = -2, iCount1, iCount2, iCheck = 0, iNumber, iRank, iTopRank;
	/**
	 * tempScene is the scene to return to after a pause. timeTMin, timeMin and timeTen are the
	 * clock digits. resx and resy anchor the result panel, adx and ady anchor the ad image and its
	 * two buttons, and retryY is the baseline of the button row.
	 */
	private int timex, timey, tempScene, timeTMin, timeTen, resx, resy, adx, ady, retryY;
	/**
	 * retryX holds the left x of each of the three result labels. iCNum holds the split combo
	 * digits during play and the maximum combo on the result screen.
	 */
	private int retryX[] = new int[3], iCNum[] = new int[3];
	
	private float fVol;
	private boolean bAdFlg;
	/**
	 * Holds the score split into six entries by Utility.numbers. It is refreshed on every frame of
	 * scenes 0 to 2. The result screen reads the last values, which still match the final score
	 * because touches add points only during S_PLAY.
	 */
	private int[] aScore = new int[6];
	
	private GameActivity gAct;
	private Graphics g;
	private Resources r = getResources();
	private ArrayList<Cluster> clust;
	private SurfaceHolder holder;
	private Touch touches;
	
	/**
	 * Apart from the first-frame checks, these sprites are decoded on scene entry only when null
	 * or recycled, so later rounds on the same view reuse them.
	 */
	private Bitmap bHaikei,bPoint, bMenuTop, bGameTitle, bSt[] = new Bitmap[5],
					bResult[] = new Bitmap[11], bNumber[] = new Bitmap[10],
					bTime[] = new Bitmap[2], bRNum[] = new Bitmap[10],
					bCombo[] = new Bitmap[12], bBigAds;
	/**
	 * Replaced by the DAO's list when run starts. Row 0 is what score is compared against for
	 * ranking, and all three rows are passed to finishPlay.
	 */
	private int[][] topScore = new int[3][10];
	
	/**
	 * adFlg rises once per S_WAIT reset and once per ad-button press, and the result screen shows
	 * the ad while it equals 1 or is a multiple of 5. iLvl selects a row of the difficulty table.
	 */
	private int adFlg, iLvl;
	
    public Thread thread;
	/**
	 * makePause sets key to -1, and the pause branch of run resumes as soon as another caller
	 * stores any other value. sendScene is forwarded unchanged to finishPlay.
	 */
	public int scene, init = S_WAIT, key, sendScene;
	private BGMManager bm;
	
	/**
	 * Scenes 0 to 2 share the playfield drawing and scene 3 draws the result screen. Scenes 4, 7
	 * and 9 draw nothing and only run their tail logic at the end of the frame.
	 */
	private static final int S_START = 0, S_PLAY = 1, S_STOP = 2, S_FINISH = 3,
							 S_DONE = 4, S_WAIT = 7, S_PAUSE = 9;

	
	/**
	 * hW and hH are the pixel size of the source background images, which are later stretched to
	 * the view. The Graphics wrapper draws onto this view's holder.
	 */
	public GameView(Context context, int iLv, int hW, int hH, float vol) {
	    super(context);
	    haikeiW = hW;
	    haikeiH = hH;
	    gAct = (GameActivity)context;
	    iLvl =iLv;
	    fVol = vol;
	    holder = getHolder();
	    holder.addCallback(this);
	    g = new Graphics(holder);
	}
	
	/**
	 * Layout values and the shared sprite tables are set up again each time a thread starts. After
	 * that, every frame applies a queued scene, draws it, runs the wait, done or pause tail and
	 * sleeps.
	 */
	public void run(){
		w = getWidth();
	    h = getHeight();
	    // The score panel sits 250 px in from the right edge and the timer sits at the top left.
	    sx = w-250;
	    sy = 5;
	    timex = 5;
	    timey = 5;
	    iCheck = 0;
	    
	    cx = w/2-354;
	    cy = h/2-66;
	    tx = w/2-130;
	    ty = 0;
	    resx = w/2 - 354;
	    resy = h/2 - 148;
	    adx = w/2 - 350;
	    ady = resy + 170;
	    retryY = h-60;
	    dy = 80;
	    iRank = 0;
	    iTopRank = 0;
	    sendScene = S_PLAY;
	    // src covers the whole source background and dst covers the whole view, so backgrounds
	    // drawn with these rects stretch to fill the screen.
	    final Rect src = new Rect(0, 0, haikeiW, haikeiH);
        final Rect dst = new Rect(0, 0, w, h);
        // adFlg restarts at 0 with each thread, and the first S_WAIT reset lifts it to 1, so the
        // first result screen of every thread shows the ad.
        adFlg = 0;
        bm = new BGMManager();
        bm.initializeSoundPlayer(getContext(), 1);
        // Kept as a local; the S_FINISH branch uses it to delete and resave the table.
        RecordDAO dao = new RecordDAO(getContext());
        topScore = dao.recordList();
        retry = r.getString(R.string.retry);
        backMenu = r.getString(R.string.back);
        selectLevel = r.getString(R.string.select);
        // The font size must be set before stringWidth, because the labels are later drawn at this
        // same size of 30.
        g.setFontSize(30);
        lengthWord1 = g.stringWidth(retry);
        lengthWord2 = g.stringWidth(selectLevel);
        lengthWord3 = g.stringWidth(backMenu);
        // The three labels plus two 40 px gaps are centered as one row. For example, with w = 800
        // and widths 100, 150 and 120, the row is 450 wide, so retryX is 175, 315 and 505.
        retryX[0] = w/2 - (lengthWord1+lengthWord2+lengthWord3+80)/2;
    	retryX[1] = retryX[0] + lengthWord1 + 40;
    	retryX[2] = retryX[1] + lengthWord2 + 40;
	    
	    /* Touch Base Loading */
	    Touch.bNone = BitmapFactory.decodeResource(r, R.drawable.nulls);
	    // Row 0 comes from the touch images and row 1 from the double images. onTouchEvent sets
	    // val to 0 after a miss and to 1 after a multi-hit.
	    Touch.bTouch[0][0] = BitmapFactory.decodeResource(r, R.drawable.touch0);
	    Touch.bTouch[0][1] = BitmapFactory.decodeResource(r, R.drawable.touch1);
	    Touch.bTouch[0][2] = BitmapFactory.decodeResource(r, R.drawable.touch2);
	    Touch.bTouch[0][3] = BitmapFactory.decodeResource(r, R.drawable.touch3);
	    Touch.bTouch[0][4] = BitmapFactory.decodeResource(r, R.drawable.touch4);
	    Touch.bTouch[1][0] = BitmapFactory.decodeResource(r, R.drawable.double1);
	    Touch.bTouch[1][1] = BitmapFactory.decodeResource(r, R.drawable.double2);
	    Touch.bTouch[1][2] = BitmapFactory.decodeResource(r, R.drawable.double3);
	    Touch.bTouch[1][3] = BitmapFactory.decodeResource(r, R.drawable.double4);
	    Touch.bTouch[1][4] = BitmapFactory.decodeResource(r, R.drawable.double5);
	    
	    /* Cluster Base Loading */
	    Cluster.bNull = BitmapFactory.decodeResource(r, R.drawable.nulls);
	    // Four rows of seven images each, held statically so that every Cluster instance shares
	    // them.
	    Cluster.bClust[0][0] = BitmapFactory.decodeResource(r, R.drawable.clab);
	    Cluster.bClust[0][1] = BitmapFactory.decodeResource(r, R.drawable.clab1);
	    Cluster.bClust[0][2] = BitmapFactory.decodeResource(r, R.drawable.clab3);
	    Cluster.bClust[0][3] = BitmapFactory.decodeResource(r, R.drawable.clab4);
	    Cluster.bClust[0][4] = BitmapFactory.decodeResource(r, R.drawable.clab6);
	    Cluster.bClust[0][5] = BitmapFactory.decodeResource(r, R.drawable.clab7);
	    Cluster.bClust[0][6] = BitmapFactory.decodeResource(r, R.drawable.clab8);
	    Cluster.bClust[1][0] = BitmapFactory.decodeResource(r, R.drawable.diamond);
	    Cluster.bClust[1][1] = BitmapFactory.decodeResource(r, R.drawable.diamond1);
	    Cluster.bClust[1][2] = BitmapFactory.decodeResource(r, R.drawable.diamond3);
	    Cluster.bClust[1][3] = BitmapFactory.decodeResource(r, R.drawable.diamond4);
	    Cluster.bClust[1][4] = BitmapFactory.decodeResource(r, R.drawable.diamond6);
	    Cluster.bClust[1][5] = BitmapFactory.decodeResource(r, R.drawable.diamond7);
	    Cluster.bClust[1][6] = BitmapFactory.decodeResource(r, R.drawable.diamond8);
	    Cluster.bClust[2][0] = BitmapFactory.decodeResource(r, R.drawable.heart);
	    Cluster.bClust[2][1] = BitmapFactory.decodeResource(r, R.drawable.heart1);
	    Cluster.bClust[2][2] = BitmapFactory.decodeResource(r, R.drawable.heart3);
	    Cluster.bClust[2][3] = BitmapFactory.decodeResource(r, R.drawable.heart4);
	    Cluster.bClust[2][4] = BitmapFactory.decodeResource(r, R.drawable.heart6);
	    Cluster.bClust[2][5] = BitmapFactory.decodeResource(r, R.drawable.heart7);
	    Cluster.bClust[2][6] = BitmapFactory.decodeResource(r, R.drawable.heart8);
	    Cluster.bClust[3][0] = BitmapFactory.decodeResource(r, R.drawable.spade);
	    Cluster.bClust[3][1] = BitmapFactory.decodeResource(r, R.drawable.spade1);
	    Cluster.bClust[3][2] = BitmapFactory.decodeResource(r, R.drawable.spade3);
	    Cluster.bClust[3][3] = BitmapFactory.decodeResource(r, R.drawable.spade4);
	    Cluster.bClust[3][4] = BitmapFactory.decodeResource(r, R.drawable.spade6);
	    Cluster.bClust[3][5] = BitmapFactory.decodeResource(r, R.drawable.spade7);
	    Cluster.bClust[3][6] = BitmapFactory.decodeResource(r, R.drawable.spade8);
	    
		while (thread != null){
			g.lock();
			
			// A scene change is queued by writing a scene number into init. It is applied only
			// here, at the start of the next frame, and init is then reset to -1. Writers such as
			// the touch handler and finishGame change only init, never scene, so a switch cannot
			// land in the middle of a frame. The starting value S_WAIT makes the first frame run
			// the reset.
			if (init >= 0){
				scene = init;
				init = -1;
				// Reset for a new round. The stats and clock digits are cleared and the difficulty
				// for iLvl is chosen; levels below 1 act as 1 and levels above 5 act as 5.
				if (scene == S_WAIT){
					adFlg++;
					bAdFlg = false;
					score = 0;
					iComb = -1;
					iTouch = 0;
					iHit = 0;
					iCount1 = 0;
					iCount2 = 0;
					timeTMin = 0;
					timeMin = 0;
					timeTen = 0;
					iMaxCom = 0;
					iRank = 0;
					iTopRank = 0;
					
					// Level 1 gives 4 pairs, which is 8 clusters. Each higher level lowers wait
					// and del and adds pairs, up to 12 pairs (24 clusters) from level 5.
					if (iLvl <= 1){
						wait = 320;
						del = 30;
						iNumber = 4;
					}else if (iLvl == 2){
						wait = 270;
						del = 25;
						iNumber = 6;
					}else if (iLvl == 3){
						wait = 250;
						del = 23;
						iNumber = 8;
					}else if (iLvl == 4){
						wait = 200;
						del = 21;
						iNumber = 10;
					}else if (iLvl >= 5){
						wait = 170;
						del = 21;
						iNumber = 12;
					}
					// iD follows del, so the active-cluster window in the frame loop tracks the
					// level.
					iD = del;
					hyouji = 0;
				}else if (scene == S_START){
					// Countdown entry. Missing sprites are decoded, then a fresh cluster field and
					// touch effect are built.
					if (bHaikei == null || bHaikei.isRecycled()){
			   			bHaikei = BitmapFactory.decodeResource(r, R.drawable.haikei);
			   		}
		    	   	
		    	   	if (bRNum[1] == null || bRNum[1].isRecycled()){
		    	   		bRNum[1] = BitmapFactory.decodeResource(r, R.drawable.resultnum1);
		    	   	}
		    	   	
		    	   	if (bRNum[2] == null || bRNum[2].isRecycled()){
		    	   		bRNum[2] = BitmapFactory.decodeResource(r, R.drawable.resultnum2);
		        	}
		    	   	
		    	   	if (bRNum[3] == null || bRNum[3].isRecycled()){
		    	   		bRNum[3] = BitmapFactory.decodeResource(r, R.drawable.resultnum3);
		    	   	}
		    	   	
		    	   	if (bCombo[0] == null || bCombo[0].isRecycled()){
		    	   		bCombo[0] = BitmapFactory.decodeResource(r, R.drawable.combo0);
		    	   	}
	    	  
		    	   	if (bCombo[1] == null || bCombo[1].isRecycled()){
		    	   		bCombo[1] = BitmapFactory.decodeResource(r, R.drawable.combo1);
		        	}
		    	   	
		    	   	if (bCombo[2] == null || bCombo[2].isRecycled()){
		    	   		bCombo[2] = BitmapFactory.decodeResource(r, R.drawable.combo2);
		        	}
	    	   
		    	   	if (bCombo[3] == null || bCombo[3].isRecycled()){
		    	   		bCombo[3] = BitmapFactory.decodeResource(r, R.drawable.combo3);
		    	   	}
	    	   
		    	   	if (bCombo[4] == null || bCombo[4].isRecycled()){
		    	   		bCombo[4] = BitmapFactory.decodeResource(r, R.drawable.combo4);
		    	   	}
	    	    
		    	   	if (bCombo[5] == null || bCombo[5].isRecycled()){
		    	   		bCombo[5] = BitmapFactory.decodeResource(r, R.drawable.combo5);
		    	   	}
		    	   	
		    	   	if (bCombo[6] == null || bCombo[6].isRecycled()){
		    	   		bCombo[6] = BitmapFactory.decodeResource(r, R.drawable.combo6);
		    	   	}
	    	   
		    	   	if (bCombo[7] == null || bCombo[7].isRecycled()){
		    	   		bCombo[7] = BitmapFactory.decodeResource(r, R.drawable.combo7);
		    	   	}
	    	   
		    	   	if (bCombo[8] == null || bCombo[8].isRecycled()){
		    	   		bCombo[8] = BitmapFactory.decodeResource(r, R.drawable.combo8);
		    	   	}
	    	    
		    	   	if (bCombo[9] == null || bCombo[9].isRecycled()){
		    	   		bCombo[9] = BitmapFactory.decodeResource(r, R.drawable.combo9);
		    	   	}
		    	   	
		    	   	if (bCombo[10] == null || bCombo[10].isRecycled()){
		    	   		bCombo[10] = BitmapFactory.decodeResource(r, R.drawable.combo);
		    	   	}
		    	   	
		    	   	if (bCombo[11] == null || bCombo[11].isRecycled()){
		    	   		bCombo[11] = BitmapFactory.decodeResource(r, R.drawable.comboback);
		    	   	}
	    	   
		    	   	if (bNumber[0] == null || bNumber[0].isRecycled()){
		    	   		bNumber[0] = BitmapFactory.decodeResource(r, R.drawable.time0);
		    	   	}
	    	    	
		    	   	if (bNumber[1] == null || bNumber[1].isRecycled()){
		    	   		bNumber[1] = BitmapFactory.decodeResource(r, R.drawable.time1);
		    	   	}
	    	    	
		    	   	if (bNumber[2] == null || bNumber[2].isRecycled()){
		    	   		bNumber[2] = BitmapFactory.decodeResource(r, R.drawable.time2);
		    	   	}
	    	    
		    	   	if (bNumber[3] == null || bNumber[3].isRecycled()){
		    	   		bNumber[3] = BitmapFactory.decodeResource(r, R.drawable.time3);
		    	   	}
	    	    	
		    	   	if (bNumber[4] == null || bNumber[4].isRecycled()){
		    	   		bNumber[4] = BitmapFactory.decodeResource(r, R.drawable.time4);
		    	   	}
	    	   
		    	   	if (bNumber[5] == null || bNumber[5].isRecycled()){
		    	   		bNumber[5] = BitmapFactory.decodeResource(r, R.drawable.time5);
		    	   	}
	    	    
		    	   	if (bNumber[6] == null || bNumber[6].isRecycled()){
		    	   		bNumber[6] = BitmapFactory.decodeResource(r, R.drawable.time6);
		    	   	}
	    	   
		    	   	if (bNumber[7] == null || bNumber[7].isRecycled()){
		    	   		bNumber[7] = BitmapFactory.decodeResource(r, R.drawable.time7);
		    	   	}
	    	    
		    	   	if (bNumber[8] == null || bNumber[8].isRecycled()){
		    	   		bNumber[8] = BitmapFactory.decodeResource(r, R.drawable.time8);
		    	   	}
	    	    
		    	   	if (bNumber[9] == null || bNumber[9].isRecycled()){
		    	   		bNumber[9] = BitmapFactory.decodeResource(r, R.drawable.time9);
		    	   	}
	    	   
		    	   	if (bTime[0] == null || bTime[0].isRecycled()){
		    	   		bTime[0] = BitmapFactory.decodeResource(r, R.drawable.timeback);
		    	   	}
	    	    
		    	   	if (bTime[1] == null || bTime[1].isRecycled()){
		    	   		bTime[1] = BitmapFactory.decodeResource(r, R.drawable.colon);
		    	   	}
	    	   
		    	   	if (bPoint == null || bPoint.isRecycled()){
		    	   		bPoint = BitmapFactory.decodeResource(r, R.drawable.pointback);
		    	   	}
	    	    	
		    	   	if (bMenuTop == null || bMenuTop.isRecycled()){
		    	   		bMenuTop = BitmapFactory.decodeResource(r, R.drawable.menutop);
		    	   	}
	    	   
		    	   	if (bGameTitle == null || bGameTitle.isRecycled()){
		    	   		bGameTitle = BitmapFactory.decodeResource(r, R.drawable.gametitle);
		    	   	}
	    	   
		    	   	if (bSt[0] == null || bSt[0].isRecycled()){
		    	   		bSt[0] = BitmapFactory.decodeResource(r, R.drawable.start);
		    	   	}
	    	   
		    	   	if (bSt[1] == null || bSt[1].isRecycled()){
		    	   		bSt[1] = BitmapFactory.decodeResource(r, R.drawable.finish);
		    	   	}
	    	    
		    	   	if (bSt[2] == null || bSt[2].isRecycled()){
		    	   		bSt[2] = BitmapFactory.decodeResource(r, R.drawable.startef);
		    	   	}
	    	    
		    	   	if (bSt[3] == null || bSt[3].isRecycled()){
		    	   		bSt[3] = BitmapFactory.decodeResource(r, R.drawable.startback);
		    	   	}
	    	   
		    	   	if (bSt[4] == null || bSt[4].isRecycled()){
		    	   		bSt[4] = BitmapFactory.decodeResource(r, R.drawable.frback);
		    	   	}
	    	    
		    	   	clust = new ArrayList<Cluster>();
		    	   	touches = new Touch(0,0);
	    	    	
		    	   	// Each pass adds two clusters at the same height, one in the left half and one
		    	   	// in the right. For example, with h = 480 the height is 385 -
		    	   	// Utility.rand(300).
		    	   	for (int i = 0; i < iNumber; i++){
		    	   		dy = h - Utility.rand(h-180) - 95;
		    	   		clust.add(new Cluster(Utility.rand(w/2-130)+50,dy,wait,hyouji, del));
		    	   		clust.add(new Cluster(w/2+Utility.rand(w/2-80),dy,wait,hyouji, del));
		    	   	}
				}else if (scene == S_PLAY){
					// Entered only from the countdown. A resume from pause sets scene directly
					// instead, so it neither restarts the music nor resets endTime.
					bm.playBGM(R.raw.hung, true, fVol);
					// The play phase lasts 30 seconds from this moment, and pauses extend it.
					endTime = System.currentTimeMillis() + 30*1000;
				}else if (scene == S_STOP){
					// Time is up. The music stops, the stop sound plays, and the counters are
					// reused by the finish animation; the four result frames are loaded here for
					// that animation.
					bm.stopBGM();
					SoundManager.get("STOP").play(fVol);
					iCount1 = 0;
					iCount2 = 0;
					
					if (bResult[0] == null || bResult[0].isRecycled()){
						bResult[0] = BitmapFactory.decodeResource(r, R.drawable.result01);
		    	   	}
		    	   	
					if (bResult[1] == null || bResult[1].isRecycled()){
						bResult[1] = BitmapFactory.decodeResource(r, R.drawable.result02);
		    	   	}
		    	   	
					if (bResult[2] == null || bResult[2].isRecycled()){
						bResult[2] = BitmapFactory.decodeResource(r, R.drawable.result03);
		    	   	}
		    	   	
					if (bResult[3] == null || bResult[3].isRecycled()){
						bResult[3] = BitmapFactory.decodeResource(r, R.drawable.result04);
		    	   	}
				}else if (scene == S_FINISH){
					// The table is updated first. Then the first slot whose row-0 value the score
					// reaches gives the rank. Only a ranked score rewrites the stored list, and
					// iRank stays 0 otherwise.
					topScore = Utility.scoreUpdate(topScore,score, iLvl, iMaxCom);
					for (int i = 0; i < topScore[1].length; i ++){
						// For example, with row 0 starting 5000, 4000, 3000 and a score of 3500,
						// the first match is at i = 2, so iRank is 3.
						if (score >= topScore[0][i]){
							iRank = i + 1;
							dao.deleteList(topScore);
							dao.saveList(topScore);
							break;
						}
					}
					if (iRank == 1){
						iTopRank = 1;
					}
					
					// These are used only by scenes 0 to 2 and by play touches, and S_START builds
					// new ones for the next round.
					clust = null;
					touches = null;
					for (int i = 0; i < iCNum.length; i++){
						iCNum[i] = 0;
					}
					// From here on, iCNum holds the digits of the largest combo for the result
					// screen.
					iCNum = Utility.numbers(iMaxCom, 3);
					
					if (bResult[4] == null || bResult[4].isRecycled()){
						bResult[4] = BitmapFactory.decodeResource(r, R.drawable.resultback);
		    	   	}
		    	   	
					if (bResult[5] == null || bResult[5].isRecycled()){
						bResult[5] = BitmapFactory.decodeResource(r, R.drawable.resultbottom);
		    	   	}
		    	   
					if (bResult[6] == null || bResult[6].isRecycled()){
						bResult[6] = BitmapFactory.decodeResource(r, R.drawable.resultpt);
		    	   	}
					
					if (bResult[7] == null || bResult[7].isRecycled()){
						bResult[7] = BitmapFactory.decodeResource(r, R.drawable.resulttotal);
		    	   	}
					
					if (bResult[8] == null || bResult[8].isRecycled()){
						bResult[8] = BitmapFactory.decodeResource(r, R.drawable.newrecord);
		    	   	}
					
					if (bResult[9] == null || bResult[9].isRecycled()){
						bResult[9] = BitmapFactory.decodeResource(r, R.drawable.rankin);
		    	   	}
					
					if (bResult[10] == null || bResult[10].isRecycled()){
    	    		   bResult[10] = BitmapFactory.decodeResource(r, R.drawable.resultlevel);
		    	   	}
					
					if (bRNum[0] == null || bRNum[0].isRecycled()){
						bRNum[0] = BitmapFactory.decodeResource(r, R.drawable.resultnum0);
		    	   	}
		    	   	
					if (bRNum[1] == null || bRNum[1].isRecycled()){
						bRNum[1] = BitmapFactory.decodeResource(r, R.drawable.resultnum1);
		    	   	}
		    	   	
					if (bRNum[2] == null || bRNum[2].isRecycled()){
						bRNum[2] = BitmapFactory.decodeResource(r, R.drawable.resultnum2);
		        	}
		    	   	
					if (bRNum[3] == null || bRNum[3].isRecycled()){
						bRNum[3] = BitmapFactory.decodeResource(r, R.drawable.resultnum3);
		    	   	}
		    	   	
					if (bRNum[4] == null || bRNum[4].isRecycled()){
						bRNum[4] = BitmapFactory.decodeResource(r, R.drawable.resultnum4);
		        	}
		    	   	
					if (bRNum[5] == null || bRNum[5].isRecycled()){
						bRNum[5] = BitmapFactory.decodeResource(r, R.drawable.resultnum5);
		    	   	}
		    	   	
					if (bRNum[6] == null || bRNum[6].isRecycled()){
						bRNum[6] = BitmapFactory.decodeResource(r, R.drawable.resultnum6);
		        	}
		    	   	
					if (bRNum[7] == null || bRNum[7].isRecycled()){
						bRNum[7] = BitmapFactory.decodeResource(r, R.drawable.resultnum7);
		    	   	}
		    	   	
					if (bRNum[8] == null || bRNum[8].isRecycled()){
						bRNum[8] = BitmapFactory.decodeResource(r, R.drawable.resultnum8);
		    	   	}
		    	   	
					if (bRNum[9] == null || bRNum[9].isRecycled()){
						bRNum[9] = BitmapFactory.decodeResource(r, R.drawable.resultnum9);
		    	   	}
					
					if (bBigAds == null || bBigAds.isRecycled()){
						bBigAds =  BitmapFactory.decodeResource(r, R.drawable.adsback);
					}
				}else if (scene == S_DONE){
					// Hands the scene choice, the three table rows and the level to the activity.
					// The frame's tail then ends the loop.
					gAct.finishPlay(sendScene, topScore[0], topScore[1], topScore[2], iLvl);
					
					if (bSt[4] == null || bSt[4].isRecycled()){
						bSt[4] = BitmapFactory.decodeResource(r, R.drawable.frback);
		    	   	}
				}
			}
			
			if (scene <= S_STOP){
				try {
					// A null background is logged with the scene number instead of ending the
					// render thread.
					g.drawExpandBitmap(bHaikei, src, dst);
				}catch (NullPointerException npe){
					Log.e("Error","Current Data " + scene);
				}
				
			}else if (scene <= S_FINISH){
				g.drawExpandBitmap(bResult[3], src, dst);
			}
			
			if (scene <= S_STOP){
				g.drawBitmap(bMenuTop, 0, 0);
				if (scene != S_STOP){
					g.drawBitmap(bGameTitle, tx, ty);
				}

				// Recounted from zero on each frame, so iCheck reflects only the current states.
				iCheck = 0;
				
				// Clusters advance only during play, so they stay frozen during the countdown and
				// the finish animation. Any cluster reporting miss breaks the combo, and a cluster
				// sitting at state iA gets a new color on every frame.
				for(int i = 0; i < clust.size(); i++){
					if (scene == S_PLAY){
						clust.get(i).tick();
					}
					clust.get(i).draw(g);
					
					if (clust.get(i).miss){
						iComb = -1;	//Combo Miss
					}
					
					if (clust.get(i).state > iA && clust.get(i).state < iD){
						iCheck++;
					}
					
					if (clust.get(i).state == iA){
						clust.get(i).col = Utility.rand(4);
					}
					
				}
				
				// When no cluster is active during play, one is picked at random and woken by
				// setting its state to -1. A pick whose state is already -1 or more changes
				// nothing, and the next frame tries again.
				if (scene == S_PLAY && iCheck == 0){
					int k = Utility.rand(clust.size());
					if (clust.get(k).state < -1){
						clust.get(k).state = -1;
						clust.get(k).col = Utility.rand(4);
					}
				}
				
				if (scene == S_PLAY){
					touches.tick();
					touches.draw(g);
				}
				
				g.drawBitmap(bPoint, sx, sy);
				
				for (int i = 0; i < aScore.length; i++){
					aScore[i] = 0;
				}
				
				aScore = Utility.numbers(score, 6);
				
				// Entries before the first non-zero one are skipped, and each later entry is drawn
				// 20 px further right. The last entry always lands at sx+190, even when it is
				// zero, so the number stays right-aligned.
				if (aScore[0] > 0){
					g.drawBitmap(bNumber[aScore[0]], sx+90, sy+8);
					g.drawBitmap(bNumber[aScore[1]], sx+110, sy+8);
					g.drawBitmap(bNumber[aScore[2]], sx+130, sy+8);
					g.drawBitmap(bNumber[aScore[3]], sx+150, sy+8);
					g.drawBitmap(bNumber[aScore[4]], sx+170, sy+8);
					g.drawBitmap(bNumber[aScore[5]], sx+190, sy+8);
				}else if (aScore[1] > 0){
					g.drawBitmap(bNumber[aScore[1]], sx+110, sy+8);
					g.drawBitmap(bNumber[aScore[2]], sx+130, sy+8);
					g.drawBitmap(bNumber[aScore[3]], sx+150, sy+8);
					g.drawBitmap(bNumber[aScore[4]], sx+170, sy+8);
					g.drawBitmap(bNumber[aScore[5]], sx+190, sy+8);
				}else if(aScore[2] > 0){
					g.drawBitmap(bNumber[aScore[2]], sx+130, sy+8);
					g.drawBitmap(bNumber[aScore[3]], sx+150, sy+8);
					g.drawBitmap(bNumber[aScore[4]], sx+170, sy+8);
					g.drawBitmap(bNumber[aScore[5]], sx+190, sy+8);
				}else if(aScore[3] > 0){
					g.drawBitmap(bNumber[aScore[3]], sx+150, sy+8);
					g.drawBitmap(bNumber[aScore[4]], sx+170, sy+8);
					g.drawBitmap(bNumber[aScore[5]], sx+190, sy+8);
				}else if(aScore[4] > 0){
					g.drawBitmap(bNumber[aScore[4]], sx+170, sy+8);
					g.drawBitmap(bNumber[aScore[5]], sx+190, sy+8);
				}else{
					g.drawBitmap(bNumber[aScore[5]], sx+190, sy+8);
				}
				// The current combo is drawn over the title area only once it passes 0. bCombo[11]
				// is its backing and bCombo[10] its label, and the digit images sit 45 px apart
				// with leading zero entries skipped.
				if (scene == S_PLAY && iComb > 0){
					for (int i = 0; i < iCNum.length; i++){
						iCNum[i] = 0;
					}
					g.drawBitmap(bCombo[11], tx-14, ty+8);
					g.drawBitmap(bCombo[10], tx+140, ty+8);
					iCNum = Utility.numbers(iComb, 3);
					// A digit index outside bCombo is logged with both the combo and its split
					// digits, and the frame continues.
					try{
						if (iCNum[0] > 0){
							g.drawBitmap(bCombo[iCNum[0]], tx-10, ty);
							g.drawBitmap(bCombo[iCNum[1]], tx+35, ty);
							g.drawBitmap(bCombo[iCNum[2]], tx+80, ty);
						}else if (iCNum[1] > 0){
							g.drawBitmap(bCombo[iCNum[1]], tx+35, ty);
							g.drawBitmap(bCombo[iCNum[2]], tx+80, ty);
						}else{
							g.drawBitmap(bCombo[iCNum[2]], tx+80, ty);
						}
					}catch (ArrayIndexOutOfBoundsException e){
						Log.e("Count Error","original is " + iComb);
						Log.e("Count Error","calculated is " + iCNum[0] + iCNum[1] + iCNum[2]);
					}
				}
				
		/* Timer's Number Drawing */
				int time = (int)(endTime - System.currentTimeMillis()) / 1000;
				timeTMin = 0;
				timeMin = 0;
				timeTen = 0;
				
				g.drawBitmap(bTime[0], timex, timey);
				g.drawBitmap(bTime[1], timex + 171, timey + 10);
				// During the countdown endTime still holds an older value, so fixed faces show
				// 00:30 here and 00:00 during the finish animation.
				if (scene == S_START){
					g.drawBitmap(bNumber[0], timex + 135, timey + 4);
					g.drawBitmap(bNumber[0], timex + 153, timey + 4);
					g.drawBitmap(bNumber[3], timex + 181, timey + 4);
					g.drawBitmap(bNumber[0], timex + 199, timey + 4);
				}else if (scene == S_STOP){
					g.drawBitmap(bNumber[0], timex + 135, timey + 4);
					g.drawBitmap(bNumber[0], timex + 153, timey + 4);
					g.drawBitmap(bNumber[0], timex + 181, timey + 4);
					g.drawBitmap(bNumber[0], timex + 199, timey + 4);
				}else{
					if (time > 599){
						timeTMin = time / 600;
						time -= timeTMin * 600;
					}
					if (time > 59){
						timeMin = time / 60;
						time -= timeMin * 60;
					}
					if (time > 9){
						timeTen = time /10;
						time -= timeTen * 10;
					}
					// A negative remainder would index outside bNumber; this catch logs it and
					// keeps the thread running.
					try {
						g.drawBitmap(bNumber[timeTMin], timex + 135, timey + 4);
						g.drawBitmap(bNumber[timeMin], timex + 153, timey + 4);
						g.drawBitmap(bNumber[timeTen], timex + 181, timey + 4);
						g.drawBitmap(bNumber[time], timex + 199, timey + 4);
					}catch (Exception e){
						Log.e("Time Error","time is " + timeTen + time);
					}
					            	    	
					// Once less than 1 ms remains, the finish animation is queued.
					if (endTime - System.currentTimeMillis() < 1){
						init = S_STOP;
					}
				}
				            	    	
				// Counted in frames of at least 50 ms each. Frames 7 to 15 show 3, frames 19 to 27
				// show 2 and frames 31 to 39 show 1, with blank gaps between them. Frames 43 to 51
				// show the start image, and the start sound plays on the first of those frames
				// only. After frame 52, play is queued.
				if (scene == S_START){
					iCount1++;
					
					g.drawBitmap(bSt[3], cx, cy);
					
					if (iCount1 > 0 && iCount1 < 5){
						// short pause before the countdown appears
					}else if (iCount1 > 6 && iCount1 < 16){
						g.drawBitmap(bRNum[3], cx+324, cy+24);
					}else if (iCount1 > 18 && iCount1 < 28){
						g.drawBitmap(bRNum[2], cx+324, cy+24);
					}else if (iCount1 > 30 && iCount1 < 40){
						g.drawBitmap(bRNum[1], cx+324, cy+24);
					}else if (iCount1 > 42 && iCount1 < 52){
						g.drawBitmap(bSt[0], cx, cy);
						iCount2++;
						if (iCount2 == 1){
			        		SoundManager.get("START").play(fVol);	//Start
						}
					}else if (iCount1 > 52){
						init = S_PLAY;
					}
				}else if (scene == S_STOP){
					// Frames 0 to 15 show the finish panel over the field. The next four frames
					// show result images 0 to 3, one per frame, and then the result screen is
					// queued.
					if (iCount1 <= 15){
						g.drawBitmap(bSt[3], cx, cy);
						g.drawBitmap(bSt[1], cx, cy);
						g.drawBitmap(bGameTitle, tx, ty);
						iCount1++;
					}else if (iCount2 < 4){
						g.drawExpandBitmap(bResult[iCount2], src, dst);
						iCount2++;
					}else{
						g.drawExpandBitmap(bResult[3], src, dst);
						init = S_FINISH; 
					}
				}
			}else if(scene == S_FINISH){
				// The result screen shows the final score, the maximum combo, the level and a rank
				// badge, and sometimes the ad.
				g.drawBitmap(bGameTitle, tx, ty + 10);
				g.drawBitmap(bResult[5], resx, resy);
				g.drawBitmap(bResult[7], resx+80, resy+85);
				g.drawBitmap(bResult[6], resx+560, resy+120);
				
				// Each label is drawn twice: in white first, then in black 3 px down and right on
				// top of it.
				g.setFontSize(30);
				g.setColor(Color.WHITE);
				g.drawString(retry, retryX[0], retryY);	//Drawing Retry Button
				g.drawString(selectLevel, retryX[1], retryY); //Drawing Select Level Button
				g.drawString(backMenu, retryX[2], retryY);	//Drawing Back to Menu Button
				g.setColor(Color.BLACK);
				g.drawString(retry, retryX[0]+3, retryY+3);	//Drawing Retry Button
				g.drawString(selectLevel, retryX[1]+3, retryY+3); //Drawing Select Level Button
				g.drawString(backMenu, retryX[2]+3, retryY+3);	//Drawing Back to Menu Button
				
				// A first place shows the new-record image. Places from 2 down show the rank-in
				// image plus an ordinal, such as "-7th-" for rank 7.
				if (iTopRank == 1){
					g.drawBitmap(bResult[8], resx+192, resy+10);
				}else if(iRank > 1){
					g.drawBitmap(bResult[9], resx+142, resy+10);
					String rank;
					switch(iRank){
						case 2:
							rank = "-2nd-";
							break;
						case 3:
							rank = "-3rd-";
							break;
						default:
							rank = "-" + iRank + "th-";
							break;
					}
					// Black is still the current color from the button row, so this draw is the
					// shadow and the white one after it sits 3 px up and left.
					g.drawString(rank, resx+471, resy+41);
					g.setColor(Color.WHITE);
					g.drawString(rank, resx+468, resy+38);
				}
				
				// The same leading-entry skipping as the in-game score, with 60 px steps ending at
				// resx+458.
				if (aScore[0] > 0){
					g.drawBitmap(bRNum[aScore[0]], resx+158, resy+75);
					g.drawBitmap(bRNum[aScore[1]], resx+218, resy+75);
					g.drawBitmap(bRNum[aScore[2]], resx+278, resy+75);
					g.drawBitmap(bRNum[aScore[3]], resx+338, resy+75);
					g.drawBitmap(bRNum[aScore[4]], resx+398, resy+75);
					g.drawBitmap(bRNum[aScore[5]], resx+458, resy+75);
				}else if (aScore[1] > 0){
					g.drawBitmap(bRNum[aScore[1]], resx+218, resy+75);
					g.drawBitmap(bRNum[aScore[2]], resx+278, resy+75);
					g.drawBitmap(bRNum[aScore[3]], resx+338, resy+75);
					g.drawBitmap(bRNum[aScore[4]], resx+398, resy+75);
					g.drawBitmap(bRNum[aScore[5]], resx+458, resy+75);
				}else if(aScore[2] > 0){
					g.drawBitmap(bRNum[aScore[2]], resx+278, resy+75);
					g.drawBitmap(bRNum[aScore[3]], resx+338, resy+75);
					g.drawBitmap(bRNum[aScore[4]], resx+398, resy+75);
					g.drawBitmap(bRNum[aScore[5]], resx+458, resy+75);
				}else if(aScore[3] > 0){
					g.drawBitmap(bRNum[aScore[3]], resx+338, resy+75);
					g.drawBitmap(bRNum[aScore[4]], resx+398, resy+75);
					g.drawBitmap(bRNum[aScore[5]], resx+458, resy+75);
				}else if(aScore[4] > 0){
					g.drawBitmap(bRNum[aScore[4]], resx+398, resy+75);
					g.drawBitmap(bRNum[aScore[5]], resx+458, resy+75);
				}else{
					g.drawBitmap(bRNum[aScore[5]], resx+458, resy+75);
				}
				
				// Max-combo digits, 40 px apart, with leading zero entries skipped.
				if (iCNum[0] > 0){
					g.drawBitmap(bCombo[iCNum[0]], resx+200, resy+175);
					g.drawBitmap(bCombo[iCNum[1]], resx+240, resy+175);
					g.drawBitmap(bCombo[iCNum[2]], resx+280, resy+175);
				}else if (iCNum[1] > 0){
					g.drawBitmap(bCombo[iCNum[1]], resx+240, resy+175);
					g.drawBitmap(bCombo[iCNum[2]], resx+280, resy+175);
				}else{
					g.drawBitmap(bCombo[iCNum[2]], resx+280, resy+175);
				}
				
				g.drawBitmap(bCombo[10], resx+325, resy+185);
				g.drawBitmap(bResult[10], resx+200, resy+240);
				
				g.setFontSize(50);
				g.setColor(Color.BLACK);
				g.drawString(iLvl + "", resx+390, resy+280);
				g.setColor(Color.WHITE);
				g.drawString(iLvl + "", resx+387, resy+277);
				// For example, adFlg is 1 after the first reset, so the ad shows. Pressing either
				// ad button makes it 2 and hides the ad, and the ad returns when the count reaches
				// 5.
				if (adFlg == 1 || adFlg%5==0){
					g.drawBitmap(bBigAds, adx, ady);
					bAdFlg = true;
				}
			}
			
			// S_WAIT holds the reset screen for 500 ms and then queues the countdown.
			if (scene == S_WAIT){
				Utility.sleep(500);
				init = S_START;
			}else if (scene == S_DONE){
				thread = null;
				init = S_WAIT;
			}else if (scene == S_PAUSE){
				Utility.sleep(200);				
				if (key != -1){
					scene = tempScene;
					
					if (scene == S_PLAY){
						for (int i = 0; i < clust.size(); i++){
							clust.get(i).state = tempState[i];
						}
						iComb = tempCombo;
						// This shifts the deadline by the paused span. For example, a 4000 ms
						// pause adds 4000 ms, so the time left is unchanged.
						endTime += (System.currentTimeMillis() - cTime);
					}
				}
			}
			
			SoundManager.playAll();
			
			// If unlocking fails, the error is logged and clearing thread stops the loop.
			try{
				g.unlock();
			}catch (Exception e){
				Log.e("UNLOCK", "UNLOCKERROR SCENE IS " + scene);
				thread = null;
			}
			
    		Utility.sleep(50);
		}
		
	}
	
	/**
	 * Size changes are ignored; layout is computed only when run starts.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}
	
	/**
	 * Each new surface gets a fresh thread, which repeats all of run's setup.
	 */
	public void surfaceCreated(SurfaceHolder holder) {	    
		thread = new Thread(this);
	    thread.start();
	}
	
	/**
	 * Releases the BGM player that run created.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		bm.finalizeSoundPlayer();	    
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    int touchX = (int)event.getX();
	    int touchY = (int)event.getY();
	    int touchAction = event.getAction();
	    
	    if (touchAction == MotionEvent.ACTION_DOWN){
		    if (scene == S_PLAY){
		    	// One touch can hit several clusters. Each hit adds 100 points, and also 50 when
		    	// the combo is between 2 and 9, or 50 × (iComb / 10) once it reaches 10. For
		    	// example, at iComb 12 a hit scores 150.
		    	for (int i = 0; i < clust.size(); i++){
		    		if (clust.get(i).isHit(touchX, touchY)){
		    			score += baseHit;
		    			iFlg++; //Checking touched numbers
		    			iComb++; //Count number of combo
		    			iHit++; //Checking total hit number
		    			if (iComb > 9){
		    				score += (comboBonus * (iComb / 10));
		    			}else if (iComb > 1){
		    				score += comboBonus;
		    			}
		    			if (iMaxCom <= iComb){
		    				iMaxCom = iComb;
		    			}
		    			
		    		}
		    	}
		    	// Nothing was hit. The miss effect is centered 54 px up-left of the touch point
		    	// and the combo resets.
		    	if (iFlg == 0){
		    		touches.val = 0;
		    		touches.x = touchX - 54;
		    		touches.y = touchY - 54;
		    		touches.state = 0;
		    		iComb = -1;
		    		SoundManager.get("MISS").play(fVol);	//Miss
		    	}else if (iFlg > 1){
		    		if (iComb > 9){
		    			score += ((comboBonus * (iComb / 10)) * iFlg);
			    	}else if(iComb > 0){
		    			score += comboBonus * iFlg;
			    	}else{
			    		score += baseHit;
			    	}
		    		touches.val = 1;
		    		touches.x = touchX - 100;
		    		touches.y = touchY - 100;
		    		touches.state = 0;
		    		SoundManager.get("DOUBLE").play(fVol);
		    	}else{
		    		if (iComb > 0){
		    			SoundManager.get("HIT").play(fVol);
		    		}else{
		    			SoundManager.get("COMBO").play(fVol);
		    		}
		    	}
	    		iFlg = 0;
	    		iTouch++;	//Checking total touching time
		    	return true;
		    }else if(scene == S_FINISH){
		    	// While the ad is shown, touches reach only its two buttons, so the retry, level
		    	// and menu row ignores input until one of them is pressed. Both buttons share the
		    	// y range from ady+116 to ady+157, and only the left one calls gotoMarket.
		    	if (bAdFlg){
		    		if (touchX > adx + 44 && touchX < adx + 338){
			    		if (touchY > ady + 116 && touchY < ady + 157){
			    			gAct.gotoMarket();
			    			adFlg++;
			    			bAdFlg = false;
			    		}
			    	}else if(touchX > adx + 435 && touchX < adx + 644){
			    		if (touchY > ady + 116 && touchY < ady + 157){
			    			adFlg++;
			    			bAdFlg = false;
			    		}
			    	}
		    	}else{
		    		// Each label's hit box spans its measured width and runs from 10 px above to
		    		// 40 px below the baseline. Retry queues a reset at the same level, and the
		    		// other two labels queue S_DONE with different sendScene values.
		    		if (touchX > retryX[0] && touchX < retryX[0] + lengthWord1){
			    		if (touchY > retryY - 10 && touchY < retryY + 40){
			    			init = S_WAIT;
			    		}
			    	}else if(touchX > retryX[1] && touchX < retryX[1] + lengthWord2){
			    		if (touchY > retryY - 10 && touchY < retryY + 40){
			    			sendScene = S_DONE;
			    			init = S_DONE;
			    		}
			    	}else if (touchX > retryX[2] && touchX < retryX[2] + lengthWord3){
			    		if (touchY > retryY - 10 && touchY < retryY + 40){
			    			sendScene = S_PLAY;
			    			init = S_DONE;
			    		}
			    	}
		    	}
		    }
		}	
	    return true;
	}
	
	/**
	 * Unlike other scene changes, this writes scene directly rather than queueing through init.
	 * Only the play phase saves its clock start, combo and cluster states for the resume logic in
	 * run. Any other scene is simply frozen and restored as it was.
	 */
	public void makePause(){
		tempScene = scene;
		scene = S_PAUSE;
		key = -1;
		
		if (tempScene == S_PLAY){
			cTime = System.currentTimeMillis();
			tempCombo = iComb;
			tempState = new int[clust.size()];
			for (int i = 0; i < clust.size(); i++){
				tempState[i] = clust.get(i).state;
			}
		}else{
			return;
		}
	}
	
	/**
	 * Queues S_DONE, so the next frame passes send to finishPlay and ends the loop.
	 */
	public void finishGame(int send){
		sendScene = send;
		init = S_DONE;
	}
}
