/*
 * Shows a month calendar built from two CalendarView pages in a ViewFlipper: m_Calendar is the
 * page on screen and m_CalendarBack the hidden one. To change month, the new month is loaded into
 * the hidden page, the flipper moves to it, and the two references are swapped so m_Calendar again
 * names the visible page. Both calendars get the one Handler, which runs the delayed first flip,
 * refreshes, the per-date menu dialog, month moves and the reset of the back-press exit window.
 * The shown year and month go to SharedPreferences on save and are read back on restore, and the
 * sounds load into the SoundManager singleton on a separate thread.
 */
package com.priterel.buddha365;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.priterel.buddha365.calendar.CalendarView;
import com.priterel.buddha365.calendar.DateUtils;
import com.priterel.buddha365.manager.DBManager;
import com.priterel.buddha365.manager.SoundManager;

import java.util.ArrayList;

public class MainActivity 
	extends Activity
{
	/**
	 * Holds the two calendar pages; after every flip and swap, the child it shows is the one
	 * m_Calendar refers to.
	 */
	private ViewFlipper m_flipper;
	/**
	 * m_Calendar is the page on screen and m_CalendarBack the hidden page that gets the next month
	 * before a flip; the two references trade places after each flip.
	 */
	private CalendarView m_Calendar, m_CalendarBack;
	private MonthView m_Month;
	private ImageView m_ImageView;
	/**
	 * Set by the first back press and cleared by MSG_EXIT 2000 ms later; a second press inside
	 * that window ends the activity.
	 */
	private boolean m_bAllowExit = false;
	private Toast m_toastExit = null;
	/**
	 * Labels of the date menu dialog; it is non-empty while a dialog is up, which makes
	 * MSG_DATE_CLICK ignore further taps, and is cleared when an item is chosen or the dialog is
	 * cancelled.
	 */
	private ArrayList<String> m_arrayMenu = null;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.main);

        //
        // Create control
        //
    	m_flipper = (ViewFlipper)findViewById(R.id.viewFlipper);
    	m_arrayMenu = new ArrayList<String>();
    	
    	// Member variable
        m_ImageView = (ImageView)findViewById(R.id.imageMonth);
        m_ImageView.setOnClickListener(onButtonClick);
        ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(onButtonClick);
        ImageButton btnForward = (ImageButton)findViewById(R.id.btnForward);
        btnForward.setOnClickListener(onButtonClick);
        ImageButton btnDiary = (ImageButton)findViewById(R.id.btnDiary);
        btnDiary.setOnClickListener(onButtonClick);
        ImageButton btnMemo = (ImageButton)findViewById(R.id.btnMemo);
        btnMemo.setOnClickListener(onButtonClick);

        m_Month = (MonthView)findViewById(R.id.Month);
        m_Calendar = (CalendarView)findViewById(R.id.Calendar);
        // Both pages get the same handler, so messages they send arrive at handleMessage below
        // whichever page is showing.
        m_Calendar.setParentHandler(handler);
        m_CalendarBack = (CalendarView)findViewById(R.id.CalendarBack);
        m_CalendarBack.setParentHandler(handler);
        
        // Init
        setMonthImage(m_Month.getMonth());
        // The first flip and refresh run from the handler after onCreate has returned, not inline
        // here.
        handler.sendEmptyMessageDelayed(Common.MSG_DELAY_INIT, 10);

        // Load all sounds
        new Thread(new Runnable()
        {
			@Override
			public void run() 
			{
		        // Sound manager init
		        SoundManager.getInstance().initSounds(getBaseContext());

		        // Namu sound
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU1, R.raw.namu1);
		        // SOUND_NAMU1 to SOUND_NAMU9 are the range getSoundIndex picks from when the month
		        // image is tapped.
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU2, R.raw.namu2);
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU3, R.raw.namu3);
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU4, R.raw.namu4);
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU5, R.raw.namu5);
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU6, R.raw.namu6);
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU7, R.raw.namu7);
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU8, R.raw.namu8);
		        SoundManager.getInstance().addSound(Common.SOUND_NAMU9, R.raw.namu9);
		        
		        SoundManager.getInstance().addSound(Common.SOUND_TICK, R.raw.s1);
		        SoundManager.getInstance().addSound(Common.SOUND_CUT_PAPER, R.raw.s2);		        
		        SoundManager.getInstance().addSound(Common.SOUND_ARROW, R.raw.s3);
		        SoundManager.getInstance().addSound(Common.SOUND_MOKTAK, R.raw.s4);
			}
        }, "SoundThread").start();
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The preferences file is named by the app_name string; YEAR and MONTH read as 0 when they
		// were never saved.
		SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
		int iYear = pref.getInt("YEAR", 0);
		int iMonth = pref.getInt("MONTH", 0);
		// The month header and both pages are set to the same month, then the image follows the
		// restored month.
		m_Month.setMonth(iYear, iMonth);
		m_Calendar.setMonth(iYear, iMonth);
		// Message 0 flips to the back calendar after this, so it holds the kept month too.
		m_CalendarBack.setMonth(iYear, iMonth);
		setMonthImage(m_Month.getMonth());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The month goes to SharedPreferences rather than outState; commit writes it before
		// returning, so onRestoreInstanceState can read it back.
		editor.putInt("YEAR", m_Month.getYear());
		editor.putInt("MONTH", m_Month.getMonth());
		editor.commit();
    }

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Both pages are redrawn whenever the activity comes back to the front, for example after
		// a memo or diary screen closes.
		handler.sendEmptyMessage(Common.MSG_DELAY_REFRESH);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// A pending refresh or flip would otherwise run on the fields nulled below.
		handler.removeCallbacksAndMessages(null);
    	m_ImageView = null;
    	m_Month = null;
    	m_Calendar = null;
    	m_CalendarBack = null;
    	m_toastExit = null;
		m_arrayMenu = null;
		m_flipper = null;
    	System.gc();
	}
	
    @Override
    public void onBackPressed() 
    {
    	// Two presses are needed to leave: the first shows a toast and opens a 2000 ms window, a
    	// second one inside it exits.
    	if (m_bAllowExit == false)
    	{
    		m_toastExit = Toast.makeText(this, R.string.msg_exit, Toast.LENGTH_SHORT);
    		m_toastExit.show();
    		m_bAllowExit = true;
    		handler.sendEmptyMessageDelayed(Common.MSG_EXIT, 2000);
    	}
    	else
    	{
    		// Second press: the sound is stopped, the activity finishes and the exit toast, if
    		// any, is taken off screen.
    		SoundManager.getInstance().stopSound();
    		finish();
    		if (m_toastExit != null)
    		{
    			m_toastExit.cancel();
    		}
    	}
    }
    
	/**
	 * Created during construction on the main thread, so every message here is handled on that
	 * thread and may touch views directly.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			// Refreshes the front page, flips to the other child and swaps the references so
			// m_Calendar names the visible page again, then asks for a refresh of both.
			case Common.MSG_DELAY_INIT:
				{
					m_Calendar.refresh();
					m_flipper.showNext();
					CalendarView temp = m_CalendarBack;
					m_CalendarBack = m_Calendar;
					m_Calendar = temp;
					// Refresh both calendars
					handler.sendEmptyMessage(Common.MSG_DELAY_REFRESH);
				}
				break;
				
			case Common.MSG_DELAY_REFRESH:
				{
					m_Calendar.refresh();
					m_CalendarBack.refresh();
				}
				break;
				
			// Builds and shows the menu for the tapped date: "new memo" always; "view memo" when
			// the date has memos; "view diary" or "new diary" by whether a diary exists. If the
			// database does not open, only "new memo" is offered. arg1 is a zero-based month and
			// arg2 the day, so arg1 4 and arg2 8 give the title "5월 8일".
			case Common.MSG_DATE_CLICK:
				{
					// A non-empty menu means a dialog is already up for an earlier tap, so this
					// tap is dropped.
					if (m_arrayMenu.size() == 0)
					{						
						String strDate = m_Calendar.getSelectedFullDate();
						
						m_arrayMenu.add(getResources().getString(R.string.menu_new_memo));
						
						DBManager db = new DBManager();

						if (db.openReadableDatabase(MainActivity.this))
						{
							if (db.getMemoCount(strDate) > 0)
							{
								m_arrayMenu.add(getResources().getString(R.string.menu_view_memo));
							}
							
							if (db.getDiaryCount(strDate) > 0)
							{
								m_arrayMenu.add(getResources().getString(R.string.menu_view_diary));
							}
							else
							{
								m_arrayMenu.add(getResources().getString(R.string.menu_new_diary));
							}
								
							db.closeDatabase();
						}
						
						 CharSequence[] item = m_arrayMenu.toArray(new CharSequence[m_arrayMenu.size()]);
						 
					 	   AlertDialog.Builder ab = new AlertDialog.Builder(MainActivity.this);
					 	   String strEvent = m_Calendar.getSelectedEvent();
					 	   if (strEvent != null)
					 	   {
						 	   // The selected date's event text, when there is one, follows the
						 	   // lunar date in the title.
						 	   ab.setTitle(String.format("%d월 %d일 (음력 %s %s)", msg.arg1 + 1, msg.arg2, m_Calendar.getSelectedLunaDate(), strEvent));
					 	   }
					 	   else
					 	   {
						 	   ab.setTitle(String.format("%d월 %d일 (음력 %s)", msg.arg1 + 1, msg.arg2, m_Calendar.getSelectedLunaDate()));
					 	   }
				 	 	   // Clearing on cancel lets the next date tap open a new dialog.
				 	 	   ab.setOnCancelListener(new DialogInterface.OnCancelListener()
				 	 	   {
							@Override
							public void onCancel(DialogInterface dialog) 
							{
					 	 	   		m_arrayMenu.clear();								
							}
				 	 	   });
				 	 	   ab.setItems(item, new DialogInterface.OnClickListener()
				 	 	   {
					 	 		   public void onClick(DialogInterface dialog,int which)
					 	 		   {
					 	 			   dialog.dismiss();
					 	 			   // Items are matched back to their labels by index, and the
					 	 			   // label text chooses the action.
					 	 			   if (which < m_arrayMenu.size())
					 	 			   {
					 	 				   String strMenu = m_arrayMenu.get(which);
					 					   if (strMenu.equals(getResources().getString(R.string.menu_new_memo)))
					 					   {
							    				// A new memo is keyed by the selected date plus the
							    				// current time as HHmmss, the same tail MemoActivity
							    				// makes with yyyyMMddHHmmss when no date is passed.
							    				String strTime = DateUtils.toString(DateUtils.getCurrentTime(), "HHmmss");
												Intent intent = new Intent(MainActivity.this, MemoActivity.class);
												intent.putExtra("TYPE", Common.TYPE_NEW);
												intent.putExtra("DATE", m_Calendar.getSelectedFullDate() + strTime);
												startActivity(intent);
					 					   }
					 					   else if (strMenu.equals(getResources().getString(R.string.menu_view_memo)))
					 					   {
												Intent intent = new Intent(MainActivity.this, MemoListActivity.class);
												intent.putExtra("TYPE", Common.TYPE_VIEW);
												// Only the date is passed; MemoListActivity hands it
												// to getMemoList and shows it as its title.
												intent.putExtra("DATE", m_Calendar.getSelectedFullDate());
												startActivity(intent);					 						   
					 					   }
					 					   else if (strMenu.equals(getResources().getString(R.string.menu_view_diary)))
					 					   {
					 						   	Intent intent = new Intent(MainActivity.this, DiaryActivity.class);
										    	intent.putExtra("TYPE", Common.TYPE_VIEW);
										    	intent.putExtra("DATE", m_Calendar.getSelectedFullDate());
										    	startActivity(intent);					 						   					 						   
					 					   }
					 					   else if (strMenu.equals(getResources().getString(R.string.menu_new_diary)))
					 					   {
										    	Intent intent = new Intent(MainActivity.this, DiaryActivity.class);
										    	intent.putExtra("TYPE", Common.TYPE_NEW);
										    	intent.putExtra("DATE", m_Calendar.getSelectedFullDate());
										    	startActivity(intent);					 						   
					 					   }		
					 					   SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
					 	 			   }
					 	 			   // Cleared after any item, so the next date tap builds a
					 	 			   // fresh menu.
					 	 			   m_arrayMenu.clear();
					 	 		   }
				 	 	   });
						   try
						   {
					 	 	   ab.show();
						   }
						   catch (Exception ex)
						   {
							   ex.printStackTrace();
						   }
					}					
				}
				break;
				
			// These two messages move the month the same way as the back and forward buttons.
			case Common.MSG_GO_PREVIOUS:
				goPreviousMonth();
				break;
				
			case Common.MSG_GO_NEXT:
				goNextMonth();
				break;
				
			// Closes the exit window, so the next back press shows the toast again.
			case Common.MSG_EXIT:
				m_bAllowExit = false;
				break;
			}
		}
	};

	private View.OnClickListener onButtonClick = new View.OnClickListener() 
	{
	    public void onClick(View v)  
	    {
	    	if (v.getId() == R.id.imageMonth)
	    	{
	    		// Tapping the month image plays one of the namu sounds at random.
	    		SoundManager.getInstance().playSound(getSoundIndex());
	    	}
	    	else if (v.getId() == R.id.btnBack)
	    	{
	    		goPreviousMonth();
	    	}
	    	else if (v.getId() == R.id.btnForward)
	    	{
	    		goNextMonth();
	    	}
	    	else if (v.getId() == R.id.btnDiary)
	    	{
		    	Intent intent = new Intent(MainActivity.this, DiaryListActivity.class);
		    	startActivity(intent);
	    		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	    	}
	    	else if (v.getId() == R.id.btnMemo)
	    	{
				Intent intent = new Intent(MainActivity.this, MemoListActivity.class);
				startActivity(intent);
	    		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	    	}
	    }
	};

	/**
	 * The order matters: the month moves, the hidden page gets the new month, the flip shows it,
	 * and only then are the references swapped. With two children, showPrevious reaches the same
	 * hidden page showNext would, since the flipper wraps. Both pages are redrawn 500 ms later.
	 */
	private void goPreviousMonth()
	{
		// Move month
		m_Month.moveMonth(-1);
		m_CalendarBack.setMonth(m_Month.getYear(), m_Month.getMonth());

		// Month image
		setMonthImage(m_Month.getMonth());

		// Load animation
		m_flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_in));
		m_flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_out));
		m_flipper.showPrevious();
		
		CalendarView temp = m_CalendarBack;
		m_CalendarBack = m_Calendar;
		m_Calendar = temp;
		
		// View refresh
		handler.sendEmptyMessageDelayed(Common.MSG_DELAY_REFRESH, 500);
		
		// Play sound
		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	}
	
	/**
	 * Same steps as goPreviousMonth with a step of +1, the upward animations and showNext.
	 */
	private void goNextMonth()
	{
		// Move month
		m_Month.moveMonth(1);
		m_CalendarBack.setMonth(m_Month.getYear(), m_Month.getMonth());

		// Month image
		setMonthImage(m_Month.getMonth());
		
		// Load animation
		m_flipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in));
		m_flipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out));
		m_flipper.showNext();
		
		CalendarView temp = m_CalendarBack;
		m_CalendarBack = m_Calendar;
		m_Calendar = temp;
		
		// View refresh
		handler.sendEmptyMessageDelayed(Common.MSG_DELAY_REFRESH, 500);
		
		// Play sound
		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	}
	
    /**
     * Math.random() times 10, cut to int, gives 0 to 9; the result is then held within SOUND_NAMU1
     * to SOUND_NAMU9.
     */
    private int getSoundIndex()
    {
        int iIndex = (int)(Math.random()*10);
        if (iIndex < Common.SOUND_NAMU1)
        {
        	iIndex = Common.SOUND_NAMU1;
        }
        else if (iIndex > Common.SOUND_NAMU9)
        {
        	iIndex = Common.SOUND_NAMU9;
        }
    	return iIndex;
    }

    /**
     * Maps a zero-based month to its picture, 0 to m_01 up to 11 to m_12; any other value leaves
     * the current picture in place.
     */
    private void setMonthImage(int iMonth)
    {
    	switch (iMonth)
    	{
    	case 0:
    		m_ImageView.setImageResource(R.drawable.m_01);
    		break;
    	case 1:
    		m_ImageView.setImageResource(R.drawable.m_02);
    		break;
    	case 2:
    		m_ImageView.setImageResource(R.drawable.m_03);
    		break;
    	case 3:
    		m_ImageView.setImageResource(R.drawable.m_04);
    		break;
    	case 4:
    		m_ImageView.setImageResource(R.drawable.m_05);
    		break;
    	case 5:
    		m_ImageView.setImageResource(R.drawable.m_06);
    		break;
    	case 6:
    		m_ImageView.setImageResource(R.drawable.m_07);
    		break;
    	case 7:
    		m_ImageView.setImageResource(R.drawable.m_08);
    		break;
    	case 8:
    		m_ImageView.setImageResource(R.drawable.m_09);
    		break;
    	case 9:
    		m_ImageView.setImageResource(R.drawable.m_10);
    		break;
    	case 10:
    		m_ImageView.setImageResource(R.drawable.m_11);
    		break;
    	case 11:
    		m_ImageView.setImageResource(R.drawable.m_12);
    		break;
    	}
    }
}
