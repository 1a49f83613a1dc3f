/*
 * Shows one day's diary memo for writing or editing, chosen by the TYPE and DATE intent extras. In
 * new mode the date falls back to today, the OK button becomes save, delete is hidden and the
 * keyboard is raised after a delayed handler message. In view mode the stored memo is loaded
 * through DBManager. Each button then finishes the screen and plays the moktak sound. Only
 * inserting and deleting report RESULT_OK, which tells the list screen to reload.
 */
package com.priterel.buddha365;

import android.app.Activity;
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

public class DiaryActivity extends Activity {

	private EditText m_editMemo = null;

	private String m_strDate = null;
	private int m_iType; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary);
		
		ImageButton btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(onButtonClick);
		ImageButton btnOK = (ImageButton) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(onButtonClick);
		ImageButton btnDelete = (ImageButton) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(onButtonClick);
		ImageButton btnCancel = (ImageButton) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(onButtonClick);
		
		m_editMemo = (EditText) findViewById(R.id.editMemo);

		
		// TYPE defaults to TYPE_NEW when the extra is absent. DATE is replaced by today only in
		// the new branch; view mode uses it as given for both the query and the header text.
		m_iType = getIntent().getIntExtra("TYPE", Common.TYPE_NEW);
		m_strDate = getIntent().getStringExtra("DATE");
		
		if (m_iType == Common.TYPE_NEW) {
			if (m_strDate == null) {
				// Today as yyyyMMdd, the form toBuddhaDate parses below and the key later passed
				// to insertDiary.
				m_strDate = DateUtils.toString(DateUtils.getCurrentDate(), "yyyyMMdd");
			}
			// The keyboard request is posted with a 100 ms delay rather than made here, so it runs
			// after onCreate has returned; it is handled in delayHandler.
			delayHandler.sendEmptyMessageDelayed(Common.MSG_DELAY_REFRESH, 100);
			
			btnOK.setImageResource(R.drawable.button_save);
			btnDelete.setVisibility(View.GONE);
		} else {
			
			DBManager db = new DBManager();
			// If the database cannot be opened, the memo field simply stays empty.
			if (db.openReadableDatabase(this)) {
				m_editMemo.setText(db.getDiaryMemo(m_strDate));
				db.closeDatabase();
			}

			btnOK.setImageResource(R.drawable.button_edit);
		}
		
		TextView textDate = (TextView) findViewById(R.id.textDate);
		textDate.setText(Common.toBuddhaDate(m_strDate));
		
		// Cancelled is the default result. Only the insert and delete paths change it to
		// RESULT_OK, so back, cancel or an update leave the caller's list unreloaded.
		setResult(Activity.RESULT_CANCELED);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		/**
		 * 소프트키보드 가림
		 */
		InputMethodManager imm	= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard that the delayed message may have forced open.
		imm.hideSoftInputFromWindow(m_editMemo.getWindowToken(), 0);
	}


	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case Common.MSG_DELAY_REFRESH:
				InputMethodManager imm	= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(m_editMemo, InputMethodManager.SHOW_FORCED);
				break;
			}
		}
	};



	
	private View.OnClickListener onButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnPrevious) {
				finish();
				
				SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
			} else if (v.getId() == R.id.btnOK) {
				DBManager db = new DBManager();
				
				if (db.openWritableDatabase(DiaryActivity.this)) {
					if (m_iType == Common.TYPE_NEW) {
						// A new entry is keyed by m_strDate; the edit path below overwrites the
						// memo for that same key.
						db.insertDiary(m_strDate, m_editMemo.getText().toString());
						setResult(RESULT_OK);
					} else {
						db.updateDiary(m_strDate, m_editMemo.getText().toString());
					}
					db.closeDatabase();
				}
				// The toast and finish run whether or not the database opened.
				Toast.makeText(DiaryActivity.this, R.string.msg_save_diary, Toast.LENGTH_SHORT).show();
				finish();
				
				SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
			} else if (v.getId() == R.id.btnDelete) {
				DBManager db = new DBManager();
				if (db.openWritableDatabase(DiaryActivity.this)) {
					db.deleteDiary(m_strDate);
					db.closeDatabase();
				}
				// RESULT_OK is set even if opening the database failed, so the caller reloads
				// either way.
				setResult(RESULT_OK);
				
				Toast.makeText(DiaryActivity.this, R.string.msg_delete_diary, Toast.LENGTH_SHORT).show();
				finish();
				
				SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
			} else if (v.getId() == R.id.btnCancel) {
				finish();
				
				SoundManager.getInstance().playSound(Common.SOUND_MOKTAK);
			}
		}
	};

}
