/*
 * Lists outsourcing service entries that are fetched once into the shared SystemCache and then
 * copied into a list adapter. onCreate runs its four setup steps in order: views, listeners,
 * handler, then loading. The handler has to exist before InitModel starts the worker thread,
 * because that thread posts its results to it. The thread fills DataList and WaiBaoData when they
 * are empty, then sends message 0 on success or -1 with a text on failure. The handler closes the
 * progress dialog and either fills the adapter or shows a toast. Rows open MessageShowPage, and
 * the phone button goes through MessagePopupWindow2 and onActivityResult to place a call.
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
import android.view.Window;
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
import com.example.controls.ZhengCeListViewAdapter2;

import java.util.List;

//外包服务界面
public class WaiBaoFuWuPage extends Activity {

    /**
     * Bound to listView in InitModel; filled and redrawn on the main thread when message 0 reaches
     * the handler.
     */
    private ZhengCeListViewAdapter2 adapter;
    /**
     * True while pd is on screen. InitModel sets it before the thread starts, and the first
     * handler message clears it, so dismiss runs at most once.
     */
    private boolean progressShow;
    private ProgressDialog pd;
    private Button telbutton;
    private ListView listView;
    private Handler handler;
    private RelativeLayout left_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wai_bao_fu_wu_page);
        InitControl();//初始化控件
        InitCallBack();//初始化事件
        // InitHandler has to come before InitModel, because the worker thread started there calls
        // handler.obtainMessage and would find the field still null.
        InitHandler();//初始化异步操作
        InitModel();//初始化数据
    }

    //初始化控件
    private void InitControl(){
        left_layout = (RelativeLayout)findViewById(R.id.left_layout);
        telbutton = (Button)findViewById(R.id.telbutton);
        listView = (ListView)findViewById(R.id.listView);
        adapter = new ZhengCeListViewAdapter2(this);
    }

    //初始化事件
    private void InitCallBack(){
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        telbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WaiBaoFuWuPage.this, MessagePopupWindow2.class);
                intent.putExtra("SetView", 1);
                // The popup's answer arrives in onActivityResult, which checks only the result
                // code and never this request code 4.
                startActivityForResult(intent, 4);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZhengCeItemClass getObject = (ZhengCeItemClass)adapter.getItem(position);
                String url = getObject.value;

                // The row's value is put after a fixed label and a semicolon, giving "外包服务;"
                // followed by the value, and is passed as the single Model extra.
                String TransferModel = "外包服务;" + url;
                Intent intent = new Intent();
                intent.setClass(WaiBaoFuWuPage.this,MessageShowPage.class);
                intent.putExtra("Model",TransferModel);
                startActivity(intent);
            }
        });
    }

    //============================for handler==========================
    private void InitHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message, success or error, closes the dialog. The flag stops a later message
                // from dismissing it a second time.
                if (progressShow) {
                    progressShow = false;
                    pd.dismiss();//进度条
                }

                // msg.obj must not be null. Every sender in this class passes a string, which is
                // empty on success.
                String msgString = msg.obj.toString();
                int typeID = msg.what;

                switch (typeID) {
                    case 0:
                        // Copies every cached entry into this activity's own new adapter, on the
                        // main thread. A second visit reuses the cache without any network call.
                        for (int i = 0; i < SystemCache.GetScript().WaiBaoData.size(); i++) {
                            adapter.AddModel(SystemCache.GetScript().WaiBaoData.get(i));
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
        // Only touches outside are blocked. A back press can still cancel the dialog, and the
        // empty listener leaves the worker thread running.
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
                    if(SystemCache.GetScript().WaiBaoData.size() < 1){
                        for (int i = 0; i < SystemCache.GetScript().DataList.size(); i++) {
                            HtmlModelItems item = SystemCache.GetScript().DataList.get(i);
                            if (item.TypeCode.equals("OutSourcing")) {
                                List<ZhengCeItemClass> listall = ServerHelper.SearchProtectedWaiBao(item.TypeID);
                                //如果有数据就添加到缓存里面
                                if (listall.size() > 0) {
                                    for (int k = 0; k < listall.size(); k++) {
                                        SystemCache.GetScript().WaiBaoData.add(listall.get(k));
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
            // Only result code 1 places a call. For a TelMessage of "12345" the intent URI is
            // "tel:12345", and ACTION_CALL dials it directly rather than opening the dialer.
            switch (resultCode) {
                case 1://拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
                    startActivity(intent);
                    break;
            }

        }
    }
}
