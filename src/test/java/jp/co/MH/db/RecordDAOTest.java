/*
 * Robolectric tests of RecordDAO against the app's SQLite database, where each test saves a
 * Records built by the helper and then checks the stored rows by id or by row count.
 */
package jp.co.MH.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordDAOTest {
	private final RecordDAO dao = new RecordDAO(RuntimeEnvironment.getApplication());

	private Records record(int score, int level, int combo) {
		Records record = new Records();
		record.setScore(score);
		record.setLevel(level);
		record.setCombo(combo);
		return record;
	}

	@Test
	public void saveReturnsTheRowItStored() {
		Records saved = dao.save(record(1200, 3, 15));
		assertEquals(1200, (int) saved.getScore());
		assertEquals(3, (int) saved.getLevel());
		assertEquals(15, (int) saved.getCombo());
		// The ten seed rows come first, so the new row's id is 11.
		assertEquals(1200, (int) dao.load(11L).getScore());
		assertEquals(0, (int) dao.load(1L).getScore());
		// Only one row was added, so no row exists past id 11.
		assertNull(dao.load(12L));
	}

	@Test
	public void deleteRemovesTheRowsWithThatScore() {
		dao.save(record(700, 2, 4));
		// The seed rows hold score 0 (id 1 above), so deleting score 0 clears them and leaves only
		// the 700 row, giving a count of 1.
		dao.delete(null, 0);
		SQLiteDatabase db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication())
				.getReadableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, Records.TABLE_NAME));
		db.close();
		// The surviving row keeps id 11 after the seed rows are deleted.
		assertEquals(700, (int) dao.load(11L).getScore());
	}
}
