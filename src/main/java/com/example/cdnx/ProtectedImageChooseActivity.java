/*
 * Shows a grid of images stored on the server for the logged-in user and returns the one the user
 * taps to the calling activity, or lets the user add a new image from the camera or the gallery.
 * Server queries and uploads run on worker threads. The workers report back through mainHandler
 * with what codes 1 (list ready), 2 (upload result) and -1 (error text). The handler closes the
 * shared progress dialog and adds tiles to the FlowLayout. The camera's target file name is kept
 * in fileName across activity recreation, so the photo can still be found when the camera returns.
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

/**
 * <p>
 * 类描述：这是整个活动界面，他包含了答案图片的列表
 * </p>
 */
public class ProtectedImageChooseActivity extends Activity {

	private boolean IsLoading;// 是否正在加载数据
	/**
	 * Built during field initialisation, which happens on the main thread, so its posts run on the
	 * UI thread and can touch views and the dialog.
	 */
	private Handler handler2 = new Handler();
	private ProgressDialog pd;// 提示对话框
	/**
	 * Ensures pd is dismissed once: set to true right after a dialog is shown, and cleared by
	 * whichever path dismisses it first.
	 */
	private boolean progressShow;// 提示框是否显示

	private RelativeLayout left_layout, right_layout;// 上左按钮和上右按钮
	private FlowLayout listView;//里面有ImageViewZR的容器

	// 数据源
	private List<ProtectedImageItemModel> DataList;
	/**
	 * Message codes: 1 means DataList is filled, 2 carries "url;serverResponse" from an upload,
	 * and -1 carries a toast text; code 0 (empty list) only closes the dialog.
	 */
	private Handler mainHandler;

	/**
	 * Passed to setResult as the result code, not as a request code, so the caller tells this
	 * screen's answers apart by it.
	 */
	private int Receiveid;//传入数字标识符

	// 控件间隔空间
	private ViewGroup.MarginLayoutParams lp2;

	// 相片获取
	private static final int TAKE_PICTURE = 5;
	/**
	 * Used both for the choice popup and for the gallery picker. onActivityResult tells them apart
	 * by result code: the popup answers with 99, the gallery with RESULT_OK.
	 */
	private static final int TAKE_PICK_IMAGE = 4;// 从系统相册中选择相片
	/**
	 * Set by photo() before the camera starts, and cleared as soon as the upload thread is
	 * created, so a repeated result cannot upload the same file twice.
	 */
	private String fileName = new String("");// 新生成的文件名，只有在拍照后这个文件名才会有值
	private String FileSavePath = new String("");// 图片保存目录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_protected_image_all);
		if (savedInstanceState != null) {
			// Recreated while the camera was open: the photo's name comes back from the saved state.
			fileName = savedInstanceState.getString("fileName", "");
		}

