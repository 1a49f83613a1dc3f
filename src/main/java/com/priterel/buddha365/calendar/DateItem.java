/*
 * One cell of the month grid: its date with a 0-based month, whether it lies in the shown month or
 * a neighbouring one, today and data flags, an event title, and a lunar date string computed at
 * construction. CalendarView assigns its screen rectangle later through setRect and reads it for
 * drawing and hit tests.
 */
package com.priterel.buddha365.calendar;

import android.graphics.Rect;

public class DateItem
{
	/** 전달 */
	public final static int DATE_PREVIOUS_MONTH = 0;
	/** 이번달 */
	public final static int DATE_CURRENT_MONTH = 1;
	/** 다음달 */
	public final static int DATE_NEXT_MONTH = 2;
	
	/**
	 * Null until setRect is called, so getRect and contains need setRect first.
	 */
	private Rect m_rect;
	private int m_iDateType;
	private int m_iYear;
	/**
	 * 0-based, as in java.util.Calendar.
	 */
	private int m_iMonth;
	private int m_iDate;
	private boolean m_bToday;
	private String m_strEvent;
	private boolean m_bShowLunaDate;
	private boolean m_bHasData;
	private String m_strLunaDate;
	
	public DateItem(int iDateType, int iYear, int iMonth, int iDate, boolean bToday, String strEvent, boolean bHasData)
	{
		m_iDateType = iDateType;
		m_iYear = iYear;
		m_iMonth = iMonth;
		m_iDate = iDate;
		m_bToday = bToday;
		m_strEvent = strEvent;
		m_bHasData = bHasData;
		
		// LunaDate takes a 1-based month, so 1 is added; the result is kept as "month.day", e.g.
		// "8.15".
		LunaDate lunaDate = LunaDate.toLunaDate(m_iYear, m_iMonth + 1, m_iDate);
		m_strLunaDate = String.format("%d.%d", lunaDate.getMonth(), lunaDate.getDay());
	}
	
	public void setRect(int iLeft, int iTop, int iRight, int iBottom)
	{
		m_rect = new Rect(iLeft, iTop, iRight, iBottom);
	}
	
	public Rect getRect()
	{
		return m_rect;
	}
	
	public boolean contains(int iX, int iY)
	{
		return m_rect.contains(iX, iY);
	}
	
	public int getDateType()
	{
		return m_iDateType;
	}
	
	public int getYear()
	{
		return m_iYear;
	}
	
	public int getMonth()
	{
		return m_iMonth;
	}
	
	public int getDate()
	{
		return m_iDate;
	}
	
	public boolean isToday()
	{
		return m_bToday;
	}
	
	public String getEvent()
	{
		return m_strEvent;
	}
	
	public String getLunaDate()
	{
		return m_strLunaDate;
	}
	
	public boolean isShowLunaDate()
	{
		return m_bShowLunaDate;
	}
	
	public boolean isHasData()
	{
		return m_bHasData;
	}
}
