/*
 * Tests DBManager under Robolectric: it opens a writable database before each test and closes it
 * after, inserts memos and diaries keyed by date strings, then checks lookups by day, month and
 * exact date.
 */
package com.priterel.buddha365.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.priterel.buddha365.ListItem;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest
{
	private final DBManager db = new DBManager();

	@Before
	public void open()
	{
		db.openWritableDatabase(RuntimeEnvironment.getApplication());
	}

	@After
	public void close()
	{
		db.closeDatabase();
	}

	/**
	 * Joins the dates with spaces so an expected order is compared as one string; an empty list
	 * gives "".
	 */
	private static String dates(ArrayList<ListItem> list)
	{
		StringBuilder text = new StringBuilder();
		for (ListItem item : list)
			text.append(item.getDateText()).append(' ');
		return text.toString().trim();
	}

	@Test
	public void memosOfADayMatchByPrefixNewestFirst()
	{
		db.insertMemo("20120502093000", "아침", "");
		db.insertMemo("20120503080000", "다음날", "");
		db.insertMemo("20120502180000", "저녁", "");

		ArrayList<ListItem> day = new ArrayList<ListItem>();
		db.getMemoList("20120502", day);
		// The 18:00 memo comes before the 09:30 one, so results are newest first, and the day-3
		// memo fails the prefix.
		assertEquals("20120502180000 20120502093000", dates(day));
		assertEquals(2, db.getMemoCount("20120502"));

		ArrayList<ListItem> all = new ArrayList<ListItem>();
		// A null filter returns every memo.
		db.getMemoList(null, all);
		assertEquals("20120503080000 20120502180000 20120502093000", dates(all));
	}

	@Test
	public void daysWithDataJoinMemosAndDiariesOfTheMonthOnce()
	{
		db.insertMemo("20120502093000", "아침", "");
		db.insertDiary("20120502", "맑음");
		db.insertDiary("20120509", "비");
		db.insertMemo("20120602093000", "다음 달", "");

		ArrayList<Integer> days = db.getDataList("201205");
		// Sorting removes dependence on result order; day 2 appears once despite a memo and a
		// diary.
		Collections.sort(days);
		assertEquals("[2, 9]", days.toString());
	}

	@Test
	public void diaryIsFoundByItsExactDate()
	{
		db.insertDiary("20120502", "맑음");
		assertEquals(1, db.getDiaryCount("20120502"));
		// A month-only key finds no diary, so diary lookups need the full date.
		assertEquals(0, db.getDiaryCount("201205"));
		assertEquals("맑음", db.getDiaryMemo("20120502"));
	}

	@Test
	public void lookupsOnAClosedDatabaseFindNothing()
	{
		db.closeDatabase();
		assertNull(db.getDiaryMemo("20120502"));
		assertNull(db.getMemo("20120502093000"));
	}
}
