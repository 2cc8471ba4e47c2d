/*
 * Confirms that a caller-ID result was wrong. It logs the mark, closes the dialog, sends a survey
 * report to the yellow-page manager, saves a custom caller ID of class OTHERS for the number,
 * records the number as reported and shows a confirmation toast.
 */
package com.daltedex.smartdialer.yellowpage;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

final class ReportConfirmClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        StatsLogger.log("path_mark", "miss_mark", mark);

        dialog.dismiss();

        // Builds a replacement result with empty strings and the original classify in both class
        // positions; reportSurvey receives it alongside the original result.
        YellowPageCallerIdResult rn = new YellowPageCallerIdResult("", result.classify, "", result.classify, 0, -1,
                0);

        AppContext2.getInstance().getYellowPage().getYellowPageManager()
                .reportSurvey(number, result, rn, false, 1, false);
        // The custom entry has no name or tag text, only the OTHERS class key in both class
        // positions.
        CallerIdLookup.saveCustomCallerId(number, null, AbsCallerIdResult.Classify.OTHERS.key, null,
                AbsCallerIdResult.Classify.OTHERS.key, -1);

        CallerIdWindowHelper.addReported(number);
        ToastUtil.show(context, context.getString(R.string.callerid_report_confirm), 0);
    }

    ReportConfirmClickListener(String mark, ConfirmDialog dialog, YellowPageCallerIdResult result, String number,
            Context context)
    {
        super();
        this.mark = mark;
        this.dialog = dialog;
        this.result = result;
        this.number = number;
        this.context = context;
    }

    private final ConfirmDialog dialog;
    private final String mark;
    private final Context context;
    private final String number;
    private final YellowPageCallerIdResult result;
}
