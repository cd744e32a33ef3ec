/*
 * Lists payment options as a single-choice list. Each GenerateOrdersItem row shows its message, an
 * icon chosen by Type and a checked or unchecked marker. Tapping a row calls SetClick with the
 * position captured when that row was inflated; SetClick checks that row alone and redraws, and
 * GetSelectModel then reports the checked index.
 */
package com.example.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cdnx.R;

import java.util.ArrayList;

public class PayAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<GenerateOrdersItem> data;

	public PayAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = new ArrayList<GenerateOrdersItem>();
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
		return 0;
	}

	public void AddModel(GenerateOrdersItem e)
	{
		data.add(e);
	}

	public int GetSelectModel()
	{
		// Returns the last checked index, and 0 when nothing is checked or the list is empty, so 0
		// by itself does not prove the first row was chosen. With rows 1 and 3 checked, it returns
		// 3.
		int pos = 0;
		for (int i = 0; i < this.getCount(); i++)
		{
			boolean ischeck = data.get(i).IsChecked;
			if (ischeck)
			{
				pos = i;
			}
		}

		return pos;
	}

	public void SetClick(int pos)
	{
		// Checks only index pos and unchecks all others; a pos outside the list unchecks every
		// row. notifyDataSetChanged then makes getView redraw the markers.
		for (int i = 0; i < this.getCount(); i++)
		{
			if (pos == i)
			{
				data.get(i).IsChecked = true;
			} else
			{
				data.get(i).IsChecked = false;
			}
		}
		// 刷新
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			final int pos = position;
			convertView = inflater.inflate(R.layout.control_radio_button, null);
			GenerateOrdersItem mo = (GenerateOrdersItem) getItem(position);

			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			textView.setText(mo.message);
			ImageView imageViewb = (ImageView) convertView.findViewById(R.id.imageViewb);
			// Types 0, 1 and 2 select the weixinpay, zhifubao and yinhangka icons. Any other type
			// leaves whatever icon the layout or the recycled row already had.
			if (mo.Type == 0)
			{
				imageViewb.setImageResource(R.drawable.weixinpay);
			}
			if (mo.Type == 1)
			{
				imageViewb.setImageResource(R.drawable.zhifubao);
			}
			if (mo.Type == 2)
			{
				imageViewb.setImageResource(R.drawable.yinhangka);
			}

			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
			// After SetClick, at most one row is checked, so at most one row shows the xuanze
			// marker.
			if (mo.IsChecked)
			{
				imageView.setImageResource(R.drawable.xuanze);
			} else
			{
				imageView.setImageResource(R.drawable.xuanze1);
			}

			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					SetClick(pos);
				}
			});
		} else
		{
			GenerateOrdersItem mo = (GenerateOrdersItem) getItem(position);
			TextView textView = (TextView) convertView.findViewById(R.id.textView);
			textView.setText(mo.message);
			ImageView imageViewb = (ImageView) convertView.findViewById(R.id.imageViewb);
			if (mo.Type == 0)
			{
				imageViewb.setImageResource(R.drawable.weixinpay);
			}
			if (mo.Type == 1)
			{
				imageViewb.setImageResource(R.drawable.zhifubao);
			}
			if (mo.Type == 2)
			{
				imageViewb.setImageResource(R.drawable.yinhangka);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
			if (mo.IsChecked)
			{
				imageView.setImageResource(R.drawable.xuanze);
			} else
			{
				imageView.setImageResource(R.drawable.xuanze1);
			}
		}
		return convertView;
	}
}
