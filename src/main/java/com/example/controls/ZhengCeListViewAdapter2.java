/*
 * Keeps the parent adapter's items and overrides only the row view, binding just the title of each
 * ZhengCeItemClass.
 */
package com.example.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cdnx.R;

/**
 * 服务列表适配器，使用activity_zheng_ce_item2布局
 */
public class ZhengCeListViewAdapter2 extends ZhengCeListViewAdapter
{
	private LayoutInflater layoutInflater;

	public ZhengCeListViewAdapter2(Context context)
	{
		super(context);
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflated without a parent, so the root's layout attributes from XML are not applied.
			// Recycled rows are rebound rather than inflated again.
			convertView = layoutInflater.inflate(R.layout.activity_zheng_ce_item2, null);
		}
		ZhengCeItemClass mo = (ZhengCeItemClass) getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(mo.title);
		return convertView;
	}
}
