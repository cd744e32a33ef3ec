package com.example.liaotian;

import android.app.Activity;

/**
 * 聊天相关页面的基类
 */
public class EaseBaseActivity extends Activity {
}
