// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: a small working replacement; holds the response body text.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
