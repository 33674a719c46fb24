/*
 * Binds DetailsRow items to a list through ArrayAdapter. The superclass takes its count from the
 * same list this class keeps. For every call, getView inflates a fresh row_details view and fills
 * in the title, icon, unit, and the current, today and yesterday label and value pairs for that
 * position. When the icon name has no ".png", the icon is started as an animation. It shows the
 * same fields as DetailsGridAdapter, but it takes layout parameters from the parent list.
 */
package com.evtadex.fieldclimate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.pesslinstruments.R;

import com.evtadex.fieldclimate.helper.DetailsRow;

import java.util.ArrayList;

/**
 * Array adapter that binds details rows to the row_details layout
 * 
 */
public class DetailsListAdapter extends ArrayAdapter<DetailsRow> {

	public final Context context;
	/**
	 * The same list instance is handed to the superclass, so the superclass's count and the items
	 * read in getView always agree.
	 */
	public final ArrayList<DetailsRow> itemsArray;

	public DetailsListAdapter(Context context,
			ArrayList<DetailsRow> itemsArray) {
		super(context, R.layout.row_details, itemsArray);

		this.context = context;
		this.itemsArray = itemsArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing parent with attachToRoot false gives the row the parent's layout parameters
		// without adding it; the list adds it. convertView is ignored, so every call builds a new
		// view.
		View rowView = inflater.inflate(R.layout.row_details, parent, false);

		TextView title = (TextView) rowView.findViewById(R.id.title);

		ImageView img = (ImageView) rowView.findViewById(R.id.row_image);
		img.setBackgroundColor(Color.argb(12, 255, 255, 255));

		TextView unit = (TextView) rowView.findViewById(R.id.unit);

		TextView current = (TextView) rowView.findViewById(R.id.current);

		TextView currentValue = (TextView) rowView
				.findViewById(R.id.currentValue);

		TextView today = (TextView) rowView.findViewById(R.id.today);

		TextView todayValue = (TextView) rowView.findViewById(R.id.todayValue);

		TextView yesterday = (TextView) rowView.findViewById(R.id.yesterday);

		TextView yesterdayValue = (TextView) rowView
				.findViewById(R.id.yesterdayValue);
		title.setText(itemsArray.get(position).getTitle());
		String iconName = itemsArray.get(position).getIcon();
		
		img.setImageResource(itemsArray.get(position).getImage());
		// non-png icons are animations
		if (!iconName.contains(".png")) {
			AnimationDrawable myAnimationDrawable = (AnimationDrawable) img
					.getDrawable();
			myAnimationDrawable.start();
		}
		unit.setText(itemsArray.get(position).getUnit());
		current.setText(itemsArray.get(position).getCurrent());
		currentValue.setText(itemsArray.get(position).getCurrentValue());
		today.setText(itemsArray.get(position).getToday());
		todayValue.setText(itemsArray.get(position).getTodayValue());
		yesterday.setText(itemsArray.get(position).getYesterday());
		yesterdayValue.setText(itemsArray.get(position).getYesterdayValue());

		return rowView;
	}
}
