/*
 * Adapts a list of SpinnerNavItem to rows of the platform's one-line list layout, writing each
 * title into text1. BaseAdapter's dropdown view falls back to getView, so the same row serves both
 * the closed and the open spinner.
 */
package com.evtadex.fieldclimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtadex.fieldclimate.helper.SpinnerNavItem;

import java.util.ArrayList;

/**
 * Base adapter for the action bar's dropdown. Shows each item's title
 * 
 */
public class TitleNavigationAdapter extends BaseAdapter {

		private Context context;
		/**
		 * The caller's list, held by reference; changes to it show only after
		 * notifyDataSetChanged().
		 */
		private final ArrayList<SpinnerNavItem> spinnerNavItem;

		public TitleNavigationAdapter(Context context, ArrayList<SpinnerNavItem> spinnerNavItem) {
			this.context = context;
			this.spinnerNavItem = spinnerNavItem;
		}

		@Override
		public int getCount() {
			return spinnerNavItem.size();
		}

		@Override
		public Object getItem(int position) {
			return spinnerNavItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an id stays stable only while the list order does.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// A recycled row keeps its inflated layout and only gets the new title.
			if (itemView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				itemView = vi.inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			TextView title = (TextView) itemView.findViewById(android.R.id.text1);
			title.setText(spinnerNavItem.get(position).getTitle());
			return itemView;
		}

	}
