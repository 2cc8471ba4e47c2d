/*
 * Chat screen that exchanges text and pictures with a remote service through ChatManager. onCreate
 * starts a background connection when none exists, registers a listener that redraws the list on
 * every reply, and schedules a disconnect after thirty minutes. Text is sent at once as a JSON
 * action-1001 message and stored as a local reply. Pictures go camera, then crop, then
 * sendContent, or album, then sendContent; there an ImageUploadTask uploads the file and
 * ChatUploadCallback later sends its URL. refreshList posts a ChatListRefresher that rebuilds the
 * adapter from ChatManager's replies, and several preference flags carry feedback state between
 * visits.
 */
package com.daltedex.smartdialer.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PhotoFileUtils;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;
import com.hmt.analytics.HMTAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity {

	ListView replyList;
	ChatAdapter adapter;
	Button sendButton;

	/**
	 * Every upload started from this screen; onDestroy walks the list and cleans up each task that
	 * is not cancelled.
	 */
	ArrayList<ImageUploadTask> uploadTasks;

	private EditText replyInput;
	private ImageButton selectPicButton;

	// 显示时间的flag
	private boolean showDateFlag;
	private boolean needShowHistory;
	private Calendar calendar;
	/**
	 * Camera file name chosen by PhotoPickerClickListener before the camera starts; it is saved in
	 * onSaveInstanceState so onActivityResult can still rebuild the path after the activity is
	 * recreated.
	 */
	String photoPath;
	/**
	 * Output file given to the crop intent; used as the fallback path when the crop result carries
	 * no URI.
	 */
	private String cropPath;

	/**
	 * sendContent appends the year, the 1-based month, the device id and a millisecond name ending
	 * in .png to this prefix.
	 */
	public static String uploadUrlPrefix = "http://feedback-storage.example/test/feedback/pic/";

	private ChatManager.ReplyListener replyListener = new ChatRefreshListener(this);
	private View.OnClickListener clickListener = new ChatClickListener(this);

	public UploadCallback uploadCallback = new ChatUploadCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing saved entry becomes an empty string rather than null.
		if (savedInstanceState != null) {
			CharSequence s = savedInstanceState.getCharSequence("saved_image_path");
			this.photoPath = (s == null) ? "" : s.toString();
		}

		setContentView(SkinManager.getInstance().inflate(this, R.layout.scr_wechat));
		// ChatLoginCallback sends the login request once this background connect succeeds.
		if (!ChatManager.getInstance().isConnected()) {
			ChatManager.getInstance().connectInBackground(new ChatLoginCallback(this));
		}

		// onDestroy writes this flag as true, so every visit after the first starts with
		// showDateFlag set.
		boolean sentLastShowDateMsg = PrefUtil.getKeyBoolean("pref_feedback_show_date_flag", false);
		showDateFlag = sentLastShowDateMsg;

		// 历史消息
		needShowHistory = false;
		calendar = Calendar.getInstance();

		PrefUtil.setKey("pref_feedback_new_flag", false);
		// If view setup throws, the activity finishes and uploadTasks stays null, which is why
		// onDestroy checks it for null.
		try {
			initViews();
			uploadTasks = new ArrayList<ImageUploadTask>();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		ChatManager.getInstance().addListener(replyListener);
		// 30 * 60 * 1000 ms is thirty minutes.
		ChatManager.getInstance().scheduleDisconnect(30 * 60 * 1000);
	}

	/**
	 * Wires the shared click listener to the back, picture and send buttons; send starts disabled
	 * until SendButtonWatcher sees text.
	 */
	private void initViews() {
		replyList = (ListView) this.findViewById(R.id.reply_data_list);
		// refreshList only posts work, so the rebuild runs later, after replyList has been
		// assigned.
		refreshList();

		FuncBarSecondaryView funcbar = (FuncBarSecondaryView) this.findViewById(R.id.funcbar_secondary);
		funcbar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);

		selectPicButton = (ImageButton) this.findViewById(R.id.select_pic);
		selectPicButton.setOnClickListener(clickListener);

		replyInput = (EditText) this.findViewById(R.id.reply_content);
		sendButton = (Button) this.findViewById(R.id.send);
		sendButton.setOnClickListener(clickListener);
		sendButton.setEnabled(false);
		replyInput.addTextChangedListener(new SendButtonWatcher(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putCharSequence("saved_image_path", photoPath);
	}

	@Override
	protected void onResume() {
		HMTAgent.onResume(this);
		super.onResume();
		// The upload-cost warning appears only on a working non-Wi-Fi connection.
		if (NetworkUtil.isNetworkAvailable() && !NetworkUtil.isWifi()) {
			Toast.makeText(this, R.string.feedback_network_img_upload_warning, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		HMTAgent.onPause(this);
		super.onPause();
		PrefUtil.setKey("pref_feedback_close_noti_alarm", false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PrefUtil.setKey("pref_feedback_close_noti_alarm", false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChatManager.getInstance().removeListener(replyListener);
		PrefUtil.setKey("pref_feedback_show_date_flag", true);
		PrefUtil.setKey("pref_feedback_close_noti_alarm", false);
		// History is shown next time only if a history reply time greater than 0 has been stored.
		needShowHistory = PrefUtil.getKeyLong("pref_feedback_history_reply_time", 0) > 0;
		PrefUtil.setKey("pref_feedback_need_show_history_message_flag", needShowHistory);

		if (uploadTasks != null) {
			for (ImageUploadTask task : uploadTasks) {
				if (task != null && !task.isCancelled()) {
					task.cleanUpTask();
				}
			}
		}
	}

	/**
	 * The argument is either the literal "text", compared ignoring case, which means send the
	 * input box, or a local picture path; nothing happens when it is null or the chat is not
	 * connected.
	 */
	final void sendContent(String pic_path) {
		if (pic_path == null || !ChatManager.getInstance().isConnected()) {
			return;
		}

		if (pic_path.equalsIgnoreCase("text")) {
			String answer = replyInput.getEditableText().toString().trim();
			// Blank input, after trimming, is not sent and leaves the box untouched.
			if (TextUtils.isEmpty(answer)) {
				return;
			}

			replyInput.getEditableText().clear();

			// Text replies are keyed by a counter that is read here and written back plus one at
			// the end, so a stored 5 gives key 5 and leaves 6.
			Long index = PrefUtil.getKeyLong("pref_feedback_user_reply_id", 0L);
			try {
				JSONObject req = new JSONObject();
				req.put("action", 1001);

				JSONObject msg = new JSONObject();
				msg.put("type", "text");
				msg.put("content", answer);

				req.put("msg", msg);

				// The wire form is {"action":1001,"msg":{"type":"text","content":answer}}.
				ChatManager.getInstance().send(req.toString());

				Date date = new Date();
				ChatManager.getInstance().putReply(index,
						new ChatReplyData(date, answer, ChatReplyData.REPLY_TYPE.USR, true, ChatReplyData.SEND_STATUS.SEND));

				refreshList();
			} catch (JSONException e) {
			}

			if (PrefUtil.getKeyBoolean("pref_feedback_need_show_first_version", true)) {
				PrefUtil.setKey("pref_feedback_need_show_first_version", false);
			}

			PrefUtil.setKey("pref_feedback_user_reply_id", index + 1);
		} else {
			// A missing file only shows a failure toast; no task starts and no counter moves.
			if (new File(pic_path).exists() == false) {
				Toast.makeText(AppContext2.getContext(), R.string.feedback_network_load_img_failed, Toast.LENGTH_LONG).show();
			} else {
				// calendar is set in onCreate and is recreated here only if it is still null.
				if (null == calendar) {
					calendar = Calendar.getInstance();
				}

				// The current millisecond count serves as both the remote file name and the task's
				// name.
				String name = String.valueOf(System.currentTimeMillis());
				// Calendar months are 0-based, hence the +1: March gives 3.
				String url = uploadUrlPrefix + calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1)
						+ "/" + ChatManager.getInstance().getDeviceId() + "/" + name + ".png";
				// Picture uploads use their own counter key, with the same read-then-increment
				// pattern as text replies.
				Long index = PrefUtil.getKeyLong("pref_chat_user_reply_id", 0L);
				Toast.makeText(TPApplication.getAppContext(), R.string.feedback_network_load_img_going,
						Toast.LENGTH_LONG).show();
				ImageUploadTask task = new ImageUploadTask(index, pic_path, url, name, uploadCallback);
				task.execute();

				// The task is kept so onDestroy can clean it up if it is still running.
				uploadTasks.add(task);

				PrefUtil.setKey("pref_chat_user_reply_id", index + 1);
			}
		}

		// Runs for both branches; a sent text has already posted one refresh above.
		refreshList();
	}

	/**
	 * Reuses the head-picture dialog layout with its clear option hidden; both remaining choices
	 * share one listener that dismisses the dialog.
	 */
	final void showPhotoDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this, 0);
		dialog.setContentView(R.layout.dlg_headpic_action);
		dialog.setTitle(R.string.feedback_select_upload_img);
		View take_photo = dialog.getContainer().findViewById(R.id.take_photo);
		View pick_photo = dialog.getContainer().findViewById(R.id.pick_albums);
		dialog.getContainer().findViewById(R.id.clear_photo).setVisibility(View.GONE);

		PhotoPickerClickListener listener = new PhotoPickerClickListener(this, dialog);

		take_photo.setOnClickListener(listener);
		pick_photo.setOnClickListener(listener);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are 1 for the camera and 3 for the album, as set by
		// PhotoPickerClickListener, and 2 for the crop started in startCrop.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: // photo taken with the camera
				// The field holds only the saved file name, so the full path given to the camera
				// as its output is rebuilt from it here.
				String photoPath = PhotoFileUtils.getCameraFilePath(this.photoPath);
				PhotoFileUtils.scanFile(this, photoPath);
				startCrop(photoPath);
				break;
			case 2: // cropped photo
				Uri uri = data != null ? data.getData() : null;
				// Prefer the URI returned by the crop; otherwise use the cropPath chosen in
				// startCrop.
				String pic_path = uri != null ? uri.getPath() : cropPath;
				sendContent(pic_path);
				break;
			case 3: // photo picked from the album
				Uri res = data.getData();
				String picPath = PhotoFileUtils.getPathFromUri(res);
				sendContent(picPath);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Crops to a square of the configured photo size, written to a new temp file; if no activity
	 * can handle the crop intent, nothing launches and the photo is never sent.
	 */
	private void startCrop(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}

		int resolution = AppContext2.getInstance().getPhotoSettings().getPhotoSize();
		cropPath = PhotoFileUtils.getTempPhotoPath(String.valueOf(System.currentTimeMillis()));
		Intent intent = IntentFactory.createCropIntent(//
				Uri.fromFile(new File(path)), resolution, resolution, //
				resolution, resolution, Uri.fromFile(new File(cropPath)));
		if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Every refresh goes through the app handler, so the list is rebuilt on that handler's thread
	 * whichever thread calls this.
	 */
	final void refreshList() {
		AppContext2.getInstance().getHandler().post(new ChatListRefresher(this));
	}

}
