/*
 * Shows a user agreement page in a WebView and reports which way the user left back to the calling
 * activity. InitModel reads the ButtonWindow int extra and shows a progress dialog. When the
 * network is up, it starts a thread that fills the shared category cache, asks ServerHelper for
 * the agreement, and then posts message 1. The handler answers message 1 by loading SystemCache's
 * YongHuXieYiUrl. The chrome client posts message 0 when the page reaches full progress, which
 * closes the dialog. Message -1, from the thread or from page errors, closes it too and shows a
 * toast. Both buttons finish with Receiveid as the result code.
 */
package com.example.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import java.util.List;

//用户协议界面
public class XieYiActivity extends Activity {
    private WebView webView;
    private Button telbutton;
    private Handler handler;
    private boolean progressShow;
    private ProgressDialog pd;
    /**
     * Holds the ButtonWindow int from the starting intent. Both exits return it unchanged as the
     * result code.
     */
    private int Receiveid;
    private RelativeLayout left_layout;     // 返回图键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xie_yi);
        InitControl();//初始化控件
        InitCallBack();//初始化事件
        InitHandler();//初始化异步操作
        // InitModel runs last because it may post to handler straight away; the no-network branch
        // does so on the main thread, and the message is handled after onCreate returns.
        InitModel();//初始化数据
    }

    //初始化控件
    private void InitControl() {
        left_layout = (RelativeLayout)findViewById(R.id.left_layout);
        telbutton = (Button) findViewById(R.id.telbutton);
        webView = (WebView) findViewById(R.id.webView);
        // 设置可以支持 Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在WebView内打开
        webView.setWebViewClient(new MyWebViewClient());
    }

    //==============InitModel（初始化数据）===========
    private void InitModel() {
        // 为了知道是那个点击的使那个返回前面的页面显示不同的东西
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, or extras is null here. If ButtonWindow is missing, getInt
        // gives 0 and that becomes the result code.
        Receiveid= extras.getInt("ButtonWindow");
        //新建进度条
        pd = new ProgressDialog(this);
        // Only outside touches are blocked. A back press can still cancel the dialog while the
        // thread keeps running.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        pd.setMessage("正在加载...");
        pd.show();

        progressShow = true;

        //网络 连接先判断网络
        if (BaseHelper.isNetWorkConnected(this)) {
            Thread thread = new Thread() {
                //里面就是异步操作
                public void run() {
                    try {
                        //---------------第一步--------------
                        //拿到数据字段
                        if (SystemCache.GetScript().DataList.size() < 1) {
                            List<HtmlModelItems> listall = ServerHelper.SearchProtectedDataList();
                            //如果没有数据
                            if (listall.size() <= 0) {
                                //连接错误弹出提示信息
                                Message msg = handler.obtainMessage(-1, "连接服务器失败!");
                                handler.sendMessage(msg);
                                return;
                            } else {
                                //将数据放到缓存中
                                for (int j = 0; j < listall.size(); j++) {
                                    HtmlModelItems item = listall.get(j);
                                    SystemCache.GetScript().DataList.add(item);
                                }
                            }
                        }
                        // The agreement lookup runs only while the cached address is empty. The
                        // return value of SearchProtectedXieYi is not used; the handler reads
                        // YongHuXieYiUrl from the cache afterwards.
                        if (SystemCache.GetScript().YongHuXieYiUrl.length()<1) {
                            for (int i = 0; i < SystemCache.GetScript().DataList.size(); i++) {
                                HtmlModelItems item = SystemCache.GetScript().DataList.get(i);
                                // Only the first category with TypeCode "Agreement" is queried. If
                                // none exists, message 1 still loads whatever address the cache
                                // holds.
                                if (item.TypeCode.equals("Agreement")) {
                                    ServerHelper.SearchProtectedXieYi(item.TypeID);
                                    break;
                                }
                            }
                        }
                        //不弹出提示信息
                        Message msg = handler.obtainMessage(1, "");
                        handler.sendMessage(msg);

                    } catch (NullPointerException ex) {
                        //连接错误弹出提示信息
                        Message msg = handler.obtainMessage(-1, "加载数据出现错误!");
                        handler.sendMessage(msg);
                    }
                }
            };
            //线程启动
            thread.start();
        } else {
            //连接错误弹出提示信息
            Message msg = handler.obtainMessage(-1, "网络不可用");
            handler.sendMessage(msg);
        }
    }

    //初始化事件
    private void InitCallBack() {
        //关闭按钮
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent();
                intent.putExtra("ButtonWindow", "catch");
                // The caller receives Receiveid as the result code. The extra is "catch" for the
                // back area and "true" for the confirm button.
                setResult(Receiveid, intent);
                finish();
            }
        });
        // 返回结果true并关闭
        telbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("ButtonWindow","true");
                setResult(Receiveid, intent);
                finish();
            }
        });
        // 链接在WebView内打开; extends MyWebViewClient, which reports load errors
        webView.setWebViewClient(new MyWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new android.webkit.WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress)
            {
                // Every page that reaches 100, including links followed inside the WebView, posts
                // message 0. progressShow makes only the first one dismiss the dialog.
                if (newProgress == 100) {
                    // 网页加载完成
                    Message msg = handler.obtainMessage(0, "");
                    handler.sendMessage(msg);
                }
            }
        });
    }



    //============================for handler==========================
    private void InitHandler() {
        handler = new Handler() {
            public void handleMessage(final Message msg) {

                int typeID = msg.what;
                // msg.obj must not be null. All senders pass a string, which is empty when no
                // toast is wanted.
                String msgString = msg.obj.toString();

                // Only message 0 closes the dialog here; message 1 must not, because the page has
                // only just started loading.
                if (typeID==0&&progressShow) {
                    progressShow = false;
                    pd.dismiss();//进度条
                }

                switch (typeID) {
                    case 1:
                        webView.loadUrl(SystemCache.GetScript().YongHuXieYiUrl);
                        break;
                }

                switch (typeID) {
                    case -1:
                        // An error may arrive after message 0 has already closed the dialog, so
                        // the flag is checked again before dismissing.
                        if(progressShow){
                            progressShow = false;
                            pd.dismiss();//进度条
                        }
                        //连接错误弹出提示信息
                        Toast toast=Toast.makeText(XieYiActivity.this, msgString,
                                Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                }
            }
        };
    }

    // WebViewClient就是要告诉WebView要如何去工作
    public class MyWebViewClient extends WebViewClient {
        @Override// 在webview中响应网页连接
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Whatever the error code or description, the user sees the same "网络不可用" toast, and the -1
         * message closes the dialog if it is still open.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //连接错误弹出提示信息
            Message msg = handler.obtainMessage(-1, "网络不可用");
            handler.sendMessage(msg);
        }
    }
}
