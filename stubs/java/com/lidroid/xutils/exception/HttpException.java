// Stand-in for xUtils 2 (com.lidroid.xutils) HttpException: a small working replacement; an HTTP status >= 300 or an I/O failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(int code, String msg) {
		super(code + " " + msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
