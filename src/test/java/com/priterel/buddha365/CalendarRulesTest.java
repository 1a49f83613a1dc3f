package com.priterel.buddha365;

import static org.junit.Assert.assertEquals;

import com.priterel.buddha365.calendar.CalendarView;
import com.priterel.buddha365.calendar.LunaDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest
{
	private static String cell(CalendarView view, int iYear, int iMonth, int iIndex)
	{
		App.tapCell(view, iYear, iMonth, iIndex);
		return view.getSelectedFullDate();
	}

	@Test
	public void gridPadsWithTheMonthsBeforeAndAfterInFiveOrSixRows()
	{
		CalendarView view = new CalendarView(App.context());
		view.layout(0, 0, 282, 302);

		// January 2013 begins on a Tuesday: five rows, from December 30 to February 2.
		view.setMonth(2013, 0);
		assertEquals("20121230", cell(view, 2013, 0, 0));
		assertEquals("20130101", cell(view, 2013, 0, 2));
		assertEquals("20130202", cell(view, 2013, 0, 34));
		// December 2012 begins on a Saturday: six rows, to January 5.
		view.setMonth(2012, 11);
		assertEquals("20121201", cell(view, 2012, 11, 6));
		assertEquals("20130105", cell(view, 2012, 11, 41));
		// February 2015 begins on a Sunday and fills four rows; a fifth comes from March.
		view.setMonth(2015, 1);
		assertEquals("20150201", cell(view, 2015, 1, 0));
		assertEquals("20150307", cell(view, 2015, 1, 34));
	}

	@Test
	public void monthTitleWrapsTheYear()
	{
		MonthView month = new MonthView(App.context());
		month.setMonth(2012, 11);
		assertEquals("201211", month.getPrevYearMonth());
		assertEquals("201301", month.getNextYearMonth());
		month.moveMonth(1);
		assertEquals("201301", month.getYearMonth());
		assertEquals(31, month.getLastDateOfMonth());
		month.moveMonth(-11);
		assertEquals("201202", month.getYearMonth());
		assertEquals(29, month.getLastDateOfMonth());
	}

	private static String luna(int iYear, int iMonth, int iDay)
	{
		LunaDate date = LunaDate.toLunaDate(iYear, iMonth, iDay);
		return date.getMonth() + "." + date.getDay();
	}

	@Test
	public void lunarDatesFollowTheKoreanCalendar()
	{
		assertEquals("1.1", luna(2012, 1, 23));
		// Korea's leap third month; the Chinese calendar starts the fourth month here.
		assertEquals("3.1", luna(2012, 4, 21));
		assertEquals("4.8", luna(2012, 5, 28));
		assertEquals("1.1", luna(2026, 2, 17));
	}
}
