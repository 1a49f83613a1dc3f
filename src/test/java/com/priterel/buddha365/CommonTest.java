/*
 * Checks the static helpers in Common: Buddhist-era date and time text built from compact
 * yyyyMMdd, yyyyMMddHHmm and yyyyMMddHHmmss keys, dp-to-pixel rounding, and copying a database
 * between an asset, the app's database folder and external storage. The copy tests read the files
 * back and compare their contents, so each one checks what actually landed on disk.
 */
package com.priterel.buddha365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.os.Environment;

import com.priterel.buddha365.manager.DBManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CommonTest
{
	@Test
	public void datesAndTimesReadInBuddhistForm()
	{
		// The Buddhist year is the Gregorian year plus 544, so 2012 reads as 2556.
		assertEquals("불기 2556년 5월 8일", Common.toBuddhaDate("20120508"));
		assertEquals("9시 5분", Common.toTime("201205080905"));
		// The seconds "30" at the end of the key are not shown.
		assertEquals("불기 2557년 1월 2일 23시 59분", Common.toBuddhaDateTime("20130102235930"));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpSizeRoundsToTheNearestPixel()
	{
		// At hdpi the density is 1.5, so 11 dp is 16.5 px, and 17 is expected.
		assertEquals(17, Common.getDPSize(11, App.context()));
	}

	@Test
	public void copydbCopiesTheAssetOnlyWhenNoDatabaseExists() throws Exception
	{
		File file = App.context().getDatabasePath("copy.db");
		// The database folder is created first so that the copy has a directory to write into.
		file.getParentFile().mkdirs();
		Common.copydb(App.context(), "seed.db", "copy.db");
		assertEquals("seed database\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// The first copy is overwritten with other bytes. The second call must keep them, which
		// shows that copydb only writes when the file is missing.
		Files.write(file.toPath(), "kept".getBytes("UTF-8"));
		Common.copydb(App.context(), "seed.db", "copy.db");
		assertEquals("kept", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// A failed copy is reported and leaves no empty file that would stop the next one.
		assertThrows(IOException.class, () -> Common.copydb(App.context(), "none.db", "lost.db"));
		assertFalse(App.context().getDatabasePath("lost.db").exists());
	}

	@Test
	public void copyDBtoSDWritesTempDb() throws Exception
	{
		DBManager db = new DBManager();
		db.openWritableDatabase(App.context());
		db.insertDiary("20120502", "맑음");
		db.closeDatabase();

		// Whatever name is passed, the copy on external storage is expected to be temp.db.
		Common.copyDBtoSD(App.context(), Common.DB_NAME);
		File copy = new File(Environment.getExternalStorageDirectory(), "temp.db");
		assertArrayEquals(Files.readAllBytes(App.context().getDatabasePath(Common.DB_NAME).toPath()), Files.readAllBytes(copy.toPath()));
	}
}
