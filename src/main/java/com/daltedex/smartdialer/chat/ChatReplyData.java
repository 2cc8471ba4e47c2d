/*
 * Serializable record of one chat message, either from the developer side (DEV) or from the user
 * (USR), together with its send status. The three constructors fill more and more fields: plain
 * text; text plus a link url, a title and a highlight; and the same plus the local picture path.
 * compareTo orders records by time, and ChatListRefresher sorts the list with it.
 */
package com.daltedex.smartdialer.chat;

import java.io.Serializable;
import java.util.Date;

// 单条reply 记录
// 包括 开发者 和 用户 两种类型
public class ChatReplyData implements Serializable, Comparable<ChatReplyData> {

	public static enum REPLY_TYPE {
		DEV, USR;
	};
	
	public static enum SEND_STATUS {
		SENDING, NOT_SEND, SEND;
	};

	public Date time;	// 回复的文本时间
	public Long date_time;
	public String text;	// 回复的文本
	public String old_file;
	public String new_file;
	public String file;
	public String url;
	public String title;
	public String pic_path; //发送图片的本地地址
	
	public String highlight;
	
	public Boolean show_date;	// 是否显示时间
	
	public REPLY_TYPE type;	// 回复的类型
	
	public SEND_STATUS status;
	
	/**
	 * Changing this value makes records serialized under the old value unreadable.
	 */
	public static final long serialVersionUID = 2L;
	
	public ChatReplyData(Date time, String text, REPLY_TYPE type, boolean show_date, SEND_STATUS status) {
		this.time = time;
		this.text = text;
		this.type = type;
		this.show_date = show_date;
		this.status = status;
	}
	
	public ChatReplyData(Date time, CharSequence text, REPLY_TYPE type, boolean show_date, SEND_STATUS status, String url, String title, String highlight) {
		this.time = time;
		// text must not be null here, since toString is called on it; the first constructor stores
		// its String as given.
		this.text = text.toString();
		this.type = type;
		this.show_date = show_date;
		this.status = status;
		this.url = url;
		this.title = title;
		this.highlight = highlight;
	}
	
	public ChatReplyData(Date time, CharSequence text, REPLY_TYPE type, boolean show_date, SEND_STATUS status, String url, String title, String highlight, String localPicPath) {
		this.time = time;
		this.text = text.toString();
		this.type = type;
		this.show_date = show_date;
		this.status = status;
		this.url = url;
		this.title = title;
		this.highlight = highlight;
		this.pic_path = localPicPath;
	}
	
	public void setStatus(SEND_STATUS status){
		this.status = status;
	}

	@Override
	public int compareTo(ChatReplyData another) {
		// Both times must be non-null. Equal times compare as 0, and because Collections.sort is
		// stable such replies keep the order in which they were collected.
		return this.time.compareTo(another.time);
	}
}
