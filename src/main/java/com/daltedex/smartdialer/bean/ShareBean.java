package com.daltedex.smartdialer.bean;

import java.util.List;

/**
 * A guide action that shares, read from JSON by field name.
 */
public class ShareBean {

	private ContentBean content;

	public ContentBean getContent() {
		return content;
	}

	public static class ContentBean {
		private String share_header_title;
		private String share_title;
		private String share_message;
		private String share_url;
		private String share_img_url;
		private String share_target_phone;
		/** The ways to share, such as "wechat" or "sms". */
		private List<String> share_list;

		public String getShare_header_title() {
			return share_header_title;
		}

		public String getShare_title() {
			return share_title;
		}

		public String getShare_message() {
			return share_message;
		}

		public String getShare_url() {
			return share_url;
		}

		public String getShare_img_url() {
			return share_img_url;
		}

		public String getShare_target_phone() {
			return share_target_phone;
		}

		public List<String> getShare_list() {
			return share_list;
		}
	}
}
