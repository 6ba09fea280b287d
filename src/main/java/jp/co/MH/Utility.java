package jp.co.MH;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.ViewGroup;

public class Utility {
	public static void sleep(long ms) {
		try {
			// An interrupt ends the sleep early, and the catch drops it, so the caller goes on as
			// if the time had passed.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	//0 から n-1 までの乱数
	public static int rand(int n) {
		// Math.random stays below 1, so the result stays under n; n 0 always gives 0.
		return (int) (Math.random() * n);
	}

	/**
	 * The last count decimal digits of value, most significant first: numbers(1234, 6) gives
	 * 0,0,1,2,3,4.
	 */
	public static int[] numbers(int value, int count) {
		int[] digits = new int[count];
		// Filling from the right drops the digits beyond count: numbers(1234, 2) gives 3,4.
		for (int i = count - 1; i >= 0; i--) {
			digits[i] = value % 10;
			value /= 10;
		}
		return digits;
	}

	/**
	 * Puts the round into the [score, level, combo][10] table, kept in descending score order: it
	 * goes before the first entry it meets or beats and the last entry drops out. A score under
	 * all ten leaves the table as it was.
	 */
	public static int[][] scoreUpdate(int[][] table, int score, int level, int combo) {
		int[][] result = new int[3][];
		int[] entry = {score, level, combo};
		int n = table[0].length;
		int rank = 0;
		// A tie stops the scan, so an equal score goes ahead of the older entry.
		while (rank < n && score < table[0][rank]) {
			rank++;
		}
		for (int r = 0; r < 3; r++) {
			// Each row is cloned, so the caller's table is never changed.
			result[r] = table[r].clone();
			if (rank < n) {
				// Entries from rank move down one place; the length n - rank - 1 drops the last
				// one.
				System.arraycopy(table[r], rank, result[r], rank + 1, n - rank - 1);
				result[r][rank] = entry[r];
			}
		}
		return result;
	}

	public static void recycle(Bitmap bitmap) {
		bitmap.recycle();
	}

	public static void recycle(Bitmap[] bitmaps) {
		for (Bitmap bitmap : bitmaps) {
			recycle(bitmap);
		}
	}

	public static ViewGroup.LayoutParams createParam(int w, int h) {
		return new ViewGroup.LayoutParams(w, h);
	}

	//マニフェストの versionName
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name when the package is not found.
			return "";
		}
	}
}
