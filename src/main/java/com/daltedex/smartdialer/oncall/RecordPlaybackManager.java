/*
 * Shows one contact's records as a list. loadFiles filters and sorts the record folder; createView
 * inflates the list and attaches a RecordAdapter, which shows each recording as a
 * MultiRecordsPlayer and each note as text. Players are cached by position in players, a map the
 * adapter recreates when it is null. loadFiles must run before createView, which returns null
 * while no list is loaded.
 */
package com.daltedex.smartdialer.oncall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class RecordPlaybackManager{
    private Activity activity;
    private List<File> recordFiles;
    long targetId;
    String targetNumber;
    /**
     * Player cache keyed by list position; releasePlayers and clearPlayers set it to null.
     */
    HashMap<Integer, MultiRecordsPlayer> players = new HashMap<Integer, MultiRecordsPlayer>();
    ListView listView;
    
    public RecordPlaybackManager(Activity activity) {
        this.activity = activity;
    }
    
    public View createView(RecordListCallback listener) {
        if(recordFiles == null) {
            return null;
        }
        View view = SkinManager.getInstance().inflate3(activity, R.layout.comp_call_note_detail);
        listView = (ListView) view.findViewById(R.id.content);
        listView.setAdapter(new RecordAdapter(listener));

        return view;
    }
 
    /**
     * Releases every cached player and drops the map; the next getView call creates a new, empty
     * map.
     */
    public void releasePlayers() {
        if (players != null) {
            for (Integer key : players.keySet()) {
                MultiRecordsPlayer recordPlayer = players.get(key);
                if (recordPlayer != null) {
                    recordPlayer.release();
                }
            }
        }

        players = null;
    }

    /**
     * Adapter over recordFiles. It keeps the caller's listener and its own RecordListCallbackImpl,
     * which is the callback handed to each player.
     */
    class RecordAdapter extends BaseAdapter{
        final RecordPlaybackManager manager = RecordPlaybackManager.this;
        RecordListCallback listener;
        RecordListCallback callback = new RecordListCallbackImpl(this);
        
        public RecordAdapter(RecordListCallback listener){
            this.listener = listener;
        }
        
        @Override
        public int getCount() {
            return recordFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return recordFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DebugLog.logInfo("avery", "positon: " + position);
            if (players == null) {
                players = new HashMap<Integer, MultiRecordsPlayer>();
            }

            View resultView = convertView;

            // Recordings get a player; a .txt note is shown as its time and its text.
            if (recordFiles.get(position).getName().endsWith(".amr") || recordFiles.get(position).getName().endsWith(".wav")) {
                // A cached player is reused for its position and convertView is ignored, so a
                // recording row keeps the same view, and its playback state, while the list
                // scrolls.
                if (!players.containsKey(position)) {
                    MultiRecordsPlayer recordPlayer = new MultiRecordsPlayer(activity, recordFiles.get(position), position, true, callback, "plugin");
                    players.put(position, recordPlayer);
                    resultView = recordPlayer;
                } else {
                    resultView = players.get(position);
                }
            } else {
                // A note row shows the date and time parsed from its title field, then the file's
                // text on the next line.
                File note = recordFiles.get(position);
                DateTextFormatter time = new DateTextFormatter(activity, CallRecordUtils.parseTimeToMillis(extractTitle(note.getName())), 3);
                TextView row = new TextView(activity);
                int padding = DimenUtil.getDimensionPixelSize(R.dimen.dlg_container_text_padding);
                row.setPadding(padding, padding, padding, padding);
                row.setText(String.format("%s %s\n%s", time.dateText, time.timeText, FileUtil.readText(note)));
                resultView = row;
            }
            return resultView;
        }
    }
    
    /**
     * Returns the fourth '$' field with ".txt" removed; for recordings a fifth field follows it,
     * so it has no extension. Names with fewer than four fields would throw here, and
     * RecordFileListFilter rejects those.
     */
    String extractTitle(String filename) {
        String []items = filename.split("\\$");
        return items[3].replace(".txt", "");
    }
    
    /**
     * Stores the target so that callbacks can reload later, then lists, filters and sorts the
     * folder. Returns the file count, or 0 with recordFiles left unchanged when no folder is
     * available.
     */
    public int loadFiles(long id, String normalizedNumber) {
        targetId = id;
        targetNumber = normalizedNumber;
        File filePath = StorageUtil.getDirectory(CallRecordUtils.getRecordDirectoryName());
        if (filePath == null) {
            return 0;
        }
        // Arrays.asList gives a fixed-size list backed by the array, which Collections.sort can
        // still reorder.
        recordFiles = Arrays.asList(filePath.listFiles(new RecordFileListFilter(this, id, normalizedNumber)));

        Collections.sort(recordFiles, new RecordFileComparator(this));
        DebugLog.logDebug(RecordPlaybackManager.class, "mFileList.size() = " + recordFiles.size());
        
        return recordFiles.size();
    }
    
    /**
     * Unlike releasePlayers, this drops the map without releasing its players.
     */
    public void clearPlayers() {
        players = null;
    }
    
    public void pausePlayers() {
        if (players != null) {
            for (Integer key : players.keySet()) {
                MultiRecordsPlayer player = players.get(key);
                if (player != null) {
                    player.pause();
                }
            }
        }
    }
}
