/*
 * Downloads one file over HTTP on its own thread and reports back through a Handler. The caller
 * builds it with the URL, file name, target directory, attachment ID and handler, then starts it.
 * run streams the response into FileSavePath/FilePath and posts message 1 with the saved path and
 * attachment ID only when the copy finishes.
 */
package com.example.cdnx;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownLoadClass extends Thread {

	public String FilePath;
	public String FileSavePath;
	public Bitmap bitmap;
	public String thisurl;
	private String AttachmentID;

	private Handler handler;

	public ImageDownLoadClass(String url, // 图片URL
			String filepath, // 图片文件名
			String fileSavePath, // 保存文件路径
			String id, // 附件ID
			Handler handler// 通信数据
	) {
		this.thisurl = url;
		this.FilePath = filepath;
		this.handler = handler;
		this.FileSavePath = fileSavePath;
		this.AttachmentID = id;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(thisurl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setReadTimeout(5 * 1000);
			con.setDoInput(true);

			File file = new File(FileSavePath, FilePath);
			FileOutputStream fos = new FileOutputStream(file);
			InputStream in = null;
			try {
				in = con.getInputStream();
				// Copies in 100 KB chunks; read returns -1 at end of stream, and only len bytes of
				// each chunk are written.
				byte[] ch = new byte[100 * 1024];
				if (fos != null) {
					int len = 0;
					while ((len = in.read(ch)) != -1) {
						fos.write(ch, 0, len);
					}
				}
			} finally {
				// Closing both streams and disconnecting in finally happens whether the copy
				// succeeds or throws.
				fos.close();
				if (in != null) {
					in.close();
				}
				con.disconnect();
			}
			// Example: directory dir, file a.jpg and ID 7 give "dir/a.jpg;7". A bad URL or
			// IOException skips this, so no message is sent.
			String msg = FileSavePath + "/" + FilePath + ";" + AttachmentID;
			Message mes = handler.obtainMessage(1, msg);
			handler.sendMessage(mes);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
