/*
 * Provides static share entry points for a GL game. It captures the GL surface to a JPEG, copies
 * images into a share folder, and hands content to ShareSDK, either through OnekeyShare or
 * directly to the WeChat platforms. init must run first, because every static method goes through
 * the singleton instance and its main-looper handler. Share requests are posted to that handler,
 * and ShareCallback reports results back as message codes. The handler shows a toast and, on
 * success, queues the native award call on the GL thread. The WeChat paths use the static
 * isProcessing flag to drop requests while one is in flight.
 */
package com.mirelor.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.R;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mirelor.share.tool.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

public class ShareInterface {
	/**
	 * Supplies the GL10 context that screenShot reads pixels from.
	 */
	public interface getGL10Interface{
		public GL10 getGLContext();
	}
	
	private getGL10Interface glInterface;
	private GLSurfaceView glView;
	private ShareCallback shareCallBack;
	/**
	 * Singleton set by init; it is null until then, and the static methods do not check it.
	 */
	public static ShareInterface instance;
	public Handler handler;
	/**
	 * Implemented in native code; called only on the GL thread through glView.queueEvent after a
	 * successful share.
	 */
	public static native void getShareAward();
	
	private Context context;
	public static final String URL = "http://203.0.113.10:20540/aqgy";
	/**
	 * Set by the WeChat share methods before they post their task. It is cleared by any handler
	 * message, by the posted task after its five-second sleep, or by resetProcessing. While it is
	 * set, further WeChat requests return without doing anything.
	 */
	private static boolean isProcessing = false;
	private GL10 pGL10;
	
	public static void resetProcessing()
	{
		isProcessing = false;
	}
	
