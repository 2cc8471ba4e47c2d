/*
 * Builds and shows a grid dialog of share targets. The constructor turns channel names into
 * ShareItem cells and creates one ShareHelper holding the share text, image, link and SMS body.
 * show() inflates a fresh Dialog on each call, adds one cell view per item, and wires close,
 * cancel and touch handling. The package-visible fields are read by ShareClickListener,
 * DialogCloseListener and DialogCancelListener, which do the sharing or report back through
 * ShareDialogListener.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.share.ShareCallback;
import com.daltedex.smartdialer.share.ShareHelper;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.voip.c2c.FixGridLayout;
import com.daltedex.common.R;

import java.util.ArrayList;

public class ShareDialog {
	private ArrayList<ShareItem> shareItems;
	private String title;
	private String shareTitle;
	private String shareContent;
	private String shareImageUrl;
	private String shareImageName;
	String shareLink;
	String smsBody;
	ShareDialogListener dialogListener;
	ShareCallback shareListener;
	Activity activity;
	ShareHelper shareHelper;

	public ShareDialog(Activity activity, String[] channels, String title,
			String shareTitle, String shareContent, String shareImageUrl,
			String shareImageName, String shareLink, String smsBody,
			ShareDialogListener dialogListener, ShareCallback shareListener) {

		this.activity = activity;

		// Parsing runs before the other fields are assigned. This works because the only field it
		// reads, clickListener, is set by its initializer, which runs before the constructor body.
		shareItems = parseShareItems(channels);
		this.title = title;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareImageUrl = shareImageUrl;
		this.shareImageName = shareImageName;
		this.shareLink = shareLink;
		this.smsBody = smsBody;
		this.dialogListener = dialogListener;
		this.shareListener = shareListener;

		// One helper is built per dialog and shared by all channel clicks; shareListener is null
		// when the shorter constructor is used.
		shareHelper = new ShareHelper(this.activity, this.shareTitle,
				this.shareContent, this.shareImageUrl, this.shareLink,
				this.shareImageName, this.smsBody);

	}

	public ShareDialog(Activity activity, String[] channels, String title,
			String shareTitle, String shareContent, String shareImageUrl,
			String shareImageName, String shareLink, String smsBody,
			ShareDialogListener dialogListener) {
		this(activity, channels, title, shareTitle, shareContent, shareImageUrl,
				shareImageName, shareLink, smsBody, dialogListener, null);
	}

	/**
	 * Every cell shares this one listener, which tells channels apart by the clicked view's id.
	 */
	private View.OnClickListener clickListener = new ShareClickListener(this);

	/**
	 * Maps each known channel name to a cell with its id, icon text, font, normal and pressed
	 * colours and label. Unknown names are skipped, while order and duplicates are kept, so {"qq",
	 * "foo", "sms"} yields two cells, QQ then SMS. A null array throws.
	 */
	public ArrayList<ShareItem> parseShareItems(String[] channels) {
		ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
		for (int i = 0; i < channels.length; i++) {
			ShareItem item = null;
			if ("wechat".equals(channels[i])) {
				item = new ShareItem(R.id.share_wechat, "r",
						IconFonts.commonFont,
						R.color.green_500, R.color.green_700,
						R.string.share_general_dlg_wechat,
						clickListener);
			} else if ("timeline".equals(channels[i])) {
				item = new ShareItem(R.id.share_timeline, "p",
						IconFonts.commonFont,
						R.color.teal_500, R.color.teal_700,
						R.string.share_general_dlg_timeline,
						clickListener);
			} else if ("qq".equals(channels[i])) {
				item = new ShareItem(R.id.share_qq, "G",
						IconFonts.socialFont,
						R.color.highlight_color, R.color.highlight_color,
						R.string.share_general_dlg_qq, clickListener);
			} else if ("qzone".equals(channels[i])) {
				item = new ShareItem(R.id.share_qzone, "c",
						IconFonts.socialFont,
						R.color.yellow_700, R.color.yellow_900,
						R.string.share_general_dlg_qzone, clickListener);
			} else if ("weibo".equals(channels[i])) {
				item = new ShareItem(R.id.share_weibo, "H",
						IconFonts.socialFont,
						R.color.deep_orange_500, R.color.deep_orange_700,
						R.string.share_general_dlg_weibo,
						clickListener);
			} else if ("sms".equals(channels[i])) {
				item = new ShareItem(R.id.share_sms, "P",
						IconFonts.commonFont,
						R.color.light_green_700, R.color.light_green_900,
						R.string.share_general_dlg_sms, clickListener);
			} else if ("clipboard".equals(channels[i])) {
				item = new ShareItem(R.id.share_clipboard, "S",
						IconFonts.toolFont,
						R.color.blue_700, R.color.blue_900,
						R.string.share_general_dlg_clipboard,
						clickListener);
			}
			if (item != null)
				shareItems.add(item);
		}
		return shareItems;
	}

	public void show() {
		// Without an activity no dialog can be built, so show() does nothing.
		if (activity == null)
			return;

		final Dialog dialog = new Dialog(activity,
				R.style.dlg_standard_theme);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater
				.inflate(R.layout.general_share_dlg, null, false);
		dialog.setContentView(contentView);

		TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
		// A null or empty title leaves the layout's own title text in place.
		if (titleTextView != null && !TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}

		// The layout must provide this grid, since the cast and the calls that follow assume it
		// exists.
		FixGridLayout contentContainer = (FixGridLayout) dialog
				.findViewById(R.id.fix_grid_layout);
		contentContainer.setmCellHeight(DimenUtil
				.getDimen(R.dimen.general_share_cell_height));
		if (shareItems != null && shareItems.size() > 0) {
			for (ShareItem item : shareItems) {
				contentContainer.addView(item.createView(activity));
			}
		}

		// The close button is optional; when present it uses the common icon font and reports a
		// cancel.
		TextView closeBtn = (TextView) dialog.findViewById(R.id.close);
		if (closeBtn != null) {
			closeBtn.setTypeface(IconFonts.commonFont);
			closeBtn.setOnClickListener(new DialogCloseListener(this, dialog));
		}

		// Back presses and outside touches cancel the dialog, which is also reported through
		// DialogCancelListener.
		dialog.setOnCancelListener(new DialogCancelListener(this));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public interface ShareDialogListener {
		public void onConfirm();

		public void onCancel();
	}

    /**
     * One share target: holds what its cell shows and builds the cell view on demand. The colour
     * fields stay package-visible for the touch listener.
     */
    class ShareItem
    {
        private int itemId;
        private String iconText;
        private Typeface iconTypeface;
        private int titleRes;
        private android.view.View.OnClickListener clickListener;
        int iconColor;
        int iconColorPressed;

        public ShareItem(int itemId2, String iconText2, Typeface iconTypeface2, int color, int colorPressed, int titleRes2, android.view.View.OnClickListener click)
        {
            itemId = itemId2;
            iconText = iconText2;
            iconTypeface = iconTypeface2;
            iconColor = color;
            iconColorPressed = colorPressed;
            titleRes = titleRes2;
            clickListener = click;
        }

        public View createView(Context context)
        {
            RelativeLayout root = new RelativeLayout(context);
            // The root carries the channel id that ShareClickListener switches on; the layout
            // params -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            root.setId(itemId);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -2);
            root.setLayoutParams(p);
            View view = LayoutInflater.from(context).inflate(R.layout.general_share_item, null);
            TextView icon = (TextView)view.findViewById(R.id.icon);
            icon.setText(iconText);
            icon.setTypeface(iconTypeface);
            icon.setTextColor(context.getResources().getColor(iconColor));
            TextView title = (TextView)view.findViewById(R.id.title);
            title.setText(titleRes);
            title.setTextColor(context.getResources().getColor(R.color.black_transparency_600));
            root.setOnTouchListener(new ShareItemTouchListener(this, icon, view));
            // The inner view is non-clickable and the touch listener returns false, so taps reach
            // the root's click listener while the icon colour still changes on press.
            view.setClickable(false);
            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(-2, -2);
            vp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            root.addView(view, vp);
            root.setOnClickListener(clickListener);
            return root;
        }
    }
}
