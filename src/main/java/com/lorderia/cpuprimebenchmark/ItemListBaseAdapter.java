/*
 * Backs an AdapterView with the caller's list of strings: the count and items come straight from
 * that list, and getView inflates a row only when no recycled view is passed in, then writes the
 * string at that position into the row.
 */
package com.lorderia.cpuprimebenchmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the main menu: one main_item_list row per entry, its text in InfoText.
 */
public class ItemListBaseAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy, read again on every call.
	 */
	private ArrayList<String> itemList;
	private LayoutInflater mInflater;

	public ItemListBaseAdapter(Context context, ArrayList<String> results) {
		itemList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so an id follows its row only while the list keeps its
		// order.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.main_item_list, parent, false);

		((TextView) convertView.findViewById(R.id.InfoText)).setText(itemList.get(position));
		return convertView;
	}
}
