/*
 * Lists recruitment entries that are downloaded once into the shared SystemCache and then copied
 * into a list adapter. onCreate sets up views, listeners and the handler before InitModel starts
 * the worker thread that posts to that handler. The thread fills DataList and ZhaoPinData when
 * they are empty, then sends message 0 or, on failure, -1 with a text. The handler closes the
 * progress dialog and then either fills the adapter or shows a toast. Rows open ZhaoPinMessageShow
 * with the entry's value, and the phone button leads through MessagePopupWindow2 to
 * onActivityResult and a call.
 */
package com.example.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdnx.R;
import com.example.controls.HtmlModelItems;
import com.example.controls.MessagePopupWindow2;
import com.example.controls.ZhengCeItemClass;
import com.example.controls.ZhengCeListViewAdapter;

import java.util.List;

// 招聘页面
public class ZhaoPinPage extends Activity {
    private Button telbutton;
    private ProgressDialog pd;
    /**
     * Set true just before the worker thread starts and cleared by the first handler message, so
     * pd is dismissed at most once.
     */
    private boolean progressShow;
    private RelativeLayout left_layout;
    private Handler handler;
    /**
     * Bound to listView in InitModel, filled and redrawn on the main thread on message 0.
     */
    private ZhengCeListViewAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zhao_pin_page);
        InitControl();
        InitCallBack();
        InitHandler();
        // InitModel must be last, since its thread sends messages through handler, which
        // InitHandler creates.
        InitModel();
    }

    //  初始化控件
    private void InitControl() {
        left_layout = (RelativeLayout)findViewById(R.id.left_layout);
        telbutton = (Button) findViewById(R.id.telbutton);
        listView=(ListView)findViewById(R.id.listView);
        adapter = new ZhengCeListViewAdapter(this);
    }

    //初始化事件
    private void InitCallBack() {
        // 返回按钮
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 电话按钮
        telbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ZhaoPinPage.this, MessagePopupWindow2.class);
                intent.putExtra("SetView", 1);
                // Request code 4 is never checked in onActivityResult; only the result code
                // decides what happens.
                startActivityForResult(intent, 4);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZhengCeItemClass getObject = (ZhengCeItemClass)adapter.getItem(position);
                 String url = getObject.value;

                Intent intent = new Intent();
                intent.setClass(ZhaoPinPage.this,ZhaoPinMessageShow.class);
                // The row's value is passed on unchanged under the extra key "ZhaoPinPage".
                intent.putExtra("ZhaoPinPage",url);
                startActivity(intent);
            }
        });
    }

    //============================for handler==========================
    private void InitHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Success and error messages alike close the dialog before either switch runs.
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();//进度条
                }

                // msg.obj has to be non-null; every sender passes a string, empty on success.
                String msgString = msg.obj.toString();
                int typeID = msg.what;

                switch (typeID) {
                    case 0:
                        // Copies every cached job into this activity's new adapter, on the main
                        // thread. Later visits skip the network and read only the cache.
                        for (int i = 0; i < SystemCache.GetScript().ZhaoPinData.size(); i++) {
                            adapter.AddModel(SystemCache.GetScript().ZhaoPinData.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }

                switch (typeID) {
                    case -1:
                        //连接错误弹出提示信息
                        Toast toast=Toast.makeText(getApplicationContext(), msgString,
                                Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                }
            }
        };
    }

    //==============InitModel（初始化数据）===========
    private void InitModel() {
//         思路:
//        (1)第一步需要根据网址加载数据 如果第一步完成第二步就开始。
//                第一步需要从缓存中拿，如果没有数据则需要从网上下载。
//        (2)如果第二步完成，就开始加载数据。

        listView.setAdapter(adapter);

        //新建进度条
        pd = new ProgressDialog(this);
        // Only outside touches are blocked. The back key can still cancel the dialog, and the
        // empty listener does not stop the thread.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        pd.setMessage("正在加载...");
        pd.show();

        progressShow = true;

        //加载数据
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

                    //通过TypeID获取详细数据
                    if(SystemCache.GetScript().ZhaoPinData.size() < 1){
                        for (int i = 0; i < SystemCache.GetScript().DataList.size(); i++) {
                            HtmlModelItems item = SystemCache.GetScript().DataList.get(i);
                            if (item.TypeCode.equals("Recruit")) {
                                List<ZhengCeItemClass> listall = ServerHelper.SearchProtectedZhaoPin(item.TypeID);
                                //如果有数据就添加到缓存里面
                                if (listall.size() > 0) {
                                    for (int k = 0; k < listall.size(); k++) {
                                        SystemCache.GetScript().ZhaoPinData.add(listall.get(k));
                                    }
                                } else {
                                    //连接错误弹出提示信息
                                    Message msg = handler.obtainMessage(-1, "连接服务器失败!");
                                    handler.sendMessage(msg);
                                    return;
                                }
                                break;
                            }
                        }
                    }
                    //完成第二步，添加适配器（在handler里）
                    //不弹出提示信息
                    Message msg = handler.obtainMessage(0, "");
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
    }

    /*
   接受来自MessagePopupWindow2的数据
   resultCode为1时拨打电话
    */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String message = data.getStringExtra("TelMessage");
            // Result code 1 dials the returned TelMessage directly. For "12345" the URI becomes
            // "tel:12345" and ACTION_CALL skips the dialer screen.
            switch (resultCode) {
                case 1://拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
                    startActivity(intent);
                    break;
            }

        }
    }
}
