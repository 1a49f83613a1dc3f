package com.priterel.buddha365.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the memo and diary keys.
 */
public class DateUtils
{
	/**
	 * Now, date and time.
	 */
	public static Date getCurrentTime()
	{
		return new Date();
	}

	/**
	 * Today, at midnight.
	 */
	public static Date getCurrentDate()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Formats the date with a SimpleDateFormat pattern, e.g. "yyyyMMdd" gives "20121217".
	 */
	public static String toString(Date date, String strPattern)
	{
		return new SimpleDateFormat(strPattern).format(date);
	}
}
