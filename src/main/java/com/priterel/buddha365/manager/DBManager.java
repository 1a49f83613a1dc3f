/*
 * Wraps a local SQLite database holding three tables: diary (one memo per 8-character date key),
 * memo (titled notes keyed by a longer date-time key) and event (seeded calendar rows with an int
 * type). It exposes query, insert, update and delete calls over those tables. A caller opens the
 * database with openReadableDatabase or openWritableDatabase, which sets the shared m_db handle,
 * then makes data calls, then calls closeDatabase. Each data method binds its arguments as SQL
 * parameters and catches exceptions, printing the trace and returning false, 0 or null instead of
 * throwing. The inner DBHelper builds the schema and seed rows on first open and rebuilds
 * everything when the version number changes.
 */
package com.priterel.buddha365.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priterel.buddha365.Common;
import com.priterel.buddha365.ListItem;
import com.priterel.buddha365.calendar.CalendarItem;

import java.util.ArrayList;

public class DBManager 
{
	/**
	 * Handle shared by every data method; it is null before an open call and after closeDatabase,
	 * and then each data method's rawQuery or execSQL throws a NullPointerException that its catch
	 * turns into that method's failure value.
	 */
	private SQLiteDatabase m_db = null;
	private DBHelper m_Helper = null;

	/**
	 * 읽기전용으로 데이터베이스를 엽니다.
	 * 
	 * @param context
	 * 				context
	 */
	public boolean openReadableDatabase(Context context)
	{
		// Obtaining the database through the helper is what triggers DBHelper.onCreate for a new
		// file or onUpgrade for a changed version; the resulting handle is stored in m_db for the
		// other methods.
		m_Helper = new DBHelper(context);
		if(m_Helper != null)
		{
			m_db = m_Helper.getReadableDatabase();
			if(m_db != null)
				return true;
		}
		return false;
	}
	
	/**
	 * 읽기, 쓰기모드로 데이터베이스를 엽니다.
	 * 
	 * @param context
	 * 				context
	 */
	public boolean openWritableDatabase(Context context)
	{
		// Same steps as the readable open, but the handle obtained here is the one the insert,
		// update and delete statements below need.
		m_Helper = new DBHelper(context);
		if(m_Helper != null)
		{
			m_db = m_Helper.getWritableDatabase();
			if(m_db != null)
				return true;
		}
		return false;
	}
	
	/**
	 * 데이터베이스를 닫습니다.
	 */
	public void closeDatabase()
	{
		// Nulling both fields makes a second close a no-op, and later data calls fail through
		// their catch blocks instead of using a closed handle.
		if(m_db != null)
		{
			m_db.close();
			m_db = null;
		}
		
		if(m_Helper != null)
		{
			m_Helper.close();
			m_Helper = null;
		}
	}
	
	/**
	 * 일기 날짜 목록을 조회하여 리스트에 저장합니다.
	 *
	 * @param listItem
	 * 				리스트 항목을 저장할 리스트
	 */
	public boolean getDiaryList(ArrayList<ListItem> listItem)
    {
    	// Appends one ListItem per diary row, carrying only the date key, to the caller's list
    	// without clearing it first. Descending text order on the fixed-width digit key puts the
    	// latest date first. Returns false only when the query itself fails.
    	String strSQL = "select date_text from diary order by date_text desc";
    	Cursor cursor;
    	
    	try
        {
            cursor = m_db.rawQuery(strSQL, null);
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            return false;
        }
    	
        while(cursor.moveToNext())
        {
            ListItem item = new ListItem(cursor.getString(0),null);
            listItem.add(item);
        }
        cursor.close();
        return true;
    }
	
	/**
	 * Counts diary rows whose key equals strDate exactly. The table has no unique constraint, so a
	 * result above 1 means the same date was inserted twice. A result of 0 also stands for a
	 * failed query.
	 */
	public int getDiaryCount(String strDate)
    {
    	String strSQL = "select date_text from diary where date_text = ?";
    	Cursor cursor;
    	
    	try
        {
            cursor = m_db.rawQuery(strSQL, new String[] { String.valueOf(strDate) });
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            return 0;
        }
    	
    	int count = cursor.getCount();
        cursor.close();
        return count;
    }
	
