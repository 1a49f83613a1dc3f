/*
 * Drives the diary screens from the main screen through the list, opening, creating, saving,
 * changing and deleting. Every AsyncTask runs on a paused executor, so a test chooses when the
 * list loads and reloads. Rows are written and read with separate DBManager connections, so each
 * check goes through the database and not through the screen's own state.
 */
package com.priterel.buddha365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priterel.buddha365.manager.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest
{
	/**
	 * Background loads from the list screen wait here until runAll is called.
	 */
	private final PausedExecutorService loader = new PausedExecutorService();
	/**
	 * Today's key is taken from the local clock, in the same yyyyMMdd form that the app uses for
	 * diary dates.
	 */
	private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

	@Before
	public void setUp()
	{
		// This must run before any activity starts so that the list's AsyncTask queues on loader.
		ShadowPausedAsyncTask.overrideExecutor(loader);
	}

	/**
	 * Opens a writable connection, inserts one diary with the same text for each date, and closes
	 * the connection before returning.
	 */
	private static void insert(String... dates)
	{
		DBManager db = new DBManager();
		db.openWritableDatabase(App.context());
		for (String strDate : dates)
			db.insertDiary(strDate, "맑음");
		db.closeDatabase();
	}

	/**
	 * Returns the stored text for the date. The delete test expects null once no diary exists for
	 * it.
	 */
	private static String diary(String strDate)
	{
		DBManager db = new DBManager();
		db.openReadableDatabase(App.context());
		String strMemo = db.getDiaryMemo(strDate);
		db.closeDatabase();
		return strMemo;
	}

	/**
	 * Starts on the main screen and follows the diary button to the list. The queued load then
	 * runs, and idle lets its result reach the main looper.
	 */
	private DiaryListActivity list()
	{
		MainActivity main = App.start().get();
		main.findViewById(R.id.btnDiary).performClick();
		DiaryListActivity list = App.follow(main, DiaryListActivity.class);
		loader.runAll();
		App.idle();
		return list;
	}

	private static DiaryActivity open(Intent intent)
	{
		// The intents built in the tests carry only extras, so setClass points them at
		// DiaryActivity.
		return Robolectric.buildActivity(DiaryActivity.class, intent.setClass(App.context(), DiaryActivity.class)).setup().get();
	}

	@Test
	public void listShowsDaysNewestFirstAndOpensThem()
	{
		insert("20120502", "20120610");
		DiaryListActivity list = list();
		ListView listView = (ListView) list.findViewById(R.id.listDiary);
		assertEquals(2, listView.getAdapter().getCount());
		// The list is newest first, so position 1 holds the older day, 20120502, shown in Buddhist
		// form.
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("불기 2556년 5월 2일", ((TextView) row.findViewById(R.id.textDate)).getText().toString());
		listView.performItemClick(row, 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Common.TYPE_VIEW, intent.getIntExtra("TYPE", 0));
		assertEquals("20120502", intent.getStringExtra("DATE"));

		list.findViewById(R.id.btnNew).performClick();
		intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Common.TYPE_NEW, intent.getIntExtra("TYPE", 0));
		// A new diary carries no DATE extra; the diary screen then uses today, as
		// newDiaryIsSavedForToday shows.
		assertNull(intent.getStringExtra("DATE"));

		// A row for today stands in for the saved diary. The RESULT_OK then makes the list reload,
		// and App.reload runs that load and lays out the rows again.
		insert(today);
		shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
		App.reload(loader, listView);
		assertEquals(3, listView.getAdapter().getCount());
	}

	@Test
	public void newOnADayWithADiarySaysSoAndOpensIt()
	{
		insert("20120502", today);
		DiaryListActivity list = list();
		list.findViewById(R.id.btnNew).performClick();
		// When today already has a diary, the new button asks first. Its positive button opens
		// that diary in view mode instead of a blank one.
		assertEquals("오늘 일기가 이미 있습니다. 그 일기를 엽니다.", App.dialog().getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle();
		Intent intent = App.started(list, DiaryActivity.class);
		assertEquals(Common.TYPE_VIEW, intent.getIntExtra("TYPE", 0));
		assertEquals(today, intent.getStringExtra("DATE"));
	}

	@Test
	public void newDiaryIsSavedForToday()
	{
		App.start();
		DiaryActivity diary = open(new Intent().putExtra("TYPE", Common.TYPE_NEW));
		assertEquals(Common.toBuddhaDate(today), ((TextView) diary.findViewById(R.id.textDate)).getText().toString());
		((EditText) diary.findViewById(R.id.editMemo)).setText("108배");
		diary.findViewById(R.id.btnOK).performClick();
		assertEquals("일기를 저장했습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(diary).getResultCode());
		assertEquals("108배", diary(today));
	}

	@Test
	public void existingDiaryIsShownChangedAndDeleted()
	{
		insert("20120502");
		App.start();
		Intent intent = new Intent().putExtra("TYPE", Common.TYPE_VIEW).putExtra("DATE", "20120502");
		DiaryActivity diary = open(intent);
		EditText memo = (EditText) diary.findViewById(R.id.editMemo);
		assertEquals("맑음", memo.getText().toString());
		memo.setText("비");
		diary.findViewById(R.id.btnOK).performClick();
		// Saving an existing diary closes the screen.
		assertTrue(diary.isFinishing());
		assertEquals("비", diary("20120502"));

		// The same intent opens the edited diary again. Deleting it leaves no row, so diary()
		// returns null.
		diary = open(intent);
		diary.findViewById(R.id.btnDelete).performClick();
		assertEquals("일기를 삭제했습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(diary).getResultCode());
		assertNull(diary("20120502"));
	}
}
