/*
 * Holds mutable static VoIP settings with default values, plus helpers for two-line highlighted
 * text and invite links. Every invite method ends in the same fixed URL with the code appended.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class VoipHelper
{

    public static int stunPort = 3478;
    public static int sipPort = 5062;
    /**
     * Pipe-separated pairs of comma-separated numbers; nothing in this class parses it.
     */
    public static String pairSpec = "6,10|7,10|7,10|9,10|10,10|5,18|5,22|5,24|5,25|5,25|5,25|5,25|5,25|5,25|5,25|5,25|5,25|5,25";
    public static int retryLimit = 10;
    public static float ratio = 0.95F;
    /**
     * Built once at class initialization from the download server address, so later changes to
     * that address are not picked up.
     */
    public static final String feedbackUrl = NetworkUtil.getDownloadServerAddress() + "voip/web/feedback/tucao.html";

    /**
     * Styles only the second line, because each span runs from the length minus t2's length to the
     * end. For example, t1 ab and t2 cd give ab, newline, cd (length 5), so the spans cover
     * indexes 3 to 5.
     */
    public static SpannableString createHighlightedText (Context context, String t1, String t2, int t2ColorResource)
    {
        SpannableString spannablestring = new SpannableString (String.format ("%s\n%s", new Object[] {
                                                                   t1, t2
                                                               }));
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the size span below uses 17,
        // SPAN_INCLUSIVE_EXCLUSIVE.
        spannablestring.setSpan (new ForegroundColorSpan (context.getResources().getColor (t2ColorResource)), spannablestring.length() - t2.length(), spannablestring.length(), 33);
        spannablestring.setSpan (new AbsoluteSizeSpan (context.getResources().getDimensionPixelSize (R.dimen.basic_text_size_7)), spannablestring.length() - t2.length(), spannablestring.length(), 17);
        return spannablestring;
    }

    public static String getDefaultInviteUrl()
    {
        // Reads the saved voip_invite_code on each call, so a newly stored code takes effect right
        // away.
        return buildInviteUrl (PrefUtil.getKeyString ("voip_invite_code", ""));
    }

    public static String getInviteUrl (String inviteCode)
    {
        return buildInviteUrl (inviteCode);
    }

    public static String getStoredInviteUrl()
    {
        return getDefaultInviteUrl();
    }

    public static String getSharedInviteUrl (String inviteCode)
    {
        return buildInviteUrl (inviteCode);
    }

    /**
     * Appends the code unchanged; string concatenation turns a null code into the text null.
     */
    private static String buildInviteUrl (String s)
    {
        return "http://dialer.cdn.example/web/external/dec2/index.html?inviteCode=" + s;
    }

}
