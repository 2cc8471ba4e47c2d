package com.daltedex.smartdialer.bean;

import java.util.List;

/**
 * A guide action that starts an activity, read from JSON by field name.
 */
public class NativeBean {

	private AndroidBean android;

	public AndroidBean getAndroid() {
		return android;
	}

	public static class AndroidBean {
		private String action;
		private String cls_name;
		private List<String> category_name;
		private String pkg_name;
		private int flag;
		private String url;
		private List<ExtraJsonBean> extra_json;

		public String getAction() {
			return action;
		}

		public String getCls_name() {
			return cls_name;
		}

		public List<String> getCategory_name() {
			return category_name;
		}

		public String getPkg_name() {
			return pkg_name;
		}

		public int getFlag() {
			return flag;
		}

		public String getUrl() {
			return url;
		}

		public List<ExtraJsonBean> getExtra_json() {
			return extra_json;
		}

		/**
		 * One intent extra: its name, its value as text and the type the value is read as.
		 */
		public static class ExtraJsonBean {
			private NumberBean number;

			public NumberBean getNumber() {
				return number;
			}

			public static class NumberBean {
				private String extraName;
				private String extraValue;
				private String extraType;

				public String getExtraName() {
					return extraName;
				}

				public String getExtraValue() {
					return extraValue;
				}

				public String getExtraType() {
					return extraType;
				}
			}
		}
	}
}
