package com.daltedex.smartdialer.guide.guideDialog;

/**
 * The server's answer to a special task reward request (NetEngine.getSpecialTaskReward), filled
 * by the native engine. resultCode 2000 means granted now, 2001 granted before.
 */
public class SpecialTaskBonusInfo {
    public int resultCode;
}
