/*
 * Handles clicks on rows of the bulk-delete list, where each view's tag holds the row's index in
 * displayedCalls. Clicking the arrow of a multi-record group header expands or collapses that
 * group: the header in displayedCalls is swapped for the group's entries taken from calls, or the
 * reverse. Row and checkbox clicks, and arrow clicks on any other row, flip the entry's selection
 * and keep the header and its members in step. Every handled click ends by recounting selections
 * and redrawing the adapter.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;
import android.widget.CheckBox;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

class BulkDeleteItemClickListener implements View.OnClickListener {
    
    final CallNoteBulkDelete.RecordAdapter adapterHolder;
    
    BulkDeleteItemClickListener(CallNoteBulkDelete.RecordAdapter holder) {
        adapterHolder = holder;
    }
    
    @Override
    public void onClick(View view) {
        // The tag is unboxed as the row's index into displayedCalls, not into calls.
        int mItemPosition = ((Integer)view.getTag()).intValue();  
        CallNoteBulkDelete.RecordEntry ds = adapterHolder.bulkDelete.displayedCalls.get(mItemPosition);
        
        DebugLog.logDebug("sigma-d", "mItemPosition = " + mItemPosition);
        DebugLog.logDebug("sigma-d", "mDisplayFileList.size() = " + adapterHolder.bulkDelete.displayedCalls.size());
        
        List<CallNoteBulkDelete.RecordEntry>ls = new ArrayList<CallNoteBulkDelete.RecordEntry>();
        
        int count;
        switch(view.getId()) {
        case R.id.call_note_container: //expandable checkbox arrow
            DebugLog.logDebug("sigma-d", "checkbox expandable arrow");
            DebugLog.logDebug("sigma-d", "count = " + ds.groupSize);
            if(ds.groupHeader) {
                // Toggle to expand, collapse by clicking expandable arrow icon
                ds.expanded = !ds.expanded;
                // pos is read before the list changes, so whichever form the group takes is put
                // back at the header's place.
                int pos = adapterHolder.bulkDelete.displayedCalls.indexOf(ds);
        
                // For a multi-record group, ls collects every entry of calls with the header's
                // groupId, the header included, in calls order.
                if (ds.groupSize > 1) {
                    for(int i = 0; i < adapterHolder.bulkDelete.calls.size(); ++i) {
                        if(adapterHolder.bulkDelete.calls.get(i).groupId == ds.groupId){
                            ls.add(adapterHolder.bulkDelete.calls.get(i));
                            DebugLog.logDebug("sigma-d", "i = " + adapterHolder.bulkDelete.calls.get(i).file.getName());
                        }
                    }
                } else if(ds.groupSize ==1) { //only expand single record without group title
                        ls.add(ds);
                }
                // Example: header H at row 2 with members A and B gives ls = [H, A, B]. If all
                // three are shown, they are removed and H alone goes back at row 2 (collapse).
                // Otherwise H is removed and H, A, B are inserted at rows 2 to 4 (expand).
                if(adapterHolder.bulkDelete.displayedCalls.containsAll(ls)) {
                    adapterHolder.bulkDelete.displayedCalls.removeAll(ls);
                    adapterHolder.bulkDelete.displayedCalls.add(pos, ds);
                } else {
                    adapterHolder.bulkDelete.displayedCalls.remove(ds);
                    adapterHolder.bulkDelete.displayedCalls.addAll(pos, ls);
                }

                // The visible rows changed, so recount and redraw; only multi-record headers stop
                // here.
                if (ds.groupSize > 1) {
                    count = adapterHolder.bulkDelete.countSelected();
                    adapterHolder.bulkDelete.showSelectedCount(count);
                    adapterHolder.bulkDelete.adapter.notifyDataSetChanged();
                    break;
                }
            }
            // otherwise falls through and toggles the selection
        case R.id.checkbox_container:
        case R.id.item_container: //select this call record
            // pendingDelete is flipped on its own. checked is later copied from the toggled
            // checkbox, so the view's state decides the new selection.
            ds.setPendingDelete(!ds.pendingDelete);
            DebugLog.logDebug("sigma-d", "checkbox click event");
            DebugLog.logDebug("sigma-d", "ds = " + ds.file.getName());
            // The checkbox is looked up inside the clicked view, so every id routed here must
            // contain batch_delete_checkbox, or the calls below throw on null.
            final CheckBox checkBox = (CheckBox)view.findViewById(R.id.batch_delete_checkbox);
            checkBox.setChecked(!(checkBox.isChecked()));
            if (checkBox.isChecked()) checkBox.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.checkbox_checked));
            else checkBox.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.checkbox_normal));
            DebugLog.logDebug("sigma-d", "checked ? BEFORE = " + checkBox.isChecked());
            DebugLog.logDebug("sigma-d", "ds.isSelected = " + ds.checked);
            ds.setChecked(checkBox.isChecked());
            DebugLog.logDebug("sigma-d", "checked ? AFTER = " + checkBox.isChecked());
            DebugLog.logDebug("sigma-d", "ds.isSelected = " + ds.checked);
            DebugLog.logDebug("sigma-d", "ds.name = " + ds.displayName);
            
            
            // Example with members A, B and C all checked. Unchecking A leaves B and C differing
            // (idx 2), so the header is unchecked. Checking A again gives idx 0, so the header is
            // checked again.
            if(!ds.groupHeader) {
                DebugLog.logDebug("sigma-d", "ds is NOT groupTitle");
                int idx = 0;
                CallNoteBulkDelete.RecordEntry dst = null;
                for(CallNoteBulkDelete.RecordEntry dz : adapterHolder.bulkDelete.calls) {
                    if(dz.groupId == ds.groupId) {
                        if(!dz.groupHeader) {
                            // count group members whose selection differs
                            if (dz.checked != checkBox.isChecked()) {
                                ++idx;
                            }
                        } else {
                            // remember the group title
                            dst = dz;
                        }
                    }
                }
                if(checkBox.isChecked() && idx==0 && dst!=null) {
                    dst.setChecked(checkBox.isChecked());
                }
                if(!checkBox.isChecked() && idx!=0 && dst!=null) {
                    dst.setChecked(checkBox.isChecked());
                }
            } else {//if this is a group title
                DebugLog.logDebug("sigma-d", "ds is groupTitle");
                // A header click copies its new state to every entry in calls with its groupId,
                // itself included.
                for(CallNoteBulkDelete.RecordEntry dz : adapterHolder.bulkDelete.calls) {
                    if(dz.groupId == ds.groupId) {
                        dz.setChecked(checkBox.isChecked());
                    }
                }
            }
            
            count = adapterHolder.bulkDelete.countSelected();
            adapterHolder.bulkDelete.showSelectedCount(count);
            adapterHolder.bulkDelete.adapter.notifyDataSetChanged();
            break;
        default: break;
        }
    }
}
