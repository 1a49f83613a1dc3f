/*
 * Lists memos and loads them with an AsyncTask that shows a progress dialog while the database is
 * read. When a DATE extra is present, that date is passed to the query and shown as the title.
 * Tapping a row opens MemoActivity to edit that memo; the new button opens it for a new one. Both
 * start it for a result, and RESULT_OK triggers a full reload.
 */
package com.priterel.buddha365;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.priterel.buddha365.manager.DBManager;
import com.priterel.buddha365.manager.SoundManager;

import java.util.ArrayList;

public class MemoListActivity extends Activity
{
    private ListView m_listMemo = null;
    /**
     * The adapter is built over m_listItem, so changes made to that list show after
     * notifyDataSetChanged.
     */
    private ListAdapter m_listAdapter = null;
    private ArrayList<ListItem> m_listItem = null;
    private String m_strDate = null;

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.memo_list);
        
        // Null when opened from the main screen's memo button; it goes to getMemoList unchanged
        // either way.
        m_strDate = getIntent().getStringExtra("DATE");
        
        // Title
    	TextView title = (TextView)findViewById(R.id.textTitle);
        if (m_strDate != null)
        {
        	title.setText(Common.toBuddhaDate(m_strDate));
        }

        // Button
        ImageButton btnPrevious = (ImageButton)findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(onButtonClick);
        ImageButton btnNew = (ImageButton)findViewById(R.id.btnNew);
        btnNew.setOnClickListener(onButtonClick);

        // List
        m_listMemo = (ListView)findViewById(R.id.listMemo);
        m_listMemo.setOnItemClickListener(onListClick);
        m_listItem = new ArrayList<ListItem>();
        m_listAdapter = new ListAdapter(this, R.layout.list_item_memo, m_listItem);
        m_listMemo.setAdapter(m_listAdapter);
        
        // First load; later loads happen only from onActivityResult.
        new taskLoadData().execute();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are not checked, so any RESULT_OK from a memo screen reloads the whole
		// list.
		if (resultCode == RESULT_OK)
		{
			new taskLoadData().execute();
		}
	}

    private View.OnClickListener onButtonClick = new View.OnClickListener() 
	{
	    public void onClick(View v)  
	    {
	    	if (v.getId() == R.id.btnPrevious)
	    	{
	    		finish();
	    		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	    	}
	    	else if (v.getId() == R.id.btnNew)
	    	{
				Intent intent = new Intent(MemoListActivity.this, MemoActivity.class);
				intent.putExtra("TYPE", Common.TYPE_NEW);
				// No DATE is passed, so MemoActivity keys the new memo by the current time.
				startActivityForResult(intent, Common.TYPE_NEW);
	    		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
	    	}
	    }
	};
	
	AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Start memo edit
			
			ListItem item = m_listItem.get(position);
			
			Intent intent = new Intent(MemoListActivity.this, MemoActivity.class);
			intent.putExtra("TYPE", Common.TYPE_VIEW);
			// The row's date text is the key MemoActivity uses to load the memo.
			intent.putExtra("DATE", item.getDateText());
			startActivityForResult(intent, Common.TYPE_VIEW);
    		SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);			
		}
	};
	
    public void UIChanged(int nParm)
    {
    	// When called from onPostExecute this is already on the UI thread, so the runnable runs at
    	// once.
    	runOnUiThread(new Runnable() 
    	{
			@Override
			public void run() 
			{
		    	m_listAdapter.notifyDataSetChanged();
			}
    	});
    }
	
	// AsyncTask
	private class taskLoadData extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Built when the task object is created, on the thread that calls execute.
		 */
		private ProgressDialog dlg = new ProgressDialog(MemoListActivity.this);
		private ArrayList<ListItem> listLoaded = new ArrayList<ListItem>();
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			dlg.setMessage(getResources().getString(R.string.msg_loading));
			dlg.show();
		}
		
		@Override
		protected Integer doInBackground(Integer... iType) 
		{
			// Rows are read into the task's own list; onPostExecute moves them into m_listItem on
			// the UI thread, which the adapter reads.
			DBManager db = new DBManager();
			if (db.openReadableDatabase(MemoListActivity.this))
			{
				db.getMemoList(m_strDate, listLoaded);
				db.closeDatabase();
			}
			// Returns 1 whether or not the database opened.
			return 1;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) 
		{
		}
		
		@Override
		protected void onPostExecute(Integer nResult) 
		{
			// The list is replaced only here on the UI thread, after the dialog is gone: old rows
			// are cleared and the loaded rows copied in.
			dlg.dismiss();
			dlg = null;
			m_listItem.clear();
			m_listItem.addAll(listLoaded);
			UIChanged(nResult);
		}
	}
}
