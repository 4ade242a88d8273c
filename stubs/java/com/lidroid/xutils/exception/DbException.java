// Stand-in for xUtils 2 (com.lidroid.xutils) DbException: a small working replacement; wraps an SQLite failure.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
