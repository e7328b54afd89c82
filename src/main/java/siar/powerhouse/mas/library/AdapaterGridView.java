/*
 * Adapts a list of GridViewItem to grid cells inflated from the given layout, which must contain
 * the views thumbnails and title. The list passed in is also handed to ArrayAdapter, so both read
 * the same items.
 */
package siar.powerhouse.mas.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import siar.powerhouse.mas.R;

/**
 * Fills each grid cell (layoutResourceId) with the icon and title of its GridViewItem.
 */
public class AdapaterGridView extends ArrayAdapter<GridViewItem> {
	Context context;
	int layoutResourceId;
	ArrayList<GridViewItem> data;

	public AdapaterGridView(Context context, int layoutResourceId, ArrayList<GridViewItem> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and a new one is inflated only when none is given. Because of
		// this, both icon and title are set again for every position.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
		}
		GridViewItem item = data.get(position);
		((ImageView) row.findViewById(R.id.thumbnails)).setImageDrawable(item.getImage());
		((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
		return row;
	}
}
