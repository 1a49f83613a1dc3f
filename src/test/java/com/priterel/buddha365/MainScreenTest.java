/*
 * Checks what the main screen shows and how it reacts. This covers the title and monthly picture,
 * the weekday header, lunar dates, highlights for today and for days with memos, month moves by
 * buttons and by grey cells, the year-style toggle, sounds, the date menu, the back-to-exit
 * window, and keeping the month when the screen is recreated. Drawing is read through App.Drawn,
 * which records text, filled rectangles and bitmaps rather than pixels. The picture is identified
 * by the entry name of the resource it was created from.
 */
package com.priterel.buddha365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.priterel.buddha365.calendar.CalendarView;
import com.priterel.buddha365.calendar.LunaDate;
import com.priterel.buddha365.manager.DBManager;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
	private static String title(MainActivity activity)
	{
		// Drawn appends '|' after each text piece, so one title drawn once reads as "...월|".
		return new App.Drawn(activity.findViewById(R.id.Month)).text.toString();
	}

	private static String picture(MainActivity activity)
	{
		ImageView image = (ImageView) activity.findViewById(R.id.imageMonth);
		// Turns the drawable's source resource id into its entry name, such as m_06.
		return activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/** yyyyMM of the calendar in front. */
	private static String shown(MainActivity activity)
	{
		CalendarView calendar = (CalendarView) App.grid(activity);
		// Selecting day 1 makes the selected full date that month's first day, so its first six
		// characters are yyyyMM. This changes the calendar's selection as a side effect.
		calendar.setSelectedDate(1);
		return calendar.getSelectedFullDate().substring(0, 6);
	}

	private static void click(MainActivity activity, int id)
	{
		activity.findViewById(id).performClick();
		App.idle();
	}

	@Test
	public void opensOnThisMonthWithLunarDatesAndToday()
	{
		MainActivity activity = App.start().get();
		Calendar now = Calendar.getInstance();
		int iYear = now.get(Calendar.YEAR), iMonth = now.get(Calendar.MONTH), iDay = now.get(Calendar.DATE);

		// Calendar months run 0-11, so 1 is added. For example, May 2025 is titled "불기 2569 5월".
		assertEquals("불기 " + (iYear + 544) + " " + (iMonth + 1) + "월|", title(activity));
		assertEquals(String.format("m_%02d", iMonth + 1), picture(activity));
		// The weekday header is taken as the third child of the flipper's parent, so the test
		// depends on the order of the layout.
		View header = ((ViewGroup) activity.findViewById(R.id.viewFlipper).getParent()).getChildAt(2);
		assertEquals("일|월|화|수|목|금|토|", new App.Drawn(header).text.toString());

		View grid = App.grid(activity);
		App.Drawn drawn = new App.Drawn(grid);
		LunaDate luna = LunaDate.toLunaDate(iYear, iMonth + 1, iDay);
		// The lunar month and day for today must appear between separators, for example "|4.8|".
		assertTrue(drawn.text.toString().contains("|" + luna.getMonth() + "." + luna.getDay() + "|"));
		int[] today = App.centre(grid, iYear, iMonth, App.cellOf(iYear, iMonth, iDay));
		// fillAt returns the last fill that covers the point, so the orange must be drawn over
		// today's cell after any background fill.
		assertEquals(Color.rgb(255, 180, 0), drawn.fillAt(today[0], today[1]));
	}

	@Test
	public void buttonsAndGreyCellsMoveTheMonth()
	{
		// Month 4 is May, because months are numbered 0-11.
		MainActivity activity = App.start(2012, 4).get();
		click(activity, R.id.btnForward);
		assertEquals("불기 2556 6월|", title(activity));
		assertEquals("m_06", picture(activity));
		assertEquals("201206", shown(activity));

		// Two steps back from June land on April.
		click(activity, R.id.btnBack);
		click(activity, R.id.btnBack);
		assertEquals("201204", shown(activity));
		// April 2012 begins on a Sunday: its last cell is May 5.
		App.tapCell(App.grid(activity), 2012, 3, 34);
		assertEquals("201205", shown(activity));
		// May 2012 begins on a Tuesday: its first cell is April 29.
		App.tapCell(App.grid(activity), 2012, 4, 0);
		assertEquals("201204", shown(activity));
		assertEquals("불기 2556 4월|", title(activity));
	}

	@Test
	public void titleTapSwitchesYearStyle()
	{
		MainActivity activity = App.start(2012, 4).get();
		View month = activity.findViewById(R.id.Month);
		// A single ACTION_DOWN inside the title toggles the style; no ACTION_UP is sent.
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// 서기 shows the Gregorian year, 2012, in place of 2556.
		assertEquals("서기 2012 5월|", title(activity));
		month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("불기 2556 5월|", title(activity));
	}

	@Test
	public void pictureChantsAndButtonsClick() throws Exception
	{
		MainActivity activity = App.start().get();
		ShadowSoundPool sounds = App.sounds();
		// Tapping the picture must play exactly one of namu1 to namu9, and not the s4 sound that
		// the month buttons use.
		click(activity, R.id.imageMonth);
		int iChants = 0;
		for (int i = 1; i <= 9; ++i)
			if (sounds.wasResourcePlayed(activity.getResources().getIdentifier("namu" + i, "raw", activity.getPackageName())))
				++iChants;
		assertEquals(1, iChants);
		assertFalse(sounds.wasResourcePlayed(R.raw.s4));

		click(activity, R.id.btnForward);
		assertTrue(sounds.wasResourcePlayed(R.raw.s4));
		activity.findViewById(R.id.Month).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Tapping the title plays s1.
		assertTrue(sounds.wasResourcePlayed(R.raw.s1));
	}

	@Test
	public void dateMenuOfAnEventDayOffersNewMemoAndDiary()
	{
		MainActivity activity = App.start(2012, 4).get();
		// May 2012 has four events, each marked with the fish icon.
		assertEquals(4, new App.Drawn(App.grid(activity)).bitmaps);

		// May 28 2012 is lunar 4.8, so the event name follows the lunar date in the title. A day
		// with no data offers only the two "new" items.
		ShadowAlertDialog menu = App.tapDay(activity, 2012, 4, 28);
		assertEquals("5월 28일 (음력 4.8 석탄재일)", menu.getTitle().toString());
		assertArrayEquals(new CharSequence[] { "새 메모", "새 일기" }, menu.getItems());
		menu.clickOnItem(0);
		Intent intent = App.started(activity, MemoActivity.class);
		assertEquals(Common.TYPE_NEW, intent.getIntExtra("TYPE", 0));
		// A new memo's key is the day plus the current time, six more digits, for example
		// 20120528143015.
		assertTrue(intent.getStringExtra("DATE").matches("20120528\\d{6}"));

		App.tapDay(activity, 2012, 4, 28).clickOnItem(1);
		intent = App.started(activity, DiaryActivity.class);
		assertEquals(Common.TYPE_NEW, intent.getIntExtra("TYPE", 0));
		// A new diary's key is the day alone.
		assertEquals("20120528", intent.getStringExtra("DATE"));
	}

	@Test
	public void dateMenuOfADayWithDataOffersItsMemosAndDiary()
	{
		// One memo and one diary on May 2 change that day's menu.
		DBManager db = new DBManager();
		db.openWritableDatabase(App.context());
		db.insertMemo("20120502093000", "법회", "");
		db.insertDiary("20120502", "맑음");
		db.closeDatabase();
		MainActivity activity = App.start(2012, 4).get();

		ShadowAlertDialog menu = App.tapDay(activity, 2012, 4, 2);
		// Lunar 3.12 is not an event day, so nothing follows the lunar date.
		assertEquals("5월 2일 (음력 3.12)", menu.getTitle().toString());
		// The menu offers "view memos" and "view diary" in place of "new diary", because the diary
		// already exists.
		assertArrayEquals(new CharSequence[] { "새 메모", "메모 보기", "일기 보기" }, menu.getItems());
		menu.clickOnItem(1);
		Intent intent = App.started(activity, MemoListActivity.class);
		assertEquals("20120502", intent.getStringExtra("DATE"));

		App.tapDay(activity, 2012, 4, 2).clickOnItem(2);
		intent = App.started(activity, DiaryActivity.class);
		assertEquals(Common.TYPE_VIEW, intent.getIntExtra("TYPE", 0));
		assertEquals("20120502", intent.getStringExtra("DATE"));
	}

	@Test
	public void aSavedMemoMarksItsDay()
	{
		// The controller is kept so that the main screen can be paused and resumed after the memo
		// is saved.
		ActivityController<MainActivity> controller = App.start(2012, 4);
		MainActivity activity = controller.get();
		App.tapDay(activity, 2012, 4, 10).clickOnItem(0);
		MemoActivity memo = App.follow(activity, MemoActivity.class);
		((EditText) memo.findViewById(R.id.editTitle)).setText("초파일 준비");
		memo.findViewById(R.id.btnOK).performClick();
		// The blue mark is checked only after pause and resume. The test expects the screen to
		// pick up the new memo by then.
		controller.pause().resume();
		App.idle();

		View grid = App.grid(activity);
		int[] cell = App.centre(grid, 2012, 4, App.cellOf(2012, 4, 10));
		// A day with a memo is filled with light blue, rgb(126, 206, 244).
		assertEquals(Color.rgb(126, 206, 244), new App.Drawn(grid).fillAt(cell[0], cell[1]));
	}

	@Test
	public void secondBackWithinTwoSecondsExits()
	{
		MainActivity activity = App.start().get();
		activity.onBackPressed();
		assertEquals("한 번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// After 2100 ms the first press no longer counts. The next press only shows the toast
		// again, and the third, coming within two seconds, finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shownMonthIsKeptWhenTheScreenIsRecreated()
	{
		ActivityController<MainActivity> controller = App.start();
		click(controller.get(), R.id.btnForward);
		// settle waits for the sound thread and runs pending main-looper tasks before the
		// recreated screen is checked.
		MainActivity activity = App.settle(controller.recreate()).get();

		Calendar next = Calendar.getInstance();
		next.set(Calendar.DATE, 1);
		next.add(Calendar.MONTH, 1);
		// This is the month after the current one, wrapping the year in December: December 2025
		// becomes January 2026.
		int iYear = next.get(Calendar.YEAR), iMonth = next.get(Calendar.MONTH);
		assertEquals("불기 " + (iYear + 544) + " " + (iMonth + 1) + "월|", title(activity));
		assertEquals(String.format("m_%02d", iMonth + 1), picture(activity));
		assertEquals(String.format("%04d%02d", iYear, iMonth + 1), shown(activity));

		// Recreated within 500 ms of a move, the old screen's pending refresh must not run.
		activity.findViewById(R.id.btnForward).performClick();
		// The test passes when this second recreate and settle finish without an exception.
		App.settle(controller.recreate());
	}
}
