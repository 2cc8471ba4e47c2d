/*
 * Runs configurable guide-dialog buttons, where each button carries a type string and a JSON
 * payload, and every click hands that pair to one dispatcher. Depending on the type, the
 * dispatcher opens a share chooser or a single share channel, launches an Intent built field by
 * field from the payload, or opens a web page Intent. The four-argument constructor fills only the
 * left and right pairs, and the two-argument one fills only the main pair, so the other buttons
 * have null fields and their clicks do nothing. Every click entry point requires an Activity
 * context. Closing only increments a persisted close counter.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.smartdialer.bean.NativeBean;
import com.daltedex.smartdialer.bean.ShareBean;
import com.daltedex.smartdialer.bean.UrlBean;
import com.daltedex.smartdialer.share.ShareHelper;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.ShareDialog;
import com.google.gson.Gson;

import java.util.List;

public class ActivityAction implements IGuideDialogAction{
	/**
	 * Type and JSON payload for the left button, set only by the four-argument constructor.
	 */
	private String leftData;
	private String leftType;
	private String rightData;
	private String rightType;
	
	/**
	 * Main-button pair, set only by the two-argument constructor; with that constructor the left
	 * and right fields stay null.
	 */
	private String mainType;
	private String mainData;
	
	/**
	 * Arguments come as both data strings first, then both types, unlike the field order; swapping
	 * them makes dispatchAction match no type and do nothing.
	 */
	public ActivityAction(String leftData, String rightData, String leftType, String rightType){
		this.leftData = leftData;
		this.leftType = leftType;
		this.rightData = rightData;
		this.rightType = rightType;
	}
	
	public ActivityAction(String mainData, String mainType){
		this.mainData = mainData;
		this.mainType = mainType;
	}

	@Override
	public void closeButton(Context c) {
		// Counts closes under a shared preference key; with nothing stored yet the first close
		// writes 1.
		int closeCount = PrefUtil.getKeyInt("hangup_invite_close_time", 0);
		PrefUtil.setKey("hangup_invite_close_time", closeCount + 1);
	}

	@Override
	public void clickLeftButton(Context c) {
		// dispatchAction casts the context to Activity for the share dialog, so a non-Activity
		// context is rejected here, before any JSON is parsed.
		if(!(c instanceof Activity)){
			throw new IllegalArgumentException("context must be Activity");
		}
		performLeftAction(c);
	}

	@Override
	public void clickRightButton(Context c) {
		if(!(c instanceof Activity)){
			throw new IllegalArgumentException("context must be Activity");
		}
		performRightAction(c);
	}

	@Override
	public boolean isMatchShowCondition(Context c) {	
		// No display condition is kept for this action, so it always matches and
		// clearShowCondition has nothing to reset.
		return true;
	}

	@Override
	public void clearShowCondition() {
	}

	@Override
	public void onCancelClick(Context c){

	}
	
	/**
	 * Types match case-insensitively ("Share" equals "share"); an unrecognised type falls through
	 * every branch and nothing happens.
	 */
	private void dispatchAction(String type, String data, Context context){
		Gson gson = new Gson();
		Intent intent;
		if("share".equalsIgnoreCase(type)){
			ShareBean shareBean = gson.fromJson(data, ShareBean.class);
			String shareHeaderTitle = shareBean.getContent().getShare_header_title();
			String shareTitle = shareBean.getContent().getShare_title();
			String shareContent = shareBean.getContent().getShare_message();
			String shareUrl =  shareBean.getContent().getShare_url();
			String shareImageUrl = shareBean.getContent().getShare_img_url();
			String shareTargetPhone = shareBean.getContent().getShare_target_phone();
			// Two or more share channels open the chooser dialog; exactly one goes straight to
			// that channel through ShareHelper; an empty list does nothing.
			if(shareBean.getContent().getShare_list().size() > 1){
				String[] shareList = new String[shareBean.getContent().getShare_list().size()];
				shareBean.getContent().getShare_list().toArray(shareList);
				// The tracking id joins the stored account number, the target phone and the
				// current millis with underscores, e.g. account A, phone P at time T gives
				// "A_P_T"; the same id goes to both the share callback and the result reporter.
				String uuid = PrefEssentialUtil.
						getKeyString("touchpal_phonenumber_account", "") + "_" +
						shareTargetPhone + "_" + String.valueOf(System.currentTimeMillis());
				new ShareDialog((Activity) context, shareList, shareHeaderTitle, shareTitle, shareContent, shareUrl,
						"HangUpInvite", shareImageUrl, "",
						new HangupShareCallback(ActivityAction.this, uuid),
						new ShareResultReporter(ActivityAction.this, uuid)).show();
			}else if(shareBean.getContent().getShare_list().size() == 1){
				String shareFrom = shareBean.getContent().getShare_list().get(0);
				new ShareHelper(context, shareTitle, shareContent, shareUrl,
						shareImageUrl, "activityGuide", shareTargetPhone)
						.share(shareFrom, null, true);
			}
		}else if("native".equalsIgnoreCase(type)){
			NativeBean nativeBean = gson.fromJson(data, NativeBean.class);
			intent = new Intent();
			String action = nativeBean.getAndroid().getAction();
			String clsName = nativeBean.getAndroid().getCls_name();
			List<String> categories = nativeBean.getAndroid().getCategory_name();
			String pkgName = nativeBean.getAndroid().getPkg_name();
			int flag = nativeBean.getAndroid().getFlag();
			String url = nativeBean.getAndroid().getUrl();
			List<NativeBean.AndroidBean.ExtraJsonBean> extraJsonBeans = nativeBean.getAndroid().getExtra_json();
			
			// Each Intent part is set only when the payload supplies it, so an absent field leaves
			// the Intent's default in place.
			if(!TextUtils.isEmpty(action)){
				intent.setAction(action);
			}
			if(!TextUtils.isEmpty(clsName)){
				// A class name without a package name is resolved in this app's own package.
				intent.setClassName(TextUtils.isEmpty(pkgName)? context.getPackageName():pkgName, clsName);
			}
			if(categories != null){
				for(int i = 0; i < categories.size(); i ++){
					intent.addCategory(categories.get(i));
				}
			}
			// The value -1 means no flags are added.
			if(flag != -1){
				intent.addFlags(flag);
			}
			if(!TextUtils.isEmpty(url)){
				intent.setData(Uri.parse(url));
			}
			// Each extra is typed by its extraType, compared case-insensitively: Integer, Boolean,
			// Long and Float parse the value, and any other type is put as a String; e.g. name
			// "n", value "5", type "integer" puts the int 5.
			if(extraJsonBeans != null && extraJsonBeans.size() > 0){
				for(int i = 0; i < extraJsonBeans.size(); i ++){
					NativeBean.AndroidBean.ExtraJsonBean extra = extraJsonBeans.get(i);
					if(extra == null){
						continue;
					}
					// A bad entry, such as a null number object, or "abc" typed Integer throwing
					// NumberFormatException, is logged and skipped, so the remaining extras still
					// apply.
					try{
						String extraName = extra.getNumber().getExtraName();
						String extraValue = extra.getNumber().getExtraValue();
						String extraType = extra.getNumber().getExtraType();
						// All three fields must be non-empty, or the extra is skipped without
						// logging.
						if(!TextUtils.isEmpty(extraName) && !TextUtils.isEmpty(extraValue) && !TextUtils.isEmpty(extraType)){
							if(extraType.equalsIgnoreCase("Integer")){
								intent.putExtra(extraName, Integer.valueOf(extraValue));
							}else if(extraType.equalsIgnoreCase("Boolean")){
								intent.putExtra(extraName, Boolean.valueOf(extraValue));
							}else if(extraType.equalsIgnoreCase("Long")){
								intent.putExtra(extraName, Long.valueOf(extraValue));
							}else if(extraType.equalsIgnoreCase("Float")){
								intent.putExtra(extraName, Float.valueOf(extraValue));
							}else{
								intent.putExtra(extraName, extraValue);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			// A target that cannot be resolved is logged instead of failing the click.
			try{
				context.startActivity(intent);
			}catch(ActivityNotFoundException e){
				e.printStackTrace();
			}
		}else if("url".equalsIgnoreCase(type)){
			UrlBean urlBean = gson.fromJson(data, UrlBean.class);
			// The page Intent is built from the payload URL alone, with the other IntentFactory
			// options passed as null or false.
			intent = IntentFactory.createTouchLifePageIntent(
					urlBean.getUrl(), null, false, false, false);
			context.startActivity(intent);
		}
	}
	
	private void performLeftAction(Context context){
		// Both type and data must be non-empty, otherwise the click does nothing; this is the case
		// for a button pair that the chosen constructor left unset.
		if(!TextUtils.isEmpty(leftType) && !TextUtils.isEmpty(leftData)){
			dispatchAction(leftType, leftData, context);
		}
	}
	
	private void performRightAction(Context context){
		if(!TextUtils.isEmpty(rightType) && !TextUtils.isEmpty(rightData)){
			dispatchAction(rightType, rightData, context);
		}
	}
	private void performMainAction(Context context){
		if(!TextUtils.isEmpty(mainType) && !TextUtils.isEmpty(mainData)){
			dispatchAction(mainType, mainData, context);
		}
	}
	
	@Override
	public void clickMainButton(Context c) {
		// Same Activity requirement as the left and right buttons, for the same cast in
		// dispatchAction.
		if(!(c instanceof Activity)){
			throw new IllegalArgumentException("context must be Activity");
		}
		performMainAction(c);
	}

}
