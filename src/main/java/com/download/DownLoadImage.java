/*
 * Downloads one image over HTTP and saves it as a JPEG file under the photo directory that
 * ImageInterface sets up. The caller passes a file-name key and a URL. The result is the local
 * path, or null if the URL is malformed, the request fails, the target path would lie outside the
 * photo directory, or the response cannot be decoded as a bitmap.
 */
package com.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownLoadImage {
	/**
	 * Timeout in milliseconds, used for both the connection and the socket read.
	 */
	public static final int TIME_OUT = 5000;
	/**
	 * 根据url下载图片
	 */
	public static String downImageByUrl(String key, String path) {
		HttpURLConnection conn = null;
		String localPath = null;
		try {
			URL uri = new URL(path);
			HttpParams httpParams = new BasicHttpParams();
			// 连接超时
			HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
			// 请求超时
			HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet get = new HttpGet(uri.toString());
			HttpResponse response = httpClient.execute(get);
			InputStream in = response.getEntity().getContent();
			// 新建一个文件夹,用于存放图片文件
			File dir = new File(ImageInterface.localRoot);
			if (!dir.exists())
				dir.mkdirs();
			// localRoot ends with a separator, so the path is the root, then the key, then .jpg.
			localPath = ImageInterface.localRoot + key + ImageInterface.ImageFormat;
			File imagePath = new File(localPath);
			if (!isInsideDir(dir, imagePath)) {
				in.close();
				return null;
			}

			// The image is decoded and then re-encoded at quality 80, so the file is stored as
			// JPEG whatever its source format, which matches the fixed .jpg extension.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				in.close();
				return null;
			}
			FileOutputStream fos = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

			fos.close();
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			localPath = null;
		} catch (IOException e) {
			e.printStackTrace();
			localPath = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return localPath;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve '..' segments. The trailing separator stops a sibling directory
		// such as photoX from matching photo.
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
