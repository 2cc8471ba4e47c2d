/*
 * Builds DisconnectErrorData for a result code from the error info AdStrategyManager holds for it,
 * or, when there is none, from default title and content strings with the other eight fields
 * empty. The background is the standard error image unless the voip_compensation_bonus_alert
 * preference is above zero; then the compensation image is used and content, solution and guide
 * are replaced by compensation strings, which DisconnectErrorPresenter later formats with that
 * amount.
 */
package com.daltedex.smartdialer.voip.disconnect;

import com.daltedex.smartdialer.commercial.AdStrategyManager;
import com.daltedex.smartdialer.commercial.CommercialErrorInfo;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class DisconnectErrorProvider implements DisconnectErrorSource {

    @Override
    public DisconnectErrorData getErrorData(int code) {
        CommercialErrorInfo ei = AdStrategyManager.getInstance().getErrorInfo(code);
        if (ei == null) {
            ei = new CommercialErrorInfo(AppContext2.getContext().getString(R.string.voip_disconnect_error_default_title),
                    AppContext2.getContext().getString(R.string.voip_disconnect_error_default_content), "",
                    "", "", "", "", "","", "");
        }
        int background = R.drawable.voip_disconnect_error_image;

        if (PrefUtil.getKeyInt("voip_compensation_bonus_alert", -1) > 0) {
            background = R.drawable.voip_disconnect_compensation_image;
            ei.content = AppContext2.getContext().getString(R.string.voip_disconnect_compensation_content);
            ei.solution = AppContext2.getContext().getString(R.string.voip_disconnect_compensation_solution);
            ei.guide = AppContext2.getContext().getString(R.string.voip_disconnect_compensation_guide);
        }

        return new DisconnectErrorData(background, ei);
    }
}
