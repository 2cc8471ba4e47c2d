package com.daltedex.smartdialer.chat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The chat list shows the replies oldest first, the user's on the right, an unsent one marked. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

    @Test
    public void repliesShowOldestFirstWithSideAndUnsentMark() {
        Context context = RuntimeEnvironment.getApplication();
        ChatReplyData developer = new ChatReplyData(new Date(1000L), "Welcome", ChatReplyData.REPLY_TYPE.DEV,
                false, ChatReplyData.SEND_STATUS.SEND);
        ChatReplyData user = new ChatReplyData(new Date(2000L), "My calls drop", ChatReplyData.REPLY_TYPE.USR,
                true, ChatReplyData.SEND_STATUS.NOT_SEND);
        List<ChatReplyData> replies = new ArrayList<ChatReplyData>(Arrays.asList(user, developer));
        Collections.sort(replies);
        ChatAdapter adapter = new ChatAdapter(context, replies);

        LinearLayout first = (LinearLayout) adapter.getView(0, null, null);
        assertEquals(Gravity.LEFT, first.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1, first.getChildCount());
        assertEquals("Welcome", ((TextView) first.getChildAt(0)).getText().toString());

        LinearLayout second = (LinearLayout) adapter.getView(1, null, null);
        assertEquals(Gravity.RIGHT, second.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(3, second.getChildCount());
        assertEquals("My calls drop", ((TextView) second.getChildAt(1)).getText().toString());
        assertEquals(context.getString(R.string.feedback_network_img_upload_failed),
                ((TextView) second.getChildAt(2)).getText().toString());
    }
}
