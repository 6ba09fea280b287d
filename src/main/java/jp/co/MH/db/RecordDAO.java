package jp.co.MH.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RecordDAO
{
	private DatabaseOpenHelper helper = null;

	private Long id;
	
	public RecordDAO(Context context)
	{
		helper = new DatabaseOpenHelper(context);
	}
	
	
	/**
	 * Inserts a record and returns it as loaded back from the table.
	 * 
	 */
	public Records save(Records record)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put(Records.COLUMN_SCORE, record.getScore());
			values.put(Records.COLUMN_LEVEL, record.getLevel());
			values.put(Records.COLUMN_COMBO, record.getCombo());


			// insert returns the new row id, or -1 on failure.
			id = db.insert(Records.TABLE_NAME, null, values);
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			// Every method opens the helper's database and closes it on exit, so the row is read
			// back only after this close.
			db.close();
		}
		return load(id);
	}
	
	/**
	 * Deletes the records whose score equals the given value.
	 * 
	 */
	public void delete(Records record, int score)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try
		{

			db.delete(Records.TABLE_NAME, Records.COLUMN_SCORE + "=?",
					new String[]
			{	String.valueOf(score)});


			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Loads the record with the given row id, or null if there is none.
	 * 
	 */
	public Records load(Long rowId)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		try
		{
			// With no match there is no row to read, and null is returned.
			Cursor cursor = db.query(Records.TABLE_NAME, null, "rowid=?",
					new String[]
					{	String.valueOf(rowId)}, null, null, null);
			Records record = cursor.moveToFirst() ? getRecord(cursor) : null;
			cursor.close();

			return record;

		}
		finally
		{
			db.close();
		}
	}
	
	/**
	 * Reads the first ten records into a [score, level, combo][10] array.
	 * 
	 */
	public int[][] recordList()
	{

		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "select score, level, combo from records;";

		Cursor c = db.rawQuery(sql, null);
		// Always reads ten rows. With fewer than ten rows the cursor moves past the end and getInt
		// throws.
		c.moveToFirst();
		int[][] list = new int[3][10];


		for(int i = 0; i < list[1].length ; i ++)
		{
			list[0][i] = c.getInt(0);
			list[1][i] = c.getInt(1);
			list[2][i] = c.getInt(2);
			c.moveToNext();
		}

		c.close();
		db.close();

		return list;
	}
	

	/**
	 * Inserts every column of a [score, level, combo][n] array as a record.
	 * 
	 */

	public void saveList(int[][] listScore)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.beginTransaction();
		try
		{
			// Row count is taken from the level row; the score and combo rows must be at least as
			// long.
			for(int i = 0; i < listScore[1].length ; i++)
			{
				ContentValues values = new ContentValues();
				
				values.put(Records.COLUMN_SCORE,listScore[0][i]);
				values.put(Records. COLUMN_LEVEL,listScore[1][i]);
				values.put(Records.COLUMN_COMBO,listScore[2][i]);

				
				db.insert(Records.TABLE_NAME, null, values);
	
			}
			
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
	}
	

	
	/**
	 * Deletes all records from the table.
	 * 
	 */
	public void deleteList(int listScore[][])
	{
		SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try
			{
				// Removes every row regardless of the argument, so the usual order is deleteList
				// then saveList.
				db.delete(Records.TABLE_NAME, null, null);
				
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
				db.close();
			}
	}
		/**
		 * Copies the current cursor row into a Records object.
		 * 
		 */

	private Records getRecord(Cursor cursor)
	{
		// Column order 0 to 2 must match the table: score, level, combo.
		Records record = new Records();
		record.setScore(cursor.getInt(0));
		record.setLevel(cursor.getInt(1));
		record.setCombo(cursor.getInt(2));

		return record;
	}
	
}
