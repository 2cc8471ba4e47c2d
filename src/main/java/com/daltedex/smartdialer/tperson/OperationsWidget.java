package com.daltedex.smartdialer.tperson;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.ShareContactUtil;

/**
 * The row of actions under a contact's details: share the contact, set up gesture dialing for
 * it, and, with WeChat installed, send the contact card to a WeChat chat or to the moments.
 */
public class OperationsWidget extends LinearLayout {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    ContactDetail contactDetail;
    final Context shareSource;
    final long groupId;

    private final TextView weixinButton;
    private final TextView wxFriendsButton;

    public OperationsWidget(Context context, ContactDetail contactDetail, long groupId) {
        super(context);
        this.contactDetail = contactDetail;
        this.shareSource = context;
        this.groupId = groupId;
        setOrientation(HORIZONTAL);

        addButton(R.id.share_contact, R.string.cm_share_contact, new DetailDialogClickListener(this));
        addButton(View.NO_ID, R.string.gesture_dialer_guide, new GestureDialingClickListener(this));
        OperationTagClickListener tagListener = new OperationTagClickListener(this);
        weixinButton = addButton(R.id.share_by_weixin, R.string.weixin, tagListener);
        weixinButton.setTag(R.string.weixin);
        wxFriendsButton = addButton(R.id.share_weixin_freinds, R.string.wxfriends, tagListener);
        wxFriendsButton.setTag(R.string.wxfriends);
        setWeixinInstalled(false);
    }

    private TextView addButton(int id, int textId, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(textId);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** Later shares use this detail. */
    public void setContactDetail(ContactDetail detail) {
        this.contactDetail = detail;
    }

    /**
     * The WeChat buttons show only while WeChat is installed.
     */
    public void setWeixinInstalled(boolean installed) {
        weixinButton.setVisibility(installed ? VISIBLE : GONE);
        wxFriendsButton.setVisibility(installed ? VISIBLE : GONE);
    }

    final void shareToWeixin() {
        shareText(new ComponentName(WEIXIN_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
    }

    final void shareToWxFriends() {
        shareText(new ComponentName(WEIXIN_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
    }

    private void shareText(ComponentName target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(target);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, ShareContactUtil.getContactShareText(shareSource, contactDetail.contactId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            setWeixinInstalled(false);
        }
    }
}
