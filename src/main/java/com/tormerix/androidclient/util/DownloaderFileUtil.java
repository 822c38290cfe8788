package com.tormerix.androidclient.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载文件的写入
 */
public class DownloaderFileUtil {

	/** 把输入流写到path目录下的fileName文件，失败时返回null **/
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = new File(path, fileName);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}
}
