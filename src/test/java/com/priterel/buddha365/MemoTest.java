/*
 * Drives the memo screens through the list from the main screen, the editor in new and view modes,
 * and the cancel paths. List loads run on a paused executor, so each test triggers loading and
 * reloading itself. Memo keys are full yyyyMMddHHmmss timestamps, and results are read back
 * through a separate DBManager connection to show what was stored.
 */
package com.priterel.buddha365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priterel.buddha365.manager.DBManager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoTest
{
	/**
	 * The list screen's background loads queue here until runAll is called.
	 */
	private final PausedExecutorService loader = new PausedExecutorService();

	@Before
	public void setUp()
	{
		// This must be set before an activity starts so that its AsyncTask uses loader.
		ShadowPausedAsyncTask.overrideExecutor(loader);
	}

	/**
	 * Returns an open writable connection; the caller must close it.
	 */
	private static DBManager db()
	{
		DBManager db = new DBManager();
		db.openWritableDatabase(App.context());
		return db;
	}

	/**
	 * Collects the memos returned by getMemoList with a null date; the tests use the result to
	 * count and read every saved memo.
	 */
	private static ArrayList<ListItem> memos()
	{
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		DBManager db = db();
		db.getMemoList(null, list);
		db.closeDatabase();
		return list;
	}

	/**
	 * Opens the editor directly with the TYPE and DATE extras that the app's own screens send.
	 */
	private static MemoActivity open(int iType, String strDate)
	{
		Intent intent = new Intent(App.context(), MemoActivity.class).putExtra("TYPE", iType).putExtra("DATE", strDate);
		return Robolectric.buildActivity(MemoActivity.class, intent).setup().get();
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsNewestFirstOpensAMemoAndReloadsAfterASave()
	{
		DBManager db = db();
		db.insertMemo("20120502093000", "연등", "");
		db.insertMemo("20120610120500", "법회", "");
		db.closeDatabase();
		MainActivity main = App.start().get();
		main.findViewById(R.id.btnMemo).performClick();
		MemoListActivity list = App.follow(main, MemoListActivity.class);
		loader.runAll();
		App.idle();

		ListView listView = (ListView) list.findViewById(R.id.listMemo);
		assertEquals(2, listView.getAdapter().getCount());
		View row = listView.getAdapter().getView(0, null, listView);
		// The list is newest first, so the June memo is row 0. Its time 120500 reads "12시 5분",
		// without a leading zero on the minutes.
		assertEquals("법회", text(row, R.id.textTitle));
		assertEquals("불기 2556년 6월 10일 12시 5분", text(row, R.id.textDate));
		listView.performItemClick(row, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Common.TYPE_VIEW, intent.getIntExtra("TYPE", 0));
		assertEquals("20120610120500", intent.getStringExtra("DATE"));

		list.findViewById(R.id.btnNew).performClick();
		// peek leaves the intent queued, so App.follow can still take it. The same intent then
		// serves as the request that the result answers.
		Intent request = shadowOf(list).peekNextStartedActivity();
		MemoActivity memo = App.follow(list, MemoActivity.class);
		((EditText) memo.findViewById(R.id.editTitle)).setText("새 발원");
		memo.findViewById(R.id.btnOK).performClick();
		// Hands the editor's result code back to the list, which must reload on a saved memo.
		shadowOf(list).receiveResult(request, shadowOf(memo).getResultCode(), null);
		App.reload(loader, listView);
		assertEquals(3, listView.getAdapter().getCount());
		// The new memo's key is the current time, which is later than 2012, so it comes first.
		assertEquals("새 발원", ((ListItem) listView.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void newMemoIsSavedWithItsTitleAndTextButNotWithAnEmptyTitle()
	{
		App.start();
		MemoActivity memo = open(Common.TYPE_NEW, "20120528090500");
		assertEquals("불기 2556년 5월 28일", ((TextView) memo.findViewById(R.id.textDate)).getText().toString());
		assertEquals("9시 5분", ((TextView) memo.findViewById(R.id.textTime)).getText().toString());
		// A new memo hides the delete button.
		assertEquals(View.GONE, memo.findViewById(R.id.btnDelete).getVisibility());

		// Saving with an empty title shows a dialog, keeps the screen open and stores nothing.
		memo.findViewById(R.id.btnOK).performClick();
		assertEquals("제목을 입력하세요.", App.dialog().getMessage().toString());
		assertTrue(!memo.isFinishing() && memos().isEmpty());

		((EditText) memo.findViewById(R.id.editTitle)).setText("석탄일");
		((EditText) memo.findViewById(R.id.editMemo)).setText("등 달기");
		memo.findViewById(R.id.btnOK).performClick();
		assertEquals("메모를 저장했습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(memo.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
		DBManager db = db();
		// A memo is fetched by its full 14-digit key.
		ListItem saved = db.getMemo("20120528090500");
		db.closeDatabase();
		assertEquals("석탄일", saved.getTitle());
		assertEquals("등 달기", saved.getMemo());
	}

	@Test
	public void existingMemoIsShownChangedAndDeleted()
	{
		DBManager db = db();
		db.insertMemo("20120528090500", "석탄일", "등 달기");
		db.closeDatabase();
		App.start();

		MemoActivity memo = open(Common.TYPE_VIEW, "20120528090500");
		EditText title = (EditText) memo.findViewById(R.id.editTitle);
		assertEquals("석탄일", title.getText().toString());
		assertEquals("등 달기", ((EditText) memo.findViewById(R.id.editMemo)).getText().toString());
		title.setText("부처님 오신 날");
		memo.findViewById(R.id.btnOK).performClick();
		// Changing the title updates the same row; the count stays at 1 rather than adding a copy.
		assertEquals("부처님 오신 날", memos().get(0).getTitle());
		assertEquals(1, memos().size());

		memo = open(Common.TYPE_VIEW, "20120528090500");
		memo.findViewById(R.id.btnDelete).performClick();
		assertEquals("메모를 삭제했습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
		// Deleting finishes the screen and leaves no memos.
		assertTrue(memo.isFinishing() && memos().isEmpty());
	}

	@Test
	public void cancelAndPreviousCloseWithoutSaving()
	{
		App.start();
		// Both buttons are checked the same way, each on a fresh editor.
		for (int id : new int[] { R.id.btnCancel, R.id.btnPrevious })
		{
			MemoActivity memo = open(Common.TYPE_NEW, "20120528090500");
			((EditText) memo.findViewById(R.id.editTitle)).setText("석탄일");
			memo.findViewById(id).performClick();
			assertTrue(memo.isFinishing());
			// Even with a title typed, closing reports RESULT_CANCELED; the check after the loop
			// shows that nothing was stored.
			assertEquals(Activity.RESULT_CANCELED, shadowOf(memo).getResultCode());
		}
		assertTrue(memos().isEmpty());
	}
}
