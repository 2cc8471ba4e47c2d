package com.daltedex.smartdialer.voip.entry;

/**
 * The account answer of the VoIP server (NetEngine.getRemainInfo): its result code, the account
 * name, the user's invite code, whether the invite code qualified and when the account was
 * registered.
 */
public class AccountRemainInfo {
    private int errorCode;
    private String accountName;
    private String invitecode;
    private String qualify;
    private long mRegisterTime;

    public AccountRemainInfo(int errorCode, String accountName, String invitecode, String qualify, long registerTime) {
        this.errorCode = errorCode;
        this.accountName = accountName;
        this.invitecode = invitecode;
        this.qualify = qualify;
        this.mRegisterTime = registerTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public String getQualify() {
        return qualify;
    }

    public long getmRegisterTime() {
        return mRegisterTime;
    }
}
