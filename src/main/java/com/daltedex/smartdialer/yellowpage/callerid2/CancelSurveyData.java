package com.daltedex.smartdialer.yellowpage.callerid2;

/**
 * Withdraws the user's own tags for a number: a survey that tags nothing, queued by DataSender
 * like any other.
 */
public class CancelSurveyData extends SurveyData {
    private static final long serialVersionUID = 1L;
}
