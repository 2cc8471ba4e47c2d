/*
 * Shows packet result and share dialogs for a weakly held activity and hands each button and
 * cancel event to a small listener class. showPacketResult chooses between the full and simple
 * result layouts, and showPacketShare opens a ShareDialog; both return without showing anything
 * once the activity is collected or finishing. The listener field is the shared state: the
 * listener classes read it when an event fires and skip notifying while it is null. None of the
 * listeners built here receives the activity, only the dialog.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.voip.ShareDialog;

import java.lang.ref.WeakReference;

public class SharePacketDialogV2 implements PacketDialogListener {
    /**
     * Only a weak reference is kept, so a cleared reference is a normal case that each show method
     * checks.
     */
    private WeakReference<Activity> activityRef;
    PacketShareHandler listener;

    public SharePacketDialogV2(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void showPacketResult(int index, String instant_bonus_quantity, String instant_bonus_type,
                                 String share_bonus_quantity, String share_bonus_value,
                                 String share_bonus_hint, String shareButtonText, String confirmViewType, String packageId) {
        // Showing a dialog needs a live window, so a collected or finishing activity ends the call
        // here.
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Example: confirmViewType "0" gives the full dialog; "1", any other text or null gives
        // the simple one, since "0".equals never throws on null.
        if ("0".equals(confirmViewType)) {
            showPacketDialog(activity, index, instant_bonus_quantity, instant_bonus_type, share_bonus_quantity, share_bonus_value, share_bonus_hint, packageId);
        } else {
            showSimplePacketDialog(activity, index, share_bonus_quantity, share_bonus_value, share_bonus_hint, shareButtonText, packageId);
        }
    }

    /**
     * The SharePacketCallbackV2 passed along sends a cancel back to this object's listener with
     * the given index; share results go to shareCallback.
     */
    @Override
    public void showPacketShare(int index, String link_title, String link_des, String link_icon, String sms_message, String[] selected, String title, String link_url,
                                ShareCallback shareCallback) {

        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new ShareDialog(activity, selected, title,
                link_title, link_des, link_icon, link_url, sms_message, "",
                new SharePacketCallbackV2(this, index), shareCallback).show();
    }

    public void setListener(PacketShareHandler listener) {
        this.listener = listener;
    }

    /**
     * Fills comp_pre_share_view: the instant fields decide whether the congratulation line and the
     * special background appear, and the share fields decide the highlighted amount, the hint and
     * the button label.
     */
    public void showPacketDialog(Activity activity, final int index, String instant_bonus_quantity, String instant_bonus_type,
                                 String share_bonus_quantity, String share_bonus_value,
                                 String share_bonus_hint, final String packageId) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_with_no_frame);
        boolean hasShareBonus = !TextUtils.isEmpty(share_bonus_quantity);
        View view = LayoutInflater.from(activity).inflate(R.layout.comp_pre_share_view, null);
        TextView instantQuantity = (TextView) view.findViewById(R.id.instant_bonus_quantity);
        TextView instantType = (TextView) view.findViewById(R.id.instant_bonus_type);
        TextView congratulationMessage = (TextView) view.findViewById(R.id.congratulation_message);
        // No instant quantity means a share-only packet, so the instant views and message turn
        // INVISIBLE, keeping their space, and the special background is applied.
        if (TextUtils.isEmpty(instant_bonus_quantity)) {
            instantQuantity.setVisibility(View.INVISIBLE);
            instantType.setVisibility(View.INVISIBLE);
            congratulationMessage.setVisibility(View.INVISIBLE);
            view.setBackgroundResource(R.drawable.share_packet_bg_special);
        } else {
            congratulationMessage.setVisibility(View.VISIBLE);
            // Example: quantity "10" with an empty type shows "10" in the quantity view; with type
            // "coupon" the quantity view shows "coupon" and the type view shows "10".
            if (TextUtils.isEmpty(instant_bonus_type)) {
                instantQuantity.setVisibility(View.VISIBLE);
                instantQuantity.setText(instant_bonus_quantity);
                instantType.setVisibility(View.INVISIBLE);
            } else {
                instantQuantity.setText(instant_bonus_type);
                instantQuantity.setVisibility(View.VISIBLE);
                instantType.setVisibility(View.VISIBLE);
                instantType.setText(instant_bonus_quantity);
            }
        }
        TextView shareQuantity = (TextView) view.findViewById(R.id.share_bonus_quantity);
        if (TextUtils.isEmpty(share_bonus_quantity)) {
            shareQuantity.setVisibility(View.INVISIBLE);
        } else {
            // indexOf finds the first %s and replaceFirst fills that same spot, so the span start
            // is the value's offset in the new text: "Win %s today" with "8" gives offset 4 and
            // spans from 4 to 5.
            int index_breaker = share_bonus_quantity.indexOf("%s");
            if (index_breaker == -1) {
                shareQuantity.setText(share_bonus_quantity);
            } else {
                share_bonus_quantity = share_bonus_quantity.replaceFirst("%s", share_bonus_value);
                SpannableString quantity = new SpannableString(share_bonus_quantity);
                // The inserted value is drawn at 24dp in a fixed ARGB color, with both spans
                // covering exactly the value.
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(24, true);
                quantity.setSpan(textSizeSpan, index_breaker, index_breaker + share_bonus_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffffd565);
                quantity.setSpan(foregroundColorSpan, index_breaker, index_breaker + share_bonus_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                shareQuantity.setText(quantity);
            }
        }
        TextView shareHint = (TextView) view.findViewById(R.id.share_bonus_hint);
        // Visibility is set in both branches, so the result does not depend on the layout's
        // default.
        if (TextUtils.isEmpty(share_bonus_hint)) {
            shareHint.setVisibility(View.INVISIBLE);
        } else {
            shareHint.setVisibility(View.VISIBLE);
            shareHint.setText(share_bonus_hint);
        }
        ImageView close = (ImageView) view.findViewById(R.id.close);
        // Close and share each get the dialog to dismiss, and share also gets the index for the
        // listener.
        close.setOnClickListener(new PacketCancelClickListenerV2(this, packageId, dialog));
        Button shareButton = (Button) view.findViewById(R.id.share_button);
        shareButton.setText(hasShareBonus ? AppContext2.getContext().getString(R.string.share_packet_btn_text) :
                AppContext2.getContext().getString(R.string.share_packet_btn_text_got_it));
        shareButton.setOnClickListener(new PacketShareClickListenerV2(this, index, packageId, dialog));
        dialog.setOnCancelListener(new PacketCancelListenerV2(this, packageId));
        dialog.setContentView(view);
        // Outside touches are ignored, so only other cancel paths, such as the back key, reach the
        // cancel listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Fills comp_pre_share_view_v1 with the templated quantity, the hint and a caller-given button
     * label; every text is set even when empty, and shareQuantity must be non-null because the %s
     * search runs first.
     */
    public void showSimplePacketDialog(Activity activity, final int index, String shareQuantity, String share_bonus_value, String shareHint, String shareButtonText, final String packageId) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_with_no_frame);
        View view = LayoutInflater.from(activity).inflate(R.layout.comp_pre_share_view_v1, null);
        TextView close = (TextView) view.findViewById(R.id.close);
        TextView shareQuantityTxt = (TextView) view.findViewById(R.id.share_bonus_quantity);
        TextView shareHintTxt = (TextView) view.findViewById(R.id.share_bonus_hint);
        TextView shareBtn = (TextView) view.findViewById(R.id.share_button);
        // The close control uses the icon font, so its one-character text renders as a glyph.
        close.setTypeface(IconFonts.iconFont);
        close.setText("f");
        int index_breaker = shareQuantity.indexOf("%s");
        if (index_breaker == -1) {
            shareQuantityTxt.setText(shareQuantity);
        } else {
            shareQuantity = shareQuantity.replaceFirst("%s", share_bonus_value);
            SpannableString quantity = new SpannableString(shareQuantity);
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(24, true);
            quantity.setSpan(textSizeSpan, index_breaker, index_breaker + share_bonus_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The highlight color comes from the red_400 resource through the activity's
            // resources, not from a fixed literal.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.red_400));
            quantity.setSpan(foregroundColorSpan, index_breaker, index_breaker + share_bonus_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            shareQuantityTxt.setText(quantity);
        }
        shareHintTxt.setText(shareHint);
        shareBtn.setText(shareButtonText);
        View divider = view.findViewById(R.id.divider);
        divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        close.setOnClickListener(new ShareViewCancelClickListenerV2(this, packageId, dialog));
        shareBtn.setOnClickListener(new ShareViewShareClickListenerV2(this, index, packageId, dialog));
        dialog.setOnCancelListener(new ShareViewCancelListenerV2(this, packageId));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
