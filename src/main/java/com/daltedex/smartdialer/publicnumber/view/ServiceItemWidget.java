package com.daltedex.smartdialer.publicnumber.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.publicnumber.manager.ImageLoader;
import com.daltedex.smartdialer.publicnumber.manager.PublicMessageStore;
import com.daltedex.smartdialer.publicnumber.model.ArticleItem;
import com.daltedex.smartdialer.publicnumber.model.BaseItem;
import com.daltedex.smartdialer.publicnumber.model.MessageItem;
import com.daltedex.smartdialer.publicnumber.model.PublicNumberEntry;
import com.daltedex.smartdialer.publicnumber.util.NotificationHelper;
import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;

/**
 * A row of the service list: the service's icon, its name with the time of its latest message,
 * the latest message's title (or the service's subtitle), and the unread count.
 */
public class ServiceItemWidget extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView time;
    private final TextView description;
    private final TextView badge;

    public ServiceItemWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(dp(44), dp(44)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        LayoutParams textsParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textsParams.leftMargin = pad;
        addView(texts, textsParams);
        LinearLayout firstLine = new LinearLayout(context);
        title = text(context, 16, 0xff333333);
        firstLine.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        time = text(context, 12, 0xff999999);
        firstLine.addView(time);
        texts.addView(firstLine);
        description = text(context, 13, 0xff888888);
        description.setSingleLine(true);
        description.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(description);
        badge = text(context, 11, 0xffffffff);
        badge.setBackgroundColor(0xfff25d4b);
        badge.setPadding(dp(5), 0, dp(5), 0);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.leftMargin = pad;
        addView(badge, badgeParams);
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Shows entry with item, its latest message; callback hears when a missing icon has come. */
    public void bind(PublicNumberEntry entry, BaseItem item, ImageLoader.ImageLoadCallback callback) {
        title.setText(entry.getTitle());
        String text = null;
        if (item instanceof ArticleItem) {
            text = ((ArticleItem) item).getTitle();
        } else if (item instanceof MessageItem) {
            text = ((MessageItem) item).getTitle();
        }
        description.setText(TextUtils.isEmpty(text) ? entry.getSubtitle() : text);
        time.setText(item == null ? "" : NotificationHelper.formatDate(item.getRecordTime() * 1000));
        int unread = PublicMessageStore.getInstance().getUnreadCount(entry.getServiceId());
        badge.setText(String.valueOf(unread));
        badge.setVisibility(unread > 0 ? VISIBLE : GONE);

        String link = entry.getSource().getIconLink();
        File cached = TextUtils.isEmpty(link) ? null
                : new File(StorageUtil.getDirectory("/.touchlife_fuwuhao/"), link.substring(link.lastIndexOf('/') + 1));
        if (cached != null && cached.exists()) {
            icon.setImageDrawable(NotificationHelper.loadDrawableFromPath(cached.getAbsolutePath()));
        } else {
            icon.setImageDrawable(NotificationHelper.loadDrawableFromPath(entry.getSource().getIconPath()));
            ImageLoader.getInstance().loadIcon(link, callback);
        }
    }
}
