/*
 * Upload callback for ChatActivity's picture sends. On success it shows a toast, sends an
 * action-1001 message of type "pic" whose content is the uploaded URL, and stores a user reply
 * under the upload's index holding that URL and the local picture path. It then marks the reply as
 * sent and refreshes the list. On failure it marks the reply at that index NOT_SEND, shows a toast
 * and refreshes.
 */
package com.daltedex.smartdialer.chat;

import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class ChatUploadCallback implements UploadCallback {
	final ChatActivity activity;
	
	ChatUploadCallback(ChatActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onUploadSucceeded(Long index, String url, String pic_path) {
		ToastUtil.showToast(AppContext2.getContext(), R.string.feedback_network_img_upload_succeed, Toast.LENGTH_SHORT);

		try {
			JSONObject req = new JSONObject();
			req.put("action", 1001);

			JSONObject msg = new JSONObject();
			msg.put("type", "pic");
			msg.put("content", url);

			req.put("msg", msg);

			ChatManager.getInstance().send(req.toString());

			Date date = new Date();
			ChatManager.getInstance().putReply(index,
					new ChatReplyData(date, url, ChatReplyData.REPLY_TYPE.USR, true, ChatReplyData.SEND_STATUS.SEND, url, null, null, pic_path));
		} catch (JSONException e) {
		}

		// Runs even when building the JSON failed, so the status update still reaches whatever
		// reply is stored at this index.
		ChatManager.getInstance().updateReply(index, "", ChatReplyData.SEND_STATUS.SEND);
		activity.refreshList();
	}

	@Override
	public void onUploadFailed(Long index) {
		ChatManager.getInstance().updateReply(index, "", ChatReplyData.SEND_STATUS.NOT_SEND);
		ToastUtil.showToast(AppContext2.getContext(), R.string.feedback_network_img_upload_failed, Toast.LENGTH_SHORT);
		activity.refreshList();
	}
}
