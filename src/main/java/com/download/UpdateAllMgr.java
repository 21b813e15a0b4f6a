/*
 * Downloads a file over HTTP on a worker thread and reports percentage progress, completion or
 * failure to native code on the GL thread. It also unpacks zip archives, copies files and bundled
 * assets, offers to install an APK, and restarts the app. The single instance from getInstance
 * holds the Context, a main-looper Handler and the GLSurfaceView. Most static entry points
 * dereference that instance without a check, so getInstance must run first. A download hops to the
 * main thread, then to a new thread, and the progress counters on the instance are reset at the
 * start of each one.
 */
package com.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.common.lib.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.cocos2dx.lib.Cocos2dxHelper;

public class UpdateAllMgr {

	public static final String TAG = "pet";
	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout of the HTTP
	 * client.
	 */
	public static final int TIME_OUT = 10000;
	
	/**
	 * Later getInstance calls return this first object and ignore their arguments.
	 */
	private static UpdateAllMgr instance = null;
	private Context context = null;
	private Handler handler = null;
	private GLSurfaceView glView = null;
	/**
	 * Content length of the current download as reported by the response entity; negative when the
	 * server sends no length.
	 */
	private int oneFileSize = 0;
	/**
	 * Bytes received so far in the current download.
	 */
	private int downloadingProgress = 0;
	/**
	 * Last whole percentage sent to native code, so each percentage point is reported at most
	 * once.
	 */
	private int lastProgress = 0;

	private UpdateAllMgr(Context context, GLSurfaceView glView) {
		this.context = context;
		// Bound to the main looper, so runOnMainThread posts to the UI thread whichever thread
		// calls it.
		this.handler = new Handler(context.getMainLooper());
		this.glView = glView;
	}

	public static UpdateAllMgr getInstance(Context context, GLSurfaceView glView) {
		if (instance == null) {
			instance = new UpdateAllMgr(context, glView);
		}
		
		return instance;
	}

