/*
 * Runs one batch of image downloads off the main thread. It reports each saved path to its
 * ImageInterface and, at the end, sends the remaining paths to native code.
 */
package com.download;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ImageLoader extends AsyncTask<HashMap<String, Task>, Integer, Boolean> {

	private int tag;
	private ImageInterface imageInterface;

	public ImageLoader(int tag, ImageInterface face) {
		this.tag = tag;
		this.imageInterface = face;
		Log.d("download", "new one task ,the currentNum is " + ImageInterface.currentTaskNum);		
	}

	@Override
	protected Boolean doInBackground(HashMap<String, Task>... params) {
		HashMap<String, Task> tasks = params[0];
		Set<String> set = tasks.keySet();
		Iterator<String> keyIterator = set.iterator();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			Task task = tasks.get(key);
			Log.d("photo", "downKey : " + task.getKey());
			// A failed download returns null and is skipped, so it is never reported.
			String localUrl = DownLoadImage.downImageByUrl(task.getKey(), task.getUrl());
			Log.d("photo", "localUrl : " + localUrl);
			if (localUrl != null) {
				task.setLocalUrl(localUrl);
				task.setCompleted(true);
				imageInterface.addPhotoUrl(tag, key, localUrl);
			}

		}
		// Sends whatever is left in the batch, at most 10 entries, including cached paths added
		// before the download started.
		imageInterface.notoceJS(tag);

		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Balances the increment made in startDownLoad. This runs on the main thread.
		ImageInterface.currentTaskNum--;
		Log.d("download", "task is over ,the currentNum is " + ImageInterface.currentTaskNum);
	}

}
