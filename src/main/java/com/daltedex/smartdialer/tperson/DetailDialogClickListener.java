/*
 * Click handler that builds and shows the contact share dialog for the widget's contact, with
 * share text made from the widget's shareSource and that contact id.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.utils.ShareContactUtil;

class DetailDialogClickListener implements View.OnClickListener {
    final OperationsWidget widget;

    DetailDialogClickListener(OperationsWidget alpha) {
        widget = alpha;
    }

    @Override
    public void onClick(View v) {
        ShareContactUtil.showShareDialog(widget.getContext(), widget.contactDetail.contactId,
                ShareContactUtil.getContactShareText(widget.shareSource, widget.contactDetail.contactId)).show();
    }
}
