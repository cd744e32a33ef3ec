/*
 * Holds ZhengCeItemClass entries and shows each one as a list row with its title and time; Id and
 * value are kept but not drawn. Adding, clearing and deleting change only the list, so the caller
 * must call notifyDataSetChanged to redraw.
 */
package com.example.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cdnx.R;

import java.util.ArrayList;
import java.util.List;

public class ZhengCeListViewAdapter extends BaseAdapter
{
	// 上下文
	private Context context;
	private LayoutInflater layoutInflater;
	public List<ZhengCeItemClass> data;

	public ZhengCeListViewAdapter(Context context)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = new ArrayList<ZhengCeItemClass>();
	}

	// 添加模型到集合中
	public void AddModel(ZhengCeItemClass e)
	{
		data.add(e);
	}

	// 清空集合中的模型
	public void ClearModel()
	{
		data.clear();
	}

	// 删除政策模型
	public void DeleteModel(String ID, int position)
	{
		// Removes the entry at position; an index outside the list throws
		// IndexOutOfBoundsException.
		data.remove(position);
	}

	// 删除政策模型
	public void DeleteModel(int position)
	{
		data.remove(position);
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are the positions, so they shift after a delete.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.activity_zheng_ce_item, null);
		}
		ZhengCeItemClass mo = (ZhengCeItemClass) getItem(position);

		// The title view in activity_zheng_ce_item must be an AutoSplitTextView, or this cast
		// throws ClassCastException.
		AutoSplitTextView title = (AutoSplitTextView) convertView.findViewById(R.id.title);
		title.setText(mo.title);

		TextView time = (TextView) convertView.findViewById(R.id.time);
		time.setText(mo.time);

		return convertView;
	}

}
