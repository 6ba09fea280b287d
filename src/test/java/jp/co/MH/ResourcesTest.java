/*
 * Checks that every id in R.java resolves against the built resources: each drawable decodes under
 * its own entry name, each raw sound has data, and some strings and arrays read back as the
 * screens show them.
 */
package jp.co.MH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The apk that aapt builds answers R.java's ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void everyDrawableAndSoundOfRJavaOpens() throws Exception {
		for (Field f : R.drawable.class.getFields()) {
			// A null bitmap means the id names no decodable image, and the entry-name check
			// catches an id that points at a different resource.
			Bitmap bitmap = BitmapFactory.decodeResource(res, f.getInt(null));
			assertNotNull(f.getName(), bitmap);
			assertEquals(f.getName(), f.getName(), res.getResourceEntryName(f.getInt(null)));
		}
		Bitmap back = BitmapFactory.decodeResource(res, R.drawable.titleback);
		// The title background is 800x480, the screen size the activity tests use.
		assertEquals(800, back.getWidth());
		assertEquals(480, back.getHeight());
		assertEquals(484, BitmapFactory.decodeResource(res, R.drawable.menustart).getWidth());
		for (Field f : R.raw.class.getFields()) {
			// Reading one byte is enough to show the sound is not empty.
			try (InputStream sound = res.openRawResource(f.getInt(null))) {
				assertTrue(f.getName(), sound.read() != -1);
			}
		}
	}

	@Test
	public void stringsAndArraysReadBack() {
		assertEquals("Retry", res.getString(R.string.retry));
		assertEquals("Back to Menu", res.getString(R.string.back));
		assertEquals("DotCluster", res.getString(R.string.app_name));
		assertEquals("- Credit -", res.getStringArray(R.array.credit)[0]);
	}
}
