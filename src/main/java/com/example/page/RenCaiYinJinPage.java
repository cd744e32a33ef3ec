/*
 * Shows a talent-introduction page in a WebView behind a loading dialog. onCreate sets up views,
 * listeners and a main-thread Handler before InitModel, because InitModel may post a message at
 * once. A worker thread makes sure SystemCache's DataList is filled and requests the
 * talent-introduction content when RenCaiYinJin is empty. It then posts message 1 so the UI thread
 * loads RenCaiYinJin. Message 0 (page at 100%) and message -1 (errors) close the dialog, and -1
 * also shows a toast; the call button opens MessagePopupWindow2 and dials the number it returns.
 */
package com.example.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.cdbase.BaseHelper;
import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.example.controls.HtmlModelItems;
import com.example.controls.MessagePopupWindow2;

import java.util.List;

/**
 * Talent-introduction page. A worker fills the shared SystemCache lists, then the handler loads
 * SystemCache.GetScript().RenCaiYinJin into the WebView.
 */
public class RenCaiYinJinPage extends Activity {
    private RelativeLayout left_layout;
    private Button telbutton;
    private WebView webView;

    /**
     * Created in InitHandler on the UI thread, so messages posted from the worker thread or from
     * WebView callbacks are handled on the UI thread, where the WebView, dialog and toasts may be
     * touched.
     */
    private Handler handler;// 进程处理

    private ProgressDialog pd;
    /**
     * True while pd is on screen; handleMessage checks and clears it, so both a 100% progress
     * report and an error report can arrive without a second dismiss.
     */
    private boolean progressShow;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ren_cai_yin_jin_page);

        InitControl();// 加载活动控件
        InitCallBack();// 加载活动回调函数
        InitHandler();// 声明handler并加载回调函数
        // Runs last because, when offline, it posts message -1 straight away, and handler must
        // already exist.
        InitModel();// 初始化数据
    }

    private void InitControl() {
        left_layout = (RelativeLayout) findViewById(R.id.left_layout);
        telbutton = (Button) findViewById(R.id.telbutton);
        webView = (WebView)findViewById(R.id.webView);

        // Pages loaded here may run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
    }

    // 告诉窗体各个控件监听的实现对象
    private void InitCallBack() {

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        telbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Popupwindow = new Intent(RenCaiYinJinPage.this, MessagePopupWindow2.class);
                Popupwindow.putExtra("SetView", 1);
                // Uses request code 4; onActivityResult ignores the request code and acts only on
                // result code 1.
                startActivityForResult(Popupwindow, 4);
            }
        });

        // A WebView keeps one WebViewClient, so this replaces the one set in InitControl; it
        // extends MyWebViewClient, whose error report stays in effect.
        webView.setWebViewClient(new MyWebViewClient() {
            // Loads each link inside this same WebView; returning true stops the system from
            // passing the URL to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url); // 跳转网页
                return true;
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress reaches 100 for each finished load, including links followed later, so
                // message 0 can repeat; the progressShow check makes repeats do nothing.
                if (newProgress == 100) {
                    // The obj is an empty string rather than null because handleMessage calls
                    // msg.obj.toString() on every message.
                    Message msg = handler.obtainMessage(0, "");// 进程关闭
                    handler.sendMessage(msg);
                }

            }
        });
    }

    // 初始化handler并加载回调函数
    private void InitHandler() {

        handler = new Handler() {

            public void handleMessage(Message msg) {
                // Every sender in this class passes a non-null obj; a message without one would
                // throw here.
                String message = msg.obj.toString();
                final int num = msg.what;

                if (num == 0) {
                    if (progressShow == true) {
                        progressShow = false;
                        pd.dismiss();
                    }
                }

                if (num == 1) {
                    // Runs only after the worker has finished with the cache; the cached string
                    // goes to loadUrl as it is.
                    webView.loadUrl(SystemCache.GetScript().RenCaiYinJin);
                }

                if (num == -1) {
                    if (progressShow == true) {
                        progressShow = false;
                        pd.dismiss();
                    }
                    Toast.makeText(RenCaiYinJinPage.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        };

    }

    // 初始化数据
    @SuppressLint("InlinedApi")
    private void InitModel() {
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        pd.setMessage("正在加载...");
        pd.show();
        // Set right after show so that a later message 0 or -1 finds the flag and closes the
        // dialog.
        progressShow = true;

        // When offline no thread starts; the -1 message is queued now and handled after onCreate
        // returns.
        Boolean NetWorkState = BaseHelper.isNetWorkConnected(RenCaiYinJinPage.this);
        if (NetWorkState == true) {
            Thread thread = new Thread() {
                public void run() {

                    try{
                        // DataList is shared through SystemCache and fetched only while empty, so
                        // later visits skip this request. An empty server result ends the thread
                        // with an error toast, and the page is never loaded.
                        if(SystemCache.GetScript().DataList.size() < 1){

                            List<HtmlModelItems> listall = ServerHelper.SearchProtectedDataList();
                            if(listall.size() > 0)
                            {
                                for(int i =0;i<listall.size();i++)
                                {
                                    HtmlModelItems item = listall.get(i);
                                    SystemCache.GetScript().DataList.add(item);
                                }
                            }
                            else{
                                Message msg = handler.obtainMessage(-1, "连接服务器失败!");
                                handler.sendMessage(msg);
                                return;
                            }
                        }

                        // Only the first DataList item whose TypeCode is "TalentIntroduction" is
                        // used, because the break stops there. If none matches, no request is made
                        // and message 1 still loads whatever RenCaiYinJin holds.
                        if(SystemCache.GetScript().RenCaiYinJin.length() < 1){
                            for(int w=0;w<SystemCache.GetScript().DataList.size();w++)
                            {
                                HtmlModelItems item = SystemCache.GetScript().DataList.get(w);
                                if(item.TypeCode.equals("TalentIntroduction"))
                                {
                                    ServerHelper.SearchProtectedRenCai(item.TypeID);
                                    break;
                                }
                            }
                        }

                        Message msg = handler.obtainMessage(1, "");
                        handler.sendMessage(msg);
                        return;
                    }
                    catch (NullPointerException e)
                    {
                        // A NullPointerException anywhere in the block, for example from a null
                        // server list, ends the thread with message -1 and a load-error toast
                        // instead of a page load.
                        Message msg = handler.obtainMessage(-1, "加载数据出现错误!");
                        handler.sendMessage(msg);
                        return;
                    }
                }
            };
            thread.start();
        } else {
            Message mm = handler.obtainMessage(-1, "网络不可用");
            handler.sendMessage(mm);
        }
    }

    /** 获取返回的数据 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the popup dials the returned TelMessage with ACTION_CALL, which
        // places the call directly and needs the CALL_PHONE permission; a null intent or any other
        // result code does nothing.
        if (data != null) {
            String message = data.getStringExtra("TelMessage");
            switch (resultCode) {
                case 1:
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 重写WebViewClient拦截webview试图事件
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url); // 跳转网页
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any WebView load error is reported through message -1, which closes the dialog if it
            // is still shown and shows a network-error toast.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Message msg = handler.obtainMessage(-1, "网络不可用");
            handler.sendMessage(msg);
        }
    }

}
