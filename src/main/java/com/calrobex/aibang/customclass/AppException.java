/*
 * Uncaught-exception handler that logs the full stack trace through L and then passes the
 * exception on to the handler that was the default when this one was built. Create it before
 * installing it as the new default so that it captures the previous handler.
 */
package com.calrobex.aibang.customclass;

import com.calrobex.aibang.utils.L;

/**
 * 全局未捕获异常:记录日志后交给系统默认处理
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler defaultHandler;

	private AppException() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static Thread.UncaughtExceptionHandler getAppExceptionHandler() {
		return new AppException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		L.e("AppException", "未捕获的异常:" + android.util.Log.getStackTraceString(ex));
		// With no earlier handler, the exception is only logged, and L logs only in debug builds.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
