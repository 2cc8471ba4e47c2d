/*
 * Shows one tappable notice pill built from the mini banner returned by NoticeManager, with an
 * icon, a one-line title and a red dot in a horizontal row. initView runs from both constructors
 * and clears all children first, so it can be called again to rebuild the pill. The view hides
 * itself when there is no notice or its icon can't be loaded from the cached file. Each build that
 * produces a visible pill records a show stat and reports the element's exposure URLs.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.EdUrlReporter;
import com.daltedex.smartdialer.touchlife.NoticeManager;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.common.R;

public class IndexNoticeView extends LinearLayout {

	public IndexNoticeView(Context context) {
		super(context);
		initView(context);
	}

	public IndexNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		// Clearing first lets a repeat call rebuild the pill instead of stacking a second copy
		// under the first.
		removeAllViews();
		this.setOrientation(VERTICAL);
		ElementInfo element = NoticeManager.getInstance().getMiniBanner();
		// Without a mini banner the view collapses to GONE, takes no layout space, and records no
		// stat.
		if (element == null) {
			setVisibility(GONE);
			return;
		}

		// The icon is read from the local file path that BannerCache maps from the element's icon
		// link; no download is started here, so an uncached icon hides the whole notice.
		Bitmap logoBitmap = BitmapCache.loadBitmap(BannerCache.getInstance().getIconPath(element.iconLink));
		if (logoBitmap == null) {
			setVisibility(GONE);
			return;
		} else {
			// Set explicitly because an earlier call may have left the view GONE.
			setVisibility(VISIBLE);
		}

		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(HORIZONTAL);
		// The pill wraps its content horizontally but has a fixed height, and is centered inside
		// this vertical parent.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.getPixelSize(R.dimen.tl_index_notice_height));
		params.gravity = Gravity.CENTER;
		int padding = DimenUtil.getPixelSize(R.dimen.tl_index_notice_padding_side);
		rootLayout.setPadding(padding, 0, padding, 0);
		rootLayout.setLayoutParams(params);
		rootLayout.setBackgroundResource(R.drawable.tl_index_notice_bg);
		// The whole pill is the tap target; the listener gets this view, the context and the
		// element.
		rootLayout.setOnClickListener(new NoticeClickListener(this, context, element));

		ImageView imageView = new ImageView(context);
		// CENTER applies no scaling in the view, so the bitmap produced by scaleBitmap sets the
		// drawn size and is cropped by the fixed image box if larger.
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		// Icon scale and padding depend on the device model
		if (Build.MODEL.equals("SM-G9200")) {
			imageView.setImageBitmap(BitmapCache.scaleBitmap(logoBitmap, 2f));
			imageView.setPadding(0, DimenUtil.getPixelSize(R.dimen.tl_index_notice_imageview_padding_top), DimenUtil.getPixelSize(R.dimen.tl_index_notice_imageview_extra_padding_right_sm9200), 0);
		} else if (Build.MODEL.equals("NX505J")){
		    imageView.setImageBitmap(BitmapCache.scaleBitmap(logoBitmap, 1.4f));
		    imageView.setPadding(0, DimenUtil.getPixelSize(R.dimen.tl_index_notice_imageview_padding_top), DimenUtil.getPixelSize(R.dimen.tl_index_notice_imageview_padding_right), 0);
        } else {
			imageView.setImageBitmap(BitmapCache.scaleBitmap(logoBitmap, 1.6f));
			imageView.setPadding(0, DimenUtil.getPixelSize(R.dimen.tl_index_notice_imageview_padding_top), DimenUtil.getPixelSize(R.dimen.tl_index_notice_imageview_padding_right), 0);
		}

		// The icon gets a fixed pixel box from dimens, vertically centered, with a right margin
		// before the title.
		params = new LayoutParams(DimenUtil.getPixelSize(R.dimen.tl_index_notice_pic_weight), DimenUtil.getPixelSize(R.dimen.tl_index_notice_pic_height));
		params.gravity = Gravity.CENTER;
		params.rightMargin = DimenUtil.getPixelSize(R.dimen.tl_index_notice_imageview_right_margin);
		rootLayout.addView(imageView, params);

		TextView title = new TextView(context);
		title.setText(element.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_index_notice_title_textsize));
		title.setTextColor(context.getResources().getColor(R.color.tl_index_notice_title_textcolor));
		// One line with a capped width keeps a long title from pushing the red dot out of the
		// pill.
		title.setMaxLines(1);
		title.setMaxWidth(DimenUtil.getPixelSize(R.dimen.tl_index_notice_title_max_width));
		title.setGravity(Gravity.CENTER_VERTICAL);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = DimenUtil.getPixelSize(R.dimen.tl_index_notice_title_left_margin);
		rootLayout.addView(title, params);

		// The variable is reused for a second ImageView, the red dot, which is always shown after
		// the title.
		imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.tl_index_notice_red_point);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin = DimenUtil.getPixelSize(R.dimen.tl_index_notice_red_point_left_margin);
		rootLayout.addView(imageView, params);

		addView(rootLayout);
		// The stat key carries element.identifier, so each notice is counted separately.
		WebSearchStats.record("index_native index_notice_show_" + element.identifier);
		// Exposure URLs are reported on every successful build, so each extra initView call
		// reports them again.
		EdUrlReporter.getInstance().report(4, element.edMonitorUrls, true);
	}
}
