/*
 * Feeds an ExpandableListView from a list of header texts and a map from each header text to its
 * rows. A group position indexes headers, and a child position indexes the row list stored for
 * that group's header. Both collections are kept by reference, so changes the caller makes show up
 * once the list is told to refresh. Headers with the same text share one row list.
 */
package siar.powerhouse.mas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import siar.powerhouse.mas.R;

/**
 * Schedule list: one group per header text, and under it the rows kept for that text.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<String> headers;
    /**
     * Every header needs a key in this map. getChild and getChildrenCount look the header up here
     * and use the result directly.
     */
    private HashMap<String, List<String>> rows;

    public ExpandableListAdapter(Context context, List<String> headers, HashMap<String, List<String>> rows) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.headers = headers;
        this.rows = rows;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two lookups: the position gives the header text, and the text gives its row list.
        return rows.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, and convertView is never reused.
        convertView = inflater.inflate(R.layout.list_item, parent, false);
        ((TextView) convertView.findViewById(R.id.lblListItem)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return rows.get(headers.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.list_group, parent, false);
        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // TiketKaJadwalBerangkat picks a seat class by tapping its row.
        return true;
    }
}
