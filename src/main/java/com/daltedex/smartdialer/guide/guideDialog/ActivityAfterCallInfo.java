package com.daltedex.smartdialer.guide.guideDialog;

/**
 * The activity offered after a call (NetEngine.queryActivityAfterCallInfo), filled by the native
 * engine: the dialog's texts, its two buttons with their actions and types, whether it can be
 * closed, and when to ask again (nextTime, 0 for no change).
 */
public class ActivityAfterCallInfo {
    public int resultCode;
    public String titleText;
    public String titleContent;
    public String message;
    public String leftButtonText;
    public String leftButtonAction;
    public String leftButtonType;
    public String rightButtonText;
    public String rightButtonAction;
    public String rightButtonType;
    public String extra;
    public boolean close;
    public long nextTime;
}
