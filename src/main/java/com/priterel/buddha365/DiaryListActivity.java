/*
 * Lists saved diary entries and opens DiaryActivity to view one or to write today's. Loading runs
 * in taskLoadData: a progress dialog is shown, rows are read from DBManager on a background thread
 * into the task's own list, and then they are copied into the adapter's list on the UI thread. The
 * list loads on create and again each time DiaryActivity returns RESULT_OK. The new button first
 * looks for an entry keyed by today's date; if one exists, a dialog offers to open it in view mode
 * instead.
 */
package com.priterel.buddha365;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.priterel.buddha365.calendar.DateUtils;
import com.priterel.buddha365.manager.DBManager;
import com.priterel.buddha365.manager.SoundManager;

import java.util.ArrayList;

public class DiaryListActivity extends Activity {
	private ListView m_listDiary = null;
	
	private ListAdapter m_listAdapter = null;
	private ArrayList<ListItem> m_listItem = null;
	
	private ListItem m_itemSelected = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary_list);
		ImageButton btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(onButtonClick);
		
		ImageButton btnNew = (ImageButton) findViewById(R.id.btnNew);
		btnNew.setOnClickListener(onButtonClick);
		
		m_listDiary = (ListView) findViewById(R.id.listDiary);
		m_listDiary.setOnItemClickListener(onListClick);

		// This list object is the one the adapter holds. Later loads clear and refill it in place
		// and never replace it, so the adapter keeps seeing the current rows.
		m_listItem = new ArrayList<ListItem>();
		m_listAdapter = new ListAdapter(this, R.layout.list_item_diary, m_listItem);
		m_listDiary.setAdapter(m_listAdapter);

		(new taskLoadData()).execute();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any RESULT_OK from an insert or delete triggers a full
		// reload.
		if (resultCode == RESULT_OK) {
			(new taskLoadData()).execute();
		}
	}




	private View.OnClickListener onButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnPrevious) {
				finish();
				
				SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
			} else if (v.getId() == R.id.btnNew) {
				
				boolean bExist = false;
				// The match is an exact string compare against an eight-character yyyyMMdd key. A
				// twelve-character yyyyMMddHHmm key, which ListAdapter also handles, would not
				// match.
				String strDate = DateUtils.toString(DateUtils.getCurrentDate(), "yyyyMMdd");
				for (int i=0; i<m_listItem.size(); i++) {
					ListItem item = m_listItem.get(i);
					if (item.getDateText().compareTo(strDate) == 0) {
						// The match is kept in a field because the dialog's button callback reads
						// it later, after this method has returned.
						m_itemSelected = item;
						bExist = true;
						break;
					}
				}
				
				if (bExist) {
					AlertDialog.Builder ab = new AlertDialog.Builder(DiaryListActivity.this);
					ab.setTitle(R.string.title_diary_list);
					ab.setMessage(R.string.msg_already_exist_diary);
					// The dialog has only a positive button, which opens the existing entry in
					// view mode; dismissing it any other way does nothing.
					ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							Intent intent = new Intent(DiaryListActivity.this, DiaryActivity.class);
							intent.putExtra("TYPE", Common.TYPE_VIEW);
							intent.putExtra("DATE", m_itemSelected.getDateText());
							startActivityForResult(intent, Common.TYPE_VIEW);
						}
					});
					
					// Any exception from show() is printed and ignored, and the sound below still
					// plays.
					try {
						ab.show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				} else {
					Intent intent = new Intent(DiaryListActivity.this, DiaryActivity.class);
					intent.putExtra("TYPE", Common.TYPE_NEW);
					startActivityForResult(intent, Common.TYPE_NEW);
				}
				
				SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
			}
		}
	};
	
	
	
	
	
	
	/**
	 * 스레드를 이용해서 일기 목록 조회
	 */
	private class taskLoadData extends AsyncTask<Integer, Integer, Integer> {
		
		/**
		 * Each task creates its own dialog and result list, so every reload needs a fresh
		 * instance, as AsyncTask runs only once.
		 */
		private ProgressDialog dlg = new ProgressDialog(DiaryListActivity.this);
		private ArrayList<ListItem> listLoaded = new ArrayList<ListItem>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dlg.setMessage(getResources().getString(R.string.msg_loading));
			dlg.show();
		}
		
		@Override
		protected Integer doInBackground(Integer... iType) {

			// Rows are read into the task's own list; onPostExecute moves them into m_listItem on
			// the UI thread, which the adapter reads.
			DBManager db = new DBManager();
			if (db.openReadableDatabase(DiaryListActivity.this)) {
				// Rows go into the task's own list, not m_listItem, so the adapter never sees a
				// half-filled list while this background thread is reading.
				db.getDiaryList(listLoaded);
				db.closeDatabase();
			}
			
			// The value 1 is passed on to UIChanged, which does not use it.
			return 1;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer nResult) {
			dlg.dismiss();
			dlg = null;

			// Swapping the rows and notifying the adapter both happen on the UI thread, in that
			// order, so the ListView redraws from the complete new contents.
			m_listItem.clear();
			m_listItem.addAll(listLoaded);
			UIChanged(nResult);
		}
	}

	
	public void UIChanged(final int nParm) {
		// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at once
		// rather than queuing it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				m_listAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	
	AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's date key opens that entry in view mode, with a result requested so
			// that a deletion reloads the list.
			ListItem item = m_listItem.get(position);
			
			Intent intent = new Intent(DiaryListActivity.this, DiaryActivity.class);
			intent.putExtra("TYPE", Common.TYPE_VIEW);
			intent.putExtra("DATE", item.getDateText());
			startActivityForResult(intent, Common.TYPE_VIEW);
			
			SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
		}
	};
}