	/**
	 * Returns the memo of the first matching diary row, or null when no row matches or the query
	 * fails, so a caller cannot tell those two cases apart.
	 */
	public String getDiaryMemo(String strDate)
    {
		String strMemo = null;
		
    	String strSQL = "select memo from diary where date_text = ?";
    	Cursor cursor = null;
    	
    	try
        {
            cursor = m_db.rawQuery(strSQL, new String[] { String.valueOf(strDate) });
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            return null;
        }
    	
        if(cursor.moveToNext())
            strMemo = cursor.getString(0);
        cursor.close();
        
        return strMemo;
    }
	
	/**
	 * Adds a new row without checking for an existing one; getDiaryCount can be used first.
	 * String.valueOf turns a null argument into the text "null", which is then stored.
	 */
	public boolean insertDiary(String strDate, String strMemo)
    {
		String strSQL = "insert into diary(date_text,memo) values(?,?)";

        try
        {
            m_db.execSQL(strSQL, new Object[] { String.valueOf(strDate), String.valueOf(strMemo) });
            return true;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            return false;
        }
    }
	
	 /**
	  * Rewrites the memo of every row with that date. The bound array lists memo and then date,
	  * matching the placeholder order. A date with no row still returns true, because execSQL
	  * reports no affected-row count.
	  */
	 public boolean updateDiary(String strDate, String strMemo)
	    {
	        String strSQL = "update diary set ";
	        strSQL += "memo = ?";
	        strSQL += " where date_text = ?";

	        try
	        {
	            m_db.execSQL(strSQL, new Object[] { String.valueOf(strMemo), String.valueOf(strDate) });
	            return true;
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	            return false;
	        }
	    }
	 
	 /**
	  * Removes every diary row with exactly this date key, duplicates included.
	  */
	 public boolean deleteDiary(String strDate)
	 {
		 String strSQL = "delete from diary where date_text = ?";
		 try
	        {
			 m_db.execSQL(strSQL, new Object[] { String.valueOf(strDate) });
	            return true;
	        }
	        catch(Exception ex)
	        {
	            ex.printStackTrace();
	            return false;
	        }
	 }
	 
	 public boolean getMemoList(String strDate, ArrayList<ListItem> list)
	    {
	        String strSQL;
	        // A null strDate lists all memos. Otherwise the value is a prefix matched with LIKE;
	        // for example, passing the 8-character day part of a key selects every memo whose
	        // longer date-time key starts with it. Rows are appended as date key and title, newest
	        // key first.
	        if(strDate == null)
	            strSQL = "select date_text,title from memo order by date_text desc";
	        else
	            strSQL = "select date_text,title from memo where date_text like ? order by date_text desc";
	        String[] args = (strDate == null) ? null : new String[] { strDate + "%" };
	        Cursor cursor;
	        try
	        {
	            cursor = m_db.rawQuery(strSQL, args);
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	            return false;
	        }
	        while(cursor.moveToNext())
	        {
	            ListItem item = new ListItem(cursor.getString(0),cursor.getString(1));
	            list.add(item);
	        }
	        cursor.close();
	        return true;
	    }
	 
	 /**
	  * Applies the same filter as getMemoList but returns only the row count; the ordering clause
	  * does not change the count. A result of 0 covers both no match and a failed query.
	  */
	 public int getMemoCount(String strDate)
	    {
	        String strSQL;
	        if(strDate == null)
	            strSQL = "select date_text from memo order by date_text desc";
	        else
	            strSQL = "select date_text from memo where date_text like ? order by date_text desc";
	        String[] args = (strDate == null) ? null : new String[] { strDate + "%" };
	        Cursor cursor;
	        try
	        {
	            cursor = m_db.rawQuery(strSQL, args);
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	            return 0;
	        }
	        int count = cursor.getCount();
	        cursor.close();
	        return count;
	    }
	 
