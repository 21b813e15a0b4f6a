package com.mirelor.share.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tools {
	public static boolean hasSDCard(){ 
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
	}
	/**
	 * Runs the same mounted-state test as hasSDCard, but any exception from the storage query is
	 * logged and reported as false.
	 */
	public static boolean isCanUseSdCard() {
	 
	   try {
	     return Environment.getExternalStorageState().equals(
	         Environment.MEDIA_MOUNTED);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	   return false;
	}
	/**
	 * Returns the external storage path with a trailing slash, or an empty string when storage is
	 * not mounted; getRoot treats the empty string as the signal to fall back.
	 */
	public static String getSDRoot()
	{
		String dir = ""; 
		if(hasSDCard()) 
		{ 
			File sdDir = null; 
			sdDir = Environment.getExternalStorageDirectory(); 
			if(isCanUseSdCard())
			{
				dir = sdDir.getAbsolutePath() + "/";
			}
		} 
		return dir;
	}
	public static String getFileRoot(Context context)
	{
		File  sdDir = null; 
		sdDir = context.getFilesDir(); 
		return sdDir.getAbsolutePath() + "/";
	}
	// Prefers external storage, falls back to the app's internal files dir
	public static String getRoot(Context context)
	{
		String root = getSDRoot();
		if("".equals(root))
		{
			root = getFileRoot(context);
		}
		return root;
	}
	public static final String PetCrash_FOLDER = "PetCrash";
	// Copies an asset into the strTarget directory, keeping the asset's file name
	public static boolean copyResourceFile(Context context, String strSource , String strTarget) throws IOException
	{
		boolean bRet = false;
		Log.d("package","strTarget : " + strTarget);
		
		File dir = new File(getRoot(context) + PetCrash_FOLDER);
		if(!dir.exists())
		{
			try{
				dir.mkdirs();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		Log.v("package","dir : " + dir.getAbsolutePath());
		Log.v("package","strTarget : " + strTarget);
		AssetManager assetManager = context.getAssets();
		if(assetManager != null)
		{
			byte[]buf = new byte[2048];
			try{
				File temp = new File(strTarget);
				if(!temp.exists()){
					File fp = createFileObject(strTarget);
					fp.mkdirs();
				}
				File outFile = new File(stripFileProtocol(strTarget) + strSource.substring(strSource.lastIndexOf('/') + 1));
				
				InputStream in= assetManager.open(strSource);
				OutputStream out = new FileOutputStream(outFile);
				int len;
				while((len = in.read(buf))>0)
				{
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
				// Reached only after the whole asset is written; any IOException, including a
				// missing asset from open, is logged and leaves the result false instead of
				// propagating.
				bRet = true;
			}
			catch(FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return bRet;
	}
	
	private static File createFileObject(String filePath)
	{
		 String pathName = stripFileProtocol(filePath);
		File file = new File(pathName);
		return file;
	}
	public static String stripFileProtocol(String filePath) 
	{
		  String pathName = filePath;
	      if(pathName.startsWith("file://"))
	      {
	    	  pathName = pathName.substring(7);
	      }
	      return pathName;
	 }
}
