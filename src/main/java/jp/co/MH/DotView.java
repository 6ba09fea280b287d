/*
 * Runs a menu front end on a SurfaceView. A render thread starts with the surface and loops about
 * every 50 ms. The UI thread's onTouchEvent steers it mostly by writing init, cPage and iLvl. On
 * each pass the loop takes any pending init as the new scene, decodes that scene's bitmaps if they
 * are null or recycled, applies the ad bar once, draws the scene and calls SoundManager.playAll.
 * Scenes go from the logo wait to the title and menu, then to explanation, rankings, level select
 * or exit; level select hands the chosen level to the game and stops the loop. The S_WAIT step
 * must run first, because it sets src and the backdrop size that later frames and the game start
 * rely on.
 */
package jp.co.MH;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import jp.co.MH.db.RecordDAO;

public class DotView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	/**
	 * Set by surfaceCreated and cleared to end the loop. It is volatile because the loop tests it
	 * on each pass and may see it cleared from the UI thread or by its own S_NEXT branch.
	 */
	private volatile Thread thread;
	private SurfaceHolder holder;
	private Graphics graphics;
	private Bitmap[] bHaikei = new Bitmap[2];
	private Bitmap[] bMenu = new Bitmap[5];
	private Bitmap[] bRank = new Bitmap[7];
	private Bitmap[] bLvl = new Bitmap[4];
	private Bitmap[][] bLv = new Bitmap[5][2];
	private Bitmap bStart, bXmark, bFlash, bSetumei, logo;
	private Bitmap[] bNumRan = new Bitmap[10];
	/**
	 * init holds a scene for the render loop to switch to, or -1 when none is pending; it starts
	 * at S_WAIT, so the first frame shows the logo. iShowAd is -1 when nothing is pending, 0 to
	 * hide the ad bar and 1 to show it.
	 */
	public int init = S_WAIT, iShowAd=-1;
	private DotCluster dClust;
	/**
	 * dst covers the whole view. src is set in the S_WAIT step to the full bounds of bHaikei[1]
	 * and is the source rectangle for every backdrop drawn.
	 */
	private Rect src, dst;
	/**
	 * cPage is the rankings page: its first row shows rank cPage + 1, and touches keep it between
	 * 0 and lPage.
	 */
	private int scene, screenWidth, screenHeight, rankX, titleX, titleY, menuSpacing,
			rankSpacing, menux1, menuy1, menuy2, menuy3, menuy4, iPage, cPage, closeX,
			closeY,cLvl;
	/**
	 * levelX holds nine slots for the five level images and rankY holds the top of each ranking
	 * row. The remaining arrays hold the digits split from each row's score and combo, rebuilt on
	 * every frame.
	 */
	private int[] levelX = new int[9], rankY = new int[6], num = new int[6],
			lvl = new int[6], com = new int[6], hcom = new int[6],
			tcom = new int[6], sen = new int[6], hyaku = new int[6],
			ten = new int[6], man = new int[6], juman = new int[6];
	private int  haikeiH, haikeiW, scrollUpX, scrollUpY,
			scrollDownX, scrollDownY, leftArrowX, rightArrowX, arrowY, levelY,
			startX, startY, pageOffsetA, pageOffsetB;
	/**
	 * The chosen level, 1 to 5, changed by the arrows and passed to the game; it starts at 3.
	 */
	public int iLvl = 3;
	/**
	 * tempScene keeps the scene waitSelect left. lPage is the last rankings page and iHyouji the
	 * rows per page; both depend on screen height.
	 */
	private int tempScene, lPage, iHyouji;
	/**
	 * The order matters: title through select are tested as scene <= S_SELECT for both backdrop
	 * and drawing, so they must keep the lowest values.
	 */
	private static final int  S_TITLE = 0, S_MENU = 1,
			S_DETAIL = 2, S_RESULT = 3, S_SELECT = 4, S_NEXT = 5,
			S_WAIT = 7, S_PAUSE = 8, S_DONE = 9;
	/**
	 * Read only while paused; the pause ends on the first pass where this holds anything but -1.
	 */
	public int key;
	private String versionText,copyright="Copyright(c) 2011 Sample Studio. All Rights Reserved";
	private int versionTextWidth=0;
	/**
	 * Rows 0, 1 and 2 hold score, level and combo for ten ranks; run replaces the array with the
	 * records it reads at start.
	 */
	public int[][] topScore = new int[3][10];

	public DotView(Context context) {
		super(context);
		// The host context must be a DotCluster; any other type throws ClassCastException here.
		dClust = (DotCluster) context;
		holder = getHolder();
		// Registers for the surface callbacks, which start and stop the render thread.
		holder.addCallback(this);
		graphics = new Graphics(holder);

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Each created surface gets a new thread, so the layout and records in run are computed
		// afresh.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Clearing thread ends the render loop after its current frame, which is waited for, so a
	 * surface created again at once gets the only loop.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Thread old = thread;
		thread = null;
		if (old != null) {
			try {
				old.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Layout is computed once at the start of run, so a size change takes effect only when the
	 * surface is created again.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	/**
	 * Lays out every screen from the view size and loads the saved records, then loops until
	 * thread is cleared. Each pass locks the canvas, applies any pending init, draws, calls
	 * SoundManager.playAll, unlocks and sleeps 50 ms.
	 */
	public void run() {


			Resources res = this.getResources();
			screenWidth = this.getWidth();
			screenHeight = this.getHeight();
			dst = new Rect(0, 0, screenWidth, screenHeight);
			versionText="VERSION: "+Utility.getVersionName(dClust);
			titleX = screenWidth / 2 - 240;
			titleY = 65;
			// Short screens split the space below 150 into quarters and taller ones into fifths to
			// fit a fifth row. At 480 high the step is (480 - 150) / 4 = 82, so rows start at 150,
			// 232, 314 and 396.
			if (screenHeight < 500) {
				rankSpacing = (screenHeight - 150) / 4;
			} else {
				rankSpacing = (screenHeight - 150) / 5;
			}
			// At 480 high menuSpacing is (480 - 140) / 4 = 85, so the four menu rows sit at 140,
			// 225, 310 and 395.
			menuSpacing = (screenHeight - 140) / 4;
			menux1 = screenWidth / 2 - 242;
			menuy1 = 140;
			menuy2 = menuy1 + menuSpacing;
			menuy3 = menuy2 + menuSpacing;
			menuy4 = menuy3 + menuSpacing;
			cPage = 0;
			closeX = screenWidth - 90;
			closeY = 65;

			scrollUpX = 10;
			scrollUpY = menuy1 + 40;
			scrollDownX = 10;
			scrollDownY = menuy3 + 40;
			// Centres the table with a floor of 100. At width 800 this gives 450 - 388 = 62, which
			// is raised to 100; at 1280 it gives 302.
			rankX = (screenWidth + 100) / 2 - 388;
			if (rankX < 100) {
				rankX = 100;
			}
			rankY[0] = 150;
			rankY[1] = rankY[0] + rankSpacing;
			rankY[2] = rankY[1] + rankSpacing;
			rankY[3] = rankY[2] + rankSpacing;
			rankY[4] = rankY[3] + rankSpacing;
			rankY[5] = rankY[4] + rankSpacing;

			// Four slots 65 apart, a 160 gap, then four more. The chosen level is always drawn in
			// slot 4, so the gap comes right after it.
			levelX[0] = screenWidth / 2 - 340;
			levelX[1] = levelX[0] + 65;
			levelX[2] = levelX[1] + 65;
			levelX[3] = levelX[2] + 65;
			levelX[4] = levelX[3] + 65;
			levelX[5] = levelX[4] + 160;
			levelX[6] = levelX[5] + 65;
			levelX[7] = levelX[6] + 65;
			levelX[8] = levelX[7] + 65;
			levelY = menuy2 - 50;

			startX = screenWidth / 2 - 152;
			startY = menuy4;
			leftArrowX = levelX[4] - 130;
			rightArrowX = levelX[5] + 5;
			arrowY = menuy3 - 50;

			// Rows per page and last page are paired so the last page ends at rank 10: 6 + 4 on
			// short screens and 5 + 5 on tall ones.
			if (screenHeight < 500) {
				iHyouji = 4;
				lPage = 6;
			} else {
				iHyouji = 5;
				lPage = 5;
			}
			/*
			 * getrecord from db START
			 */
			RecordDAO dao = new RecordDAO(this.getContext());
			// Read each time run starts, so a restarted thread shows the records as they then
			// stand.
			topScore = dao.recordList();
			/*
			 * getrecord from db END
			 */

			while (thread != null) {
				// Every pass draws onto the locked canvas and reaches unlock below.
				graphics.lock();
				if (init >= 0) {
					// Taken and reset under the view's lock, which onTouchEvent holds while it
					// sets init, so a touch in between is not lost.
					synchronized (this) {
						scene = init;
						init = -1;
					}
					// Setup runs only on the pass that takes a new init. Each load decodes only
					// images that are null or recycled, so revisiting a scene reuses what is still
					// loaded.
					if (scene == S_TITLE) {
						/*
						 * Load the image rescources for title.
						 */
						waitSelect();
						if (bStart == null || bStart.isRecycled()) {
							bStart = BitmapFactory.decodeResource(res,
									R.drawable.touchstart);
						}
						if (bHaikei[0] == null || bHaikei[0].isRecycled()) {
							bHaikei[0] = BitmapFactory.decodeResource(res,
									R.drawable.titletop);
						}
						// The title hides the ad bar; the other menu scenes show it.
						iShowAd = 0;
					} else if (scene == S_DETAIL) {
						/*
						 * Load the image rescources for explanation screen.
						 */
						if (bHaikei[1] == null || bHaikei[1].isRecycled()) {
							bHaikei[1] = BitmapFactory.decodeResource(res,
									R.drawable.titleback);
						}
						if (bSetumei == null || bSetumei.isRecycled()) {
							bSetumei = BitmapFactory.decodeResource(res,
									R.drawable.menuexplain);
						}
						iShowAd = 1;
						if (bXmark == null || bXmark.isRecycled()) {
							bXmark = BitmapFactory.decodeResource(res,
									R.drawable.scorex);
						}
					} else if (scene == S_MENU) {
						/*
						 * Load the image rescources for menu screen.
						 */
						if (bHaikei[1] == null || bHaikei[1].isRecycled()) {
							bHaikei[1] = BitmapFactory.decodeResource(res,
									R.drawable.titleback);
						}
						if (bMenu[0] == null || bMenu[0].isRecycled()) {
							bMenu[0] = BitmapFactory.decodeResource(res,
									R.drawable.menutitle);
						}
						if (bMenu[1] == null || bMenu[1].isRecycled()) {
							bMenu[1] = BitmapFactory.decodeResource(res,
									R.drawable.menustart);
						}
						if (bMenu[2] == null || bMenu[2].isRecycled()) {
							bMenu[2] = BitmapFactory.decodeResource(res,
									R.drawable.menuexplain);
						}
						if (bMenu[3] == null || bMenu[3].isRecycled()) {
							bMenu[3] = BitmapFactory.decodeResource(res,
									R.drawable.menuscore);
						}
						if (bMenu[4] == null || bMenu[4].isRecycled()) {
							bMenu[4] = BitmapFactory.decodeResource(res,
									R.drawable.menudone);
						}
						iShowAd = 1;

					} else if (scene == S_RESULT) {
						// Each visit to the rankings starts on the first page.
						cPage = 0;
						/*
						 * Load the image rescources for result screen.
						 */
						if (bHaikei[1] == null || bHaikei[1].isRecycled()) {
							bHaikei[1] = BitmapFactory.decodeResource(res,
									R.drawable.titleback);
						}
						if (bRank[0] == null || bRank[0].isRecycled()) {
							bRank[0] = BitmapFactory.decodeResource(res,
									R.drawable.menuscore);
						}
						if (bRank[1] == null || bRank[1].isRecycled()) {
							bRank[1] = BitmapFactory.decodeResource(res,
									R.drawable.scoreback1);
						}
						if (bRank[2] == null || bRank[2].isRecycled()) {
							bRank[2] = BitmapFactory.decodeResource(res,
									R.drawable.scoreback2);
						}
						if (bRank[3] == null || bRank[3].isRecycled()) {
							bRank[3] = BitmapFactory.decodeResource(res,
									R.drawable.scoreback3);
						}
						if (bRank[4] == null || bRank[4].isRecycled()) {
							bRank[4] = BitmapFactory.decodeResource(res,
									R.drawable.scoreback4);
						}
						if (bRank[5] == null || bRank[5].isRecycled()) {
							bRank[5] = BitmapFactory.decodeResource(res,
									R.drawable.scorearup);
						}
						if (bRank[6] == null || bRank[6].isRecycled()) {
							bRank[6] = BitmapFactory.decodeResource(res,
									R.drawable.scoreardn);
						}
						if (bNumRan[0] == null || bNumRan[0].isRecycled()) {
							bNumRan[0] = BitmapFactory.decodeResource(res,
									R.drawable.score0);
						}
						if (bNumRan[1] == null || bNumRan[1].isRecycled()) {
							bNumRan[1] = BitmapFactory.decodeResource(res,
									R.drawable.score1);
						}
						if (bNumRan[2] == null || bNumRan[2].isRecycled()) {
							bNumRan[2] = BitmapFactory.decodeResource(res,
									R.drawable.score2);
						}
						if (bNumRan[3] == null || bNumRan[3].isRecycled()) {
							bNumRan[3] = BitmapFactory.decodeResource(res,
									R.drawable.score3);
						}
						if (bNumRan[4] == null || bNumRan[4].isRecycled()) {
							bNumRan[4] = BitmapFactory.decodeResource(res,
									R.drawable.score4);
						}
						if (bNumRan[5] == null || bNumRan[5].isRecycled()) {
							bNumRan[5] = BitmapFactory.decodeResource(res,
									R.drawable.score5);
						}
						if (bNumRan[6] == null || bNumRan[6].isRecycled()) {
							bNumRan[6] = BitmapFactory.decodeResource(res,
									R.drawable.score6);
						}
						if (bNumRan[7] == null || bNumRan[7].isRecycled()) {
							bNumRan[7] = BitmapFactory.decodeResource(res,
									R.drawable.score7);
						}
						if (bNumRan[8] == null || bNumRan[8].isRecycled()) {
							bNumRan[8] = BitmapFactory.decodeResource(res,
									R.drawable.score8);
						}
						if (bNumRan[9] == null || bNumRan[9].isRecycled()) {
							bNumRan[9] = BitmapFactory.decodeResource(res,
									R.drawable.score9);
						}
						if (bXmark == null || bXmark.isRecycled()) {
							bXmark = BitmapFactory.decodeResource(res,
									R.drawable.scorex);
						}
						iShowAd = 1;
					} else if (scene == S_SELECT) {
						/*
						 * Load the image rescources for level selection screen.
						 */
						if (bHaikei[1] == null || bHaikei[1].isRecycled()) {
							bHaikei[1] = BitmapFactory.decodeResource(res,
									R.drawable.titleback);
						}
						if (bLvl[0] == null || bLvl[0].isRecycled()) {
							bLvl[0] = BitmapFactory.decodeResource(res,
									R.drawable.lvltitle);
						}
						if (bLvl[1] == null || bLvl[1].isRecycled()) {
							bLvl[1] = BitmapFactory.decodeResource(res,
									R.drawable.lvldec);
						}
						if (bLvl[2] == null || bLvl[2].isRecycled()) {
							bLvl[2] = BitmapFactory.decodeResource(res,
									R.drawable.down);
						}
						if (bLvl[3] == null || bLvl[3].isRecycled()) {
							bLvl[3] = BitmapFactory.decodeResource(res,
									R.drawable.up);
						}
						if (bLv[0][0] == null || bLv[0][0].isRecycled()) {
							bLv[0][0] = BitmapFactory.decodeResource(res,
									R.drawable.lvl1);
						}
						if (bLv[0][1] == null || bLv[0][1].isRecycled()) {
							bLv[0][1] = BitmapFactory.decodeResource(res,
									R.drawable.s1);
						}
						if (bLv[1][0] == null || bLv[1][0].isRecycled()) {
							bLv[1][0] = BitmapFactory.decodeResource(res,
									R.drawable.lvl2);
						}
						if (bLv[1][1] == null || bLv[1][1].isRecycled()) {
							bLv[1][1] = BitmapFactory.decodeResource(res,
									R.drawable.s2);
						}
						if (bLv[2][0] == null || bLv[2][0].isRecycled()) {
							bLv[2][0] = BitmapFactory.decodeResource(res,
									R.drawable.lvl3);
						}
						if (bLv[2][1] == null || bLv[2][1].isRecycled()) {
							bLv[2][1] = BitmapFactory.decodeResource(res,
									R.drawable.s3);
						}
						if (bLv[3][0] == null || bLv[3][0].isRecycled()) {
							bLv[3][0] = BitmapFactory.decodeResource(res,
									R.drawable.lvl4);
						}
						if (bLv[3][1] == null || bLv[3][1].isRecycled()) {
							bLv[3][1] = BitmapFactory.decodeResource(res,
									R.drawable.s4);
						}
						if (bLv[4][0] == null || bLv[4][0].isRecycled()) {
							bLv[4][0] = BitmapFactory.decodeResource(res,
									R.drawable.lvl5);
						}
						if (bLv[4][1] == null || bLv[4][1].isRecycled()) {
							bLv[4][1] = BitmapFactory.decodeResource(res,
									R.drawable.s5);
						}
						if (bXmark == null || bXmark.isRecycled()) {
							bXmark = BitmapFactory.decodeResource(res,
									R.drawable.scorex);
						}
						iShowAd = 1;
					} else if (scene == S_NEXT) {
						// Sounds are released before the game starts. goToGame gets the chosen
						// level and the backdrop size measured in the S_WAIT step.
						SoundManager.release();
						if (bFlash == null || bFlash.isRecycled()) {
							bFlash = BitmapFactory.decodeResource(res,
									R.drawable.frback);
						}
						dClust.goToGame(iLvl, haikeiW, haikeiH);
					} else if (scene == S_WAIT) {
						if (bHaikei[1] == null || bHaikei[1].isRecycled()) {
							bHaikei[1] = BitmapFactory.decodeResource(res,
									R.drawable.titleback);
						}
						// These sizes fix src for all later backdrops and are what S_NEXT passes
						// to the game, so this step must come before both.
						haikeiH = bHaikei[1].getHeight();
						haikeiW = bHaikei[1].getWidth();
						src = new Rect(0, 0, haikeiW, haikeiH);
						bFlash = BitmapFactory.decodeResource(res,
								R.drawable.frback);
						logo = BitmapFactory
								.decodeResource(res, R.drawable.mh);

					} else if (scene == S_DONE) {
						// Releases sounds and asks the host to exit; scene 9 has no backdrop or
						// drawing, so later passes draw nothing.
						SoundManager.release();
						dClust.exit();
					}
				}				
				// The title uses bHaikei[0], the other menu scenes bHaikei[1], and waiting uses
				// bFlash; S_NEXT, S_PAUSE and S_DONE get no backdrop.
				if (scene == S_TITLE) {
					graphics.drawExpandBitmap(bHaikei[0], src, dst);
				} else if (scene <= S_SELECT) {
					graphics.drawExpandBitmap(bHaikei[1], src, dst);
				} else if (scene == S_WAIT) {
					graphics.drawExpandBitmap(bFlash, src, dst);
				}
				
				/*
				 * Put ad bar
				 */
				if (iShowAd != -1) {
					if (iShowAd == 0) {
						dClust.setAd(View.INVISIBLE);
					} else if (iShowAd == 1) {
						dClust.setAd(View.VISIBLE);
					}
					iShowAd = -1;
				}

				if (scene <= S_SELECT) {
					if (scene == S_TITLE) {
						// The start prompt sits three quarters of the way down. The version text
						// is right-aligned 10 from the edge using its measured width.
						graphics.drawBitmap(bStart, 5, screenHeight / 2
								+ screenHeight / 4);
						graphics.setFontSize(20);
						graphics.drawString(copyright, 5, screenHeight-15);
						versionTextWidth=graphics.stringWidth(versionText);
						graphics.drawString(versionText, screenWidth - versionTextWidth -10, 30);
					}
					if (scene == S_MENU) {

						graphics.drawBitmap(bMenu[0], titleX, titleY);
						graphics.drawBitmap(bMenu[1], menux1, menuy1);
						graphics.drawBitmap(bMenu[2], menux1, menuy2);
						graphics.drawBitmap(bMenu[3], menux1, menuy3);
						graphics.drawBitmap(bMenu[4], menux1, menuy4);
					} else if (scene == S_DETAIL) {
						graphics.drawBitmap(bSetumei, titleX-100, titleY);
						graphics.drawBitmap(bXmark, closeX, closeY);
						graphics.setColor(Color.rgb(51, 51, 255));
						graphics.shapeRect(28, 158, screenWidth - 54,
								screenHeight - 176);

					} else if (scene == S_RESULT) {
						// Touches page on the UI thread, so the frame draws from one reading.
						int cPage = this.cPage;
						graphics.drawBitmap(bRank[0], titleX-100, titleY);
						graphics.drawBitmap(bRank[5], scrollUpX, scrollUpY);
						graphics.drawBitmap(bRank[6], scrollDownX, scrollDownY);
						graphics.drawBitmap(bXmark, closeX, closeY);

						// Row backgrounds give ranks 1 to 3 bRank[1] to bRank[3] and every lower
						// rank bRank[4]. For cPage 1, iPage 2 with offsets 1 and 2 gives [2], [3],
						// [4]; for cPage 2, offsets 1 and 1 give [3], [4], [4]; after page 2,
						// every row uses [4].
						if (cPage > 2) {
							pageOffsetA = 0;
							pageOffsetB = 0;
							iPage = 4;
						} else if (cPage <= 2) {
							iPage = cPage + 1;
							pageOffsetA = 1;

							if (cPage == 2) {
								pageOffsetB = 1;
							} else {
								pageOffsetB = 2;
							}
						}
						graphics.drawBitmap(bRank[iPage], rankX, rankY[0]);
						graphics.drawBitmap(bRank[iPage + pageOffsetA], rankX,
								rankY[1]);
						graphics.drawBitmap(bRank[iPage + pageOffsetB], rankX,
								rankY[2]);
						graphics.drawBitmap(bRank[4], rankX, rankY[3]);
						// Rank numbers run from cPage + 1. On the last page the final row shows 10
						// from two single-digit images, since bNumRan holds only 0 to 9; at 480
						// high and cPage 6 the rows read 7, 8, 9 and 10.
						graphics.drawBitmap(bNumRan[cPage + 1], rankX + 15,
								rankY[0] + 15);
						graphics.drawBitmap(bNumRan[cPage + 2], rankX + 15,
								rankY[1] + 15);
						graphics.drawBitmap(bNumRan[cPage + 3], rankX + 15,
								rankY[2] + 15);

						if (screenHeight < 500) {
							if (cPage == lPage) {
								graphics.drawBitmap(bNumRan[1], rankX + 5,
										rankY[3] + 15);
								graphics.drawBitmap(bNumRan[0], rankX + 25,
										rankY[3] + 15);
							} else {
								graphics.drawBitmap(bNumRan[cPage + 4],
										rankX + 15, rankY[3] + 15);
							}
						} else {
							graphics.drawBitmap(bRank[4], rankX, rankY[4]);
							graphics.drawBitmap(bNumRan[cPage + 4], rankX + 15,
									rankY[3] + 15);
							if (cPage == lPage) {
								graphics.drawBitmap(bNumRan[1], rankX + 5,
										rankY[4] + 15);
								graphics.drawBitmap(bNumRan[0], rankX + 25,
										rankY[4] + 15);
							} else {
								graphics.drawBitmap(bNumRan[cPage + 5],
										rankX + 15, rankY[4] + 15);
							}
						}

						// The digit arrays are fields reused every frame, and a place is only
						// written when the number reaches it. Zeroing them first keeps a smaller
						// score from showing a stale higher digit.
						for (int tp = 0; tp < iHyouji; tp++) {
							num[tp] = 0;
							sen[tp] = 0;
							hyaku[tp] = 0;
							ten[tp] = 0;
							man[tp] = 0;
							juman[tp] = 0;
							lvl[tp] = 0;
							hcom[tp] = 0;
							tcom[tp] = 0;
							com[tp] = 0;
						}

						// Score
						for (int p = 0; p < iHyouji; p++) {
							num[p] = topScore[0][cPage + p];

							if (num[p] > 99999) {
								juman[p] = num[p] / 100000;
								num[p] -= juman[p] * 100000;
							}
							if (num[p] > 9999) {
								man[p] = num[p] / 10000;
								num[p] -= man[p] * 10000;
							}
							if (num[p] > 999) {
								sen[p] = num[p] / 1000;
								num[p] -= sen[p] * 1000;
							}
							if (num[p] > 99) {
								hyaku[p] = num[p] / 100;
								num[p] -= hyaku[p] * 100;
							}
							if (num[p] > 9) {
								ten[p] = num[p] / 10;
								num[p] -= ten[p] * 10;
							}
							// Leading zeros are skipped by starting at the highest non-zero place.
							// Digits are 30 apart and right-aligned, so the units always land at
							// rankX + 380.
							if (juman[p] > 0) {
								graphics.drawBitmap(bNumRan[juman[p]],
										rankX + 230, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[man[p]],
										rankX + 260, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[sen[p]],
										rankX + 290, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[hyaku[p]],
										rankX + 320, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[ten[p]],
										rankX + 350, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[num[p]],
										rankX + 380, rankY[p] + 15);
							} else if (man[p] > 0) {
								graphics.drawBitmap(bNumRan[man[p]],
										rankX + 260, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[sen[p]],
										rankX + 290, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[hyaku[p]],
										rankX + 320, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[ten[p]],
										rankX + 350, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[num[p]],
										rankX + 380, rankY[p] + 15);
							} else if (sen[p] > 0) {
								graphics.drawBitmap(bNumRan[sen[p]],
										rankX + 290, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[hyaku[p]],
										rankX + 320, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[ten[p]],
										rankX + 350, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[num[p]],
										rankX + 380, rankY[p] + 15);
							} else if (hyaku[p] > 0) {
								graphics.drawBitmap(bNumRan[hyaku[p]],
										rankX + 320, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[ten[p]],
										rankX + 350, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[num[p]],
										rankX + 380, rankY[p] + 15);
							} else if (ten[p] > 0) {
								graphics.drawBitmap(bNumRan[ten[p]],
										rankX + 350, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[num[p]],
										rankX + 380, rankY[p] + 15);
							} else {
								graphics.drawBitmap(bNumRan[num[p]],
										rankX + 380, rankY[p] + 15);
							}

							// Level
							lvl[p] = topScore[1][cPage + p];
							// The level is drawn as one digit image.
							graphics.drawBitmap(bNumRan[lvl[p]], rankX + 120,
									rankY[p] + 15);

							// Combo
							com[p] = topScore[2][cPage + p];

							// Combo uses the same split with three places, right-aligned at rankX
							// + 620; 57 gives tcom 5 and com 7.
							if (com[p] > 99) {
								hcom[p] = com[p] / 100;
								com[p] -= hcom[p] * 100;
							}
							if (com[p] > 9) {
								tcom[p] = com[p] / 10;
								com[p] -= tcom[p] * 10;
							}

							if (hcom[p] > 0) {
								graphics.drawBitmap(bNumRan[hcom[p]],
										rankX + 560, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[tcom[p]],
										rankX + 590, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[com[p]],
										rankX + 620, rankY[p] + 15);
							} else if (tcom[p] > 0) {
								graphics.drawBitmap(bNumRan[tcom[p]],
										rankX + 590, rankY[p] + 15);
								graphics.drawBitmap(bNumRan[com[p]],
										rankX + 620, rankY[p] + 15);
							} else {
								graphics.drawBitmap(bNumRan[com[p]],
										rankX + 620, rankY[p] + 15);
							}

						}

					} else if (scene == S_SELECT) {
						graphics.drawBitmap(bLvl[0], titleX, titleY);
						graphics.drawBitmap(bLvl[1], startX, startY);
						graphics.drawBitmap(bLvl[2], leftArrowX, arrowY);
						graphics.drawBitmap(bLvl[3], rightArrowX, arrowY);
						graphics.drawBitmap(bXmark, closeX, closeY);

						// cLvl shifts the row so the chosen level lands in slot 4. For iLvl 3,
						// cLvl is 2 and levels 1 to 5 fill slots 2 to 6. Slots used run from 0 to
						// 4 for iLvl 5 and from 4 to 8 for iLvl 1.
						cLvl = 5 - iLvl;
						for (int i = 0; i < 5; i++) {
							if (i == iLvl - 1) {
								// The chosen level uses its first image and the others their
								// second.
								graphics.drawBitmap(bLv[i][0], levelX[i + cLvl],
										levelY);
							} else {
								graphics.drawBitmap(bLv[i][1], levelX[i + cLvl],
										levelY);
							}

						}

					}
				} else if (scene == S_NEXT) {
					// Stops this loop after handing over to the game. init is left at S_MENU, so
					// a restarted thread opens on the menu.
					init = S_MENU;					
					thread = null;
				} else if (scene == S_WAIT) {
					// Draws the logo and asks for the title on the next pass, whose setup then
					// sleeps one second.
					graphics.drawBitmap(logo, screenWidth / 2 - 100,
							screenHeight / 2 - 54);
					init = S_TITLE;
				} else if (scene == S_PAUSE) {
					// Restores the scene waitSelect saved once key is set; until then each pass
					// draws no backdrop or scene content.
					if (key != -1) {
						scene = tempScene;
					}
				}

				// Called on every pass, after drawing and before the canvas is released.
				SoundManager.playAll();

				graphics.unlock();
				// Keeps the loop near 20 passes a second, plus drawing time.
				Utility.sleep(50);
			}

		}		

	/**
	 * Runs on the UI thread and reacts only to ACTION_DOWN. It reads scene and the layout set by
	 * run, then answers by setting init, cPage or iLvl, which the loop picks up on its next pass.
	 * It always returns true, so the view keeps receiving the rest of each gesture.
	 */
	public synchronized boolean onTouchEvent(MotionEvent event) {
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		int key = event.getAction();

		if (key == MotionEvent.ACTION_DOWN) {
			if (scene == S_TITLE) {
				init = S_MENU;
				SoundManager.get("BUTTON").play(dClust.ringVol);
			} else if (scene == S_MENU) {
				// Each menu row is hit 80 high from its menuy; the third row's box is 544 wide and
				// the others 484.
				if (touchX > menux1 && touchX < menux1 + 484 && touchY > menuy1
						&& touchY < menuy1 + 80) {
					SoundManager.get("BUTTON").play(dClust.ringVol);
					init = S_SELECT;
				} else if (touchX > menux1 && touchX < menux1 + 484
						&& touchY > menuy2 && touchY < menuy2 + 80) {
					SoundManager.get("BUTTON").play(dClust.ringVol);
					init = S_DETAIL;
					// Shows a host view that the explanation's close box hides again.
					dClust.setDl(View.VISIBLE);
				} else if (touchX > menux1 && touchX < menux1 + 544
						&& touchY > menuy3 && touchY < menuy3 + 80) {
					SoundManager.get("BUTTON").play(dClust.ringVol);
					init = S_RESULT;
				} else if (touchX > menux1 && touchX < menux1 + 484
						&& touchY > menuy4 && touchY < menuy4 + 80) {
					SoundManager.get("BUTTON").play(dClust.ringVol);
					init = S_DONE;
					Utility.recycle(bHaikei[0]);
					Utility.recycle(bStart);
				}
			} else if (scene == S_DETAIL) {
				if (touchX > closeX && touchX < closeX + 84 && touchY > closeY
						&& touchY < closeY + 84) {
					SoundManager.get("BUTTON").play(dClust.ringVol);
					dClust.setDl(View.INVISIBLE);
					init = S_MENU;
				}
			} else if (scene == S_RESULT) {
				if (touchX > scrollUpX && touchX < scrollUpX + 64
						&& touchY > scrollUpY && touchY < scrollUpY + 64) {
					// Paging stays within 0 to lPage, and the sound plays only when the page
					// actually moves.
					if (cPage > 0) {
						SoundManager.get("BUTTON").play(dClust.ringVol);
						cPage--;
					}
				} else if (touchX > scrollDownX && touchX < scrollDownX + 64
						&& touchY > scrollDownY && touchY < scrollDownY + 64) {
					if (cPage < lPage) {
						SoundManager.get("BUTTON").play(dClust.ringVol);
						cPage++;
					}
				} else if (touchX > closeX && touchX < closeX + 84
						&& touchY > closeY && touchY < closeY + 84) {
					SoundManager.get("BUTTON").play(dClust.ringVol);
					init = S_MENU;
				}

			} else if (scene == S_SELECT) {

				if (touchX > leftArrowX && touchX < leftArrowX + 112
						&& touchY > arrowY && touchY < arrowY + 112) {
					// The level stays within 1 to 5, and the sound plays only on a real change.
					if (iLvl > 1) {
						SoundManager.get("BUTTON").play(dClust.ringVol);
						iLvl--;
					}
				} else if (touchX > rightArrowX && touchX < rightArrowX + 112
						&& touchY > arrowY && touchY < arrowY + 112) {
					if (iLvl < 5) {
						SoundManager.get("BUTTON").play(dClust.ringVol);
						iLvl++;
					}
				} else if (touchX > startX && touchX < startX + 304
						&& touchY > startY && touchY < startY + 78
						|| touchX > levelX[3] && touchX < levelX[3] + 152
						&& touchY > levelY && touchY < levelY + 156) {
					SoundManager.get("BUTTON").play(dClust.ringVol);
					init = S_NEXT;
					// The menu setup decodes again any recycled image, so the menu can still be
					// shown after this.
					Utility.recycle(bMenu);
				} else if (touchX > closeX && touchX < closeX + 84
						&& touchY > closeY && touchY < closeY + 84) {
					SoundManager.get("BUTTON").play(dClust.ringVol);
					init = S_MENU;
				}
			}
		}
		return true;
	}

	/**
	 * On the title it only waits a second; any other scene is held in S_PAUSE until key is set.
	 */
	public void waitSelect() {
		// 現在のシーンを一時保存
		tempScene = scene;

		// Called from the title setup, where scene already holds S_TITLE, so that path only
		// sleeps.
		if (tempScene == S_TITLE) {
			Utility.sleep(1000);

		} else {
			scene = S_PAUSE;
			// Resetting key here keeps an earlier value from ending the pause at once.
			key = -1;
		}
	}
}
