/*
 * Activity for one call note's recordings. onCreate reads the title, note id and normalized number
 * from the launching intent and creates a RecordPlaybackManager. Each onResume clears its players,
 * loads the files for that id and number, and puts the manager's view into the list container.
 * onPause pauses playback and onDestroy releases the players. The back button closes the screen
 * through CallNoteCloseListener and the right bar button goes to CallNoteDeleteListener.
 */
package com.daltedex.smartdialer.oncall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.common.R;

public class CallNoteSubSetting extends TPBaseActivity
{
    public static final int[] ACTION_LABELS = new int[] {
            R.string.call_note_rename, R.string.call_note_share, R.string.call_note_delete,
    };

    RecordPlaybackManager detailView;

    String normalizedNumber;

    long noteId;

    String title;

    private FuncBarSecondaryView funcBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(inflater.inflate(R.layout.scr_call_note_sub_setting, null));

        funcBar = (FuncBarSecondaryView)findViewById(R.id.funcbar_secondary);
        TextView back = (TextView) funcBar.findViewById(R.id.funcbar_back);
        back.setOnClickListener(new CallNoteCloseListener(this));
        funcBar.applyDefaultStyle();
        funcBar.setDividerVisible(View.VISIBLE);
        // The manager and the intent extras are both set up here in onCreate, before onResume's
        // refreshView uses them.
        detailView = new RecordPlaybackManager(this);
        loadIntentExtras();

        TextView edit = (TextView)funcBar.findViewById(R.id.funcbar_right);
        edit.setOnClickListener(new CallNoteDeleteListener(this));
    }

    private void loadIntentExtras()
    {
        title = getIntent().getStringExtra("title");
        // Defaults to 0 when the intent carries no "id" extra.
        noteId = getIntent().getLongExtra("id", 0);
        normalizedNumber = getIntent().getStringExtra("normalized_number");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Players from an earlier resume are cleared before refreshView loads the files again.
        detailView.clearPlayers();
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detailView.pausePlayers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailView.releasePlayers();
    }

    private void refreshView()
    {
        LinearLayout container = (LinearLayout) findViewById(R.id.root);

        detailView.loadFiles(noteId, normalizedNumber);
        View v = detailView.createView(null);
        ViewGroup vgContainer = (ViewGroup) container.findViewById(R.id.listview_container);
        // Old views are removed so that repeated resumes replace the manager's view instead of
        // stacking copies.
        vgContainer.removeAllViews();
        vgContainer.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        if(funcBar != null){

            TextView tvTitle = (TextView) funcBar.findViewById(R.id.funcbar_title);
            tvTitle.setSingleLine(true);
            funcBar.setTitleString(title);
        }
    }

}