	/**
	 * Does nothing if getInstance has not run. Otherwise it posts to the main thread, which then
	 * starts a worker thread so the network I/O never runs on the UI thread.
	 */
	public static void updateDownOneFile(final String saveDir, final String type, final String url) {
		Log.d(TAG, "downOneFile savePath : " + saveDir + " type : " + type
				+ " url : " + url + " i = " + instance);
		
		if (instance != null) {
			instance.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					instance.startDownload(saveDir, type, url);
				}

			});
		}

	}

	/**
	 * Opens a connection only to read Content-Length. Identity encoding is requested so the length
	 * counts uncompressed bytes; getContentLength gives -1 when the length is unknown.
	 */
	private int calculateFileSize(String url) throws IOException {
		int size = 0;
		URL curl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) curl.openConnection();
		conn.setRequestProperty("Accept-Encoding", "identity");
		size += conn.getContentLength();
		conn.disconnect();
		return size;
	}

	/**
	 * Each call gets its own thread, while the progress counters it updates live on the one shared
	 * instance.
	 */
	private void startDownload(final String saveDir, final String type, final String url) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				downloadAndSaveFile(saveDir, type, url);
			}
		};

		new Thread(runnable).start();
	}

	private void downloadAndSaveFile(String saveDir, String type, String url) {
		Log.d(TAG, "start to calculateFileSize");

		InputStream ips = null;
		FileOutputStream ops = null;
		try {
			URL curl = new URL(url);
			
			// Reset here so a second download starts its percentages from zero.
			instance.downloadingProgress = 0;
			instance.lastProgress = 0;
			Log.d(TAG, "downloadAndSaveFile saveDir : " + saveDir);

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet get = new HttpGet(curl.toString());
			HttpResponse response = client.execute(get);
			// Any status other than 200 goes to the IOException handler, so native code receives
			// the fail callback.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("update download answered " + response.getStatusLine());
			}
			instance.oneFileSize = (int)response.getEntity().getContentLength();
			Log.d(TAG, "the size of downFile is " + instance.oneFileSize);

			ips = response.getEntity().getContent();
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The saved name is the URL text after its last slash, appended directly to saveDir,
			// so saveDir must end with a separator. For example, saveDir "/data/up/" and a URL
			// ending in "/a/pkg.zip" give "/data/up/pkg.zip".
			String strTempName = url.substring(url.lastIndexOf('/') + 1);
			Log.d(TAG, "update file name : " + strTempName);
			final String saveFilePath = saveDir + strTempName;
			final File downFile = new File(saveFilePath);
			ops = new FileOutputStream(downFile);

			byte[] bytes = new byte[2048];
			int length;

			while (true) {
				length = ips.read(bytes);
				instance.downloadingProgress += length;
				// With oneFileSize 204800, the first 2048-byte read gives 0.01, so value is 1 and
				// exceeds lastProgress 0, and 1 is reported.
				float progress = (float) instance.downloadingProgress / instance.oneFileSize;
				int value = (int)(progress * 100);
				if (value - instance.lastProgress >= 1) {
					instance.lastProgress = value;
					Log.d(TAG, "progress is " + progress);

					// Progress is delivered on the GL thread, where the native callbacks run.
					instance.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							UpdateAllMgr.nativeUpdateDownloadProgress(value);
						}

					});
				}

				// read returns -1 at end of stream; the check comes after the progress update, so
				// the final pass still updates the counters.
				if (length <= 0) {
					break;
				}
				
				ops.write(bytes, 0, length);
			}

			ips.close();
			ops.flush();
			ops.close();

			// Completion passes the full saved path, which can then be handed to Unzip or
			// installApk.
			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					nativeUpdateDownloadComplete(saveFilePath);
				}

			});

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d(TAG, "native update download fail");
			e.printStackTrace();

			// Both catch branches log the error and send the same fail callback on the GL thread.
			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					nativeUpdateDownloadFail();
				}

			});
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "native update download fail");
			e.printStackTrace();

			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					nativeUpdateDownloadFail();
				}

			});
		}
	}

	public static native void nativeUpdateDownloadFail();

	public static native void nativeUpdateDownloadComplete(String filePath);

	public static native void nativeUpdateDownloadProgress(final int progress);
	
	public static native void nativeUpdateUnzipCompleted();
	
	public static native void nativeUpdateUnzipFail();

	/**
	 * Success is reported by unzipFile itself; this wrapper only turns an IOException into the
	 * unzip-fail callback.
	 */
	public static void Unzip(String zipPath, String targetDir) {
		Log.d(TAG, "unzipFile : " + zipPath + " targetDir : " + targetDir);
		File file = new File(zipPath);
		
		try {
			instance.unzipFile(file, targetDir);
		} catch (IOException e) {
			e.printStackTrace();
			String fileName = zipPath.substring(zipPath.lastIndexOf('/') + 1);
			Log.d(TAG, "zipFile Name : " + fileName);

			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					UpdateAllMgr.nativeUpdateUnzipFail();
				}

			});
		}
	}

	/**
	 * targetDir is concatenated with each entry name, so it must end with a separator.
	 */
	public void unzipFile(File zipFileSrc, String targetDir) throws IOException {
		Log.d(TAG, "zipFileName.getName() :" + zipFileSrc.getName());
		
		if (zipFileSrc.exists()) {
			final int BUFFER = 4096;
			
			File entryFile;
			FileInputStream fis = new FileInputStream(zipFileSrc);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry;
			// The trailing separator stops a sibling such as "out2" from passing the prefix check
			// for "out".
			String targetCanonical = new File(targetDir).getCanonicalPath() + File.separator;

			while ((entry = zis.getNextEntry()) != null) {
				Log.d(TAG, "entry : " + entry + " name: " + entry.getName() + " isDir : " + entry.isDirectory());
				
				int count;

				byte data[] = new byte[BUFFER];

				String strEntry = entry.getName();
				entryFile = new File(targetDir + strEntry);

				// skip entries that would end up outside the target directory
				if (!entryFile.getCanonicalPath().startsWith(targetCanonical)) {
					continue;
				}
				
				// Directory entries are only created, never written.
				if (entry.isDirectory()) {
					Log.d(TAG, "dir : " + entryFile.getName());
					if (!entryFile.exists()) {
						entryFile.mkdirs();
					}
					continue;
				}
				
				// The parent directory is created for every file entry, because an archive may
				// list a file before its directory entry.
				File entryDir = new File(entryFile.getParent());
				if (!entryDir.exists()) {
					entryDir.mkdirs();
				}
				
				FileOutputStream fos = new FileOutputStream(entryFile);
				BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

				// On a ZipInputStream, -1 marks the end of the current entry, not of the whole
				// archive.
				while ((count = zis.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();
			}
			zis.close();
			// The archive is deleted only after every entry has been extracted.
			zipFileSrc.delete();
			
			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					UpdateAllMgr.nativeUpdateUnzipCompleted();
				}

			});
		} else {
			// A missing archive reports the fail callback without throwing.
			Log.d(TAG, "unzipFile is not exists");
			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					UpdateAllMgr.nativeUpdateUnzipFail();
				}

			});
		}
	}

	/**
	 * Returns false when the source is missing or an I/O error occurs. tarFile must contain "/",
	 * otherwise substring gets -1 and throws.
	 */
	public static boolean copyFileToFile(String resFile, String tarFile) {
		File file = new File(resFile);
		if (file.exists()) {
			String targetDir = tarFile.substring(0, tarFile.lastIndexOf("/"));
			File tarDir = new File(targetDir);
			if (!tarDir.exists()) {
				tarDir.mkdirs();
			}

			InputStream ips;
			try {
				ips = new FileInputStream(file);
				FileOutputStream ops = new FileOutputStream(tarFile);
				byte[] bytes = new byte[1024];

				// Copying stops at the first read that returns 0 or -1.
				while (true) {
					int len = ips.read(bytes);
					if (len > 0) {
						ops.write(bytes, 0, len);
					}
					if (len <= 0) {
						break;
					}
				}

				ips.close();
				ops.close();

				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	// WARNING : Note that all folder separators in this 
	// method must be "/" even on Windows platforms.
	public static boolean copyResourceFile(String strSource, String strTarget) throws IOException
	{
		// Collapses doubled slashes, e.g. "a//b/c.txt" becomes "a/b/c.txt", before the parent
		// directory is cut at the last "/".
		String realPath = strTarget.replace("//", "/");
		String targetDirStr = realPath.substring(0, realPath.lastIndexOf("/"));
		File targetDir = new File(targetDirStr);

		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
	    // Get our app's asset resources
		AssetManager assetManager = instance.context.getAssets();
	    
	    if (assetManager != null)
	    {		    
	    	byte[] buf = new byte[2048];
		    
		    try 
		    {
		    	// Only the name after the last slash is opened, so the asset must sit at the top
		    	// level of the assets folder.
		    	String fileName = strSource.substring(strSource.lastIndexOf("/") + 1);
		    	
		    	InputStream in = assetManager.open(fileName);
				OutputStream out = new FileOutputStream(realPath);
				
				while(true){
					int len = in.read(buf);
					if (len > 0){
						out.write(buf, 0, len);		
					}
					if (len <= 0){
						break;
					}
				}
				
				in.close();  
				out.close();
			} 
		    catch (FileNotFoundException e)
		    {
				e.printStackTrace();			
				return false;
			}
		    catch (IOException e) 
		    {
				e.printStackTrace();
				return false;
			}
	    }

	    return true;  
	}



	/**
	 * queueEvent runs the Runnable on the GLSurfaceView's render thread.
	 */
	public void runOnGLThread(Runnable r) {
		glView.queueEvent(r);
	}

	public void runOnMainThread(Runnable r) {
		handler.post(r);
	}

	/**
	 * The dialog is built on the main thread. Only the positive button starts the install; the
	 * negative button just dismisses it.
	 */
	public void installApkDialog(final String apkPath) {
		instance.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(instance.context);
				builder.setMessage(R.string.downComplete);
				builder.setPositiveButton(R.string.game_ok,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateAllMgr.installApk(apkPath);
					}
				});
				builder.setNegativeButton(R.string.game_cancel, null);
				builder.create().show();
			}

		});

	}

	public static void installApk(final String apkPath) {
		instance.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				File apkfile = new File(apkPath);
				if (!apkfile.exists()) {
					return;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A file URI with the package-archive MIME type is handed to the system, which
				// opens the package installer; a missing file is silently ignored.
				intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				instance.context.startActivity(intent);
			}

		});

	}

	public static void restartApp() {
		instance.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// The stored context must be an Activity, or this cast throws. The launch intent
				// is started in a new task before the current process is terminated.
				Activity act = (Activity) instance.context;
				Intent i = act.getBaseContext().getPackageManager()
						.getLaunchIntentForPackage (instance.context.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				instance.context.startActivity(i);
				Cocos2dxHelper.terminateProcess();
			}

		});

	}

}
