// Stand-in for xUtils 2 (com.lidroid.xutils) HttpRequest: a small working replacement; only the nested HttpMethod the app names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