		// Order matters: views must be found before listeners are attached, the save path and
		// Receiveid must be read before any result can arrive, and mainHandler must exist before
		// InitServerModel starts a thread that sends to it.
		InitControl();
		InitCallBack();
		InitXiShu();
		InitModel();
		InitHandler();
		InitServerModel();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, a recreated activity would return from the camera with an empty fileName
		// and skip the upload.
		outState.putString("fileName", fileName);
	}

	private void InitControl() {
		listView = (FlowLayout) findViewById(R.id.listView);
		left_layout = (RelativeLayout) findViewById(R.id.left_layout);
		right_layout = (RelativeLayout) findViewById(R.id.right_layout);
	}

	private void InitXiShu() {

	}


	private void InitCallBack() {
		left_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// "catch" is the reply for the left button; a tapped image instead sends its
				// "url;id" string under the same key.
				intent.putExtra("ButtonWindow", "catch");
				setResult(Receiveid,intent);
				finish();
			}

		});

		right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup's answer comes back with result code 99 and a "UserMessage" of "1"
				// (camera) or "2" (gallery); see onActivityResult.
				Intent intent = new Intent(ProtectedImageChooseActivity.this, MessagePopupWindow.class);
				intent.putExtra("SetView", 0);
				startActivityForResult(intent, TAKE_PICK_IMAGE);
			}
		});

	}

	private void InitModel() {
		// This single params object is passed to addView for every tile, giving each one a 1-pixel
		// margin on all sides.
		lp2 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);// 间距
		lp2.leftMargin = 1;
		lp2.rightMargin = 1;
		lp2.topMargin = 1;
		lp2.bottomMargin = 1;
		// Uses the app's external pictures folder when external storage is mounted, and internal
		// app storage otherwise. Both camera shots and gallery copies are written here.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileSavePath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();//申请这个目录文件夹成功
		} else {
			FileSavePath = this.getFilesDir().getAbsolutePath();
		}
		File file = new File(FileSavePath);// 文件是否存在
		if (!file.exists()) {
			file.mkdirs();// 不存在其就建一个
		}

		//接收上一个页面传过来的返回标识
		Bundle bundle=getIntent().getExtras();
		// getInt returns 0 when the caller did not supply this extra, and 0 then becomes the
		// result code.
		Receiveid=bundle.getInt("ProtectedImageChooseActivity");
	}

	private void InitHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message closes the progress dialog before being handled, including code 0,
				// which has no other effect.
				if (progressShow) {
					progressShow = false;
					pd.dismiss();
				}
				int state = msg.what;
				if (state == 1) {//加载DataList数据源到Layout中
					loadImage();
				}
				if(state ==2){ //传入参数为 图片url;上传返回结果
					// The upload threads build this as the image url, then ";", then the raw
					// server response.
					String message = msg.obj.toString();
					loadImage(message);
				}
				if (state == -1) {
					String message = msg.obj.toString();
					Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// 获取信息列表
	private void InitServerModel() {
		// When no user id is cached, no dialog is shown and no query runs, so the grid stays
		// empty.
		if (SystemCache.GetScript().UserId.length() > 0) {//查看是否登陆
			pd = new ProgressDialog(ProtectedImageChooseActivity.this);
			pd.setCancelable(false);// 设置不可取消
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
			pd.setMessage("正在加载...");
			pd.show();
			progressShow = true;// 进度页面出现开始加载

			// 开始加载
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						// 先查询条目数据是否存在
						List<ProtectedImageItemModel> listi = ServerHelper.SearchProtectedImage(SystemCache.GetScript().UserId);
						IsLoading = true;
						if (listi.size() > 0) {
							DataList = listi;
							Message mes = mainHandler.obtainMessage(1, "");//查询数据网络链接成功
							mainHandler.sendMessage(mes);
						} else {
							Message mes = mainHandler.obtainMessage(0, "");//查询到了空数据
							mainHandler.sendMessage(mes);
						}
					} catch (NullPointerException e) {// 程序发生异常的时候

						// The thread cannot touch the dialog or show a toast itself, so it posts
						// the cleanup to the UI thread through handler2.
						handler2.post(new Runnable() {

							@Override
							public void run() {
								IsLoading = false;
								if (progressShow) {
									progressShow = false;
									pd.dismiss();
								}
								Toast.makeText(getApplicationContext(),
										"加载数据出现错误!", Toast.LENGTH_SHORT)
										.show();
							}

						});
					}
				}
			};
			thread.start();
		}
	}

	private void loadImage(String message){
		// For a message "A;B", all[0] is "A" (the image url) and all[1] is "B" (the server
		// response, used as the tile's id). Any later ";" segments are dropped.
		String[] all = message.split(";");
		ImageViewZR imageView = new ImageViewZR(ProtectedImageChooseActivity.this,all[0],all[1]);
		// The tile is sized to a square of XiShu pixels. The size is set again after addView
		// because addView(view, lp2) replaces the view's params with lp2, which is WRAP_CONTENT.
		ViewGroup.LayoutParams Layoutlp = new ViewGroup.LayoutParams(SystemCache.GetScript().XiShu,SystemCache.GetScript().XiShu);
		imageView.setLayoutParams(Layoutlp); //设置大小
		imageView.setMinimumHeight(SystemCache.GetScript().XiShu);
		imageView.setMinimumWidth(SystemCache.GetScript().XiShu);
		imageView.setMaxHeight(SystemCache.GetScript().XiShu);
		imageView.setMaxWidth(SystemCache.GetScript().XiShu);
		listView.addView(imageView,lp2);
		// This returns the shared lp2, so every tile writes the same XiShu width and height into
		// one object.
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = SystemCache.GetScript().XiShu;
		lp.height = SystemCache.GetScript().XiShu;
		imageView.setLayoutParams(lp);// 设置图片大小
		imageView.setBackgroundColor(Color.LTGRAY);
		imageView.setClickable(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Returned to the caller under "ButtonWindow" when the tile is tapped.
		final String filepath = imageView.GetUrl()+";"+all[1];
		imageView.setOnClickListener(new View.OnClickListener() {//这里是点击某个图片时的响应
			@Override
			public void onClick(View v) {
				ImageViewZR imageView = (ImageViewZR) v;
				// A tap is ignored until the loader has called finish(), which happens on
				// completion, failure or cancellation.
				if (imageView.isfinished) {
					Intent intent = new Intent();
					intent.putExtra("ButtonWindow", filepath);
					setResult(Receiveid,intent);
					finish();
				}
			}

		});
		// The listener resets progress to 0 when loading starts. Each of the three end states
		// marks the tile finished, so a failed image can still be chosen.
		ImageLoader.getInstance().displayImage(all[0], imageView, SystemCache.GetScript().options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
						ImageViewZR imageViewZR = (ImageViewZR) view;
						imageViewZR.setPer(0f);
					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						ImageViewZR imageViewZR = (ImageViewZR) view;
						imageViewZR.finish();
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						ImageViewZR imageViewZR = (ImageViewZR) view;
						imageViewZR.finish();
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
						ImageViewZR imageViewZR = (ImageViewZR) view;
						imageViewZR.finish();
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
												 int current, int total) {
						ImageViewZR imageViewZR = (ImageViewZR) view;
						// Float division, e.g. 512 of 2048 bytes gives 0.25. A total of 0 yields
						// NaN or Infinity instead of throwing.
						float per = (float) current / (float) total;
						imageViewZR.setPer(per);
					}
				});
	}

	private void loadImage() {
		// Builds one tile per DataList entry in list order, exactly as the single-tile version
		// does, using item.URL and item.AttachmentID in place of the split message.
		for(int i=0;i<DataList.size();i++){//遍历图片
			final ProtectedImageItemModel item= DataList.get(i);
			ImageViewZR imageView = new ImageViewZR(ProtectedImageChooseActivity.this,item.URL,item.AttachmentID);
			ViewGroup.LayoutParams Layoutlp = new ViewGroup.LayoutParams(SystemCache.GetScript().XiShu,SystemCache.GetScript().XiShu);
			imageView.setLayoutParams(Layoutlp); //设置大小
			imageView.setMinimumWidth(SystemCache.GetScript().XiShu);
			imageView.setMinimumHeight(SystemCache.GetScript().XiShu);
			imageView.setMaxHeight(SystemCache.GetScript().XiShu);
			imageView.setMaxWidth(SystemCache.GetScript().XiShu);
			listView.addView(imageView,lp2);
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = SystemCache.GetScript().XiShu;
			lp.height = SystemCache.GetScript().XiShu;
			imageView.setLayoutParams(lp);// 设置图片大小
			imageView.setBackgroundColor(Color.LTGRAY);
			imageView.setClickable(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final String filepath = imageView.GetUrl()+";"+item.AttachmentID;
			imageView.setOnClickListener(new View.OnClickListener() {//这里是点击某个图片时的响应
				@Override
				public void onClick(View v) {
					ImageViewZR imageView = (ImageViewZR) v;
					if (imageView.isfinished) {
						Intent intent = new Intent();
						intent.putExtra("ButtonWindow", filepath);
						setResult(Receiveid,intent);
						finish();
					}
				}

			});
			ImageLoader.getInstance().displayImage(item.URL, imageView, SystemCache.GetScript().options,
			new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
					ImageViewZR imageViewZR = (ImageViewZR) view;
					imageViewZR.setPer(0f);
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					ImageViewZR imageViewZR = (ImageViewZR) view;
					imageViewZR.finish();
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					ImageViewZR imageViewZR = (ImageViewZR) view;
					imageViewZR.finish();
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					ImageViewZR imageViewZR = (ImageViewZR) view;
					imageViewZR.finish();
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view,
											 int current, int total) {
					ImageViewZR imageViewZR = (ImageViewZR) view;
					float per = (float) current / (float) total;
					imageViewZR.setPer(per);
				}
			});
		}
	}

	public void photo() {
		// The name is the current time in milliseconds plus ".png". Any existing file with that
		// name is deleted, so the camera writes a fresh file there.
		fileName = String.valueOf(System.currentTimeMillis()) + ".png";
		File file = new File(
				FileSavePath + "/" + fileName);
		try {
			if (file.exists()) {
				file.delete();// 如果存在删除这个文件
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri u = Uri.fromFile(file);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			// Only a missing camera app is caught here, in which case no capture starts and
			// fileName keeps the new name.
			startActivityForResult(intent, TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
		}
	}

	// 从系统相册上传图片
	public void systemphoto() {
		// Shares its request code with the popup; the gallery answers with RESULT_OK, which sends
		// it to the upload branch below.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, TAKE_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// First handles the popup's answer. Integer.parseInt throws unless "UserMessage" is a
		// numeric string.
		if (data != null) {
			String message = data.getStringExtra("UserMessage");
			switch (resultCode) {
				case 99:
					int retnum = Integer.parseInt(message);
					if (retnum == 1) {
						photo();
					}
					if (retnum == 2) {
						systemphoto();
					}
					break;
				default:
					break;
			}
		}
		// Then handles results by request code. A popup answer also has request code
		// TAKE_PICK_IMAGE, but its result code 99 is not RESULT_OK, so it uploads nothing.
		switch (requestCode) {
			case TAKE_PICK_IMAGE:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						pd = new ProgressDialog(ProtectedImageChooseActivity.this);
						pd.setCanceledOnTouchOutside(false);
						pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
							}
						});
						pd.setMessage("正在上传...");
						progressShow = true;
						pd.show();
						// 获得图片的uri
						Uri originalUri = data.getData();
						MyThread2 thread = new MyThread2(originalUri);
						thread.start();
					}
				}
				break;
			case TAKE_PICTURE:
				if (resultCode == Activity.RESULT_OK) {
					pd = new ProgressDialog(ProtectedImageChooseActivity.this);
					pd.setCanceledOnTouchOutside(false);
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
						}
					});
					pd.setMessage("正在上传...");
					pd.show();
					progressShow = true;
					// 后台上传
					if (fileName.length() > 0) {
						String savefilename = new String("");
						savefilename = FileSavePath + "/" + fileName;
						fileName = "";
						MyThread1 thread = new MyThread1(savefilename);
						thread.start();
					}
				}
				break;
			default:
				break;
		}
	}

	// 子线程来提交信息信息
	public class MyThread1 extends Thread {

		/**
		 * Full local path of the captured photo.
		 */
		private String message;

		public MyThread1(String message) {
			this.message = message;
		}

		public void run() {

			// The last "/" segment becomes VirtualName; for example, ".../Pictures/123.png" gives
			// "123.png".
			String[] all = message.split("/");
			String filename = all[all.length-1];//这里就是‘alalala.png’这样的

			File file = new File(message);
			Map<String, String> params = new HashMap<String, String>();
			params.put("UserID", SystemCache.GetScript().UserId);
			params.put("VirtualName",filename);

			Map<String, File> files = new HashMap<String, File>();
			files.put("file", file);
			try {
				// The response counts as success only if it contains no Chinese characters and
				// neither "error" nor "Error", and FindImageUrl extracts a non-empty url from it.
				// Every other outcome sends code -1.
				String request = ServerHelper.post(params, files);
				if (Validator.isContainChinese(request) == false&& request.contains("error") == false&& request.contains("Error") == false) {
					String url = ServerHelper.FindImageUrl(request);
					if (url.length() > 0) {
						Message mes = mainHandler.obtainMessage(2, url+";"+request);
						mainHandler.sendMessage(mes);
					} else {
						Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
						mainHandler.sendMessage(mes);
					}
				} else {
					Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
					mainHandler.sendMessage(mes);
				}
			} catch (Exception e) {
				Message msg = mainHandler.obtainMessage(-1, "上传图片失败!");
				mainHandler.sendMessage(msg);
			}
		}
	}

	// 将图片保存到本地
	public class MyThread2 extends Thread {
		private Uri originalUri;

		public MyThread2(Uri uri) {
			originalUri = uri;
		}

		/**
		 * Copies the picked image into FileSavePath as a new PNG, then uploads it the same way
		 * MyThread1 does. The local fileName shadows the field, so a pending camera name is left
		 * untouched.
		 */
		public void run() {
			// 将图片保存到本地 判断是否为空
			String fileName = String
					.valueOf(System.currentTimeMillis()) + ".png";
			// 将图片保存到本地
			ContentResolver resolver = ProtectedImageChooseActivity.this.getContentResolver();
			try {
				Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				if (photo != null) {
					File avatarFile = new File(FileSavePath, fileName);
					if (avatarFile.exists()) {
						avatarFile.delete();
					}
					boolean isadd = false;
					try {
						FileOutputStream fos = new FileOutputStream(avatarFile);
						try {
							// The quality argument has no effect for PNG, which is lossless. isadd
							// becomes true only when compress reports success; the finally block
							// closes the stream on every path, and closing a FileOutputStream
							// again does nothing.
							if (photo.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
								fos.flush();
								fos.close();
								isadd = true;
							}
						} finally {
							fos.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// When saving failed, the path stays empty, and the upload below still runs
					// with File("").
					String msg = new String("");// 空文件
					if (isadd) {//是不是保存成功了
						msg = avatarFile.getAbsolutePath();
					}

					File file = new File(msg);
					Map<String, String> params = new HashMap<String, String>();
					params.put("UserID", SystemCache.GetScript().UserId);
					params.put("VirtualName",fileName);

					Map<String, File> files = new HashMap<String, File>();
					files.put("file", file);
					try {
						String request = ServerHelper.post(params, files);
						if (Validator.isContainChinese(request) == false&& request.contains("error") == false&& request.contains("Error") == false) {
							String url = ServerHelper.FindImageUrl(request);
							if (url.length() > 0) {
								Message mes = mainHandler.obtainMessage(2, url+";"+request);
								mainHandler.sendMessage(mes);
							} else {
								Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
								mainHandler.sendMessage(mes);
							}
						} else {
							Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
							mainHandler.sendMessage(mes);
						}
					} catch (Exception e) {
						Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
						mainHandler.sendMessage(mes);
					}
				} else {
					Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
					mainHandler.sendMessage(mes);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
				mainHandler.sendMessage(mes);
			} catch (IOException e) {
				e.printStackTrace();
				Message mes = mainHandler.obtainMessage(-1, "上传图片失败!");
				mainHandler.sendMessage(mes);
			}
		}
	}
}
