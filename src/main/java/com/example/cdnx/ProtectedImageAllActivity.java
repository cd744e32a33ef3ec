/*
 * Shows a user's protected images as a grid of square thumbnails and lets the user add more by
 * camera or gallery. When a user id is set, onCreate fetches the list on a background thread,
 * which reports to mainHandler on the UI thread: code 1 builds one thumbnail per item, 0 only
 * closes the progress dialog, 2 appends one newly uploaded image and -1 shows a toast. Adding
 * starts at the right-hand button, which opens MessagePopupWindow; its reply selects photo() or
 * systemphoto(), and their results in onActivityResult start MyThread1 or MyThread2 to upload the
 * file and post the outcome to the same handler. pd and progressShow are shared by all these
 * paths: whoever opens the dialog sets the flag, and the handler dismisses it and clears the flag.
 */
package com.example.cdnx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.cdbase.ServerHelper;
import com.example.cdbase.SystemCache;
import com.example.cdbase.Validator;
import com.example.controls.FlowLayout;
import com.example.controls.ImageViewZR;
import com.example.controls.MessagePopupWindow;
import com.example.controls.ProtectedImageItemModel;
import com.example.liaotian.EaseShowBigImage2Activity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtectedImageAllActivity extends Activity
{
    /**
     * Container that receives every thumbnail view; images are only ever appended to it.
     */
    private FlowLayout listView;
    private RelativeLayout left_layout, right_layout;
    /**
     * handler2 is created while the activity is constructed on the main thread, so runnables
     * posted to it from the loading thread run on the UI thread; mainHandler is made in
     * InitHandler and carries result codes from the worker threads.
     */
    private Handler handler2 = new Handler(), mainHandler;
    /**
     * Filled by the loading thread just before it posts code 1; loadImage() reads it on the UI
     * thread.
     */
    private List<ProtectedImageItemModel> DataList;
    private boolean IsLoading;

    /**
     * One margin object shared by all thumbnails: 1 pixel on each side, WRAP_CONTENT size.
     */
    private ViewGroup.MarginLayoutParams lp2;


    /**
     * Name of the photo the camera writes to; set by photo(), kept across recreation through the
     * saved state, and cleared once TAKE_PICTURE starts its upload.
     */
    private String fileName = new String("");
    /**
     * Directory where camera photos and re-encoded gallery images are stored before upload; chosen
     * in InitModel.
     */
    private String FileSavePath = new String("");


    /**
     * Request code used for both the MessagePopupWindow choice and the gallery pick;
     * onActivityResult tells them apart by result code.
     */
    private static final int TAKE_PICK_IMAGE = 4;
    private static final int TAKE_PICTURE = 5;
    /**
     * True while pd is on screen; checked before dismissing so that later messages do not dismiss
     * the dialog again.
     */
    private boolean progressShow;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_protected_image_all);
        if (savedInstanceState != null)
        {
            // Recreated while the camera was open: the photo's name comes back from the saved state.
            fileName = savedInstanceState.getString("fileName", "");
        }
        // Order matters: views must exist before listeners are attached, FileSavePath before any
        // photo is taken, and mainHandler before InitServerModel starts a thread that posts to it.
        InitControl();
        InitCallBack();
        InitXiShu();
        InitModel();
        InitHandler();

        InitServerModel();

    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored so that a camera result arriving after the activity was recreated can still find
        // the photo file.
        outState.putString("fileName", fileName);
    }
    private void InitControl()
    {
        listView = (FlowLayout)findViewById(R.id.listView);
        left_layout=(RelativeLayout)findViewById(R.id.left_layout);
        right_layout=(RelativeLayout)findViewById(R.id.right_layout);
    }
    private void InitXiShu()
    {

    }
    private void InitCallBack()
    {
        left_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ProtectedImageAllActivity.this.finish();
            }
        });
        right_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Asks MessagePopupWindow, started with SetView 0, for a choice; its answer comes
                // back under TAKE_PICK_IMAGE with result code 99.
                Intent intent = new Intent(ProtectedImageAllActivity.this, MessagePopupWindow.class);
                intent.putExtra("SetView",0);
                startActivityForResult(intent, TAKE_PICK_IMAGE);

            }
        });
    }
    private void InitModel()
    {
        // With WRAP_CONTENT, addView alone would not size the thumbnails, so loadImage sets width
        // and height again after adding each view.
        lp2 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = 1;
        lp2.rightMargin = 1;
        lp2.topMargin = 1;
        lp2.bottomMargin = 1;

        // Uses the app's external Pictures directory when external storage is mounted, otherwise
        // the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            FileSavePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else
        {
            FileSavePath = getFilesDir().getAbsolutePath();
        }
        File file = new File(FileSavePath);
        if (!file.exists())
        {
            // Created up front so the camera and MyThread2 can write straight into it.
            file.mkdirs();
        }

    }
    private void InitHandler()
    {
        // Created on the UI thread, so handleMessage runs there and may touch views; msg.what is
        // the result code and msg.obj the text used by codes 2 and -1.
        mainHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                int state = msg.what;
                // Every code closes the progress dialog first, including code 0, which does
                // nothing else.
                if (progressShow)
                {
                    pd.dismiss();
                    progressShow = false;
                }
                if (state == 1)
                {
                    loadImage();
                }
                if (state == 2)
                {
                    // Code 2 carries "url;serverResponse" from an upload thread.
                    String message = msg.obj.toString();
                    loadImage(message);
                }
                else if (state == -1)
                {
                    String message = msg.obj.toString();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
    private void InitServerModel()
    {
        // No dialog is shown and nothing is loaded when the user id is empty.
        if (SystemCache.GetScript().UserId.length() > 0)
        {
            pd = new ProgressDialog(this);
            // Not cancelable, so the dialog stays until mainHandler or the error runnable
            // dismisses it.
            pd.setCancelable(false);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialogInterface)
                {

                }
            });
            pd.setMessage("正在加载...");

            pd.show();
            progressShow = true;
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The network call runs off the UI thread; each returned item carries a
                        // URL and an AttachmentID.
                        List<ProtectedImageItemModel> listi = ServerHelper.SearchProtectedImage(SystemCache.GetScript().UserId);
                        IsLoading = true;
                        // An empty list posts code 0, which only closes the dialog and leaves the
                        // grid empty.
                        if (listi.size() > 0)
                        {
                            DataList = listi;
                            Message mes = mainHandler.obtainMessage(1, "");
                            mainHandler.sendMessage(mes);
                        } else
                        {
                            Message mes = mainHandler.obtainMessage(0, "");
                            mainHandler.sendMessage(mes);
                        }
                    } catch (NullPointerException e)
                    {
                        // Only a NullPointerException is caught here; the cleanup is posted
                        // through handler2 because the dialog and toast must be handled on the UI
                        // thread.
                        handler2.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                IsLoading = false;
                                if (progressShow)
                                {
                                    progressShow = false;
                                    pd.dismiss();
                                }

                                Toast.makeText(getApplicationContext(), "加载数据出现错误!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }


            };
            thread.start();
        }
    }

    /**
     * Appends one thumbnail for a freshly uploaded image. message is split on ';': for "u;r",
     * all[0] is the image URL u, used for loading and for the full-screen viewer, and all[1] is r,
     * passed to ImageViewZR as its second argument; any text after a further ';' in the response
     * is dropped.
     */
    private void loadImage(String message)
    {
        final String[] all = message.split(";");
        ImageViewZR imageView = new ImageViewZR(this, all[0], all[1]);
        // Every size setter uses the same XiShu value, so the thumbnail is a square of that many
        // pixels.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(SystemCache.GetScript().XiShu, SystemCache.GetScript().XiShu));
        imageView.setMinimumHeight(SystemCache.GetScript().XiShu);
        imageView.setMinimumWidth(SystemCache.GetScript().XiShu);
        imageView.setMaxHeight(SystemCache.GetScript().XiShu);
        imageView.setMaxWidth(SystemCache.GetScript().XiShu);
        listView.addView(imageView, lp2);
        // addView gave the view the WRAP_CONTENT margin params, so width and height are set back
        // to XiShu here to keep the square.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = SystemCache.GetScript().XiShu;
        lp.height = SystemCache.GetScript().XiShu;
        imageView.setLayoutParams(lp);
        imageView.setBackgroundColor(Color.LTGRAY);
        imageView.setClickable(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ImageViewZR imageView = (ImageViewZR) v;
                // The tap opens the full-size viewer only once the view's isfinished flag is set;
                // before that it is ignored.
                if (imageView.isfinished == true)
                {
                    // all is captured from the enclosing method, so each thumbnail opens its own
                    // URL.
                    String path = all[0];
                    Intent intent = new Intent(ProtectedImageAllActivity.this, EaseShowBigImage2Activity.class);
                    intent.putExtra("filepath", path);
                    startActivity(intent);
                }
            }
        });

        // Loads asynchronously with the shared display options; the listeners reset the view's
        // progress to 0 at start and call finish() on success, failure or cancellation alike.
        ImageLoader.getInstance().displayImage(all[0], imageView, SystemCache.GetScript().options, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {
                ImageViewZR imageView = (ImageViewZR) view;
                imageView.setPer(0f);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason)
            {
                ImageViewZR imageView = (ImageViewZR) view;
                imageView.finish();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                ImageViewZR imageView = (ImageViewZR) view;
                imageView.finish();
            }

            @Override
            public void onLoadingCancelled(String s, View view)
            {
                ImageViewZR imageView = (ImageViewZR) view;
                imageView.finish();
            }
        }, new ImageLoadingProgressListener()
        {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total)
            {
                ImageViewZR imageView = (ImageViewZR) view;
                // The cast to float comes before the division: 512 of 2048 bytes gives 0.25, where
                // integer division would give 0 until the download completes.
                imageView.setPer(((float) current) / total);
            }
        });

    }
    /**
     * Builds one thumbnail per entry in DataList, in list order, with the same sizing, click and
     * loading set-up as the single-image version, taking the URL and AttachmentID from each model
     * item.
     */
    private void loadImage()
    {
        for (int i = 0; i < DataList.size(); i++)
        {
            final ProtectedImageItemModel item = DataList.get(i);
            ImageViewZR imageView = new ImageViewZR(this, item.URL, item.AttachmentID);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(SystemCache.GetScript().XiShu, SystemCache.GetScript().XiShu));
            imageView.setMinimumWidth(SystemCache.GetScript().XiShu);
            imageView.setMinimumHeight(SystemCache.GetScript().XiShu);
            imageView.setMaxHeight(SystemCache.GetScript().XiShu);
            imageView.setMaxWidth(SystemCache.GetScript().XiShu);
            listView.addView(imageView, lp2);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.width = SystemCache.GetScript().XiShu;
            lp.height = SystemCache.GetScript().XiShu;
            imageView.setLayoutParams(lp);
            imageView.setBackgroundColor(Color.LTGRAY);
            imageView.setClickable(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    ImageViewZR imageView = (ImageViewZR) v;
                    if (imageView.isfinished == true)
                    {
                        // item is a separate final variable on each iteration, so each click
                        // listener keeps its own item's URL.
                        String path = item.URL;
                        Intent intent = new Intent(ProtectedImageAllActivity.this, EaseShowBigImage2Activity.class);
                        intent.putExtra("filepath", path);
                        startActivity(intent);
                    }
                }
            });

            ImageLoader.getInstance().displayImage(item.URL, imageView, SystemCache.GetScript().options, new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String s, View view)
                {
                    ImageViewZR imageView = (ImageViewZR) view;
                    imageView.setPer(0f);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason)
                {
                    ImageViewZR imageView = (ImageViewZR) view;
                    imageView.finish();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap)
                {
                    ImageViewZR imageView = (ImageViewZR) view;
                    imageView.finish();
                }

                @Override
                public void onLoadingCancelled(String s, View view)
                {
                    ImageViewZR imageView = (ImageViewZR) view;
                    imageView.finish();
                }
            }, new ImageLoadingProgressListener()
            {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total)
                {
                    ImageViewZR imageView = (ImageViewZR) view;
                    // Same fraction as above: bytes received over total bytes.
                    imageView.setPer(((float) current) / total);
                }
            });
        }

    }

    /**
     * Starts the camera writing to a new file in FileSavePath, named by the current millisecond
     * count plus .png; the name is kept in fileName so TAKE_PICTURE can find the file.
     */
    public void photo()
    {
        fileName = String.valueOf(System.currentTimeMillis()) + ".png";
        File file = new File(FileSavePath + "/" + fileName);
        try
        {
            if (file.exists())
            {
                // Removes any file with the same name so the camera writes to an empty path.
                file.delete();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The file Uri is passed through EXTRA_OUTPUT so the camera writes the full image to
            // that file.
            Uri u = Uri.fromFile(file);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            startActivityForResult(intent, TAKE_PICTURE);
        } catch (ActivityNotFoundException e)
        {
            // ActivityNotFoundException means no app handles image capture; the user gets a toast
            // and nothing else changes.
            Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens an app that can pick an image; the chosen content Uri returns under TAKE_PICK_IMAGE
     * with RESULT_OK.
     */
    public void systemphoto()
    {

        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.setType("image/*");

        startActivityForResult(intent, TAKE_PICK_IMAGE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent skips this switch; the camera result can arrive without data and
        // still reaches TAKE_PICTURE below.
        if (data != null)
        {
            String message = data.getStringExtra("UserMessage");
            switch (resultCode)
            {

                // choice from MessagePopupWindow: 1 = camera, 2 = gallery
                case 99:

                    // The popup's reply text is parsed as a number; any value other than 1 or 2
                    // does nothing.
                    int retnum = Integer.parseInt(message);
                    if (retnum == 1)
                    {
                        photo();
                    }
                    if (retnum == 2)
                    {
                        systemphoto();
                    }
                    break;
            }
        }

        // Result code 99 is not RESULT_OK, so the popup reply that shares TAKE_PICK_IMAGE passes
        // through this switch without starting an upload.
        switch (requestCode)
        {
            case TAKE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null)
                    {
                        pd = new ProgressDialog(ProtectedImageAllActivity.this);
                        pd.setCanceledOnTouchOutside(false);
                        pd.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialogInterface)
                            {

                            }
                        });
                        pd.setMessage("正在上传...");
                        pd.show();
                        progressShow = true;
                        // The content Uri is read in MyThread2, which keeps decoding and uploading
                        // off the UI thread.
                        Uri originalUri = data.getData(); // 获得图片的uri

                        MyThread2 thread = new MyThread2(originalUri);
                        thread.start();
                    }
                }


                break;
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK)
                {
                    pd = new ProgressDialog(ProtectedImageAllActivity.this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialogInterface)
                        {

                        }
                    });
                    pd.setMessage("正在上传...");
                    progressShow = true;
                    pd.show();
                    // Uploads only when a file name was recorded by photo() or restored from the
                    // saved state.
                    if (fileName.length() > 0)
                    {
                        String msg = new String("");
                        msg = FileSavePath + "/" + fileName;
                        // Cleared before the upload starts, so a repeated TAKE_PICTURE result
                        // finds no name and starts no second upload.
                        fileName = "";
                        MyThread1 thread = new MyThread1(msg);
                        thread.start();
                    }
                }
                break;
        }
    }

    /**
     * Uploads a file already on disk, given by its full path, and reports the outcome to
     * mainHandler.
     */
    public class MyThread1 extends Thread
    {
        private String message;

        public MyThread1(String message)
        {
            this.message = message;
        }

        @Override
        public void run()
        {
            // The last path segment is the file name: for FileSavePath + "/123.png" it yields
            // "123.png", which is sent as VirtualName.
            String[] all = message.split("/");
            String filename = all[all.length - 1];
            File file = new File(message);
            // Multipart request: the user id and the file name as form values, and the file itself
            // under the key file.
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserID", SystemCache.GetScript().UserId);
            params.put("VirtualName", filename);
            Map<String, File> files = new HashMap<String, File>();
            files.put("file", file);
            try
            {

                String request = ServerHelper.post(params, files);
                // Chinese text or the word error or Error anywhere in the response counts as
                // failure; otherwise FindImageUrl must return a non-empty URL for the upload to
                // count as done.
                if (Validator.isContainChinese(request) || request.contains("error") || request.contains("Error"))
                {

                    Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
                    mainHandler.sendMessage(mes);
                } else
                {
                    String url = ServerHelper.FindImageUrl(request);
                    if (url.length() > 0)
                    {
                        // Success is code 2 with the URL and the full response joined by ';', the
                        // format that loadImage(String) splits.
                        Message mes = mainHandler.obtainMessage(2, url + ";" + request);
                        mainHandler.sendMessage(mes);
                    } else
                    {
                        Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
                        mainHandler.sendMessage(mes);
                    }
                }
            } catch (Exception e)
            {

                // Any exception from the post or from checking the response ends in the same
                // failure toast, which also closes the dialog.
                Message msg = mainHandler.obtainMessage(-1, "上传图片失败!");
                mainHandler.sendMessage(msg);
            }
        }
    }
    /**
     * Handles a gallery pick: decodes the picked Uri into a bitmap, writes it as a PNG into
     * FileSavePath under a new millisecond-based name, then uploads it the same way as MyThread1.
     */
    public class MyThread2 extends Thread
    {
        private Uri originalUri;

        public MyThread2(Uri uri)
        {
            originalUri = uri;
        }

        @Override
        public void run()
        {
            // This local name shadows the activity's fileName field, so the camera's pending name
            // is left alone.
            String fileName = String.valueOf(System.currentTimeMillis()) + ".png";
            ContentResolver resolver = getContentResolver();
            try
            {
                // Reads through the content resolver because picked images arrive as content Uris,
                // not file paths.
                Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                if (photo != null)
                {
                    File file = new File(FileSavePath, fileName);

                    if (file.exists())
                    {
                        file.delete();
                    }
                    boolean isadd = false;

                    try
                    {

                        FileOutputStream out = new FileOutputStream(file);
                        try
                        {
                            // PNG is lossless, so the quality value 90 has no effect; isadd
                            // becomes true only when compress reports success.
                            if (photo.compress(Bitmap.CompressFormat.PNG, 90, out))
                            {
                                out.flush();
                                out.close();
                                isadd = true;
                            }
                        } finally
                        {
                            out.close();
                        }
                    } catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    String msg = new String("");
                    if (isadd == true)
                    {
                        msg = file.getAbsolutePath();
                    }
                    // uploadFile points at the written PNG when compression succeeded.
                    File uploadFile = new File(msg);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("UserID", SystemCache.GetScript().UserId);
                    // The generated name is sent as VirtualName, so it matches the stored file
                    // name.
                    params.put("VirtualName", fileName);
                    Map<String, File> files = new HashMap<String, File>();
                    files.put("file", uploadFile);
                    try
                    {

                        String request = ServerHelper.post(params, files);
                        // Same success rule as MyThread1: no Chinese text, no error or Error, and
                        // a non-empty URL from FindImageUrl.
                        if (Validator.isContainChinese(request) || request.contains("error") || request.contains("Error"))
                        {

                            Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
                            mainHandler.sendMessage(mes);
                        } else
                        {
                            String url = ServerHelper.FindImageUrl(request);
                            if (url.length() > 0)
                            {
                                Message mes = mainHandler.obtainMessage(2, url + ";" + request);
                                mainHandler.sendMessage(mes);
                            } else
                            {
                                Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
                                mainHandler.sendMessage(mes);
                            }
                        }
                    } catch (Exception e)
                    {

                        Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
                        mainHandler.sendMessage(mes);
                    }


                } else
                {
                    // A null bitmap from getBitmap is reported as an upload failure.
                    Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
                    mainHandler.sendMessage(mes);
                }
            } catch (FileNotFoundException e)
            {
                // Errors opening or reading the picked Uri also end in the failure toast, so the
                // dialog is still dismissed.
                e.printStackTrace();
                Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
                mainHandler.sendMessage(mes);
            } catch (IOException e)
            {
                e.printStackTrace();
                Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
                mainHandler.sendMessage(mes);
            }
        }
    }



}
