/*
 * Turns a JSON list of role photos into local image files and reports their paths to native code.
 * parseUserPhoto builds a fresh instance, which queues a download task for each role whose file is
 * missing and records already cached files at once. startDownLoad then passes the task map to an
 * ImageLoader. Paths collect in photoUrl and are sent in batches to nativeUpdateUserPhoto on the
 * GL thread. init must run first, because the static handler and glView are used by every
 * instance.
 */
package com.download;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.tool.CSPackage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageInterface {
	/**
	 * Limit checked against currentTaskNum, which startDownLoad raises and
	 * ImageLoader.onPostExecute lowers.
	 */
	public static final int MAX_TASK_NUM = 90;
	public static int currentTaskNum = 0;
	private static Context context;
	public HashMap<String, Task> tasks;// key:roleid ; value:task
	public static String localRoot;
	public JSONArray photoUrl;
	public static final String ImageFormat = ".jpg";
	private static GLSurfaceView glView;
	private static Handler handler;

	public static void init(Context context, GLSurfaceView view) {
		ImageInterface.context = context;
		handler = new Handler(Looper.getMainLooper());
		ImageInterface.glView = view;
	}

	public static ImageInterface getNewInstance() {
		ImageInterface interace = new ImageInterface();
		interace.initData();
		return interace;
	}

	public void initData() {
		this.tasks = new HashMap<String, Task>();
		photoUrl = new JSONArray();
		this.setSavePath();
	}

	private void putToTask(int tag, String key, String imageUrl) {
		if (imageUrl == null || imageUrl.equals("")) {
			return;
		}
		// 对图片地址进行base64编码
		String encodeKey = base64Encode(key, imageUrl);
		// 检查相簿中是否有图片存在，如果有则不下载，直接拼好图片的本地访问地址
		boolean isHave = this.isPhotoExist(encodeKey, imageUrl);
		// 如果文件不存在
		if (!isHave) {
			Task task = new Task(encodeKey, imageUrl);
			// Tasks are keyed by role id, so if a role id repeats, only its last URL is kept.
			this.tasks.put(key, task);
		} else {
			// 否则就存在
			this.addPhotoUrl(tag, key, localRoot + encodeKey + picFormat(imageUrl));
		}
	}

	public static String picFormat(String imageUrl) {
		return ImageFormat;
	}

	public void addPhotoUrl(int tag, String key, String localUrl) {
		try {
			JSONObject map = new JSONObject();
			map.put("roleid", key);
			map.put("url", localUrl);
			this.photoUrl.put(map);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A batch is sent once it holds more than 10 entries, that is, on the 11th. notoceJS then
		// starts a new, empty array.
		if (this.photoUrl.length() > 10) {
			this.notoceJS(tag);
		}
	}

	public void notoceJS(final int tag) {

		final JSONObject obj = new JSONObject();
		try {
			obj.put("data", this.photoUrl);
			glView.queueEvent(new Runnable() {
				public void run() {
					ImageInterface.nativeUpdateUserPhoto(tag, obj.toString());
				}
			});

			// The queued runnable has already captured obj with the old array, so replacing the
			// field does not change the batch that is being sent.
			ImageInterface.this.photoUrl = new JSONArray();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String base64Encode(String key, String value) {
		String encodeKey;
		// Only the last 12 characters are encoded. For example, '.../a/photo123.jpg' encodes
		// 'photo123.jpg'. The role id is then appended, so URLs that share their last 12
		// characters and their role id get the same file name.
		if (value.length() > 12) {
			byte[] data_loss = value.substring(value.length() - 12, value.length()).getBytes();
			encodeKey = Base64.encode(data_loss);
		} else {
			byte[] data = value.getBytes();
			encodeKey = Base64.encode(data);
		}
		encodeKey = encodeKey + key;
		Log.d("photo", "encodeKey : " + encodeKey);
		return encodeKey;
	}

	private boolean isPhotoExist(String encodeKey, String imageUrl) {
		File file = new File(localRoot + encodeKey + picFormat(imageUrl));
		try {
			String base = new File(localRoot).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// A name that resolves outside localRoot counts as not found, so it is queued, and
			// DownLoadImage then rejects it.
			if (!file.getCanonicalPath().startsWith(base)) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		return file.exists();
	}

	public void startDownLoad(int tag) {
		Log.d("photo", "start download");
		if (MAX_TASK_NUM >= ImageInterface.currentTaskNum) {
			ImageInterface.currentTaskNum++;
			final int tg = tag;
			// AsyncTask.execute must be called on the main thread, which is why the work is posted
			// to a handler on the main looper.
			handler.post(new Runnable() {

				@Override
				public void run() {
					new ImageLoader(tg, ImageInterface.this).execute(tasks);
				}
			});
		}
	}

	private void setSavePath() {
		localRoot = CSPackage.getSDRoot();
		// Falls back to the app file root when getSDRoot returns an empty string.
		if ("".equals(localRoot)) {
			localRoot = CSPackage.getFileRoot();
		}
		localRoot = localRoot + "PetCrash/photo/";
	}

	public native static void nativeUpdateUserPhoto(int tag, String jsonStr);

	public static void parseUserPhoto(int tag, String jsonData) {
		Log.d("photo", "jsonData = " + jsonData);
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONArray JSONArr = jsonObject.getJSONArray("photos");
			ImageInterface imageInterace = ImageInterface.getNewInstance();
			for (int i = 0; i < JSONArr.length(); i++) {
				JSONObject josnObj = (JSONObject) JSONArr.get(i);
				String key = josnObj.getString("roleid");
				// Removes every backslash, which turns escaped slashes such as \/ into /.
				String imageUrl = josnObj.getString("url").replace("\\", "");
				imageInterace.putToTask(tag, key, imageUrl);
			}

			// This runs even when every photo was cached and no task was queued. In that case the
			// loader only sends the cached paths through notoceJS.
			if (JSONArr.length() > 0) {
				imageInterace.startDownLoad(tag);
			}

		} catch (JSONException e) {
			// A JSONException skips the remaining entries, and no download starts.
			e.printStackTrace();
		}
	}
}
