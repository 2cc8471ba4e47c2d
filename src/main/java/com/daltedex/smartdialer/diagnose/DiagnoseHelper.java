package com.daltedex.smartdialer.diagnose;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps what went on in the last calls and ad loads, so that support can read it: each secret
 * code has its group of labelled values ("" for the general group), and dialing the code shows
 * them.
 */
public class DiagnoseHelper {

	public static class Keys {
		public static final String AD_STATE = "ad_state";
	}

	public static class AdDiagnoseLabels {
		public static final String adState = "ad_state_";
		public static final String adDetail = "ad_detail_";
	}

	public static class CallerIdDiagnoseLabels {
		public static final String voipCaller = "voip_caller";
		public static final String voipNetwork = "voip_network";
		public static final String callLogResult = "calllog_result_";
		public static final String blockResult = "block_result";
		public static final String blockType = "block_type";
	}

	public static class VoipDiagnoseLabels {
		public static final String voipCallType = "voip_call_type";
	}

	private static SharedPreferences store(String group) {
		return AppContext2.getContext().getSharedPreferences("diagnose" + group.replaceAll("\\W", ""), Context.MODE_PRIVATE);
	}

	public static void putValue(String group, String label, String value) {
		store(group).edit().putString(label, value).apply();
	}

	public static void putValues(String group, Map<String, String> values) {
		SharedPreferences.Editor editor = store(group).edit();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.apply();
	}

	public static void clearCache(String group) {
		store(group).edit().clear().apply();
	}

	/**
	 * Shows the values kept for the code, with the general ones, one "label: value" a line.
	 */
	public static void showDiagnoseDialog(Context context, String code) {
		Map<String, Object> values = new TreeMap<String, Object>(store("").getAll());
		if (!"".equals(code)) {
			values.putAll(store(code).getAll());
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
		}
		ConfirmDialog.create(context, ConfirmDialog.TYPE_ONE_BUTTON, code, text.toString().trim()).show();
	}
}
