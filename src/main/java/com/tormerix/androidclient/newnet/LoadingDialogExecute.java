/*
 * Task run by a LoadingDialog: execute does the work and reports whether later steps continue, and
 * the success and failure hooks follow it.
 */
package com.tormerix.androidclient.newnet;

/***
 * LoadingDialog执行类
 *
 */
public  abstract class LoadingDialogExecute {
	private String errorInfo = "发生错误";
	
	public String getErrorInfo() {
		return errorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		// A null argument is ignored, so errorInfo is never null.
		if(errorInfo != null)
			this.errorInfo = errorInfo;
	}
	
	/**
	 * 执行结束
	 * @return 后续还要执行
	 */
	public abstract boolean execute();
	/**执行成功后   执行 */
	public abstract void executeSuccess();
	/**执行失败后   执行*/
	public abstract void executeFailure();
}
