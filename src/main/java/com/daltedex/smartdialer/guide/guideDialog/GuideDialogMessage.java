/*
 * Holds the texts, button labels, kind, priority and action of one guide dialog, built once
 * through its Builder and then read through getters only. Messages order by priority through
 * compareTo, so a sort puts lower numbers first. The class is Serializable, and its action field
 * is typed by IGuideDialogAction, which also extends Serializable.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

import java.io.Serializable;

public class GuideDialogMessage implements Serializable , Comparable<GuideDialogMessage>{
    private static final long serialVersionUID = 1L;

    /**
     * Message kinds stored in messageType; only the function and activity kinds have their own
     * predicate methods.
     */
    public static final int TYPE_FUNCTION = 0;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_REGISTER = 3;

    private String mainText = "";
    private String titleContent = "";
    private String title = "";
    private String leftButton = "";
    private String rightButton = "";
    private String mainButton = "";
    private IGuideDialogAction action = null;
    private int messageType = TYPE_FUNCTION;
    /**
     * The default -1 sorts ahead of any non-negative priority.
     */
    private int priority = -1;
    private boolean close = true;
    private boolean mainTextSized = false;

    /**
     * Ascending by priority: e.g. priorities 3 and 5 give -1, so 3 sorts first; equal priorities
     * give 0.
     */
    @Override
	public int compareTo(GuideDialogMessage o) {
		if(priority > o.priority){
			return 1;
		}else if(priority < o.priority){
			return -1;
		}else{
			return 0;
		}
	}

    /**
     * Copies every Builder field, so later setter calls on the same Builder do not change a
     * message already built.
     */
    private GuideDialogMessage(Builder builder){
        this.mainText = builder.mainText;
        this.titleContent = builder.titleContent;
        this.title = builder.title;
        this.leftButton = builder.leftButton;
        this.rightButton = builder.rightButton;
        this.mainButton = builder.mainButton;
        this.action = builder.action;
        this.messageType = builder.messageType;
        this.priority = builder.priority;
        this.close = builder.close;
        this.mainTextSized = builder.mainTextSized;
    }

    public boolean isFunctionMessage(){
        return this.messageType == TYPE_FUNCTION;
    }

    public boolean isActivityMessage(){
        return this.messageType == TYPE_ACTIVITY;
    }

    public int getMessageType(){
        return this.messageType;
    }

    /**
     * When mainTextSized is set, the text before the first newline gets an absolute size from
     * basic_text_size_2; index > 0 skips both a missing newline (-1) and a leading newline (0).
     * E.g. "Title\nBody" sizes characters 0 to 5, "Title".
     */
    public SpannableString getMainText(){
        if(this.mainTextSized){
            int index = mainText.indexOf('\n');
            SpannableString spanMainText = new SpannableString(mainText);
            if(index > 0){
                spanMainText.setSpan(new AbsoluteSizeSpan(DimenUtil.getDimen(R.dimen.basic_text_size_2)),
                        0 , index , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spanMainText;
        }else{
            return new SpannableString(mainText);
        }
    }

    public String getMainButton(){
        return this.mainButton;
    }

    public IGuideDialogAction getAction(){
        return this.action;
    }

    public String getTitle(){
        return this.title;
    }

    public String getTitleContent(){
        return this.titleContent;
    }

    public String getLeftButton(){
        return leftButton;
    }

    public String getRightButton(){
        return rightButton;
    }

    public boolean getClose(){
        return this.close;
    }

    public int getPriority(){
        return this.priority;
    }

    /**
     * Starts from the same defaults as the message fields; each setter returns the builder for
     * chaining, and every build() call creates a new message.
     */
    public static class Builder{
        private String mainText = "";
        private String titleContent = "";
        private String title = "";
        private String leftButton = "";
        private String rightButton = "";
        private String mainButton = "";
        private IGuideDialogAction action = null;
        private int messageType = TYPE_FUNCTION;
        private boolean close = true;
        private int priority = -1;
        private boolean mainTextSized = false;

        public Builder setMainText(String mainText){
            this.mainText = mainText;
            return this;
        }

        public Builder setTitleContent(String titleContent){
            this.titleContent = titleContent;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setLeftButton(String leftButton){
            this.leftButton = leftButton;
            return this;
        }

        public Builder setRightButton(String rightButton){
            this.rightButton = rightButton;
            return this;
        }

        public Builder setMainButton(String mainButton){
            this.mainButton = mainButton;
            return this;
        }

        public Builder setAction(IGuideDialogAction action){
            this.action = action;
            return this;
        }

        public Builder setMessageType(int type){
            this.messageType = type;
            return this;
        }

        public Builder setPriority(int priority){
            this.priority = priority;
            return this;
        }

        public Builder setClose(boolean close){
            this.close = close;
            return this;
        }

        public GuideDialogMessage build(){
            return new GuideDialogMessage(this);
        }
    }
}
