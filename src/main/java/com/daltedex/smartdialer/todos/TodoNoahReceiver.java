package com.daltedex.smartdialer.todos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;

public class TodoNoahReceiver extends BroadcastReceiver {

	public static final String NOAH_SCHEDULED_TODOS = "com.daltedex.smartdialer_NOAH_SCHEDULED_TODOS";
	
	private final static String TODO_IMAGE_PATH = "/todo_images/";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(NOAH_SCHEDULED_TODOS)){
			final String featureId = intent.getStringExtra("feature_id");

			final String date = intent.getStringExtra("date");
			final String content = intent.getStringExtra("content");
			final String title = intent.getStringExtra("title");
			final String iconUrl = intent.getStringExtra("icon");
			final String linkUrl = intent.getStringExtra("click_url");
			final String tips = intent.getStringExtra("indicator_text");
			
			DebugLog.log("todos","receivied noah item:"+featureId);
			// An item with a feature id is taken once, and only if its date is null or lies, by
			// string comparison, between today's and the day-after-tomorrow's strings inclusive.
			// Items without an id skip both checks and are added on every broadcast. The flag is
			// stored before the item is added.
			if(featureId != null){  //must check
				boolean featureReceived = PrefUtil.getKeyBoolean(featureId, false);
				if(featureReceived || !(date == null || (date.compareTo(TodoItemsManager.getTodayString())>=0 && date.compareTo(TodoItemsManager.getAfterTomorrowString())<=0)) )
				{	//received, or not the target date
					return;
				}
				PrefUtil.setKey(featureId, true);
			}
			
			DebugLog.log("todos", "first show item");
			
			final TodoItem item = new TodoItemNoah(date, title, content, null, linkUrl, tips);
			item.mFeatureId = featureId;
			// The item is added before any icon exists, so it first appears without one and gains
			// the photo path later.
			TodoItemsManager.addItem(item,true);
			
			if(iconUrl != null){
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							byte[] data = ImageUtil.downloadBytes(iconUrl);
							final Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
							DebugLog.log("todos", "got bitmap from net");
							
							File file = new File(generateFilePath());
							
							if(!file.getParentFile().exists())file.getParentFile().mkdir();
							
							DebugLog.log("todos", "save to file");
							if(ImageUtil.saveBitmapToFile(b, file)){
								final String path = file.getAbsolutePath();
								// The photo path is set and listeners are told on the handler's
								// thread, not on the download thread.
								AppContext2.getInstance().getHandler().post(new Runnable(){
									@Override
									public void run() {
										item.mPhotoUrl = path;
										TodoItemsManager.notifyTodosChanged();
									}
								});
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			
		}
	}
	
	final String generateFilePath() {

		StringBuilder sb = new StringBuilder();
		sb.append(AppContext2.getContext().getExternalFilesDir(null).getAbsolutePath());
		sb.append(TODO_IMAGE_PATH);
		sb.append(System.currentTimeMillis());
		sb.append(".png");
		return sb.toString();
	}

}
