/*
 * Creates the SQLite database holding the records table of score, level and combo, and seeds it
 * with ten rows of score 0, level 1 and combo 0.
 */
package jp.co.MH.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper
{

	private static final String DB_NAME = "TopRecord";

	private static final int DB_VERSION = 1;	
	
	
	public DatabaseOpenHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Table creation and seeding share one transaction; without setTransactionSuccessful,
		// endTransaction rolls both back.
		db.beginTransaction();
		try{
			//codes for initializing database goes here
			StringBuilder createSql = new StringBuilder();
			
			createSql.append("create table records (");
			createSql.append("score integer not null,");
			createSql.append("level integer not null,");
			createSql.append("combo integer not null");
			createSql.append(")");
			
			db.execSQL(createSql.toString());
			
			
			// One row per column of initData, so the row count comes from the score row's length.
			for(int i = 0; i < initData[0].length ; i++)
			{
				ContentValues values = new ContentValues();
				values.put("score"	, initData[0][i]);
				values.put("level"	, initData[1][i]);
				values.put("combo", initData[2][i]);			
				db.insert(Records.TABLE_NAME, null, values);
			}
			
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
		
	}
	
	/**
	 * The empty body keeps the existing table unchanged when DB_VERSION is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}
	
	/**
	 * The three rows are read by the same index, so they must all have the same length.
	 */
	private int[][] initData =
		{
				{ 0,0,0,0,0,0,0,0,0,0 },              //スコア
				{ 1,1,1,1,1,1,1,1,1,1 },              //レベル
				{ 0,0,0,0,0,0,0,0,0,0 }               //コンボ
		};
	
}
