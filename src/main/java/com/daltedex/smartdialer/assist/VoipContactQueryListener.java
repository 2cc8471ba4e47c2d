/*
 * Applies the results of the friend screen's contact query to its views. For a non-empty result it
 * refills the adapter, binds the fast scroller to the list and adapter, and builds a floating
 * label that shows the scroll position. For an empty result it shows the empty-state view. The
 * loading view is removed in both cases, and queries of any type other than 12 are ignored.
 */
package com.daltedex.smartdialer.assist;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.common.R;

import java.util.ArrayList;

class VoipContactQueryListener implements ModelContact.ContactQueryListener {

    final VoipFriendActivity activity;

    VoipContactQueryListener(VoipFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactQueryDone(int nQueryType, String strExtra, ArrayList<ModelContact.ContactEntry> results) {
        if (12 == nQueryType) {
            activity.contactRoot.removeView(activity.loadingView);
            // A null result is treated like an empty list: the list is hidden, the empty view
            // shown, and the title carries no count.
            if (results == null || results.isEmpty()) {
                activity.listView.setVisibility(View.GONE);
                activity.noContactView.setVisibility(View.VISIBLE);
                activity.titleView.setText(activity.getString(R.string.contact_filter_voip_title));
            } else {
                activity.listView.setVisibility(View.VISIBLE);
                activity.noContactView.setVisibility(View.GONE);
                // The count in the title comes from the snapshot's contact ids, not from the size
                // of this result, so the two numbers can differ.
                int count = ContactSnapshot.getInstance().getVoipContactIds(true).size();
                activity.titleView.setText(activity.getActivity().getString(R.string.contact_filter_item_title,
                        activity.getActivity().getString(R.string.contact_filter_voip_title), count));
                // Clearing first means the adapter holds only the rows of this result.
                activity.adapter.clear();
                activity.adapter.setQueryType(nQueryType);
                for (ModelContact.ContactEntry contact : results) {
                    activity.adapter.add(contact);
                }
                activity.adapter.notifyDataSetChanged();

                activity.fastScroller.setList(activity.listView);
                activity.fastScroller.setAdapter(activity.adapter);
                activity.fastScroller.setVisibility(View.VISIBLE);
                // A new position label is built on every non-empty result, styled from the skin
                // and sized from dimension resources.
                TextView scrollPosition = new TextView(activity.getActivity());
                RelativeLayout.LayoutParams positionParam;

                scrollPosition.setId(R.id.fastscroll_position);
                scrollPosition.setGravity(Gravity.CENTER);
                scrollPosition.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.contact_fastscroll));
                scrollPosition.setTextColor(SkinManager.getInstance().getColor(R.color.list_quickshow_textColor));
                scrollPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getActivity().getResources().getDimension(R.dimen.fastscroll_position_textsize));
                positionParam = new RelativeLayout.LayoutParams(activity.getActivity().getResources().getDimensionPixelOffset(R.dimen.fastscroll_position_width), activity.getActivity().getResources().getDimensionPixelOffset(R.dimen.fastscroll_position_height));
                positionParam.addRule(RelativeLayout.BELOW, R.id.action_bar);
                positionParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                DisplayMetrics metrics = activity.getActivity().getResources().getDisplayMetrics();
                // The margins are given in dp and converted with the screen density. At density
                // 2.0 this gives 130 px on the right and 200 px on top.
                positionParam.rightMargin = (int) (65 * metrics.density);
                positionParam.topMargin = (int) (100 * metrics.density);
                // A label from an earlier result carries the same id and is removed first, so
                // repeated queries leave only one label in the root layout.
                View oldPosition = activity.rootView.findViewById(R.id.fastscroll_position);
                if (oldPosition != null) {
                    ((RelativeLayout) activity.rootView).removeView(oldPosition);
                }
                ((RelativeLayout) activity.rootView).addView(scrollPosition, positionParam);
                activity.fastScroller.setScrollPositionView(scrollPosition);
            }
        }
    }

}