	 /**
	  * Looks up a memo by its exact date-time key and returns a ListItem with no date, only title
	  * and memo. Returns null when nothing matches or the query fails.
	  */
	 public ListItem getMemo(String strDateTime)
	    {
		 	ListItem item = null;
		 	
	        String strSQL = "select title,memo from memo where date_text = ?";
	        Cursor cursor = null;
	        try
	        {
	            cursor = m_db.rawQuery(strSQL, new String[] { String.valueOf(strDateTime) });
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	            return null;
	        }
	        if(cursor.moveToNext())
	            item = new ListItem(null,cursor.getString(0), cursor.getString(1));
	        cursor.close();
	        
	        return item;
	    }
	    
	    /**
	     * Stores a new memo. As with insertDiary, nothing prevents a second row with the same key,
	     * and null arguments become the text "null".
	     */
	    public boolean insertMemo(String strDateTime, String strTitle, String strMemo)
	    {
	        String strSQL;
	        strSQL = "insert into memo(date_text,title,memo) values(?,?,?)";

	        try
	        {
	            m_db.execSQL(strSQL, new Object[] { String.valueOf(strDateTime), String.valueOf(strTitle), String.valueOf(strMemo) });
	            return true;
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	            return false;
	        }
	    }
	    
	    /**
	     * The placeholders are title, memo, then key, and the argument array follows that order;
	     * swapping entries would write the key into another column.
	     */
	    public boolean updateMemo(String strDateTime,String strTitle, String strMemo)
	    {
	        String strSQL;
	        strSQL = "update memo set ";
	        strSQL += "title = ?,";
	        strSQL += "memo = ?";
	        strSQL += " where date_text = ?";

	        try
	        {
	            m_db.execSQL(strSQL, new Object[] { String.valueOf(strTitle), String.valueOf(strMemo), String.valueOf(strDateTime) });
	            return true;
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	            return false;
	        }
	    }
	    
	    /**
	     * Deletes all memo rows with exactly this key.
	     */
	    public boolean deleteMemo(String strDateTime)
	    {
	        String strSQL = "delete from memo where date_text = ?";
	        try
	        {
	            m_db.execSQL(strSQL, new Object[] { String.valueOf(strDateTime) });
	            return true;
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	            return false;
	        }
	    }
	    
	    /**
	     * Prefix-matches event keys with LIKE, so a 6-character year-month prefix yields that
	     * month's events in ascending key order, each built as CalendarItem(date, type, title).
	     * Returns an empty list when nothing matches and null only when the query fails.
	     */
	    public ArrayList<CalendarItem> getEventList(String strDate)
	    {
	    	String strSQL = "select date_text,type,title from event where ";
	    	strSQL+= "date_text like ? order by date_text asc";
	    	
	    	ArrayList<CalendarItem> calList = new ArrayList<CalendarItem>();
	    	Cursor cursor;
	    	
	    	try
	        {
	            cursor = m_db.rawQuery(strSQL, new String[] { strDate + "%" });
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	            return null;
	        }
	    	
	    	while(cursor.moveToNext())
	    	{
	    		CalendarItem item = new CalendarItem(cursor.getString(0), cursor.getInt(1), cursor.getString(2));
	    		calList.add(item);
	    	}
	    	
	    	cursor.close();
	    	
	    	return calList;
	    }
	    
	    /**
	     * 해당 월에 일기나 메모가 있는 날짜(일) 목록을 조회합니다.
	     */
	    public ArrayList<Integer> getDataList(String strDate)
	    {
	    	// The inner UNION merges day numbers from diary and memo and drops duplicates, so a
	    	// day that has both appears once. substr(date_text,7,2) takes characters 7 and 8, the
	    	// day digits of a key beginning with year, month and day; a key whose day part is 05
	    	// yields the text 05, which becomes the Integer 5 below.
	    	String strSQL = "select * from (select substr(date_text,7,2) from diary where ";
	        strSQL += "date_text like ? union select substr(date_text,7,2) from memo where ";
	        strSQL += "date_text like ?) ";
	    	
	        ArrayList<Integer> dateList = new ArrayList<Integer>();
	    	Cursor cursor;
	    	
	    	try
	        {
	            // The same prefix is bound twice, once for each placeholder in the union.
	            cursor = m_db.rawQuery(strSQL, new String[] { strDate + "%", strDate + "%" });
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	            return null;
	        }
	    	
	    	while(cursor.moveToNext())
	    	{
	    		Integer date = new Integer(cursor.getString(0));
	    		dateList.add(date);
	    	}
	    	
	    	cursor.close();
	    	
	    	return dateList;
	    }
	
