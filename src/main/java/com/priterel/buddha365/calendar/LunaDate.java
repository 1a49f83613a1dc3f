package com.priterel.buddha365.calendar;

import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

/**
 * A Korean lunar (음력) date, reckoned by ICU's Korean (dangi) calendar. A leap month keeps its
 * month's number.
 */
public class LunaDate
{
	private int m_iMonth;
	private int m_iDay;

	private LunaDate(int iMonth, int iDay)
	{
		m_iMonth = iMonth;
		m_iDay = iDay;
	}

	/**
	 * Lunar date of a Gregorian day, month 1-12.
	 */
	public static LunaDate toLunaDate(int iYear, int iMonth, int iDay)
	{
		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar gregorian = Calendar.getInstance(zone, ULocale.ROOT);
		gregorian.clear();
		gregorian.set(iYear, iMonth - 1, iDay, 12, 0);

		Calendar dangi = Calendar.getInstance(zone, new ULocale("ko_KR@calendar=dangi"));
		dangi.setTimeInMillis(gregorian.getTimeInMillis());
		return new LunaDate(dangi.get(Calendar.MONTH) + 1, dangi.get(Calendar.DAY_OF_MONTH));
	}

	public int getMonth()
	{
		return m_iMonth;
	}

	public int getDay()
	{
		return m_iDay;
	}
}
