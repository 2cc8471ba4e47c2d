package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.todos.TodoActivity;

/**
 * Opens the notes (to-dos).
 */
class TodoEntryClickListener implements View.OnClickListener {
    final SlideContact contact;

    TodoEntryClickListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        contact.getActivity().startActivity(new Intent(contact.getActivity(), TodoActivity.class));
    }
}
