/*
 * Reuses all binding from the parent adapter and only swaps in the second pair of layouts. Its
 * rows are bound through tv_text1, and the other columns are set only if that layout defines them.
 */
package com.example.controls;

import android.content.Context;

import com.example.cdnx.R;

import java.util.ArrayList;

/**
 * 常见问题列表：组为问题，条目为一列答案
 */
public class SheBaoExpandableListAdapter2 extends SheBaoExpandableListAdapter {

	public SheBaoExpandableListAdapter2(ArrayList<String> gData, ArrayList<ArrayList<SheBaoListItem>> iData, Context context) {
		super(gData, iData, context);
	}

	@Override
	protected int groupLayout() {
		return R.layout.shebao_exlist_group2;
	}

	@Override
	protected int itemLayout() {
		return R.layout.shebao_exlist_item2;
	}
}
