/*
 * SAX handler that fills a WeiXInBean from flat XML. startDocument creates a fresh bean.
 * startElement records the current tag. characters copies text for known tags into matching
 * setters. endElement clears the tag so that text between elements is ignored.
 */
package com.calrobex.aibang.utils;

import com.calrobex.aibang.beans.WeiXInBean;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxWxParser extends DefaultHandler {
	
	/**
	 * Stays null until a parse starts, so getWeiXInBean returns null if no document has been
	 * parsed.
	 */
	private WeiXInBean weiXInBean = null;
	
	private String tagName = null;
	
	public WeiXInBean getWeiXInBean(){
		return weiXInBean;
	}
	
	// 不加载外部实体
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		// Every external entity or DTD reference resolves to empty input, so nothing outside the
		// document is loaded.
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void startDocument() throws SAXException {
		weiXInBean = new WeiXInBean();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Falls back to the qualified name when the parser is not namespace-aware and reports an
		// empty local name.
		this.tagName = (localName == null || localName.length() == 0) ? qName : localName;
		if ("xml".equals(tagName)) {
		
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// tagName is null after any end tag, so whitespace between elements is never stored. Each
		// call sets the field to that call's chunk and does not append to it.
		if (this.tagName != null) {
			String data = new String(ch, start, length);
			if ("return_msg".equals(this.tagName)) {
				weiXInBean.setReturn_msg(data);
			}else if ("appid".equals(this.tagName)) {
				weiXInBean.setAppid(data);
			}else if ("mch_id".equals(this.tagName)) {
				weiXInBean.setMch_id(data);
			}else if ("device_info".equals(this.tagName)) {
				weiXInBean.setDevice_info(data);
			}else if ("nonce_str".equals(this.tagName)) {
				weiXInBean.setNonce_str(data);
			}else if ("sign".equals(this.tagName)) {
				weiXInBean.setSign(data);
			}else if ("prepay_id".equals(this.tagName)) {
				weiXInBean.setPrepay_id(data);
			}else if ("trade_type".equals(this.tagName)) {
				weiXInBean.setTrade_type(data);
			}else if ("return_code".equals(this.tagName)) {
				weiXInBean.setReturn_code(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("xml".equals(localName)) {
			
		}
		// Without this reset, text after a closing tag would be written into the previous
		// element's field.
		tagName = null;
	}
	
}
