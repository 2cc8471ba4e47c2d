package com.daltedex.smartdialer.commercial;

/**
 * What the disconnect page shows for a VoIP error code: title, content, solution and guide, the
 * actions of its header, body and footer, and the ad dialog (ad and backup URLs, message, button
 * texts, the action or link it opens).
 */
public class CommercialErrorInfo {
    public String title;
    public String content;
    public String solution;
    public String guide;
    public String headerAction;
    public String errorAction;
    public String footerAction;
    public String adUrl;
    public String backupUrl;
    public String message;
    public String confirmText;
    public String cancelText;
    public String action;
    public String link;

    public CommercialErrorInfo(String title, String content, String solution, String guide, String headerAction,
                               String errorAction, String footerAction, String adUrl, String backupUrl, String message) {
        this.title = title;
        this.content = content;
        this.solution = solution;
        this.guide = guide;
        this.headerAction = headerAction;
        this.errorAction = errorAction;
        this.footerAction = footerAction;
        this.adUrl = adUrl;
        this.backupUrl = backupUrl;
        this.message = message;
    }
}
