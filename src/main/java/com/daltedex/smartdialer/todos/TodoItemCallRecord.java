package com.daltedex.smartdialer.todos;

import android.content.Intent;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;

public class TodoItemCallRecord extends TodoItem {
    static final long serialVersionUID = 1L;
    public TodoItemCallRecord(long cotactId, String Title, String content, int[] hightlightRange) {
        mContactId = cotactId;
        mTitle = Title;
        mContent = content;
        mHightlightRange = hightlightRange;
        mIndicatorText = AppContext2.getContext().getString(R.string.todo_record_remind_action);
    }
    
    /**
     * The base onContentClicked(View) calls this override too, and NEW_TASK is needed because the
     * start uses the application context.
     */
    @Override
    public void onContentClicked() {
        Intent intent = IntentFactory.buildViewCallNoteIntent(AppContext2.getContext(), mContactId, null, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext2.getContext().startActivity(intent);
    }
    

}
