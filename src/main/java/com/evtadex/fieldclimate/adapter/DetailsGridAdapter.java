/*
 * Supplies a grid of detail rows to an Android adapter view. getCount reports the size of the list
 * passed to the constructor. getView either reuses a recycled row_details view or inflates a new
 * one, then copies one DetailsRow into it: the title, the image, the unit, and the current, today
 * and yesterday label and value pairs. When a row's icon name lacks ".png", its drawable is
 * started as an animation. The list is held by reference, so any changes to it appear the next
 * time the grid redraws.
 */
package com.evtadex.fieldclimate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.helper.DetailsRow;

import java.util.ArrayList;

public class DetailsGridAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Shared with the caller, not copied. getView indexes it directly by position, so the
		 * adapter view must not ask for a position at or beyond its size.
		 */
		private final ArrayList<DetailsRow> gridValues;
		private int resource;

		// Constructor to initialize values
		public DetailsGridAdapter(Context context,ArrayList<DetailsRow> gridValues) {
			this.context = context;
			this.gridValues = gridValues;
		}

		public DetailsGridAdapter(Context context,int resource,ArrayList<DetailsRow> gridValues) {

			this.context = context;
			this.gridValues = gridValues;
			this.resource = resource;
		}
		@Override
		public int getCount() {

			// Number of times getView method call depends upon gridValues size
			return gridValues.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View gridView;
			
				// A non-null convertView already holds the row_details layout from an earlier
				// call. Only its texts and image are rewritten, and every field is set again, so
				// nothing from the previous row remains.
				if (convertView == null) {

					gridView = new View(context);

					// get layout from row_details.xml
					LayoutInflater vi = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					gridView = vi.inflate(R.layout.row_details, null);

				} else {
					gridView = convertView;
				}
				TextView title = (TextView) gridView
						.findViewById(R.id.title);

				ImageView img = (ImageView) gridView
						.findViewById(R.id.row_image);
				// Alpha 12 out of 255 on white gives a faint, roughly 5% white backing behind the
				// icon. It is reapplied on every bind.
				img.setBackgroundColor(Color.argb(12, 255,255,255));
				TextView unit = (TextView) gridView
						.findViewById(R.id.unit);

				TextView current = (TextView) gridView
						.findViewById(R.id.current);

				TextView currentValue = (TextView) gridView
						.findViewById(R.id.currentValue);

				TextView today = (TextView) gridView
						.findViewById(R.id.today);

				TextView todayValue = (TextView) gridView
						.findViewById(R.id.todayValue);

				TextView yesterday = (TextView) gridView
						.findViewById(R.id.yesterday);

				TextView yesterdayValue = (TextView) gridView
						.findViewById(R.id.yesterdayValue);
				title.setText(gridValues.get(position).getTitle());
				String iconName=gridValues.get(position).getIcon();
				img.setImageResource(gridValues.get(position).getImage());
				
				// non-png icons are animations
				if (!iconName.contains(".png")) {
					AnimationDrawable myAnimationDrawable = (AnimationDrawable) img
							.getDrawable();
					myAnimationDrawable.start();
				}
				
				unit.setText(gridValues.get(position).getUnit());
				current.setText(gridValues.get(position).getCurrent());
				currentValue.setText(gridValues.get(position).getCurrentValue());
				today.setText(gridValues.get(position).getToday());
				todayValue.setText(gridValues.get(position).getTodayValue());
				yesterday.setText(gridValues.get(position).getYesterday());
				yesterdayValue.setText(gridValues.get(position).getYesterdayValue());

			return gridView;

		}

	}
