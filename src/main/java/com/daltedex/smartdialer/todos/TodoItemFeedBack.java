package com.daltedex.smartdialer.todos;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;

public class TodoItemFeedBack extends TodoItem {
    private static final String TAG                = "TodoItemFeedBack";
    private static TodoItemFeedBack sInstance;
    private static final long serialVersionUID = 1L;

    private static final String mainTitle = AppContext2.getContext().getString(R.string.feedback_todo_item_main_title);
    private static final String altTitle = AppContext2.getContext().getString(R.string.feedback_todo_item_alt_title);

    /**
     * Double-checked lock on the class, so concurrent first calls create one instance.
     */
    public static TodoItemFeedBack getInstance(){
        if(sInstance == null){
            synchronized (TodoItemFeedBack.class){
                if(sInstance == null){
                    sInstance = new TodoItemFeedBack();
                }
            }
        }
        return sInstance;
    }

    private TodoItemFeedBack(){
        mType = TYPE_FEEDBACK;

        mTitle = mainTitle;
        mContent = altTitle;

    }


}
