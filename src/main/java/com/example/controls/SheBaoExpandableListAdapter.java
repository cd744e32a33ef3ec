/*
 * Serves two parallel lists: group titles in gData and, at the same index, that group's rows in
 * iData, so iData needs an entry for every group. Views are inflated from groupLayout and
 * itemLayout. Subclasses override these to swap layouts while the binding code stays shared.
 */
package com.example.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.cdnx.R;

import java.util.ArrayList;

/**
 * 费用明细列表：组标题 + 三列条目（分类、每月、小计）
 */
public class SheBaoExpandableListAdapter extends BaseExpandableListAdapter {

	protected ArrayList<String> gData;
	protected ArrayList<ArrayList<SheBaoListItem>> iData;
	protected LayoutInflater inflater;

	public SheBaoExpandableListAdapter(ArrayList<String> gData, ArrayList<ArrayList<SheBaoListItem>> iData, Context context) {
		this.gData = gData;
		this.iData = iData;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces only the rows; the group list stays as it was. Nothing is redrawn until the adapter
	 * is notified.
	 */
	public void setiData(ArrayList<ArrayList<SheBaoListItem>> iData) {
		this.iData = iData;
	}

	@Override
	public int getGroupCount() {
		return gData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return iData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return gData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return iData.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions, and hasStableIds returns false to match, because they shift whenever
	 * the lists change.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(groupLayout(), parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(gData.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout(), parent, false);
		}
		SheBaoListItem item = iData.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_text1)).setText(item.tv_text1);
		TextView text2 = (TextView) convertView.findViewById(R.id.tv_text2);
		// A row layout without tv_text2 shows only the first column. A layout that has tv_text2
		// must also have tv_text3.
		if (text2 != null) {
			text2.setText(item.tv_text2);
			((TextView) convertView.findViewById(R.id.tv_text3)).setText(item.tv_text3);
		}
		return convertView;
	}

	protected int groupLayout() {
		return R.layout.shebao_exlist_group;
	}

	protected int itemLayout() {
		return R.layout.shebao_exlist_item;
	}

	/**
	 * Rows are display-only and don't take child clicks.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
