/*
 * Backs an order list whose rows are DingDanItemModel objects kept in the public data list, which
 * callers fill and prune through the add, clear and delete methods. getView reuses a recycled row
 * when one is given, then writes the insured person, payment state, order type and fee into four
 * AutoSplitTextViews.
 */
package com.example.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.cdbase.BaseHelper;
import com.example.cdnx.R;

import java.util.ArrayList;
import java.util.List;

public class DingDanListViewAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater layoutInflater;
	public List<DingDanItemModel> data;

	public DingDanListViewAdapter(Context context)
	{
		this.context=context;
		//生成动态布局
		layoutInflater=LayoutInflater.from(this.context);
		data=new ArrayList<>();
	}
	
	//添加订单
	public void AddModel(DingDanItemModel model)
	{
		data.add(model);	
	}
	
	public void ClearModel(){
		data.clear();
	}
	
	public void DeleteModel(String id,int position) {
		data.remove(position);	
	}
	
	public void DeleteModel(int position) {
		data.remove(position);	
	}
	
	//根据out_trade_no删除订单
	public void DeleteModel(String outid) {
		// Removes only the first order whose out_trade_no equals outid and stops there, so it
		// never walks the shifted list; items before the match need a non-null out_trade_no.
		for(int i=0;i<data.size();i++) {
			DingDanItemModel item = data.get(i);
			if(item.out_trade_no.equals(outid)) {
				data.remove(item);
				break;
			}
		}
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change after deletions.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old texts and colors wherever the conditions below do not
		// match, e.g. a status other than 0 or 1.
		if (convertView == null)
		{//如果为空--创建一个视图
			// 生成一个视图model
			convertView = layoutInflater.inflate(R.layout.activity_ding_dan_item, null);
		}
		//得到此项的model
		DingDanItemModel mo=(DingDanItemModel)getItem(position);
		
		AutoSplitTextView name=(AutoSplitTextView)convertView.findViewById(R.id.name);
		AutoSplitTextView state=(AutoSplitTextView)convertView.findViewById(R.id.state);
		AutoSplitTextView type=(AutoSplitTextView)convertView.findViewById(R.id.type);
        AutoSplitTextView money=(AutoSplitTextView)convertView.findViewById(R.id.money);
		
        // InsuredPersonInfo needs at least two entries and MixInfo at least six, or an index
        // exception is thrown.
        name.setText("参保人:"+mo.InsuredPersonInfo[1]);
        if(mo.status==0)
        {
        	state.setText("未支付");
        	state.setTextColor(Color.rgb(255, 0, 0));
        }
        if(mo.status==1) {
        	state.setText("已支付");
        	state.setTextColor(Color.rgb(0, 255, 0));
        }
        if(mo.MixInfo[4].equals("公积金")) {
        	type.setText("订单类型:公积金");
        }
        // Checked after the 公积金 test, so if both match the row shows 社保.
        if(mo.MixInfo[5].equals("社保")) {
        	type.setText("订单类型:社保");
        }
        
        //转化浮点型数据
        double changedmoney=BaseHelper.doubletoDecimal(mo.total_fee/100);
        money.setText("费用:"+String.valueOf(changedmoney)+"元");
        
		return convertView;
	}
}
