/*
 * Shows one image full screen without a title bar. The path from the "filepath" extra is loaded
 * through the Universal Image Loader instance and set on an EasePhotoView. Tapping the image or
 * pressing back closes the screen. A static helper decodes an image straight from the loader's
 * disk cache.
 */
package com.example.liaotian;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.example.cdnx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public class EaseShowBigImage2Activity extends EaseBaseActivity{
	private static final String TAG = "ShowBigImage";
	private EasePhotoView image;
	private ProgressDialog pd;
	private String localFilePath;
	private Bitmap bitmap;
	private boolean isDownloaded;
	private int default_res = R.drawable.default_image;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; called after it, it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		setContentView(R.layout.ease_activity_show_big_image);
		image = (EasePhotoView) findViewById(R.id.image);
		ProgressBar loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
		// Falls back to the default avatar drawable when the caller passes no "default_image"
		// extra, replacing the field's initial value.
		default_res = getIntent().getIntExtra("default_image", R.drawable.default_avatar);
		String FilePath = this.getIntent().getExtras().getString("filepath");
		if (bitmap == null) {
			 
			 // loadImageSync blocks until the image is decoded, so the view gets its bitmap before
			 // onCreate returns.
			 bitmap = ImageLoader.getInstance().loadImageSync(FilePath);
	            image.setImageBitmap(bitmap);
		}else {
			image.setImageBitmap(bitmap);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EaseShowBigImage2Activity.this.finish();
			}
		});
	}

    /**
     * Decodes the disk-cached image for the given uri.
     * 
     * @param uri
     * @return the cached bitmap, or null if it cannot be loaded
     */
    public static Bitmap getDiscCacheImage(String uri) {
    	Bitmap bitmap;
        // If findInCache gives null because the uri has no cached file, file.getPath() throws, and
        // the catch below turns that into a null result.
        File file = DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiscCache());
        try {
        	String path = file.getPath();
        	bitmap = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
		}
		return bitmap;
    }
	@Override
	public void onBackPressed() {
		// RESULT_OK is reported only when isDownloaded is true; otherwise the caller gets the
		// default result.
		if (isDownloaded) {
			setResult(RESULT_OK);
		}
		finish();
	}

	
	
	
}
