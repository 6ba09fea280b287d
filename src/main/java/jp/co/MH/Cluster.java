/*
 * Models one tappable cell driven by an integer state counter: negative values count down to its
 * appearance, iApp up to iDisa is the window in which a touch counts, and values past iDisa play a
 * vanish animation. The owner calls tick each frame, isHit on touches and draw to paint it; a hit
 * or a timeout both lead back to a new random countdown.
 */
package jp.co.MH;

import android.graphics.Bitmap;

public class Cluster {
	private int iFrame;
	private int iApp;
	private int iDisa;
	private int iJump;
	
	public static Bitmap[][] bClust = new Bitmap[4][7];
	public static Bitmap bNull; //非表示時に描画するBitmap
	
	public int x; //x座標
	public int y; //y座標
	public int state;   //状態
	public int col;     //色
	public boolean miss;//ミスフラグ true=ミス
	public int App;
	
	//コンストラクタ
	public Cluster(int x, int y,int frame,int app,int disa){
		this.x = x;
		this.y = y;
		// The -1 keeps a rand result of zero below zero, so the cluster starts hidden.
		this.state = -Utility.rand(frame) -1;
		this.col = Utility.rand(4);
		miss = false;
		App = 0;
		
		iApp = app;
		iDisa = disa;
		// Seven past iDisa, beyond the vanish frames, so the timeout path shows no animation.
		iJump = iDisa + 7;
		iFrame = frame;
	}

	public Cluster(int x, int y){
		this.x = x;
		this.y = y;
		iFrame = 250;
		this.state = -Utility.rand(iFrame) -1;
		this.col = Utility.rand(4);
		miss = false;
		App = 0;
		
		iApp = 0;
		iDisa = 21;
		iJump = iDisa + 7;
	}
	
	
	public boolean isHit(int tx,int ty){
		boolean hit = false;//タッチ座標とクラスター座標の比較結果のフラグ
		if(iApp <= state) {
			if(state < iDisa) {		//前判定(表示中かどうか)
				if(x < tx){			//タッチx座標とクラスター座標の比較
					if(tx < x + 80){//タッチx座標とクラスター座標の比較
						if(y < ty){	//タッチy座標とクラスター座標の比較
							if(ty < y + 80){//タッチy座標とクラスター座標の比較
								hit = true; //後判定(全て通ればヒット)
								// Setting iDisa starts the animation; the next tick moves past
								// iDisa, so no miss is flagged and later touches fail the state
								// check.
								state = iDisa;
							}
						}
					}
				}
			}
		}
		return hit;//結果を返す
	}
	
	
	//1フレーム進める
	public void tick(){
		if(state == iApp + 1){
			App++;				//ヒットカウント
		}
		state++;                //フレームを進める
		if(state == iDisa){		//ミスの時
			miss = true;
			state = iJump;
		}if(state == iJump + 2||state == iJump -1){//描画が終わりに消える
			state = -Utility.rand(iFrame) -1;
		}
		if(state < 0){			//次の出現待ちに入ったらフラグを元に戻す
			miss = false;
		}
	}
	
	//描画
	public void draw(Graphics g){
		int chip = 0;      //画像データの切り取り位置
		int dx = 0;
		int dy = 0;

		if(state >= 0 &&(state < iDisa + 6 || state >= iJump + 2)){//描画条件
			dx = 60;
			dy = 60;
			if(state < iDisa){		//通常出現時の処理
				dx = 0;
				dy = 0;
				chip = 0;
			}else if(state < iDisa + 1){//消失アニメーション処理
				chip = 1;
			}else if(state < iDisa + 2){
				chip = 2;
			}else if(state < iDisa + 3){
				chip = 3;
			}else if(state < iDisa + 4){
				chip = 4;
			}else if(state < iDisa + 5){
				chip = 5;
			}else if(state < iDisa + 6){
				chip = 6;
			}
			//一つのクラスターとして描画
			g.drawBitmap(bClust[col][chip], x - dx, y - dy);
		}else{
			g.drawBitmap(bNull, x - dx, y - dy);
		}
	}
}
