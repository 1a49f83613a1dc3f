/*
 * Creates or edits a single memo whose key is a date-time string. The TYPE extra picks the mode. A
 * new memo takes its date from the DATE extra or from the current time, opens the keyboard after
 * 100 ms and hides Delete. Otherwise the memo is loaded by that key to be edited. Save inserts or
 * updates under the same key and Delete removes it; both set RESULT_OK, which makes
 * MemoListActivity reload.
 */
package com.priterel.buddha365;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterel.buddha365.calendar.DateUtils;
import com.priterel.buddha365.manager.DBManager;
import com.priterel.buddha365.manager.SoundManager;

public class MemoActivity 
	extends Activity 
{
    private EditText m_editTitle = null;
    private EditText m_editMemo = null;
    /**
     * Both the memo's database key and the source of the date and time shown at the top.
     */
    private String m_strDate = null;
    private int m_iType;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.memo);

        //
        // Create control
        //

        // Button
        ImageButton btnPrevious = (ImageButton)findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(onButtonClick);
        ImageButton btnOK = (ImageButton)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(onButtonClick);
        ImageButton btnDelete = (ImageButton)findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(onButtonClick);
        ImageButton btnCancel = (ImageButton)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(onButtonClick);

        // Edit
        m_editTitle = (EditText)findViewById(R.id.editTitle);
        m_editMemo = (EditText)findViewById(R.id.editMemo);

        m_strDate = getIntent().getStringExtra("DATE");
        // A missing TYPE counts as a new memo.
        m_iType = getIntent().getIntExtra("TYPE", Common.TYPE_NEW);

        if (m_iType == Common.TYPE_NEW)
        {
        	// New memo
        	if (m_strDate == null)
        	{
        		// No date was passed, as from MemoListActivity's new button, so the memo is keyed
        		// by the current time.
        		m_strDate = DateUtils.toString(DateUtils.getCurrentTime(), "yyyyMMddHHmmss");
        	}
        	// The keyboard is opened later through delayHandler rather than here in onCreate.
        	delayHandler.sendEmptyMessageDelayed(Common.MSG_DELAY_REFRESH, 100);
        	btnOK.setImageResource(R.drawable.button_save);
        	btnDelete.setVisibility(View.GONE);
        }
        else
        {
        	// Edit memo
			DBManager db = new DBManager();
			// If the database does not open, the fields stay empty.
			if (db.openReadableDatabase(this))
			{
				ListItem item = db.getMemo(m_strDate);
				m_editTitle.setText(item.getTitle());
				m_editMemo.setText(item.getMemo());
				db.closeDatabase();
			}
        	btnOK.setImageResource(R.drawable.button_edit);
        }
        
        TextView textDate = (TextView)findViewById(R.id.textDate);
        TextView textTime = (TextView)findViewById(R.id.textTime);
        textDate.setText(Common.toBuddhaDate(m_strDate));
        textTime.setText(Common.toTime(m_strDate));
        
        // Stays cancelled unless a save or delete replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard that delayHandler may have forced open.
        imm.hideSoftInputFromWindow(m_editTitle.getWindowToken(), 0);
    }

    private View.OnClickListener onButtonClick = new View.OnClickListener() 
	{
		@Override
	    public void onClick(View v)
	    {
	    	if (v.getId() == R.id.btnPrevious)
	    	{
	    		finish();
	    		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	    	}
	    	else if (v.getId() == R.id.btnOK)
	    	{
				String strTitle = m_editTitle.getText().toString();
				// Only an exactly empty title is refused with a dialog; a title made only of
				// spaces is saved.
				if (strTitle.compareTo("") == 0)
				{
					AlertDialog.Builder ab = new AlertDialog.Builder(MemoActivity.this);
					ab.setTitle(R.string.title_memo_list);
					ab.setMessage(R.string.msg_empty_title);
					ab.setPositiveButton("확인", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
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
				else
				{
					DBManager db = new DBManager();
					if (db.openWritableDatabase(MemoActivity.this))
					{
						// New memos are inserted under m_strDate; edits update the row with that
						// same key.
						if (m_iType == Common.TYPE_NEW)
						{
							db.insertMemo(m_strDate, strTitle, m_editMemo.getText().toString());
						}
						else
						{
							db.updateMemo(m_strDate, strTitle, m_editMemo.getText().toString());
						}
						// RESULT_OK is set only when the database opened.
						setResult(RESULT_OK);
						db.closeDatabase();
					}
					Toast.makeText(MemoActivity.this, R.string.msg_save_memo, Toast.LENGTH_SHORT).show();
					finish();
				}
	    		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	    	}
	    	else if (v.getId() == R.id.btnDelete)
	    	{
				DBManager db = new DBManager();
				if (db.openWritableDatabase(MemoActivity.this))
				{
					db.deleteMemo(m_strDate);
					db.closeDatabase();
				}
				// RESULT_OK makes MemoListActivity reload after the delete.
				setResult(RESULT_OK);
				Toast.makeText(MemoActivity.this, R.string.msg_delete_memo, Toast.LENGTH_SHORT).show();
				finish();
	    	}
	    	else if (v.getId() == R.id.btnCancel)
	    	{
	    		finish();
	    		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	    	}
	    }
	};
	
    /**
     * Forces the keyboard up for the title field once the 100 ms delay from onCreate has passed.
     */
    private Handler delayHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == Common.MSG_DELAY_REFRESH)
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(m_editTitle, InputMethodManager.SHOW_FORCED);
			}
		}
	};    
}
