/*
 * Handles the detail tab's action buttons by view id: block opens the block-call dialog for
 * secondaryText, share builds a plain-text card and opens a share dialog, and invite shortens the
 * stored invite URL and hands the result to InviteCallback, which composes an SMS. Each action
 * runs only while autoReload is true, after scheduleReload. The share card reads the cached
 * caller-id result and slots for owner.number but shows owner.displayText as the number.
 */
package com.daltedex.smartdialer.tperson;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.ShareContactUtil;
import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.smartdialer.voip.c2c.VoipHelper;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.SlotsItem;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

class DetailActionsClickListener implements View.OnClickListener {

	final PersonDetailTab owner;

    DetailActionsClickListener(PersonDetailTab owner) {
		this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        if (owner.autoReload) {

            owner.scheduleReload();

            // Ids other than these three do nothing, though scheduleReload has already run.
            switch (v.getId()) {
            case R.id.detail_blockcall_id:
			{

				DialogUtils.showBlockCallDialog(owner.getActivity(), null, owner.secondaryText);

			}
			break;

            case R.id.detail_share_id:         	
            {
            	
            	// 标题是企业
            	String title = "";
            	
            	// 弹出文本
            	StringBuilder sb = new StringBuilder();
                
                // 是否有企业通
                YellowPageCallerIdResult yellowPageResult = CallerIdLookup.getCachedResult(owner.number);
                SlotsItem[] slotItems = CallerIdLookup.getSlots(owner.number);
                
                // 企业其他信息
                StringBuffer StrSlotsInfo = new StringBuffer();
                StringBuffer StrDetailSlotsInfo = new StringBuffer();
            	
            	// Slots are used only when the cached result has a name, which then becomes the
            	// title. Phone slots go to StrSlotsInfo, while period, address and website slots
            	// each end with a newline in StrDetailSlotsInfo.
            	if(yellowPageResult != null && !yellowPageResult.isEmpty() && yellowPageResult.name != null){
            		if (slotItems != null) {
            			for (SlotsItem item : slotItems) {

            				// A phone line reads "[<phone label>] <subtitle>: <number> (<type>)";
            				// the subtitle part appears only when mSubTitle is non-empty.
            				if (item.mType.equals("phone")) {
            					// 企业电话
            					if (StrSlotsInfo.length() > 0) {
            						StrSlotsInfo.append("\n");
            					}
            					
            					StrSlotsInfo.append("[");
            	                // The newline is added before each phone line but the first, so
            	                // the block never starts with a blank line.
            	                StrSlotsInfo.append(owner.getActivity().getString(R.string.edit_person_yp_corp_phone));
            	                StrSlotsInfo.append("] ");
            					
            					if (!TextUtils.isEmpty(item.mSubTitle)) {
            						StrSlotsInfo.append(item.mSubTitle);
            						StrSlotsInfo.append(": ");
            					}

                                StrSlotsInfo.append(item.mTitle);
                                // The type suffix comes from item.mTitle, so each phone line
                                // gets its own number's suffix.
                                String type = new PhoneNumber(item.mTitle).getTypeAttr();
                                String typeStr = (type != null && type.length() > 0) ? String.format(" (%s)", type) : "";
                                StrSlotsInfo.append(typeStr);
            					
            				}else if("period".equals(item.mType)){
            					//企业营业时间
            					StrDetailSlotsInfo.append("[");
            					StrDetailSlotsInfo.append(owner.getActivity().getString(R.string.edit_person_yp_business_hours));
            					StrDetailSlotsInfo.append("] ");
            					StrDetailSlotsInfo.append(item.mTitle);
            					StrDetailSlotsInfo.append("\n");
            				}else if("address".equals(item.mType)){
            					//企业地址
            					StrDetailSlotsInfo.append("[");
            					StrDetailSlotsInfo.append(owner.getActivity().getString(R.string.edit_person_yp_corp_address));
            					StrDetailSlotsInfo.append("] ");
            					StrDetailSlotsInfo.append(item.mTitle);
            					StrDetailSlotsInfo.append("\n");
            				}else if("website".equals(item.mType)){
            					//企业官网
            					StrDetailSlotsInfo.append("[");
            					StrDetailSlotsInfo.append(owner.getActivity().getString(R.string.edit_person_yp_offical_link));
            					StrDetailSlotsInfo.append("] ");
            					StrDetailSlotsInfo.append(item.mSubTitle);
            					StrDetailSlotsInfo.append("\n");
            				}
            			}

            		}
            		title = yellowPageResult.name;
            	}else if(!TextUtils.isEmpty(owner.sourceId)){
            		//联系人
            		title = owner.sourceId;
            	}
            	
            	//拼装分享内容
            	if(!TextUtils.isEmpty(title)){
            		// The title line is left out when there is neither a caller-id name nor a
            		// sourceId.
            		sb.append(title);
            		sb.append("\n");
            	}
            	
            	sb.append("[");
            	sb.append(owner.getActivity().getString(R.string.edit_person_yp_corp_phone));
            	sb.append("] ");
            	sb.append(owner.displayText);
                
            	String type = new PhoneNumber(owner.displayText).getTypeAttr();
            	// Example: classify text "Bank" and type "Mobile" give " (Bank|Mobile)"; type
            	// "Mobile" with no classify text gives " (Mobile)"; with neither the suffix is
            	// empty.
            	String classifyText = (yellowPageResult != null && yellowPageResult.getClassifyText() != null)?(yellowPageResult.getClassifyText()+"|"):"";
            	String classifyTitle = "";
            	if( (type != null && type.length() > 0) || classifyText.length() > 0)
            		classifyTitle = String.format(" (%s%s)", classifyText,type);
            	
            	sb.append(classifyTitle);
            	
                // Phone slot lines follow on their own lines; a newline and the detail lines are
                // always appended, so the card ends with a newline even with no slots.
                if (StrSlotsInfo.length() > 0) {
					sb.append("\n");
					sb.append(StrSlotsInfo.toString());
				}
                sb.append("\n");
                sb.append(StrDetailSlotsInfo.toString());
                
                ShareContactUtil.showShareDialog(owner.getActivity(), 0L, sb.toString()).show();
                
            }
			break;
			case R.id.invite:
			{
				StatsLogger.logEvent("path_invite", "invite_unknown_person_click", true);
				String shareContent = owner.getActivity().getString(R.string.voip_invite_friend_content_sms);
				// The SMS is composed only in the callback once the URL is ready; shareContent
				// goes to shortenUrl and is also kept by InviteCallback, which puts it before the
				// returned URL.
				VoipShareHelper.shortenUrl(VoipHelper.getStoredInviteUrl(), shareContent, new InviteCallback(this, shareContent));
             }
 			 break;
            }
        }

    }

}
