// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: a small working replacement; one value per name, the last added wins.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	/** 名称 -> String 或 File */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		params.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		params.put(name, file);
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
