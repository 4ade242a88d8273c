/*
 * Parses an XML stream into a WeiXInBean using a SaxWxParser handler. The stream is closed only if
 * parse returns normally, because an exception skips the close.
 */
package com.calrobex.aibang.utils;

import com.calrobex.aibang.beans.WeiXInBean;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SAXWeiXinService {
	
	/**
	 * 解析微信返回的XML，关闭输入流
	 */
	public static WeiXInBean getweiXInBean(InputStream instream) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser paser = factory.newSAXParser();
		SaxWxParser personPaser = new SaxWxParser();
		paser.parse(instream, personPaser);
		instream.close();
		return personPaser.getWeiXInBean();
	}

}
