/*
 * Abstract task for a loading dialog: the boolean from execute() selects whether executeSuccess()
 * or executeFailure() follows, and errorInfo holds the message text for a failure.
 */
package com.evtaza.net;

/**
 * 加载框的执行回调。<br>
 * execute() 返回 true 时对应 executeSuccess()，返回 false 时对应 executeFailure()
 */
public abstract class LoadingDialogExecute {
	// 出错时的提示内容
	private String errorInfo = "发生错误";

	public LoadingDialogExecute() {
	}

	/**
	 * 获取错误信息
	 * 
	 * @return 字符
	 */
	public String getErrorInfo() {
		return errorInfo;
	}

	/**
	 * 设置错误信息，为null时忽略
	 * 
	 * @param errorInfo
	 */
	public void setErrorInfo(String errorInfo) {
		// Null is ignored, so errorInfo is never null.
		if (null != errorInfo) {
			this.errorInfo = errorInfo;
		}
	}

	/**
	 * 执行操作，可通过 {@link #setErrorInfo(String errorInfo)} 自定义错误的提示
	 * 
	 * @return 执行成功返回<code>true</code>,否则返回<code>false</code>
	 */
	public abstract boolean execute();

	/**
	 * 当操作执行成功后
	 */
	public abstract void executeSuccess();

	/**
	 * 当操作执行失败后
	 */
	public abstract void executeFailure();
}
