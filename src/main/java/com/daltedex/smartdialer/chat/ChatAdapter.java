package com.daltedex.smartdialer.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;

import java.util.List;

/**
 * The chat list: one row a reply, the user's on the right and the developer's on the left, with
 * its time when the reply shows one, a picture reply's picture, and a mark on a reply not sent.
 */
class ChatAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatReplyData> replies;

    ChatAdapter(Context context, List<ChatReplyData> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public ChatReplyData getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatReplyData reply = getItem(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setGravity(reply.type == ChatReplyData.REPLY_TYPE.USR ? Gravity.RIGHT : Gravity.LEFT);

        if (Boolean.TRUE.equals(reply.show_date) && reply.time != null) {
            TextView date = new TextView(context);
            date.setText(DateFormat.format("yyyy-MM-dd kk:mm", reply.time));
            date.setGravity(Gravity.CENTER_HORIZONTAL);
            row.addView(date, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Bitmap picture = null;
        if (!TextUtils.isEmpty(reply.pic_path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            picture = BitmapFactory.decodeFile(reply.pic_path, options);
        }
        if (picture != null) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setMaxHeight(pad * 20);
            image.setImageBitmap(picture);
            row.addView(image);
        } else {
            TextView text = new TextView(context);
            text.setText(reply.text);
            row.addView(text);
        }

        if (reply.status == ChatReplyData.SEND_STATUS.NOT_SEND) {
            TextView failed = new TextView(context);
            failed.setText(R.string.feedback_network_img_upload_failed);
            row.addView(failed);
        }
        return row;
    }
}
