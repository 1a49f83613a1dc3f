/*
 * Holds one diary row: its date key string, its title and an optional memo. The memo stays null
 * when the two-argument constructor is used.
 */
package com.priterel.buddha365;

public class ListItem {
	private String m_strDateText = null;
	private String m_strTitle = null;
	private String m_strMemo = null;
	
	public ListItem(String strDate, String strTitle) {
		m_strDateText = strDate;
		m_strTitle = strTitle;
	}
	
	public ListItem(String strDate, String strTitle, String strMemo) {
		m_strDateText = strDate;
		m_strTitle = strTitle;
		m_strMemo = strMemo;
	}
	

	public String getDateText() {
		return m_strDateText;
	}
	
	public String getTitle() {
		return m_strTitle;
	}
	
	public String getMemo() {
		return m_strMemo;
	}
}
