/*
 * Resolves external storage locations: a cached root path ending in a separator, and a temp
 * directory that falls back to internal storage.
 */
package com.evtaza.tools.resource;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDCard {
	private static String SDCARD_PATH;
	/**
	 * Read once at class load, so later mounts or unmounts are not seen.
	 */
	public static boolean IS_MOUNTED = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	
	
	public static String getSDCardPath(){
		String res = null;
		if(!IS_MOUNTED){
		}else if(SDCARD_PATH != null){
			res = SDCARD_PATH;
		}else{
			final File dir = Environment.getExternalStorageDirectory();
			res = dir.getAbsolutePath();
			// Adds a separator only if missing, e.g. /sdcard becomes /sdcard/.
			res = res + (res.endsWith(File.separator) ? "" : File.separator);
			SDCARD_PATH = res;
		}
		
		return res;
	}
	
	/**
	 * Hidden directory named after the package on external storage,
	 * falls back to the internal files directory when unavailable.
	 */
	public static File getTempWritablePath(final Context context) {
		final String state = Environment.getExternalStorageState();
		File res = null;
		if(!Environment.MEDIA_MOUNTED.endsWith(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
			res = context.getFilesDir();
		}else{
			res = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + context.getPackageName());
			// If the directory is absent and cannot be created, internal storage is used.
			if(!res.exists() && !res.mkdirs()){
				res = context.getFilesDir();
			}
		}
		
		return res;
	}
}
