/*
 * Renders one month as a grid of DateItem cells, tints cells for selection, today and stored data,
 * and reports taps on cells to a parent Handler. makeCalendarData builds the cell list. Padding
 * days from the previous month make the first cell a Sunday, and next-month days fill the grid to
 * 35 or 42 cells; events and data days for the month come from DBManager. setCellRect then lays
 * out a rectangle for each cell from the current view size, and onDraw paints from both. setMonth
 * and refresh run these two steps in that order, and touch handling and the selection getters all
 * work through m_iSelectIndex, an index into m_listDate.
 */
package com.priterel.buddha365.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priterel.buddha365.Common;
import com.priterel.buddha365.R;
import com.priterel.buddha365.manager.DBManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarView extends View 
{
	/**
	 * Holds the first day of the month last built, so refresh rebuilds that month; before the
	 * first build it holds the time of construction.
	 */
	private Calendar m_Cal;
	private GregorianCalendar m_gCal;
	private int m_iYear = 0;
	private int m_iMonth = 0;
	
	/**
	 * Calendar.DAY_OF_WEEK of the 1st, from SUNDAY (1) to SATURDAY (7); minus one, it is the count
	 * of leading previous-month cells.
	 */
	private int m_iStartDayOfweek = 0;		///< 달력 시작 요일
	private int m_iMaxDay = 0;				///< 마지막날
	
	private int m_iColumnCount = 7;			///< 컬럼 갯수
	/**
	 * 5 or 6, set by makeCalendarData; setCellRect divides by it, so the data must be built first.
	 */
	private int m_iRowCount;				///< 줄수
	
	private ArrayList<DateItem> m_listDate;	///< 일자를 관리하는 리스트
	private ArrayList<CalendarItem> m_listCalendar = null;
	
	/**
	 * -1 means no selection; any other value indexes m_listDate, and makeCalendarData resets it to
	 * -1.
	 */
	private int m_iSelectIndex;
	/**
	 * Last touch position, read by setSelectIndex for the hit test.
	 */
	private float m_fXUp;
	private float m_fYUp;
	
	private TextPaint m_PaintSideText = null;	///< 보조 글자용 페인트
	private TextPaint m_PaintMainText = null;	///< 주로 쓰는 글자용 페인트
	private TextPaint m_PaintLunaText = null;
	private Paint m_PaintBack = null;
	private Paint m_PaintLine = null;
	private Paint m_PaintSelected = null;
	private Paint m_PaintHasData = null;
	private Paint m_PaintToday = null;
	
	private int m_iLineColor = Color.rgb(49, 48, 41);
	private int m_iWeekdaysColor = Color.rgb(79,  58, 15);
	private int m_iHolidayColor = Color.rgb(214, 60, 16);
	private int m_iSaturdayColor = Color.rgb(0, 158, 247);
	private int m_iSideTextColor = Color.rgb(60, 60, 60);
	
	private Bitmap m_bmpEvent = null;
	
	/**
	 * Receives MSG_DATE_CLICK, MSG_GO_PREVIOUS or MSG_GO_NEXT when a tap is released; while null,
	 * taps only change the selection.
	 */
	private Handler m_handlerParent = null;
	
	public CalendarView (Context context)
	{
		super (context);
		init();
	}
	
	public CalendarView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		init();
	}
	
	public CalendarView (Context context, AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		init();
	}
	
	/**
	 * Paints and the event icon are made once here and reused on every draw.
	 */
	private void init()
	{
		m_Cal = Calendar.getInstance();
		m_gCal = new GregorianCalendar();
		
		m_PaintSideText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		m_PaintSideText.setTextSize(Common.getDPSize(12, getContext()));
		m_PaintSideText.setColor(m_iSideTextColor);
		
		m_PaintMainText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		m_PaintMainText.setTextSize(Common.getDPSize(15, getContext()));
		m_PaintMainText.setColor(m_iWeekdaysColor);
		m_PaintMainText.setTypeface(Typeface.DEFAULT_BOLD);
		
		m_PaintLunaText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		m_PaintLunaText.setTextSize(Common.getDPSize(11, getContext()));
		m_PaintLunaText.setColor(m_iSideTextColor);
		
		m_PaintBack = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_PaintBack.setColor(Color.rgb(235,  230, 201));
		
		m_PaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_PaintLine.setColor(m_iLineColor);
		m_PaintLine.setStyle(Paint.Style.STROKE);	///< 테두리만
		
		m_PaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_PaintSelected.setColor(Color.rgb(255, 168, 190));
		
		m_PaintToday = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_PaintToday.setColor(Color.rgb(255,  180, 0));
		
		m_PaintHasData = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_PaintHasData.setColor(Color.rgb(126, 206, 244));
		
		///< 이벤트 있을 경우
		m_bmpEvent = BitmapFactory.decodeResource(getResources(), R.drawable.fish_icon);
	}
	
	///< 부모 핸들러 지정
	public void setParentHandler(Handler handler)
	{
		m_handlerParent = handler;
	}
	
	
	/**
	 * Rebuilds the cells for the month held in m_Cal, which re-reads the database and clears the
	 * selection, then lays them out and redraws.
	 */
	public void refresh()
	{
		makeCalendarData(m_Cal.get(Calendar.YEAR), m_Cal.get(Calendar.MONTH));
		setCellRect();
		
		invalidate(); ///< call onDraw
	}
	
	/**
	 * iMonth is 0-based, as Calendar.MONTH is.
	 */
	public void setMonth(int iYear, int iMonth)
	{
		makeCalendarData(iYear, iMonth);
		setCellRect();
		
		invalidate();
	}
	
	/**
	 * Selects the first cell whose rectangle contains the last touch point; if none does, the
	 * previous selection stays. Rectangles must already have been set by setCellRect.
	 */
	public void setSelectIndex()
	{
		if (m_listDate == null)
			return;

		int iCount = m_listDate.size();
		
		for (int i = 0; i < iCount; ++i)
		{
			DateItem item = m_listDate.get(i);
			
			if (item == null)
				continue;
			
			if (item.contains((int)m_fXUp, (int)m_fYUp) == true)
			{
				m_iSelectIndex = i;
			
				return;
			}
		}
	}
	
	private void makeCalendarData(int iYear, int iMonth)
	{
		m_iSelectIndex = -1;
		
		m_iYear = iYear;
		m_iMonth = iMonth;
		
		// Also moves m_Cal, so refresh and the previous and next month clones below follow the new
		// month.
		m_Cal.set(m_iYear, m_iMonth, 1);
		m_gCal.set(m_iYear, m_iMonth, 1);
		
		m_iStartDayOfweek = m_Cal.get(Calendar.DAY_OF_WEEK);
		m_iMaxDay = m_gCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		m_listDate = new ArrayList<DateItem>();
		m_listDate.clear();
		
		ArrayList<Integer> dataList = null;
		
		DBManager db = new DBManager();
		
		// If the database cannot be opened, the month is built with no data marks, and
		// m_listCalendar keeps whatever list it held before.
		if (db.openReadableDatabase(getContext()))
		{
			// Both queries take a "yyyyMM" key with a 1-based month, so month index 0 is written
			// as 01.
			m_listCalendar = db.getEventList(String.format("%04d%02d", m_iYear, m_iMonth + 1));
			
			dataList = db.getDataList(String.format("%04d%02d", m_iYear, m_iMonth + 1));
			
			db.closeDatabase();
		}
		
		//
		// 앞달
		//
		DateItem item;
		int iData;
		boolean bToday;
		
		// Cloned from m_Cal while it is set to the 1st of this month, so adding -1 lands in the
		// previous month.
		Calendar calendarPrevious = (Calendar)m_Cal.clone();
		calendarPrevious.add(Calendar.MONTH, -1);
		
		// 오늘
		Calendar rightNow = Calendar.getInstance();
		int iNowYear = rightNow.get(Calendar.YEAR);
		int iNowMonth = rightNow.get(Calendar.MONTH);
		int iNowDate = rightNow.get(Calendar.DATE);

		
		// 앞달
		if (m_iStartDayOfweek != Calendar.SUNDAY)
		{
			// 앞달 마지막날을 가져온다
			m_gCal.set(m_iYear, m_iMonth - 1, 1);
			// The +2 offsets the loop below, which counts i down from the start weekday to MONDAY
			// (2): for a month starting on TUESDAY (3) after a 30-day month, i = 3 and 2 give days
			// 29 and 30.
			int iMaxPrevDay = m_gCal.getActualMaximum(Calendar.DAY_OF_MONTH) + 2;
			
			int iPreviousYear = calendarPrevious.get(Calendar.YEAR);
			int iPreviousMonth = calendarPrevious.get(Calendar.MONTH);
			
			// Adds m_iStartDayOfweek - 1 cells, so the first cell is a Sunday and grid column j
			// matches weekday j counted from Sunday.
			for (int i = m_iStartDayOfweek; i > Calendar.SUNDAY; --i)
			{
				if (iPreviousYear == iNowYear && iPreviousMonth == iNowMonth && iMaxPrevDay - i == iNowDate)
					bToday = true;
				else
					bToday = false;
				
				item = new DateItem(DateItem.DATE_PREVIOUS_MONTH, iPreviousYear, iPreviousMonth, iMaxPrevDay - i, bToday, null, false);
				m_listDate.add(item);
			}
		}


		//
		// 이번달
		//
		for (int date = 1; date <= m_iMaxDay; ++date)
		{
			if (m_iYear == iNowYear && m_iMonth == iNowMonth && date == iNowDate)
				bToday = true;
			else
				bToday = false;
			
			String strEvent = null;
			
			if (m_listCalendar != null)
			{
				// The first event whose day matches wins; later events on the same day are not
				// shown.
				for (int i = 0; i < m_listCalendar.size(); ++i)
				{
					CalendarItem calItem = m_listCalendar.get(i);
					
					if (calItem.getDate() == date)
					{
						strEvent = calItem.getTitle();
						break;
					}
				}
			}
			
			boolean bHasData = false;
			
			// dataList holds day numbers of this month that have stored data; a match only sets
			// the tint flag.
			if (dataList != null)
			{
				for (int i = 0; i < dataList.size(); ++i)
				{
					iData = dataList.get(i);
					
					if (iData == date)
					{
						bHasData = true;
						break;
					}
				}
			}
			
			item = new DateItem(DateItem.DATE_CURRENT_MONTH, m_iYear, m_iMonth, date, bToday, strEvent, bHasData);
			
			m_listDate.add(item);
		}
		
		
		//
		// 다음달
		//
		int day = m_iStartDayOfweek - Calendar.SUNDAY + m_iMaxDay;
		
		// day first counts leading plus current-month cells, then becomes the padding that fills 5
		// or 6 whole weeks: 31 days starting on SATURDAY give 6 + 31 = 37, above 35, so 5
		// next-month days make 42 cells. A 28-day month starting on Sunday gives 28, so a full row
		// of 7 next-month days is added.
		if (day > 35)
			day = 42 - day;
		else
			day = 35 - day;
		
		// Zero when the month already fills its weeks, e.g. 31 days starting on THURSDAY: 4 + 31 =
		// 35.
		if (day != 0)
		{
			Calendar calendarNext = (Calendar)m_Cal.clone();
			calendarNext.add(Calendar.MONTH, 1);
			
			int iNextYear = calendarNext.get(Calendar.YEAR);
			int iNextMonth = calendarNext.get(Calendar.MONTH);
			
			for (int i = 1; i <= day; ++i)
			{
				if (iNextYear == iNowYear && iNextMonth == iNowMonth && i == iNowDate)
					bToday = true;
				else
					bToday = false;

				item = new DateItem(DateItem.DATE_NEXT_MONTH, iNextYear, iNextMonth, i, bToday, null, false);
				m_listDate.add(item);
			}
		}
		
		// 마지막 줄이 6번째 줄인지?
		m_iRowCount = (m_listDate.size() > 35) ? 6 : 5;
	}
	
	
	/**
	 * Splits the view, less a 1-pixel margin on each side, into equal cells; integer division
	 * leaves a remainder, so the last column and row stretch to the inner edge. Example: width 702
	 * gives iWidth 700 and cells 100 wide, the seventh spanning 601 to 700. Needs a laid-out view,
	 * since getWidth and getHeight are read here.
	 */
	public void setCellRect()
	{
		int iHeight = getHeight() - 2;
		int iWidth = getWidth() - 2;
		
		int iCellHeight = iHeight / m_iRowCount;
		int iCellWidth = iWidth / m_iColumnCount;
		
		DateItem item;
		
		int iIndex = 0;
		
		for (int i = 0; i < m_iRowCount; ++i)
		{
			for (int j = 0; j < m_iColumnCount; ++j)
			{
				// Visits m_iRowCount × 7 items, which equals the list size of 35 or 42.
				item = m_listDate.get(iIndex);

				if (item != null)
				{
					if (i == m_iRowCount - 1)
					{
						if (j == m_iColumnCount - 1)
							item.setRect(j * iCellWidth + 1, i * iCellHeight + 1, iWidth, iHeight);
						else
							item.setRect(j * iCellWidth + 1, i * iCellHeight + 1, j * iCellWidth + iCellWidth + 1, iHeight);
					}
					else
					{
						if (j == m_iColumnCount - 1)
							item.setRect(j * iCellWidth + 1, i * iCellHeight + 1, iWidth, i * iCellHeight + 1 + iCellHeight);
						else
							item.setRect(j * iCellWidth + 1, i * iCellHeight + 1, j * iCellWidth + iCellWidth + 1, i * iCellHeight + 1 + iCellHeight);
					}
				}
				
				++iIndex;
			}
		}
	}
	
	
	/**
	 * Returns "yyyyMMdd" with a 1-based month for the selected cell, or null with no selection;
	 * padding days carry their own year and month.
	 */
	public String getSelectedFullDate()
	{
		String strDate = null;
		
		if (!(m_iSelectIndex < 0 || m_iSelectIndex >= m_listDate.size()))
		{
			DateItem item = m_listDate.get(m_iSelectIndex);
			strDate = String.format("%04d%02d%02d", item.getYear(), item.getMonth() + 1, item.getDate());
		}
		
		return strDate;
	}
	
	public int getSelectedDate()
	{
		int iDate = -1;
		
		if (!(m_iSelectIndex < 0 || m_iSelectIndex >= m_listDate.size()))
		{
			DateItem item = m_listDate.get(m_iSelectIndex);
			iDate = item.getDate();
		}
		
		return iDate;
	}
	
	/**
	 * Only current-month cells match, so a day the month lacks, such as 31 in a 30-day month,
	 * leaves the selection as it was.
	 */
	public void setSelectedDate(int iDate)
	{
		DateItem item;
		
		if (m_listDate != null)
		{
			int iCount = m_listDate.size();
			
			for (int i = 0; i < iCount; ++i)
			{
				item = m_listDate.get(i);
				
				if (item == null)
					continue;
				
				if (item.getDateType() == DateItem.DATE_CURRENT_MONTH && item.getDate() == iDate)
				{
					m_iSelectIndex = i;
					
					break;
				}
			}
		}
		
		invalidate();
	}
	
	public String getSelectedEvent()
	{
		String strEvent = null;
		
		if (!(m_iSelectIndex < 0 || m_iSelectIndex >= m_listDate.size()))
		{
			DateItem item = m_listDate.get(m_iSelectIndex);
			strEvent = item.getEvent();
		}
		
		return strEvent;
	}
	
	public String getSelectedLunaDate()
	{
		String strDate = null;
		
		if (!(m_iSelectIndex < 0 || m_iSelectIndex >= m_listDate.size()))
		{
			DateItem item = m_listDate.get(m_iSelectIndex);
			strDate = item.getLunaDate();
		}
		
		return strDate;
	}
	
	
	/**
	 * Down, move and up all move the selection to the cell under the finger, and true is returned
	 * for them so the view keeps receiving the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bReturnEvent = true;
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			
			m_fXUp = event.getX();
			m_fYUp = event.getY();
			
			setSelectIndex();
			invalidate();
			break;
			
		case MotionEvent.ACTION_MOVE:
			m_fXUp = event.getX();
			m_fYUp = event.getY();
			
			setSelectIndex();
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			m_fXUp = event.getX();
			m_fYUp = event.getY();
			
			setSelectIndex();
			invalidate();
			
			// Only the release reports to the parent: arg1 is the cell's 0-based month and arg2
			// its day, and the message type tells a day of this month from a padding day of the
			// previous or next one.
			if (!(m_iSelectIndex < 0 || m_iSelectIndex >= m_listDate.size()))
			{
				DateItem item = m_listDate.get(m_iSelectIndex);
				
				if (item == null || m_handlerParent == null)
					return bReturnEvent;
				
				Message msg = null;
				
				// 2: 이번달 날짜 선택, 3: 앞달 날짜 선택, 4: 다음달 날짜 선택
				if (item.getDateType() == DateItem.DATE_CURRENT_MONTH)
					msg = m_handlerParent.obtainMessage(Common.MSG_DATE_CLICK, item.getMonth(), item.getDate());
				else if (item.getDateType() == DateItem.DATE_PREVIOUS_MONTH)
					msg = m_handlerParent.obtainMessage(Common.MSG_GO_PREVIOUS, item.getMonth(), item.getDate());
				else if (item.getDateType() == DateItem.DATE_NEXT_MONTH)
					msg = m_handlerParent.obtainMessage(Common.MSG_GO_NEXT, item.getMonth(), item.getDate());
				
				if (m_handlerParent != null && msg != null)
					m_handlerParent.sendMessage(msg);
			}
			
			break;
			
		default:
			bReturnEvent = super.onTouchEvent(event);
			break;
		}
		
		return bReturnEvent;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		drawCalendar(canvas);
	}
	
	private void drawCalendar(Canvas canvas)
	{
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		
		DateItem item;
		
		Rect r = new Rect();
		
		String strDate;
		float fStringWidth;
		Rect rectItem;
		
		if (m_iRowCount > 0)
		{
			float fPadding = 4;
			
			float fFontHeight = m_PaintMainText.getTextSize();
			
			int iIndex = 0;			
			
			// 배경 및 글자 그리기
			for (int i = 0; i < m_iRowCount; ++i)
			{
				for (int j = 0; j < m_iColumnCount; ++j)
				{
					item = m_listDate.get(iIndex);
					
					if (item != null)
					{
						// Fill priority is selection, then today, then data marks, then the plain
						// background for padding days; ordinary days of this month get no fill.
						if (iIndex == m_iSelectIndex)
							canvas.drawRect(item.getRect(), m_PaintSelected);
						else
						{
							if (item.isToday())
								canvas.drawRect(item.getRect(), m_PaintToday);
							else if (item.isHasData())
								canvas.drawRect(item.getRect(), m_PaintHasData);
							else if (item.getDateType() != DateItem.DATE_CURRENT_MONTH)
								canvas.drawRect(item.getRect(), m_PaintBack);
						}
						
						
						strDate = String.valueOf(item.getDate());
						
						fStringWidth = m_PaintMainText.measureText(strDate);
						
						rectItem = item.getRect();
						
						// m_PaintMainText is shared, so its colour is set again for every cell;
						// column 0 is Sunday and column 6 Saturday because the grid starts on a
						// Sunday.
						if (item.getDateType() == DateItem.DATE_CURRENT_MONTH)
						{
							if (j == 0)
								m_PaintMainText.setColor(m_iHolidayColor);
							else if (j == 6)
								m_PaintMainText.setColor(m_iSaturdayColor);
							else
								m_PaintMainText.setColor(m_iWeekdaysColor);
							
							// The day number is right-aligned with 4 pixels of padding, its
							// baseline one text size below the cell top.
							canvas.drawText(strDate, rectItem.right - fStringWidth - fPadding, rectItem.top + fFontHeight, m_PaintMainText);
							

							String strEvent = item.getEvent();
	
							if (strEvent != null)
							{
								// The event icon is stretched to the cell width at its own height,
								// just under the day number.
								r.set(rectItem.left, (int)(rectItem.top + fFontHeight + 2)
										, rectItem.right, (int)(rectItem.top + fFontHeight + 2 + m_bmpEvent.getHeight()));

								canvas.drawBitmap(m_bmpEvent, null, r, null);
							}
						}
						else
						{
							canvas.drawText(strDate, rectItem.right - fStringWidth - fPadding, rectItem.top + fFontHeight, m_PaintSideText);
						}

						// The lunar date sits at the bottom left of every cell.
						canvas.drawText(item.getLunaDate(), rectItem.left + fPadding, rectItem.bottom - fPadding, m_PaintLunaText);
					}

					++iIndex;
				}
			}
			
			// 가로선, 세로선 그리기
			iIndex = 0;
			// A second pass draws the grid over the fills: a horizontal line at the top of each
			// row, taken from its first cell, and a full-height vertical line at the right edge of
			// each first-row cell except the last.
			for (int i = 0; i < m_iRowCount; ++i)
			{
				for (int j = 0; j < m_iColumnCount; ++j)
				{
					item = m_listDate.get(iIndex);
				
					if (item != null)
					{
						if (j == 0)
						{
							rectItem = item.getRect();
							canvas.drawLine(0, rectItem.top, viewWidth, rectItem.top, m_PaintLine);
						}
						
						if (i == 0)
						{
							if (j < m_iColumnCount - 1)
							{
								rectItem = item.getRect();
								canvas.drawLine(rectItem.right, 0, rectItem.right, viewHeight, m_PaintLine);
							}
						}
					}
				
					++iIndex;
				}
			}
		}

		// The outer border, drawn last, closes the right and bottom edges that the inner lines
		// leave open.
		r.set(1, 1, viewWidth - 1, viewHeight - 1);
		canvas.drawRect(r, m_PaintLine);
	}
}
