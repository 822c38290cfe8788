/*
 * Turns a response stream for a request into a result object, given the Android context and the
 * request's TaskInfo.
 */
package com.tormerix.androidclient.net;

import android.content.Context;

import java.io.InputStream;

/**
 * 协议转换
 * 
 */
public interface IDataTranslator {
	public abstract Object translator(Context context, TaskInfo taskInfo,
			InputStream stream);
}
