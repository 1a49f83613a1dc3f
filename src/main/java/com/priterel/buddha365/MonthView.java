package com.priterel.buddha365;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.priterel.buddha365.manager.SoundManager;

import java.util.Calendar;

/**
 * Month view
 * 
 */
public class MonthView extends TextView {
	private TextPaint m_PaintText = null;/* Text drawing tool */

	private String m_strPrevMonth = null;/* Prev year-month(ex: 201007) */
	private String m_strNextMonth = null;/* Next year-month(ex: 201007) */
	private String m_strMonth = null;/* Year Month */

	private int m_iYear = 0;
	private int m_iMonth = 0;
	private int m_iLastDate = 0;
	private int m_iType = 0; /* 0:BE 1:AD */
	private Calendar m_Calendar = null;

	private String[] TEXT_MONTH = null;

	/**
	 * Create month view
	 */
	public MonthView(Context context) {
		super(context);
		init();
	}

	/**
	 * Create month view
	 */
	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Create month view
	 */
	public MonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initial month view
	 */
	private void init() {
		m_PaintText = new TextPaint(Paint.ANTI_ALIAS_FLAG);// Paint
		m_PaintText.setTextSize(getTextSize());// Set font size
		m_PaintText.setColor(Color.BLACK);// Set color
		// Calender
		m_Calendar = Calendar.getInstance();
		// Month text
		TEXT_MONTH = getResources().getStringArray(R.array.text_month);
		// A move of 0 only fills the year, month and text fields from today's date.
		moveMonth(0);
	}

	/**
	 * Move month view
	 * 
	 * @param iMove
	 *            Move value
	 */
	public void moveMonth(int iMove) {
		if (iMove != 0) {
			// m_Calendar keeps today's day of month, and Calendar clamps it on a month add, so
			// January 31 plus one month lands on February 28 or 29.
			m_Calendar.add(Calendar.MONTH, iMove);
		}
		// Prev month
		Calendar cal = (Calendar) m_Calendar.clone();
		cal.add(Calendar.MONTH, -1);
		// Clone so m_Calendar keeps the shown month. Calendar.MONTH is 0-based, hence the +1,
		// giving "yyyyMM": from January 2011 this gives "201012".
		m_strPrevMonth = String.format("%04d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
		// Next month
		cal = (Calendar) m_Calendar.clone();
		cal.add(Calendar.MONTH, 1);
		m_strNextMonth = String.format("%04d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
		// Current month
		m_iYear = m_Calendar.get(Calendar.YEAR);
		m_iMonth = m_Calendar.get(Calendar.MONTH);
		m_iLastDate = m_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		m_strMonth = String.format("%04d%02d", m_iYear, m_iMonth + 1);

		// Redraw so the new year and month text shows.
		invalidate();
	}

	/**
	 * Set YearMonth
	 * 
	 * @param iYear
	 *            Year
	 * @param iMonth
	 *            Month
	 */
	public void setMonth(int iYear, int iMonth) {
		// iMonth is 0-based. Day 1 keeps the ±1 month math and getActualMaximum free of carry from
		// a late day such as the 31st.
		m_Calendar.set(iYear, iMonth, 1);
		// Prev month
		Calendar cal = (Calendar) m_Calendar.clone();
		cal.add(Calendar.MONTH, -1);
		m_strPrevMonth = String.format("%04d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
		// Next month
		cal = (Calendar) m_Calendar.clone();
		cal.add(Calendar.MONTH, 1);
		m_strNextMonth = String.format("%04d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
		// Current month
		m_iYear = iYear;
		// Stored as passed, not read back from the calendar, and used as an index into TEXT_MONTH
		// when drawn.
		m_iMonth = iMonth;
		m_iLastDate = m_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		m_strMonth = String.format("%04d%02d", m_iYear, m_iMonth + 1);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int iHeight = getHeight();

		String strText = null;
		if (m_iType == 0) {
			// Type 0 shows the year as m_iYear + 544, so 2010 is drawn as 2554.
			strText = getResources().getString(R.string.be) + " " + (m_iYear + 544) + " " + TEXT_MONTH[m_iMonth];
		} else {
			strText = getResources().getString(R.string.ad) + " " + (m_iYear) + " " + TEXT_MONTH[m_iMonth];
		}
		// Text position
		int iLeft = (int) ((getWidth() - m_PaintText.measureText(strText)) / 2);
		// Draw text
		canvas.drawText(strText, 0, strText.length(), iLeft, (iHeight - getTextSize()) / 2 + getTextSize(), m_PaintText);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bResult = true;

		// Each press toggles between the two year styles once and is consumed. Other actions go to
		// TextView.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (m_iType == 0) {
				m_iType = 1;
			} else {
				m_iType = 0;
			}
			invalidate();
			// Play sound
			SoundManager.getInstance().playSound(Common.SOUND_TICK);
		} else {
			bResult = super.onTouchEvent(event);
		}

		return bResult;
	}

	/**
	 * Return the prev year and month
	 * 
	 * @return Prev year and month
	 */
	public String getPrevYearMonth() {
		return m_strPrevMonth;
	}

	/**
	 * Return the next year and month
	 * 
	 * @return Next year and month
	 */
	public String getNextYearMonth() {
		return m_strNextMonth;
	}

	/**
	 * Return the current year and month
	 * 
	 * @return Current year and month
	 */
	public String getYearMonth() {
		return m_strMonth;
	}

	/**
	 * Get current year
	 * 
	 * @return Current year
	 */
	public int getYear() {
		return m_iYear;
	}

	/**
	 * Get current month
	 * 
	 * @return Current month
	 */
	public int getMonth() {
		return m_iMonth;
	}

	/**
	 * Return the last date of month
	 * 
	 * @return Last date of month
	 */
	public int getLastDateOfMonth() {
		return m_iLastDate;
	}
}