	/**
	 * Non-static inner helper. Common.DB_NAME and Common.DB_VERSION, passed to the superclass,
	 * decide which file is opened and when onUpgrade runs.
	 */
	class DBHelper extends SQLiteOpenHelper
	{
		public DBHelper(Context context) 
		{
			super(context, Common.DB_NAME, null, Common.DB_VERSION);
		}
		/**
		 * 처음 데이터베이스가 만들어 졌을때 호출됩니다.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// Creates diary and memo with descending indexes on date_text, matching the descending
			// queries above. It then creates the event table and its fixed seed rows, whose type
			// column is 0 or 1, and builds the ascending event index last.
			StringBuffer sql = new StringBuffer();
			sql.append("Create  TABLE diary(").append("[date_text] varchar(8) not null").append(",[memo] varchar(1000));");
			db.execSQL(sql.toString());
			
			db.execSQL("CREATE INDEX diary_idx ON diary (date_text DESC)");
			
			StringBuffer sql1 = new StringBuffer();
			sql1.append("Create  TABLE memo(").append("[date_text] varchar(14) not null");
			sql1.append(",[title] varchar(50) not null").append(",[memo] varchar(1000));");
			db.execSQL(sql1.toString());
			
			db.execSQL("CREATE INDEX memo_idx ON memo (date_text DESC)");
			
			StringBuffer sql2 = new StringBuffer();
			sql2.append("Create  TABLE event(").append("[date_text] varchar(8) not null").append(",[type] int");
			sql2.append(",[title] varchar(100)").append(",[explanation] varchar(1000));");
			db.execSQL(sql2.toString());
			
			// The seed rows are written only here, so they reappear only when the file is first
			// created or rebuilt by onUpgrade.
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120111',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120209',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120215',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120222',0,'초하루'    ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120229',0,'출가재일'  ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120307',1,'열반재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120310',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120316',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120322',0,'초하루'    ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120408',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120414',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120421',0,'초하루'    ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120508',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120514',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120521',0,'초하루'    ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120528',1,'석탄재일'  ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120604',0,'하안거'    ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120605',0,'하안거결재',null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120607',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120613',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120620',0,'초하루'    ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120707',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120713',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120719',0,'초하루'    ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120805',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120811',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120818',0,'초하루'    ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120824',0,'칠석'      ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120901',1,'백중재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120904',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120910',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20120916',0,'초하루'    ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121003',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121009',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121015',0,'초하루'    ,null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121101',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121107',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121114',0,'초하루'    ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121128',0,'동안거결재',null);");
			
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121201',0,'지장재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121207',0,'관음재일'  ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121213',0,'초하루'    ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121221',0,'동지'      ,null);");
			db.execSQL("insert into event(date_text,type,title,explanation) values('20121230',0,'지장재일'  ,null);");

			// Built after the bulk inserts, so the index already covers every seed row when it is
			// created.
			db.execSQL("CREATE INDEX event_idx ON event (date_text ASC)");
		}
		
		/**
		 * 데이터베이스 버전업그레이드시 호출
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Any version change drops all three tables and their indexes and recreates them, so
			// saved diary and memo entries do not survive an upgrade. Indexes are dropped before
			// their tables, and IF EXISTS lets each drop run even when that object is absent.
			db.execSQL("DROP INDEX IF EXISTS diary_idx");
			db.execSQL("DROP INDEX IF EXISTS memo_idx");
			db.execSQL("DROP INDEX IF EXISTS event_idx");
			db.execSQL("DROP TABLE IF EXISTS diary");
			db.execSQL("DROP TABLE IF EXISTS memo");
			db.execSQL("DROP TABLE IF EXISTS event");

			onCreate(db);
		}
	}
}
