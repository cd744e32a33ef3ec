package com.example.callback;

/**
 * 按钮回调函数
 */
public interface ButtonCallBack {

	/**
	 * 按钮事件
	 */
	void ButtonOnClick();
	
	/**
	 * 存在错误
	 */void ErrorOnClick(String errorValue);
}
