// 环信聊天 SDK 2.x 的替身 (stand-in for com.easemob.chat.EMMessage): 一条文字或文件消息
package com.easemob.chat;

public class EMMessage {
	public enum Type {
		TXT, FILE
	}

	private Type type;
	private String from, to, text;
	private FileMessageBody fileBody;
	private long msgTime;

	private EMMessage(Type type, String from, String to) {
		this.type = type;
		this.from = from;
		this.to = to;
		msgTime = System.currentTimeMillis();
	}

	public static EMMessage createTxtMessage(String from, String to, String text) {
		EMMessage msg = new EMMessage(Type.TXT, from, to);
		msg.text = text;
		return msg;
	}

	public static EMMessage createFileMessage(String from, String to, FileMessageBody body) {
		EMMessage msg = new EMMessage(Type.FILE, from, to);
		msg.fileBody = body;
		return msg;
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public FileMessageBody getFileBody() {
		return fileBody;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