	public static void init(Context context,GLSurfaceView glView,getGL10Interface glInterface){
		ShareInterface.instance = new ShareInterface();
		ShareInterface.instance.glInterface = glInterface;
		ShareInterface.instance.context = context;
		ShareInterface.instance.glView    = glView;
		ShareInterface.instance.shareCallBack	  = new ShareCallback();
		// Bound to the main looper, so toasts and OnekeyShare run on the UI thread whichever
		// thread posts to it.
		ShareInterface.instance.handler	  = new Handler(context.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// Every message, whatever its code, releases the WeChat in-flight guard.
				isProcessing = false;
				super.handleMessage(msg);
				// 根据不同消息进行处理
				switch (msg.what) {
				case 1:
					Toast.makeText(context,
							context.getString(R.string.share_completed),
							Toast.LENGTH_SHORT).show();
					// The award call is moved to the GL thread, so native game code is not entered
					// from the UI thread.
					glView.queueEvent(new Runnable() {
						@Override
						public void run() {
							getShareAward();
						}
					});
					break;
				case 0:
					Toast.makeText(context,
							context.getString(R.string.share_failed),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context,
							context.getString(R.string.share_canceled),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context,
							context.getString(R.string.reAuth),
							Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		};
	}
	/**
	 * Captures the full GL view and writes it as a JPEG under a fresh name, then returns its path,
	 * or an empty string when writing fails. glReadPixels reads from the current GL context, so
	 * this must run on the GL thread.
	 */
	public static String screenShot(){	
		String imagePath = "";
		System.out.println("imagePath to create");			
		Bitmap bt = instance.savePixels(0,0,instance.glView.getWidth(),instance.glView.getHeight(),
				instance.glInterface.getGLContext());
		imagePath = instance.getImagePath();
		try {
			instance.saveBitmapFile(imagePath, bt);
		} catch (IOException e) {
			e.printStackTrace();	
			System.out.println("imagePath is  null");
			return "";
		}
		
		System.out.println("imagePath : "+ imagePath);
		// 回收资源
		bt.recycle();
		return imagePath;
	}
	
	/** 得到RGBA的pixels值 */
	private Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
		// b receives the raw rows from GL; bt holds the converted, flipped rows that the bitmap is
		// built from.
		int b[] = new int[w * h];
		int bt[] = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
		

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pix = b[i * w + j];
				// Swaps bits 0-7 with bits 16-23 and keeps alpha and green. For example,
				// 0xFF0000FF gives pb 0x00 and pr 0x00FF0000, so pix1 is 0xFFFF0000.
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				// GL rows start at the bottom of the screen, so row i is written to row h-i-1;
				// with h = 480, row 0 lands in row 479.
				bt[(h - i - 1) * w + j] = pix1;
			}
		}
		// RGB_565 drops alpha and stores each pixel in two bytes instead of four.
		Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.RGB_565);
		return sb;
	}
	
	/** 得到图片名和路径 */
	private String getImagePath() {
		// The screenshot folder lives under Tools.getRoot plus the package name and is created on
		// first use.
		String directory = Tools.getRoot(context) + context.getPackageName()
				+ "/PetCrash/screenshot/";
		File direc = new File(directory);
		if (!direc.exists()) {
			direc.mkdirs();
		}
		// A random UUID name gives each capture a new file instead of replacing the last one.
		return directory + UUID.randomUUID() + ".jpg";
	}
	
	/** 将得到的bitmap保存为图片 */
	private void saveBitmapFile(String imagePath, Bitmap bmp)
			throws IOException {
		File f = new File(imagePath);
		// Any file already at the path is removed, so the JPEG starts from empty.
		if (f.exists()) {
			f.delete();
		}
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// Quality 50 on the 0 to 100 JPEG scale trades detail for a smaller file.
		bmp.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
		fOut.flush();
		fOut.close();
	}
	
	/**
	 * Builds a OnekeyShare request with the app name as title, the fixed URL as link, and content
	 * as both text and comment. Passing false for isShowUI makes it share silently, without the
	 * edit dialog.
	 */
	private void shareToPlatForm(String content,String imagePath,String platform,boolean isShowUI){		
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(instance.context.getString(R.string.app_name));
		oks.setTitleUrl(URL);
		oks.setText(content);
		oks.setImagePath(imagePath);
		oks.setUrl(URL);
		oks.setComment(content);
		oks.setSilent(!isShowUI);		
		oks.setPlatform(platform);	
		// Email shares get no callback, so they raise no toast; other platforms report through a
		// new ShareCallback.
		if(platform == Email.NAME){
			oks.setCallback(null);
		}else{
			oks.setCallback(new ShareCallback());
		}
		oks.show(instance.context);
	}
	
	public static void shareToSina(final String content,final String imagePath,final String url,final boolean isShowUI) {
		// Posting runs the share on the main thread, whichever thread calls this method.
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				instance.shareToPlatForm(content, imagePath, SinaWeibo.NAME, isShowUI);
			}
		});
	}
	
	public static void shareToTencentWeibo(final String content,final String imagePath,final String url,final boolean isShowUI) {
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				instance.shareToPlatForm(content, imagePath, TencentWeibo.NAME, isShowUI);
			}
		});
	}
	
	public static void shareToRenRen(final String content,final String imagePath,final String url,final boolean isShowUI) {
		
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				instance.shareToPlatForm(content, imagePath, Renren.NAME, isShowUI);
			}
		});
	}
	

	public static void shareToWechatPic(final String content,final String imagePath,final String url,final boolean isShowUI) {
		Log.d("pet", "imagePath : "+imagePath);	
		// Returns silently if another WeChat share is in flight. The flag is set before posting,
		// so a second call made before the task runs is also dropped.
		if(isProcessing)
			return;
	
		isProcessing = true;
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				Platform wechat = ShareSDK.getPlatform(instance.context, Wechat.NAME);
				// When isValid is false, only a toast is shown, and isProcessing stays set until a
				// handler message or resetProcessing clears it.
				if(!wechat.isValid()){
					Toast.makeText(instance.context, instance.context.getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
				}else{
					Wechat.ShareParams sp = new Wechat.ShareParams();
					sp.text = content;
					// The image is first copied into the sharePic folder, and the copy's path is
					// what gets shared.
					sp.imagePath = instance.saveFileToSdcard(imagePath);					
					sp.title = instance.context.getString(R.string.app_name);
					// Sent as an image share, unlike shareToWechat, which sends a web page with
					// the caller's url.
					sp.shareType = Wechat.SHARE_IMAGE;
					sp.url = URL;
					wechat.setPlatformActionListener(new ShareCallback());
					wechat.share(sp);
					try {
						// The sleep runs on the main looper, holding the UI thread for five
						// seconds before the guard is released.
						Thread.sleep(5000);//休眠五秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isProcessing = false;
				}
					
				
			}
		});
	}
	
	public static void shareToWechat(final String content,final String imagePath,final String url,final boolean isShowUI) {
		Log.d("pet", "imagePath : "+isProcessing);
		System.out.println("sharecontent ..... shareToWechat   1");
		if(isProcessing)
			return;
		System.out.println("sharecontent ..... shareToWechat   2");
		isProcessing = true;
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				Platform wechat = ShareSDK.getPlatform(instance.context, Wechat.NAME);
				if(!wechat.isValid()){
					Toast.makeText(instance.context, instance.context.getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
				}else{
					Wechat.ShareParams sp = new Wechat.ShareParams();
					sp.text = content;
					// Unlike the picture variant, this link is the caller's url and the share type
					// is a web page.
					sp.url = url;
					sp.imagePath = instance.saveFileToSdcard(imagePath);					
					sp.title = instance.context.getString(R.string.app_name);
					sp.shareType = Wechat.SHARE_WEBPAGE;
					
					wechat.setPlatformActionListener(new ShareCallback());
					wechat.share(sp);
					System.out.println("sharecontent ..... shareToWechat   finish");
					try {
						Thread.sleep(5000);//休眠五秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isProcessing = false;
				}
				
				
			}
		});
	}
	
	public static void shareToWechatMomentsPic(final String content,final String imagePath,final String url,final boolean isShowUI) {
		Log.d("pet", "share content : "+content+" : imagePath : "+imagePath);
		System.out.println("sharecontent ..... shareToWechatMomentsPic   1");
		if(isProcessing)
			return;
		System.out.println("sharecontent ..... shareToWechatMomentsPic   2");
		isProcessing = true;
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				Platform wechatMoments = ShareSDK.getPlatform(instance.context, WechatMoments.NAME);
				if(!wechatMoments.isValid()){
					Toast.makeText(instance.context, instance.context.getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
				}else{
					WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
					sp.text = content;
					
					
					sp.imagePath = instance.saveFileToSdcard(imagePath);
					sp.title = instance.context.getString(R.string.app_name);
					sp.url = URL;
					// Moments gets the same image share as shareToWechatPic, with the app name as
					// title.
					sp.shareType = WechatMoments.SHARE_IMAGE;
					wechatMoments.setPlatformActionListener(new ShareCallback());
					wechatMoments.share(sp);
					try {
						Thread.sleep(5000);//休眠五秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isProcessing = false;
				}
					
				
				
			}
		});
	}
	
	
	public static void shareToWechatMoments(final String content,final String imagePath,final String url,final boolean isShowUI) {
		Log.d("pet", "share content : "+content+" : imagePath : "+imagePath);
		if(isProcessing)
			return;
			
		isProcessing = true;
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				Platform wechatMoments = ShareSDK.getPlatform(instance.context, WechatMoments.NAME);
				if(!wechatMoments.isValid()){
					Toast.makeText(instance.context, instance.context.getString(R.string.wechat_client_inavailable), Toast.LENGTH_SHORT).show();
				}else{
					WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
					sp.text = content;
					sp.imagePath = instance.saveFileToSdcard(imagePath);
					// The content is used as the title here, where the other WeChat paths use the
					// app name.
					sp.title = content;
					sp.url = url;
					sp.shareType = WechatMoments.SHARE_WEBPAGE;
					wechatMoments.setPlatformActionListener(new ShareCallback());
					wechatMoments.share(sp);
					try {
						Thread.sleep(5000);//休眠五秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isProcessing = false;
				}
				
				
			}
		});
	}
	
	public static void shareToFacebook(final String content,final String imagePath) {
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				// Facebook shares are always silent, with no edit dialog.
				instance.shareToPlatForm(content, imagePath, Facebook.NAME, false);
			}
		});
	}
	
	public static void shareToEmail(final String subject,final String content,final String imagePath) {
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				// The recipient list is empty, so the user enters the address in the chosen mail
				// app. Only subject and body are set, and this path bypasses ShareCallback and
				// isProcessing.
				String[] mailArray = {};				
				Log.d("pet", "mailArray : "+mailArray.toString());
				Intent i = new Intent( Intent.ACTION_SEND);				
				i.setType("message/rfc822");
				
				i.putExtra(Intent.EXTRA_EMAIL,mailArray); 				
				i.putExtra(Intent.EXTRA_SUBJECT, subject); 
				i.putExtra(Intent.EXTRA_TEXT, content); 
					
				// The chooser lets the user pick any app that handles message/rfc822.
				instance.context.startActivity(Intent.createChooser(i, "Send mail..."));	
			}
		});
		
	}
	
	/**
	 * Copies the file into the sharePic folder under the same name and returns the new path; for
	 * example, .../screenshot/abc.jpg becomes root + package + /PetCrash/sharePic/abc.jpg. The
	 * path is returned even when the copy throws, because the exceptions are only printed.
	 */
	public String saveFileToSdcard(String imagePath){	
		String root = Tools.getRoot(instance.context);
		String fileName = imagePath.substring(imagePath.lastIndexOf("/")+1);
		String newImagePathDir = root+instance.context.getPackageName()+"/PetCrash/sharePic/";
		File dir = new File(newImagePathDir);
		if(!dir.exists()){
			dir.mkdirs();				
		}
		
		try {			
			InputStream ips = new FileInputStream(imagePath);
			FileOutputStream  ops = new FileOutputStream(newImagePathDir+fileName);
			byte[] bytes = new byte[1024];
			int len = 0;	
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			do {
				len = ips.read(bytes);
				if(len>0) 
					ops.write(bytes, 0, len);			
			} while (len>0);
			
			ips.close();
			ops.close();					
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return newImagePathDir+fileName;	
	}
	
	
}
