package com.daltedex.smartdialer.yellowpage.callerid2;

import java.io.Serializable;

/**
 * The user's verdict on a caller id, queued by DataSender and sent with NetEngine.uploadSurvey:
 * whether the system's answer was right, what the system said (name or tag) and what the user
 * tagged instead. isSurvey marks an answer to a system survey rather than a user's own edit.
 */
public class SurveyData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String phone;

    public boolean isSurvey;

    public boolean systemCorrect;

    public String systemName;

    public String systemTag;

    public String userTag;

    public String customTag;
}
