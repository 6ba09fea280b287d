/*
 * Holds one score, level and combo row of the records table, plus the table and column names used
 * by queries and inserts. Fields stay null until set, so a caller unboxing an unset value gets a
 * NullPointerException.
 */
package jp.co.MH.db;

import java.io.Serializable;

public class Records implements Serializable
{
	public static final String TABLE_NAME ="records";
	public static final String COLUMN_SCORE ="score";
	public static final String COLUMN_LEVEL = "level";
	public static final String COLUMN_COMBO ="combo";

	private  Integer  score = null;
	private  Integer  level = null;
	private  Integer  combo = null;

	
	public Integer getScore()
	{
		return score;
	}
	public Integer getLevel()
	{
	    return level;
	}
	
	public Integer getCombo()
	{
		return combo;
	}	
	
	
	public void setScore(Integer score)
	{
		this.score = score;
	}
	public void setLevel(Integer level)
	{
		this.level = level;
	}
	public void setCombo(Integer combo)
	{
		this.combo = combo;
	}
}
