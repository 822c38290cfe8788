package com.evtaza.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 加载框：显示加载提示，执行 {@link LoadingDialogExecute#execute()}（可在新线程中执行），
 * 成功时调用 executeSuccess()，失败时提示错误并调用 executeFailure()。
 */
public class LoadingDialog {
	private Context context;
	private LoadingDialogExecute execute;
	private boolean isShowDialog = true;
	private boolean openThread = true;
	private ProgressDialog dialog;

	public LoadingDialog(Context context, LoadingDialogExecute execute) {
		this.context = context;
		this.execute = execute;
	}

	public void setIsShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public void setOpenThread(boolean openThread) {
		this.openThread = openThread;
	}

	public void start() {
		if (isShowDialog) {
			dialog = ProgressDialog.show(context, null, "正在加载中...");
		}
		if (!openThread) {
			finish(execute.execute());
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final boolean success = execute.execute();
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish(success);
					}
				});
			}
		}.start();
	}

	private void finish(boolean success) {
		if (success) {
			execute.executeSuccess();
		} else {
			stop();
			Toast.makeText(context, execute.getErrorInfo(), Toast.LENGTH_SHORT).show();
			execute.executeFailure();
		}
	}

	public void stop() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
