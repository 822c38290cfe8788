/*
 * Static helpers that read an InputStream to its end and turn it into a Bitmap, BitmapDrawable,
 * text or byte array. The text and bitmap helpers delegate to toStringBuffer and toBitmapDrawable.
 * Each method closes the stream after reading, so callers must not reuse it. A null stream yields
 * null, except in toBitmapDrawable, which has no null check.
 */
package com.evtaza.tools.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 输入流转换为指定类型的数据格式的工具类
 */
public class ISUtil {

	/**
	 * 输入流转为BitmapDrawable
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static BitmapDrawable toBitmapDrawable(InputStream is) throws IOException {
		BitmapDrawable bitmapDrawable = new BitmapDrawable(is);
		is.close();
		return bitmapDrawable;
	}

	/**
	 * 输入流转为Bitmap
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static Bitmap toBitmap(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		// The stream is already closed inside toBitmapDrawable by the time the bitmap is returned.
		return toBitmapDrawable(is).getBitmap();
	}

	/**
	 * 输入流转为StringBuffer
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static StringBuffer toStringBuffer(InputStream is) throws IOException {
		if (is != null) {
			StringBuffer sb = new StringBuffer();
			String line = null;
			// 按字符读取，避免多字节字符被缓冲区边界截断
			Reader reader = new InputStreamReader(is);
			char[] cache = new char[1024];
			int len = 0;
			try {
				while ((len = reader.read(cache)) != -1) {
					line = new String(cache, 0, len);
					sb.append(line);
				}
			} finally {
				// Closing the reader also closes the underlying stream, even when read throws.
				reader.close();
			}
			return sb;
		}
		return null;
	}

	/**
	 * 输入流转为String
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String toString(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		return toStringBuffer(is).toString();
	}

	/**
	 * 将InputStream转换成byte数组
	 * 
	 * @param input
	 *            InputStream
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
		if (input != null) {
			byte[] temp = new byte[1024];
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int len = -1;
			// Each read copies at most 1024 bytes; e.g. a 2500-byte stream may take reads of 1024,
			// 1024 and 452, then -1 ends the loop.
			while ((len = input.read(temp)) != -1) {
				output.write(temp, 0, len);
			}
			input.close();
			return output.toByteArray();
		}
		return null;
	}
}
