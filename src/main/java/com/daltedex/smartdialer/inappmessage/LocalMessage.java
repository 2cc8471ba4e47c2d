/*
 * Describes a locally built in-app message banner: its title, identifier, colors, left and right
 * icon glyphs with typefaces, close and persist behavior, stat names and an optional click action.
 * Instances come only from Builder, which marks unset ints with UNUSED_ID and unset strings with
 * empty text. The icon getters fall back to default typeface slots and glyphs when a field is
 * unset. Messages sort by priority, and messageClick forwards to the stored listener.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.daltedex.smartdialer.inappmessage.InAppMessageAction.OnMessageClickListener;

import java.io.Serializable;

public class LocalMessage implements Serializable, Comparable<LocalMessage> {

    /**
     * A fixed ID lets serialized messages be read back after recompiling, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1;
    /**
     * Marks an int or priority field that the builder left unset.
     */
    public static final int UNUSED_ID = -1;
    public static final long MAX_PRIORITY_LEVEL = 100000000;

    /**
     * These are keys into typefaceMap. ICON2 and ICON3 serve as the defaults for the left and
     * right icons.
     */
    public static final int ICON1 = 1;
    public static final int ICON2 = 2;
    public static final int ICON3 = 3;
    public static final int ICON4 = 4;

    // set icon typeface map
    public static SparseArray<Typeface> typefaceMap = new IconTypefaceMap();

    private final String title;
    private final String messageIdentifier;
    private long priority;

    private final int backgroundColor;

    private final int leftIconColor;
    private final int leftIconTypefaceIndex;
    private final String leftIconText;

    private final int rightIconColor;
    private final int rightIconTypefaceIndex;
    private final String rightIconText;

    private final boolean closeAfterClickRightTtf;
    private final boolean persistAfterClickMessage;
    private final boolean hasCloseIcon;

    private final String clickRightStatPath;
    private final String clickRightStatEvent;

    private final String messageShowStatPath;
    private final String messageShowStatEvent;
    /**
     * The listener must itself be serializable for the message to serialize, and
     * OnMessageClickListener is. Null means the message has no click action.
     */
    private OnMessageClickListener clickListener;

    /**
     * Copies every builder field, so changing the builder after build does not alter this message.
     * The listener object, however, is shared by reference.
     */
    private LocalMessage(final Builder builder) {
        this.title = builder.title;
        this.priority = builder.priority;
        this.messageIdentifier = builder.messageIdentifier;

        this.backgroundColor = builder.backgroundColor;

        this.leftIconColor = builder.leftIconColor;
        this.leftIconText = builder.leftIconText;
        this.leftIconTypefaceIndex = builder.leftIconTypefaceIndex;

        this.rightIconColor = builder.rightIconColor;
        this.rightIconText = builder.rightIconText;
        this.rightIconTypefaceIndex = builder.rightIconTypefaceIndex;

        this.closeAfterClickRightTtf = builder.closeAfterClickRightTtf;

        this.clickListener = builder.clickListener;
        this.persistAfterClickMessage = builder.persistAfterClickMessage;

        this.clickRightStatPath = builder.clickRightStatPath;
        this.clickRightStatEvent = builder.clickRightStatEvent;
        this.messageShowStatPath = builder.messageShowStatPath;
        this.messageShowStatEvent = builder.messageShowStatEvent;

        this.hasCloseIcon = builder.hasCloseIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageIdentifier() {
        return messageIdentifier;
    }

    public long getPriority() {
        return priority;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLeftIconColor() {
        return leftIconColor;
    }

    /**
     * An unset index falls back to slot ICON2. An index with no entry in the map returns null.
     */
    public Typeface getLeftIconTypeface() {
        if (leftIconTypefaceIndex == UNUSED_ID) {
            return typefaceMap.get(ICON2);
        }
        return typefaceMap.get(leftIconTypefaceIndex);
    }

    public String getLeftIconText() {
        // Null or empty text falls back to the glyph "3".
        return TextUtils.isEmpty(leftIconText) ? "3" : leftIconText;
    }

    public int getRightIconColor() {
        return rightIconColor;
    }

    /**
     * An unset index falls back to slot ICON3, and a missing map entry gives null.
     */
    public Typeface getRightIconTypeface() {
        if (rightIconTypefaceIndex == UNUSED_ID) {
            return typefaceMap.get(ICON3);
        }
        return typefaceMap.get(rightIconTypefaceIndex);
    }

    public String getRightIconText() {
        // Null or empty text falls back to the glyph "r".
        return TextUtils.isEmpty(rightIconText) ? "r" : rightIconText;
    }

    public boolean getIsCloseAfterClickRightTtf() {
        return closeAfterClickRightTtf;
    }

    public boolean getIsPersistAfterClickMessage() {
        return persistAfterClickMessage;
    }

    public boolean hasClickListener() {
        return clickListener != null;
    }

    public boolean hasCloseIcon() {
        return this.hasCloseIcon;
    }

    public String getClickRightStatPath() {
        return clickRightStatPath;
    }

    public String getClickRightStatEvent() {
        return clickRightStatEvent;
    }

    public String getMessageShowStatPath() {
        return messageShowStatPath;
    }

    public String getMessageShowStatEvent() {
        return messageShowStatEvent;
    }

    /**
     * Sorts ascending by priority. For example, priorities 5 and 3 give 2, which places 3 first.
     * An unset priority of -1 sorts before any non-negative one.
     */
    @Override
    public int compareTo(LocalMessage anotherMessage) {
        return (int) (this.priority - anotherMessage.priority);
    }

    /**
     * Does nothing when no listener was set. Otherwise the listener's Activity requirement applies
     * to ctx.
     */
    public void messageClick(Context ctx) {
        if (clickListener != null) {
            clickListener.onClick(ctx);
        }
    }

    /**
     * Setters chain by returning this. Each build call makes a new message from the builder's
     * current state and does no validation, so the title and identifier may stay empty.
     */
    public static class Builder {
        private String title = "";
        /**
         * -1, the same value as UNUSED_ID, marks the priority as unset.
         */
        private long priority = UNUSED_ID;
        private String messageIdentifier = "";

        private int backgroundColor = UNUSED_ID;

        private int leftIconColor = UNUSED_ID;
        private int leftIconTypefaceIndex = UNUSED_ID;
        private String leftIconText = "";

        private int rightIconColor = UNUSED_ID;
        private int rightIconTypefaceIndex = UNUSED_ID;
        private String rightIconText = "";

        private boolean closeAfterClickRightTtf = false;
        private boolean persistAfterClickMessage = false;

        /**
         * The close icon is shown by default; only hideCloseIcon turns it off.
         */
        private boolean hasCloseIcon = true;

        private String clickRightStatPath = "";
        private String clickRightStatEvent = "";

        private String messageShowStatPath = "";
        private String messageShowStatEvent = "";

        private OnMessageClickListener clickListener = null;


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPriority(long priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMessageIdentifier(String messageIdentifier) {
            this.messageIdentifier = messageIdentifier;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setLeftIconColor(int leftIconColor) {
            this.leftIconColor = leftIconColor;
            return this;
        }

        public Builder setLeftIconTypefaceIndex(int leftIconTypefaceIndex) {
            this.leftIconTypefaceIndex = leftIconTypefaceIndex;
            return this;
        }

        public Builder setLeftIconText(String leftIconText) {
            this.leftIconText = leftIconText;
            return this;
        }

        public Builder setRightIconColor(int rightIconColor) {
            this.rightIconColor = rightIconColor;
            return this;
        }

        public Builder setRightIconTypefaceIndex(int rightIconTypefaceIndex) {
            this.rightIconTypefaceIndex = rightIconTypefaceIndex;
            return this;
        }

        public Builder setRightIconText(String rightIconText) {
            this.rightIconText = rightIconText;
            return this;
        }

        public Builder setClickListener(OnMessageClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * These flag setters work one way only: once called, nothing on this builder can undo
         * them.
         */
        public Builder hideCloseIcon() {
            this.hasCloseIcon = false;
            return this;
        }

        public Builder setCloseAfterClickRightTtf() {
            this.closeAfterClickRightTtf = true;
            return this;
        }

        public Builder setPersistAfterClickMessage() {
            this.persistAfterClickMessage = true;
            return this;
        }

        /**
         * The path and event are set together, so one cannot be changed without the other.
         */
        public Builder setClickRightStat(String path, String event) {
            this.clickRightStatPath = path;
            this.clickRightStatEvent = event;
            return this;
        }

        /**
         * The show stat's path and event are paired in the same way. Both default to empty text
         * when unset.
         */
        public Builder setMessageShowStat(String path, String event) {
            this.messageShowStatPath = path;
            this.messageShowStatEvent = event;
            return this;
        }

        public LocalMessage build() {
            return new LocalMessage(this);
        }

    }

}
