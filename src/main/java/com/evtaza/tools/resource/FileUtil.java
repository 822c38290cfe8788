package com.evtaza.tools.resource;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	public static boolean isFileExist(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}
}
