/*
 * Shows packet result and share dialogs for an activity and routes their events to small listener
 * classes. showPacketResult picks one of two result layouts and showPacketShare opens a
 * ShareDialog; both do nothing once the weakly held activity is gone or finishing. The listener
 * field is shared with the helper listeners, which read it when an event fires. Closing either
 * dialog with its close control, sharing from the full dialog and cancelling the simple dialog
 * also finish the activity; sharing from the simple dialog and cancelling the full dialog do not.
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

public class SharePacketDialog implements PacketDialogListener {
    private WeakReference<Activity> activityRef;
    /**
     * Read directly by the listener classes in this package when a click or cancel happens; null
     * turns notifications off.
     */
    PacketShareHandler listener;

    public SharePacketDialog(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * "0" opens the full dialog with instant and share bonus fields; any other value, null
     * included, opens the simple dialog with a custom button text. The instant fields go unused by
     * the simple layout, and shareButtonText goes unused by the full one.
     */
    @Override
    public void showPacketResult(int index, String instant_bonus_quantity, String instant_bonus_type,
                                 String share_bonus_quantity, String share_bonus_value,
                                 String share_bonus_hint, String shareButtonText, String confirmViewType, String packageId) {
        Activity activity = activityRef.get();
        // A dialog needs a live window, so a cleared reference or a finishing activity makes this
        // call a no-op.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if ("0".equals(confirmViewType)) {
            showPacketDialog(activity, index, instant_bonus_quantity, instant_bonus_type, share_bonus_quantity, share_bonus_value, share_bonus_hint, packageId);
        } else {
            showSimplePacketDialog(activity, index, share_bonus_quantity, share_bonus_value, share_bonus_hint, shareButtonText, packageId);
        }
    }

    /**
     * Share targets and link fields go straight to ShareDialog; its cancel comes back through a
     * SharePacketCallback carrying this index, while share results go to shareCallback.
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
                new SharePacketCallback(this, index), shareCallback).show();
    }

    public void setListener(PacketShareHandler listener) {
        this.listener = listener;
    }

    public void showPacketDialog(Activity activity, final int index, String instant_bonus_quantity, String instant_bonus_type,
                                 String share_bonus_quantity, String share_bonus_value,
                                 String share_bonus_hint, final String packageId) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_with_no_frame);

        boolean hasShareBonus = !TextUtils.isEmpty(share_bonus_quantity);

        View view = LayoutInflater.from(activity).inflate(R.layout.comp_pre_share_view, null);

        TextView instantQuantity = (TextView) view.findViewById(R.id.instant_bonus_quantity);
        TextView instantType = (TextView) view.findViewById(R.id.instant_bonus_type);
        TextView congratulationMessage = (TextView) view.findViewById(R.id.congratulation_message);
        // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift;
        // the special background marks this share-only case.
        if (TextUtils.isEmpty(instant_bonus_quantity)) {
            //仅有分享红包，无立即可拆红包内容
            instantQuantity.setVisibility(View.INVISIBLE);
            instantType.setVisibility(View.INVISIBLE);
            congratulationMessage.setVisibility(View.INVISIBLE);
            view.setBackgroundResource(R.drawable.share_packet_bg_special);
        } else {
            //分享+立即红包
            congratulationMessage.setVisibility(View.VISIBLE);
            // Without a type only the quantity shows. With a type, the view named
            // instant_bonus_quantity shows the type text and the view named instant_bonus_type
            // shows the quantity.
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
            // The quantity is a template whose first %s marks where the bonus value is inserted
            // and highlighted; with no %s the text is shown as is.
            int index_breaker = share_bonus_quantity.indexOf("%s");
            if (index_breaker == -1) {
                shareQuantity.setText(share_bonus_quantity);
            } else {
                // Example: "Share for %s coins" with value "5" gives index_breaker 10 and text
                // "Share for 5 coins", and both spans cover offsets 10 to 11, the inserted value.
                // share_bonus_value must be non-null here, since its length sets the span end.
                share_bonus_quantity = share_bonus_quantity.replaceFirst("%s", share_bonus_value);
                SpannableString quantity = new SpannableString(share_bonus_quantity);
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(24, true);
                quantity.setSpan(textSizeSpan, index_breaker, index_breaker + share_bonus_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffffd565);
                quantity.setSpan(foregroundColorSpan, index_breaker, index_breaker + share_bonus_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                shareQuantity.setText(quantity);
            }
        }

        TextView shareHint = (TextView) view.findViewById(R.id.share_bonus_hint);
        if (TextUtils.isEmpty(share_bonus_hint)) {
            shareHint.setVisibility(View.INVISIBLE);
        } else {
            shareHint.setVisibility(View.VISIBLE);
            shareHint.setText(share_bonus_hint);
        }

        ImageView close = (ImageView) view.findViewById(R.id.close);
        // Both the dialog and the activity are passed in so the close listener can dismiss one and
        // finish the other.
        close.setOnClickListener(new PacketCancelClickListener(this, packageId, dialog, activity));

        Button shareButton = (Button) view.findViewById(R.id.share_button);
        shareButton.setText(hasShareBonus ? AppContext2.getContext().getString(R.string.share_packet_btn_text) :
                AppContext2.getContext().getString(R.string.share_packet_btn_text_got_it));
        shareButton.setOnClickListener(new PacketShareClickListener(this, index, packageId, dialog, activity));

        // A cancel logs click_cancel and dismisses only the dialog; touches outside never trigger
        // it because of the setting below.
        dialog.setOnCancelListener(new PacketCancelListener(this, packageId));

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds the smaller result dialog from comp_pre_share_view_v1 with a caller-given button
     * label; shareQuantity must be non-null, since it is searched for %s with no emptiness check.
     */
    public void showSimplePacketDialog(Activity activity, final int index, String shareQuantity, String share_bonus_value, String shareHint, String shareButtonText, final String packageId) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_with_no_frame);
        View view = LayoutInflater.from(activity).inflate(R.layout.comp_pre_share_view_v1, null);
        TextView close = (TextView) view.findViewById(R.id.close);
        TextView shareQuantityTxt = (TextView) view.findViewById(R.id.share_bonus_quantity);
        TextView shareHintTxt = (TextView) view.findViewById(R.id.share_bonus_hint);
        TextView shareBtn = (TextView) view.findViewById(R.id.share_button);
        close.setTypeface(IconFonts.iconFont);
        close.setText("f");
        // The substitution matches the full dialog, but the highlight uses the red_400 color
        // resource; "Get %s now" with "3" gives a span from 4 to 5.
        int index_breaker = shareQuantity.indexOf("%s");
        if (index_breaker == -1) {
            shareQuantityTxt.setText(shareQuantity);
        } else {
            shareQuantity = shareQuantity.replaceFirst("%s", share_bonus_value);
            SpannableString quantity = new SpannableString(shareQuantity);
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(24, true);
            quantity.setSpan(textSizeSpan, index_breaker, index_breaker + share_bonus_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.red_400));
            quantity.setSpan(foregroundColorSpan, index_breaker, index_breaker + share_bonus_value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            shareQuantityTxt.setText(quantity);
        }
        shareHintTxt.setText(shareHint);
        shareBtn.setText(shareButtonText);
        View divider = view.findViewById(R.id.divider);
        divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Here close and cancel both finish the activity, while share only dismisses the dialog.
        close.setOnClickListener(new ShareViewCancelClickListener(this, packageId, dialog, activity));
        shareBtn.setOnClickListener(new ShareViewShareClickListener(this, index, packageId, dialog));
        dialog.setOnCancelListener(new ShareViewCancelListener(this, packageId, activity));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
