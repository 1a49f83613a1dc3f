package com.priterel.buddha365.calendar;

/**
 * Calendar date
 * 
 */
public class CalendarItem {
	private int m_iDate = 0;// Date
	private int m_iType = 0;// Event type
	private String m_strTitle = "";// Title

	/**
	 * Define calendar date
	 * 
	 * @param strDate
	 *            Date
	 * @param iType
	 *            Event type
	 * @param strEvent
	 *            Title
	 */
	public CalendarItem(String strDate, int iType, String strEvent) {
		// strDate must have at least 8 characters with digits at positions 6-7, such as "20100715"
		// giving 15. Shorter or non-numeric input throws.
		m_iDate = Integer.parseInt(strDate.substring(6, 8));
		m_iType = iType;
		m_strTitle = strEvent;
	}

	/**
	 * Get Date
	 * 
	 * @return Date
	 */
	public int getDate() {
		return m_iDate;
	}

	/**
	 * Get event type
	 * 
	 * @return Event type
	 */
	public int getType() {
		return m_iType;
	}

	/**
	 * Get title
	 * 
	 * @return Title
	 */
	public String getTitle() {
		return m_strTitle;
	}
}
