/*
 * Fills each diary row with its title and a Buddhist-era date taken from a ListItem. Recycled row
 * views are reused when supplied, and a fresh one is inflated only otherwise. The adapter reads
 * the same list the activity refills, so a call to notifyDataSetChanged is enough to show new
 * rows.
 */
package com.priterel.buddha365;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ListItem>{

	private int m_resList;
	private ArrayList<ListItem> m_items;
	
	public ListAdapter(Context context, int textViewResourceId, ArrayList<ListItem> items) {
		super(context, textViewResourceId, items);
		
		m_items = items;
		m_resList = textViewResourceId;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		View v = convertView; 
		
		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, and only when the ListView offers no recycled row.
			v = vi.inflate(m_resList, null); 
		} 
		
		ListItem p = m_items.get(position);
		if (p != null) { 
			TextView itemview = (TextView) v.findViewById(R.id.textTitle); 
			// Text views missing from the row layout are skipped rather than failing.
			if (itemview != null) { 
				itemview.setText(p.getTitle()); 
			}
			
			itemview = (TextView) v.findViewById(R.id.textDate);
			String strDate = p.getDateText();
			if (itemview != null && strDate != null) {
				// The key's length picks the format. An eight-character yyyyMMdd key shows only
				// the date, while a twelve-character yyyyMMddHHmm key also shows the hour and
				// minute. In both cases year Y is shown as Y+544.
				if (strDate.length() > 8) {
					itemview.setText(Common.toBuddhaDateTime(strDate)); 
				} else {
					itemview.setText(Common.toBuddhaDate(strDate));
				}
			}
		} 
		return v;
	}
}
