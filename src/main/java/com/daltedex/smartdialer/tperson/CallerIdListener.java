/*
 * Refreshes the TPersonNew header when caller-ID data changes, but only when the screen shows a
 * number with no contact (contactId of 0). It rebuilds headerInfo from the owner's three number
 * forms, then pushes that one object into the header, mark icon, alternate names and name view.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.model.CallerIdModel;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class CallerIdListener implements CallerIdModel.CallerIdListener
{
    final TPersonNew owner;
    
    CallerIdListener(TPersonNew owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onChanged()
    {
        if (owner.contactId == 0)
        {
            DebugLog.logInfo("samdev", "ICallerId");
            // headerInfo is replaced first because every following call reads from this new
            // instance.
            owner.headerInfo = new HeaderDisplayInfo(
                    owner, owner.unknownNumber, owner.formattedNumber,
                    owner.normalizedNumber, null);
            owner.header.setDisplayInfo(owner.headerInfo);
            owner.updateMarkIcon();
            owner.updateAltNames(owner.headerInfo.altText1, owner.headerInfo.altText2,
                    owner.headerInfo.altColor);
            owner.nameView.setText(owner.headerInfo.displayName);
        }
    }
    
}
