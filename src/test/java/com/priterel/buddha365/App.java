package com.priterel.buddha365;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.priterel.buddha365.manager.SoundManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Test helper: starts the app as the launcher does and drives its screens. */
final class App
{
	static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** Launches MainActivity on this month and waits for its sounds. */
	static ActivityController<MainActivity> start()
	{
		return settle(Robolectric.buildActivity(MainActivity.class).setup());
	}

	/** Launches MainActivity re-created with a kept month (month 0-11). */
	static ActivityController<MainActivity> start(int iYear, int iMonth)
	{
		context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE).edit()
				.putInt("YEAR", iYear).putInt("MONTH", iMonth).commit();
		return settle(Robolectric.buildActivity(MainActivity.class).setup(new Bundle()));
	}

	static ActivityController<MainActivity> settle(ActivityController<MainActivity> controller)
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().equals("SoundThread"))
			{
				try
				{
					thread.join();
				}
				catch (InterruptedException e)
				{
					throw new AssertionError(e);
				}
			}
		}
		idle();
		return controller;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Runs a list's reload while the list lays out anew, then lets the screen take the rows. */
	static void reload(PausedExecutorService loader, ListView list)
	{
		loader.runAll();
		list.layout(0, 0, list.getWidth(), list.getHeight() - 1);
		idle();
	}

	/** The intent of the screen that the activity started last, which must be of the class. */
	static Intent started(Activity from, Class<?> expected)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the activity started last. */
	static <T extends Activity> T follow(Activity from, Class<T> expected)
	{
		T activity = Robolectric.buildActivity(expected, started(from, expected)).setup().get();
		idle();
		return activity;
	}

	static ShadowSoundPool sounds() throws Exception
	{
		Field field = SoundManager.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(SoundManager.getInstance()));
	}

	static ShadowAlertDialog dialog()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The calendar in front. */
	static View grid(MainActivity activity)
	{
		return ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getCurrentView();
	}

	/** Centre of the grid cell at index 0-41 of a month (month 0-11) shown in the view. */
	static int[] centre(View view, int iYear, int iMonth, int iIndex)
	{
		Calendar cal = Calendar.getInstance();
		cal.set(iYear, iMonth, 1);
		int iCells = cal.get(Calendar.DAY_OF_WEEK) - 1 + cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int iRows = iCells > 35 ? 6 : 5;
		int iWidth = (view.getWidth() - 2) / 7;
		int iHeight = (view.getHeight() - 2) / iRows;
		return new int[] { (iIndex % 7) * iWidth + 1 + iWidth / 2, (iIndex / 7) * iHeight + 1 + iHeight / 2 };
	}

	static void tapCell(View view, int iYear, int iMonth, int iIndex)
	{
		int[] point = centre(view, iYear, iMonth, iIndex);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
		idle();
	}

	/** Grid index of a day of the month. */
	static int cellOf(int iYear, int iMonth, int iDay)
	{
		Calendar cal = Calendar.getInstance();
		cal.set(iYear, iMonth, 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 2 + iDay;
	}

	/** Taps a day of the month on the main screen and returns the date menu. */
	static ShadowAlertDialog tapDay(MainActivity activity, int iYear, int iMonth, int iDay)
	{
		tapCell(grid(activity), iYear, iMonth, cellOf(iYear, iMonth, iDay));
		return dialog();
	}

	/** Records what a view draws: its texts, filled rectangles and bitmaps. */
	static final class Drawn extends Canvas
	{
		final StringBuilder text = new StringBuilder();
		final List<Rect> fills = new ArrayList<Rect>();
		final List<Integer> colors = new ArrayList<Integer>();
		int bitmaps = 0;

		Drawn(View view)
		{
			view.draw(this);
		}

		@Override
		public void drawText(String strText, float fX, float fY, Paint paint)
		{
			text.append(strText).append('|');
		}

		@Override
		public void drawText(String strText, int iStart, int iEnd, float fX, float fY, Paint paint)
		{
			text.append(strText, iStart, iEnd).append('|');
		}

		@Override
		public void drawRect(Rect rect, Paint paint)
		{
			if (paint.getStyle() == Paint.Style.FILL)
			{
				fills.add(new Rect(rect));
				colors.add(paint.getColor());
			}
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint)
		{
			++bitmaps;
		}

		/** Color of the fill drawn over the point, 0 when none. */
		int fillAt(int iX, int iY)
		{
			int iColor = 0;
			for (int i = 0; i < fills.size(); ++i)
				if (fills.get(i).contains(iX, iY))
					iColor = colors.get(i);
			return iColor;
		}
	}
}
