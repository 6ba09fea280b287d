/*
 * An on-screen touch marker with a five-frame animation: state -1 is idle and draws bNone, 0 to 4
 * pick a frame from bTouch row val, and tick returns it to idle after frame 4.
 */
package jp.co.MH;

import android.graphics.Bitmap;

public class Touch
{
	public int x, y, val;	
	public int state;
	public static Bitmap[][]bTouch = new Bitmap[2][5];
	public static Bitmap bNone;
	public Touch(int px, int py, int v)
	{
		x = px;
		y = py;
		state = -1;
		val = v;
	}	
	public Touch(int px, int py)
	{
		x = px;
		y = py;
		state = -1;
		val = 0;
	}	
	public void tick()
	{
		if (state > -1) state++;
		if (state == 5) state = -1;
	}
	public void draw(Graphics g)
	{
		if (state < 0)g.drawBitmap(bNone, x, y);
		else 
		{
			int n = 0;
			if (state < 1) n = 0;
			else if (state < 2) n = 1;
			else if (state < 3) n = 2;
			else if (state < 4) n = 3;
			else if (state < 5) n = 4;
			g.drawBitmap(bTouch[val][n], x, y);
		}
	}
}
