/*
 * Abstract base for pages that build their root view once, in the constructor, by passing the
 * system LayoutInflater to initView. The lifecycle hooks are empty defaults for subclasses, and
 * initData is never called here.
 */
package com.example.cdbase;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePage {

	public Context ct;
	private LayoutInflater inflater;
	private View view;


	public BasePage(Context ct) {
		this.ct = ct;
		inflater =(LayoutInflater)ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initView runs inside the superclass constructor, so subclass fields set by their own
		// initializers are not yet assigned at this point.
		view = initView(inflater);
	}
	
	
	
	public View getRootView(){
		return view;
		
	}
	
	  public void onPause(){}  
	   
	  public void onResume(){}  

	  public  void  onDestroy(){}
	  
	  public  void  onActivityResult(int requestCode, int resultCode, Intent data){}

	public abstract View initView(LayoutInflater inflater) ;
	
	public abstract void initData();

}
