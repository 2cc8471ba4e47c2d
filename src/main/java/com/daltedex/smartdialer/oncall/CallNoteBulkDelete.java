/*
 * Lists the call recordings in a storage directory and lets the user check them and delete them.
 * Depending on the layout id passed in the intent, the recordings appear either grouped per caller
 * under a header row or as one flat list. LoadTask reads and sorts the files off the UI thread and
 * parses each file name into a RecordEntry. It fills two lists: calls, which holds every entry the
 * selection and delete logic sees, and displayedCalls, which holds the rows RecordAdapter shows.
 * Row, back, confirm and toolbar clicks go to separate listener classes. DeleteTask edits copies
 * of both lists, deletes the checked files and records what kind of selection was made, and
 * showDeleteResult then puts the copies back on the UI thread.
 */
package com.daltedex.smartdialer.oncall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.ContactFilterTextViewUnskinable;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallNoteBulkDelete extends TPBaseActivity {

    private ListView listView;

    private FuncBarSecondaryView funcBar;
    /**
     * Recording files found on the first load, sorted newest first. DeleteTask removes each
     * deleted file from this list.
     */
    private ArrayList<File> recordFiles = new ArrayList<File>();

    private MediaPlayer mediaPlayer;
    /**
     * Parses the time field of a recording file name. The name is split on '$', and the time is
     * its fourth field.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy_MM_dd HH_mm_ss", Locale.US);

    /**
     * Layout id of a list row. It selects both the list mode (grouped or single contact) and the
     * row layout that getView inflates.
     */
    private int listItemId;
    long callNoteId;
    String normalizedNumber;
    private String callerName;
    /**
     * True while the toolbar button offers "select all", and false while it offers cancel.
     */
    boolean selectAllShown = true;
    RecordAdapter adapter;

    /**
     * Every entry the selection count and DeleteTask work on, including group children that are
     * not on screen.
     */
    ArrayList<RecordEntry> calls = new ArrayList<RecordEntry>();
    ArrayList<RecordEntry> displayedCalls = new ArrayList<CallNoteBulkDelete.RecordEntry>();

    private boolean firstLoad = true;
    private Animation loadingAnimation = null;
    private ImageView loadingView;
    CustomAsyncTask loadTask;
    ConfirmDialog dialog;

    private final String allSelectKey = "all_select";
    private final String groupSelectKey = "group_select";
    private final String childSelectKey = "child_select";

    /**
     * Selection-kind flags that DeleteTask sets, logSelectionStats logs and resetFlags clears.
     */
    boolean allSelected = false;
    private boolean groupSelected = false;
    private boolean childSelected = false;

    private final String numberKnownKey = "number_known";
    private final String numberUnknownKey = "number_unknown";
    /**
     * Set during deletion when a deleted row's display name looks like a plain number (unknown) or
     * not (known).
     */
    private boolean knownNumber = false;
    private boolean unknownNumber = false;

    View.OnClickListener confirmClickListener = new BulkDeleteConfirmListener(this);
    View.OnClickListener deleteClickListener = new BulkDeleteStartListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.logDebug("sigm", "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.scr_call_note_bulk_delete, null));

        // Reads the extras first, because buildCallList and getView both branch on listItemId.
        readIntentExtras();
        resetFlags();

        mediaPlayer = new MediaPlayer();
        // showLoadResult uses adapter, funcBar and loadingView, which are assigned further down in
        // this method.
        loadTask = new LoadTask();
        ((LoadTask) loadTask).execute(new Void[0]);
        listView = findViewById(R.id.list_call_note);
        // The adapter keeps a reference to displayedCalls, and showLoadResult appends the loaded
        // rows to that same list. getCount also reads the field directly.
        adapter = new RecordAdapter(displayedCalls);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // calls is still empty at this point, so the button starts with a count of 0.
        showSelectedCount(countSelected());
        
        funcBar = findViewById(R.id.funcbar_secondary);
        TextView back = funcBar.findViewById(R.id.funcbar_back);
        back.setOnClickListener(new BulkDeleteCancelListener(this));
       
        dialog = new ConfirmDialog(this, 2);
        dialog.setContentView(
                SkinManager.getInstance().inflate3(this, R.layout.dlg_standard_container)
        );
        dialog.setTitle(getString(R.string.dlg_standard_title));
        TextView confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(confirmClickListener);

        funcBar.init();
        funcBar.setDividerVisible(0);
        TextView folvorite = funcBar.findViewById(R.id.funcbar_right);
        // The right toolbar button stays hidden until showLoadResult finds at least one recording.
        folvorite.setVisibility(View.GONE);

        folvorite.setOnClickListener(new BulkDeleteToggleListener(this));
        
        loadingView = findViewById(R.id.loading);
        loadingAnimation = AnimationUtils.loadAnimation(this,
        		R.anim.rotate_animation);
        loadingView.startAnimation(loadingAnimation);
        
        DebugLog.logDebug("sigma", "onCreate()");
    }
    
    @Override
    public void onDestroy() {
    	DebugLog.logDebug("sigma-d", "onDestroy()");
    	super.onDestroy();
    	// loadRecords checks isCancelled only while it is collecting the file list.
    	loadTask.cancel(false);
    }

    @Override
    public void onBackPressed() {
       exitPage();
    }

    class LoadTask extends CustomAsyncTask {
    	final CallNoteBulkDelete bulkDelete = CallNoteBulkDelete.this;
    	// buildCallList fills these off the UI thread; showLoadResult hands them to the screen.
    	ArrayList<RecordEntry> calls = new ArrayList<RecordEntry>();
    	final ArrayList<RecordEntry> displayedCalls = new ArrayList<RecordEntry>();
    	@Override
    	protected Object doInBackground(Object[] params) {
    		return loadRecords((Void[]) params);
    	}

    	@Override
    	protected void onPostExecute(Object result) {
    		showLoadResult((Void) result);
    	}

    	protected Void loadRecords(Void... params) {
    		// Only the first run reads the directory. Later runs rebuild the entries from
    		// recordFiles, which DeleteTask keeps pruned.
    		if (firstLoad) {
    			firstLoad = false;
    			File directory = StorageUtil.getDirectory(CallRecordUtils.getRecordDirectoryName());
    			// With no directory, buildCallList is skipped and showLoadResult publishes this
    			// task's empty lists.
    			if (directory == null) {
    				return null;
    			}
    			File[] fileList = directory.listFiles(new RecordFileFilter(this));
                DebugLog.logDebug("sigma-d", "fileList =" + fileList.length);
    			for (File recordFile : fileList) {
    				if (isCancelled()) {
    					return null;
    				}
    				recordFiles.add(recordFile);
    			}
    			
    			for (File file : recordFiles) {
    				DebugLog.logDebug("sigma", file.getName());
    			}
    			// Order -1 sorts descending by the parsed time field, so the newest recording
    			// comes first and is the first one seen for each group.
    			Collections.sort(recordFiles, new FileTimeComparator(-1));
    		}
    		buildCallList();
    		return null;
    	}
    	
    	protected void showLoadResult(Void param) {
    		// calls is replaced outright. displayedCalls is appended to in place, because the
    		// adapter holds that list object.
    		bulkDelete.calls = calls;
    		bulkDelete.displayedCalls.addAll(displayedCalls);
    		showSelectedCount(countSelected());
    		adapter.notifyDataSetChanged();

    		TextView right = funcBar.findViewById(R.id.funcbar_right);
    		if (calls.size() == 0) {
    			right.setVisibility(View.GONE);
    		} else {
    			right.setVisibility(View.VISIBLE);
    		}
    		loadingView.clearAnimation();
    		loadingView.setVisibility(View.GONE);
    	}

    	/**
    	 * Builds one header entry per caller group plus one child entry per recording, then fills
    	 * calls and displayedCalls according to the list mode. groupId numbers the groups 0, 1, 2
    	 * in the order their first recording appears.
    	 */
    	private void buildCallList() {
            Map<String, Integer> callPosition = new HashMap<String, Integer>();
    		SparseArray<String> positionCallNumber = new SparseArray<String>();
    		Map<String, RecordEntry> mNumberCall = new HashMap<String, CallNoteBulkDelete.RecordEntry>();
    		SparseArray<ArrayList<RecordEntry>> callInfoList = new SparseArray<ArrayList<RecordEntry>>();

    		mediaPlayer = new MediaPlayer();

    		// Inside this method, calls and displayedCalls are LoadTask's own fields, which shadow
    		// the activity's fields.
    		calls = new ArrayList<RecordEntry>();
    		int groupId = 0, callLength;
    		
    		for (File file2 : recordFiles) {
                callLength = 0;
    			// A name such as "0$5550100$-1$<time>$call.amr" gives contact id 0, number
    			// "5550100", caller-name field "-1", the time field, and remark "call".
    			String[] fileInfo = file2.getName().split("\\$");
    			long callContactId;
    			String andNumber;
    			String callerName;
    			String timeInfo;
    			String callerRemark;
    			try {
    				callContactId = Long.valueOf(fileInfo[0]);
    				andNumber = fileInfo[1];
    				callerName = fileInfo[2];
    				timeInfo = fileInfo[3];
    				callerRemark = fileInfo[4];
    				// The remark is cut at the first '.', so "a.b.amr" gives "a". A remark with no
    				// '.' makes substring throw, and the file is skipped like a name with fewer
    				// than five fields or a non-numeric id.
    				callerRemark = callerRemark.substring(0,
    						callerRemark.indexOf("."));
    			} catch (Exception e) {
    				continue;
    			}
    			String callLengthInfo = null;
    			try {
    				mediaPlayer.setDataSource(file2.getAbsolutePath());
    				mediaPlayer.prepare();
    				// getDuration is in milliseconds, so 65400 ms becomes 65 seconds. If prepare
    				// fails, the duration text stays null.
    				callLength = mediaPlayer.getDuration() / 1000;
    				callLengthInfo = CallRecordUtils.formatDuration(callLength);
    			} catch (IllegalArgumentException e) {
    				e.printStackTrace();
    			} catch (SecurityException e) {
    				e.printStackTrace();
    			} catch (IllegalStateException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			} finally {
    				// Resetting after every file returns the player to its idle state, so
    				// setDataSource can be called again for the next file.
    				mediaPlayer.reset();
    			}

    			// A time field that does not parse counts as 0, as on the notes screen.
    			Date fileDate = new Date(0);

    			try {
    				fileDate = dateFormat.parse(timeInfo);
    			} catch (ParseException e) {
    				e.printStackTrace();
    			}
    			DateTextFormatter dfm = new DateTextFormatter(getApplicationContext(), fileDate.getTime(), 2);
    			String callerDateRemark = String.format("%s %s", dfm.dateText, dfm.timeText);
    			String name = null;
    			// Records of a known contact are grouped by contact id, the others by number
    			String groupKey;
    			if (callContactId != 0) {
                    ContactItem ci = ContactSnapshot.getInstance().getContactById(callContactId);
    				// The contact's name is used only when it differs from the number. Otherwise
    				// name stays null and the display name is resolved from the caller-id cache
    				// below.
    				if (ci != null && !andNumber.equals(ci.mName)) {
                        name = ci.mName;
                    } else {
    					name = null;
    				}
    				groupKey = String.valueOf(callContactId);
    			} else if ("-1".equals(callerName)) {
    				name = AppContext2.getContext().getString(R.string.hiddennum);
    				groupKey = andNumber;
    			} else if ("-2".equals(callerName)) {
    				name = AppContext2.getContext().getString(R.string.privatenum);
    				groupKey = andNumber;
    			} else {
    				groupKey = andNumber;
    			}
      
                DebugLog.logDebug(CallNoteBulkDelete.class, "name = " + name);

    			// A later recording of a known group raises the header's groupSize and is added as
    			// a child with expanded set to true.
    			if (mNumberCall.containsKey(groupKey)) {
    				RecordEntry newCall = mNumberCall.get(groupKey);
    				newCall.groupSize++;
    				mNumberCall.put(groupKey, newCall);
    				RecordEntry recordEntry = new RecordEntry(file2,
    						callLengthInfo,
    						callContactId, callerDateRemark,
    						callerName, andNumber, name, callerRemark, false,
                            newCall.groupId, false, true, false);
    				if (TextUtils.isEmpty(name)) {
                        recordEntry.displayName = resolveDisplayName(recordEntry);
                        DebugLog.logDebug(CallNoteBulkDelete.class, "callerId = " + resolveDisplayName(recordEntry));
                    }
                   
    				// callPosition maps the group key to its groupId, which is also the key of
    				// that group's child list.
    				callInfoList.get(callPosition.get(groupKey))
    						.add(recordEntry);
    			} else {
    				// The first recording of a group produces two entries from the same file: a
    				// header, stored in mNumberCall, and the first child.
    				RecordEntry recordEntry = new RecordEntry(file2,
    						callLengthInfo,
    						callContactId, callerDateRemark,
    						callerName, andNumber, name, callerRemark, true, groupId, false, false, false);
    				if (TextUtils.isEmpty(name)) {
                        recordEntry.displayName = resolveDisplayName(recordEntry);
                        DebugLog.logDebug(CallNoteBulkDelete.class, "callerId = " + resolveDisplayName(recordEntry));
                    }
                
    				mNumberCall.put(groupKey, recordEntry);  
    				callPosition.put(groupKey, groupId);
    				positionCallNumber.put(groupId, groupKey);
    				
    				recordEntry = new RecordEntry(file2,
    						callLengthInfo,
    						callContactId, callerDateRemark,
    						callerName, andNumber, name, callerRemark, false, groupId, false, false, false);
    				if (TextUtils.isEmpty(name)) {
                        recordEntry.displayName = resolveDisplayName(recordEntry);
                        DebugLog.logDebug(CallNoteBulkDelete.class, "callerId = " + resolveDisplayName(recordEntry));
                    }
    				// This local list shadows the calls field and holds only this group's
    				// children.
    				ArrayList<RecordEntry> calls = new ArrayList<RecordEntry>();
    				calls.add(recordEntry);
    				
    				callInfoList.put(groupId, calls);
    				
    	    		groupId++;
    			}
    		}

    		// Grouped mode: each header is both shown and counted. Children go into calls
    		// collapsed and not displayed, and only when the group has more than one recording. A
    		// group with one recording is represented by its header alone.
    		if (listItemId == R.layout.listitem_group_bulk_delete) {
    			// Group ids run from 0 to the number of groups minus 1, so i is a valid groupId
    			// and index into positionCallNumber and callInfoList.
    			for (int i = 0; i < mNumberCall.size(); i++) {
    				String number = positionCallNumber.get(i);
                    calls.add(mNumberCall.get(number));
                    displayedCalls.add(mNumberCall.get(number));
                    ArrayList<RecordEntry> callList = callInfoList.get(i);
                    int size = callList.size();
                    if (size > 1) {
                        for (int j = 0; j < size; j++) {
                            callInfoList.get(i).get(j).expanded = false;
                            calls.add(callInfoList.get(i).get(j));
                        }
                    }
				}
    		} else if (listItemId == R.layout.listitem_single_contact_delete) {
                DebugLog.logDebug("sigma-d", "mDisplayFileList.size = " + displayedCalls.size());
                // Single-contact mode: headers are left out, and every child is both shown and
                // counted, in sorted order within each group.
                for (int i = 0; i < mNumberCall.size(); i++) {
                    int size = callInfoList.get(i).size();
                    DebugLog.logDebug("sigma-d", "childrenSize = " + size);
                    for (int j = 0; j < size; j++) {
                        callInfoList.get(i).get(j).expanded = true;
                        displayedCalls.add(callInfoList.get(i).get(j));
                        calls.add(callInfoList.get(i).get(j));
                    }
                    DebugLog.logDebug("sigma-d", "mDisplayFileList.size = " + displayedCalls.size());
                }
                DebugLog.logDebug("sigma-d", "mDisplayFileList.size = " + displayedCalls.size());
            }
    	}
    }

    /**
     * One list row. It is either a group header, which stands for every recording of one caller,
     * or a child, which stands for one recording file.
     */
    class RecordEntry {
    	public File file;
    	public String duration;
    	public String date;
    	public String numberTag;
    	public String number;
    	/**
    	 * For a header, the number of recordings in its group. It starts at 1 and DeleteTask
    	 * lowers it as children are deleted.
    	 */
    	public int groupSize;
    	public String displayName;
    	/**
    	 * With groupSize 1, a header also stands for the single recording and is counted and
    	 * deleted as that recording.
    	 */
    	public boolean groupHeader;
    	public boolean checked;
    	public int groupId;
    	public String remark;
    	/**
    	 * On a header, whether its children are shown. getView picks the expanded or collapsed
    	 * icon from this value.
    	 */
    	public boolean expanded = false;
    	public boolean pendingDelete = false;

    	/**
    	 * Callers pass the file's caller-name field as numberTag_ and the number as number_.
    	 */
    	public RecordEntry(File file_, String duration_, long contactId_,
    			String date_, String numberTag_, String number_, String displayName_,
    			String remark_, boolean isHeader_, int groupId_, boolean checked_, boolean expanded_, boolean pendingDelete_) {
    		this.file = file_;
    		this.duration = duration_;
    		this.date = date_;
    		this.numberTag = numberTag_;
    		this.number = number_;
    		this.groupSize = 1;
    		displayName = displayName_;
    		groupHeader = isHeader_;
    		checked = checked_;
    		groupId = groupId_;
    		remark = remark_;
    		expanded = expanded_;
    		pendingDelete = pendingDelete_;
		}

    	public void setChecked(boolean check) {
    		this.checked = check;
    	}

    	@Override
    	public String toString() {
    		return file.getName() + " " + numberTag + " ";
    	}

    	public void setPendingDelete(boolean delete) {
    		pendingDelete = delete;
    	}
    }

    /**
     * Shows displayedCalls. Positions are indexes into that list and are stored as view tags for
     * the click listener.
     */
    class RecordAdapter extends ArrayAdapter<RecordEntry> {
        final CallNoteBulkDelete bulkDelete = CallNoteBulkDelete.this;

        public RecordAdapter(ArrayList<RecordEntry> musics) {
            super(CallNoteBulkDelete.this, 0, musics);
        }

        @Override
        public int getCount() {
            return CallNoteBulkDelete.this.displayedCalls.size();
        }

        @Override
        public int getItemViewType(int position) {
            int defaultType = super.getItemViewType(position);
            return defaultType;
        }
        
        /**
         * Inflates a new row every time instead of reusing convertView. The row is then filled
         * according to the list mode and the header or child role.
         */
        @SuppressLint("ViewHolder")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DebugLog.logDebug("sigma-d", "mListItemId = " + listItemId);
            convertView = LayoutInflater.from(CallNoteBulkDelete.this)
                    .inflate(listItemId, null);
            RecordEntry entry;
            entry = displayedCalls.get(position);
            DebugLog.logInfo("sigma", " mCalls.size = " + calls.size() + " position = " + position);
            DebugLog.logInfo("sigma", "file = " + entry.file.getName());
            TextView tvLength = (TextView) convertView
                    .findViewById(R.id.batch_delete_recording_length);
            tvLength.setText(entry.duration);
            CheckBox cb = convertView.findViewById(R.id.batch_delete_checkbox);
            cb.setChecked(entry.checked);
            TextView remarkView = convertView.findViewById(R.id.batch_delete_recording_remark);
            
            TextView dateView = convertView.findViewById(R.id.batch_delete_recording_date);
            dateView.setText(entry.date);

            if (listItemId == R.layout.listitem_group_bulk_delete) {
            	DebugLog.logDebug("sigma-d", "R.layout = listitem_group_bulk_delete");
                ImageView icon = convertView.findViewById(R.id.record_icon);
                ContactFilterTextViewUnskinable name = (ContactFilterTextViewUnskinable) convertView
                        .findViewById(R.id.batch_delete_tagname_or_number);
                if (entry.groupHeader) {

                    String displayName;
                    if (!TextUtils.isEmpty(entry.displayName)) {
                        displayName = entry.displayName;
                    } else {
                        displayName = entry.numberTag;
                    }
                    // A multi-record header shows only the name with its record count and an
                    // expand icon.
                    if (entry.groupSize > 1) {
                    	
                        tvLength.setVisibility(View.GONE);
                        dateView.setVisibility(View.GONE);
                        remarkView.setVisibility(View.GONE);
                    	
                        name.setTextAndCount(displayName, entry.groupSize);
                        icon.setImageDrawable(entry.expanded ? getResources().getDrawable(R.drawable.bulk_delete_group_expanded) :
                        	getResources().getDrawable(R.drawable.bulk_delete_group_collapsed));
                        DebugLog.logDebug(CallNoteBulkDelete.class,
                                "--- entry.isExpanded = " + entry.expanded);

                    } else {
                        // A single-record header is shown like a recording, with its remark if it
                        // has one and extra top and bottom padding.
                        icon.setVisibility(View.INVISIBLE);
                        if (TextUtils.isEmpty(entry.remark)) {
                            remarkView.setVisibility(View.GONE);
                        } else {
                            remarkView.setText(entry.remark);
                        }
                        name.setTextAndCount(displayName, -1);
                        
                        DebugLog.logDebug(CallNoteBulkDelete.class, "group title");
                        DebugLog.logDebug(CallNoteBulkDelete.class, "remark = " + entry.remark);
                        int marginTopBottom = getResources().getDimensionPixelOffset(R.dimen.listitem_bulk_delete_margin_top);
                        DebugLog.logDebug("sigma-d", "marginTopBottom = " + marginTopBottom);

                        convertView.findViewById(R.id.call_note_info).setPadding(0,marginTopBottom, 0, marginTopBottom);
                    }

                } else {
                	// A child row uses its remark, or its date when it has no remark, as its title
                	// line.
                	convertView.setBackgroundColor(getResources().getColor(
                			R.color.call_note_bulk_delete_child
                	));
                	
                	remarkView.setVisibility(View.GONE);
                    icon.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(entry.remark)) {
                        name.setTextAndCount(entry.remark, -1);
                        dateView.setText(entry.date);
                    } else {
                        name.setTextAndCount(entry.date, -1);
                        dateView.setVisibility(View.GONE);
                    }
                    
                }
            } else if (listItemId == R.layout.listitem_single_contact_delete) {
            	DebugLog.logDebug("sigma-d", "R.layout = listitem_single_contact_delete");
                // With no remark, "date time" text is split at spaces. The first part goes in the
                // remark view and the second in the date view.
                if (TextUtils.isEmpty(entry.remark)) {
                    String[] dateInfo = entry.date.split(" ");
                    String date = "", time = "";
                    if (dateInfo != null) {
                        date = dateInfo[0];
                        time = dateInfo[1];
                    }
                    remarkView.setText(date);
                    dateView.setText(time);
                } else {
                    remarkView.setText(entry.remark);
                    dateView.setText(entry.date);
                }

            }
            
            DebugLog.logDebug("sigma-d", "mDisplayFileList.size() = " + displayedCalls.size());

            BulkDeleteItemClickListener clickListener
            	= new BulkDeleteItemClickListener(this);
            
            if (listItemId == R.layout.listitem_group_bulk_delete) {
            	// A multi-record header gets separate click targets for its checkbox area and its
            	// body, so the listener can tell checking from expanding apart.
            	if (entry.groupHeader && entry.groupSize > 1) {
            		ViewGroup group1 = convertView.findViewById(R.id.checkbox_container);
            		group1.setTag(position);
                	ViewGroup group2 = convertView.findViewById(R.id.call_note_container);
                	group2.setTag(position);
                	
                	group1.setOnClickListener(clickListener);
                	group2.setOnClickListener(clickListener);
                } else {
                	convertView.setTag(position);
                	convertView.setOnClickListener(clickListener);
                }
            } else if (listItemId == R.layout.listitem_single_contact_delete) {
            	final ViewGroup contentView = convertView.findViewById(R.id.call_note_container);
            	contentView.setTag(position);
            	contentView.setOnClickListener(clickListener);
            }

            return convertView;
        }

    }

    /**
     * Counts checked recordings, not checked rows. A checked header counts only when it is the
     * only entry with its groupId in calls. Example: a checked header of three recordings and its
     * three checked children give 3.
     */
    final int countSelected() {
        int cnt = 0;
        DebugLog.logDebug("sigma-d", "updateNum()");
        for (RecordEntry entry : calls) {
            if (entry.checked) {
                if (!entry.groupHeader) {
                    cnt++;
                } else {
                    int size = 0;
                    for (RecordEntry entry1 : calls) {
                        size = entry1.groupId == entry.groupId ? size + 1 : size;
                    }
                    if (size == 1) {
                        cnt++;
                    }
                }
            }
        }

        return cnt;
    }

    /**
     * Puts the count into the confirm button using the format string from resources.
     */
    void showSelectedCount(int cnt) {
        String buttonText = String.format(getResources().getString(R.string.scr_contact_pick_ok), cnt);
        ((TextView)findViewById(R.id.confirm)).setText(buttonText);
    }

    /**
     * Checks or unchecks every entry in calls, hidden children included, then flips the toolbar
     * label between "select all" and cancel.
     */
    public void setAllSelected(boolean selected) {
        for (RecordEntry entry : calls) {
            entry.setChecked(selected);
        }
        selectAllShown = !selected;
        showSelectedCount(countSelected());
        adapter.notifyDataSetChanged();

        TextView folvorite = funcBar.findViewById(R.id.funcbar_right);
        if (selectAllShown) {
            folvorite.setText(R.string.scr_contact_pick_select_all);
        } else {
            folvorite.setText(R.string.cancel);
        }
    }

	/**
	 * Builds a display name from the cached caller-id result for the number, with numberTag (the
	 * file's caller-name field) as the fallback. A category other than OTHERS, or a caller tag, is
	 * appended in parentheses, giving for example "5550100(tag)".
	 */
	private String resolveDisplayName(RecordEntry entry) {
		String displayName;
		YellowPageCallerIdResult cacheResult = CallerIdLookup
				.getCachedResult(entry.number);
		if (cacheResult == null || cacheResult.isEmpty()) {
			displayName = entry.numberTag;
		} else if (!TextUtils.isEmpty(cacheResult.name)) {
			displayName = cacheResult.name;
		} else {
			if (cacheResult.classify != null
					&& !AbsCallerIdResult.Classify.OTHERS.key
							.equals(cacheResult.classify)) {
				displayName = String.format("%s(%s)", entry.numberTag,
						cacheResult.getContent());
			} else {
				CallerTag callerTag = cacheResult.getCallerTagDisplay();
				displayName = callerTag == null ? entry.numberTag : String
						.format("%s(%s)", entry.numberTag, callerTag.tagText);
			}
		}
		return displayName;
	}

	private void readIntentExtras() {
		final Intent intent = getIntent();
    	// Defaults when extras are absent: grouped layout, call note id -1, and null number and
    	// caller name.
    	listItemId = intent.getIntExtra("list_item_id", R.layout.listitem_group_bulk_delete);
    	callNoteId = intent.getLongExtra("call_note_id", -1);
    	normalizedNumber = intent.getStringExtra("normalized_number");
    	callerName = intent.getStringExtra("caller_name");
	}

    final void exitPage() {
        if (listItemId == R.layout.listitem_single_contact_delete) {
        	DebugLog.logDebug("sigma-d", "layout: single_contact");
            // In single-contact mode with nothing left to show, the notes settings screen is
            // brought to the front before this screen finishes.
            if (displayedCalls.size() == 0) {
            	DebugLog.logDebug(CallNoteBulkDelete.class, "mDisplayFileList == 0");
                Intent callNoteIntent;
                callNoteIntent = new Intent(this, CallNoteSetting.class);
                callNoteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                callNoteIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(callNoteIntent);
            }
        }

        finish();
    }

    /**
     * Orders recording files by the time field of their names. Order 1 is ascending and -1 is
     * descending.
     */
    private class FileTimeComparator implements Comparator<Object> {
        private int order;
        
        public int compare(Object arg0, Object arg1) {           
            return compareByOrder((File)arg0, (File)arg1);
        }
                   
        /**
         * Any value other than 1 or -1 leaves order at 0, and compareByOrder then returns 0 for
         * every pair.
         */
        public FileTimeComparator(int order) {
            super();
            if (order == 1)             
                this.order = 1;
            if (order == -1)                
                this.order = -1;           
        }
           
        public int compareByOrder(File file1, File file2) {           
            int result = 0;

            if (this.order == 1) {
                try {
                    result = compareByTimeAsc(file1, file2);
                } catch (ParseException e) {                  
                    e.printStackTrace();
                }
            }
            
            if (this.order == -1) {
                try {
                    result = compareByTimeDesc(file1, file2);
                } catch (ParseException e) {                   
                    e.printStackTrace();
                }
            }
            
            return result;
        }
        
        public int compareByTimeAsc(File file1, File file2) throws ParseException {           
            int result = 0;
            // A time field that does not parse counts as 0, as in the list built from the sorted files.
            Date firstDate = dateFormat.parse(file1.getName().split("\\$")[3], new ParsePosition(0));
            Date lastDate = dateFormat.parse(file2.getName().split("\\$")[3], new ParsePosition(0));
            // A null parse result becomes time 0, so such files sort as the oldest.
            long firstTime = firstDate == null ? 0 : firstDate.getTime();
            long lastTime = lastDate == null ? 0 : lastDate.getTime();
            if (firstTime > lastTime) {
                result = 1;
            } else if (firstTime < lastTime) {
                result = -1;
            } else {
                result = 0;
            }
            
            return result;
        }
        
        /**
         * Descending order is the ascending comparison with the arguments swapped.
         */
        public int compareByTimeDesc(File file1, File file2) throws ParseException {           
            int result = 0;
            result = compareByTimeAsc(file2, file1);

            return result;
        }
    }

	private void resetFlags() {
		allSelected = false;
		groupSelected = false;
		childSelected = false;
		
		knownNumber = false;
		unknownNumber = false;
	}

	/**
	 * Logs the selection-kind flags from the last delete and then clears them for the next one.
	 */
	private void logSelectionStats() {
    	final Map<String, Boolean> bulkDeleteSelection = new HashMap<String, Boolean>();
    	bulkDeleteSelection.put(allSelectKey, allSelected);
    	bulkDeleteSelection.put(groupSelectKey, groupSelected);
    	bulkDeleteSelection.put(childSelectKey, childSelected);

    	final Map<String, Boolean> bulkDeleteSelection2 = new HashMap<String, Boolean>();
    	bulkDeleteSelection2.put(numberKnownKey, knownNumber);
    	bulkDeleteSelection2.put(numberUnknownKey, unknownNumber);

    	DebugLog.logDebug("sigma-stat", "mAll = " + allSelected + " mGroup = " + groupSelected + " mChild = " + childSelected);
    	DebugLog.logDebug("sigma-stat2", "mIsKnownNumber = " + knownNumber
    			+ "\t mIsUnknownNumber = " + unknownNumber);
		resetFlags();
	}

	/**
	 * Deletes the checked recordings in the background. deletedCount is only used in the toast
	 * text.
	 */
	class DeleteTask extends CustomAsyncTask {
    	private int deletedCount;
    	// Copies taken on the UI thread when the delete starts. deleteChecked edits them off it, and
    	// showDeleteResult hands them to the screen.
    	ArrayList<RecordEntry> calls = new ArrayList<RecordEntry>(CallNoteBulkDelete.this.calls);
    	final ArrayList<RecordEntry> displayedCalls = new ArrayList<RecordEntry>(CallNoteBulkDelete.this.displayedCalls);

    	public DeleteTask(int count) {
    		deletedCount = count;
		}

		@SuppressLint("UseSparseArrays")
		protected Void deleteChecked(Void... params) {
    		ArrayList<RecordEntry> toDeleted = new ArrayList<RecordEntry>();
    		Map<Integer, RecordEntry> pendingDeleteGroup = new HashMap<Integer, CallNoteBulkDelete.RecordEntry>();
    		int groupSelection = 0, checkedGroupNum = 0;
    		// groupSelection counts the selectable recordings: children plus multi-record headers.
    		// Single-record headers are left out, because in grouped mode they appear in calls
    		// without their child.
    		for (Iterator<RecordEntry> iter = calls.iterator();
                     iter.hasNext(); ) {
                RecordEntry item = iter.next();
                if (!item.groupHeader) {
                    groupSelection++;
                } else {
                    if (item.groupSize > 1) {
                        groupSelection++;
                    }
                }
                if (item.checked) {
                    toDeleted.add(item);
                }

                // Headers marked pendingDelete are collected by groupId, and pendingDelete is then
                // cleared on every entry.
                if (item.pendingDelete
                        && item.groupHeader) {
                    pendingDeleteGroup.put(item.groupId, item);
                }
                item.setPendingDelete(false);
            }

        	Map<Integer, RecordEntry> checkedGroup = new HashMap<Integer, CallNoteBulkDelete.RecordEntry>();
        	for (RecordEntry entry : toDeleted) {
            	// recordFiles is the activity's list, so a later reload will no longer rebuild
            	// entries for these files.
            	recordFiles.remove(entry.file);
            	if (!entry.groupHeader) {
                	checkedGroupNum++;
                } else {
                    if (entry.groupSize > 1) {
                    	checkedGroupNum++;
                    }
                }
            	
            	if (entry.groupHeader) {
            		checkedGroup.put(entry.groupId, entry);
            	}
            }

        	Set<Integer> checkedSet = checkedGroup.keySet();
        	Set<Integer> pendingSet = pendingDeleteGroup.keySet();

    		// With pending group headers, the flags compare the pending groups against the checked
    		// headers and the checked children.
    		if (pendingSet.size() != 0) {
    			DebugLog.logDebug("sigma-stat", "cgid != 0");
    			boolean dirty = false;
    			for (int pgid : pendingSet) {
    				// If no header is checked, each pending group counts as a child selection.
    				if (checkedSet.size() == 0) {
    					childSelected = true;
    					continue;
    				}
    				
    				// A pending group with a checked child but no checked header sets both the
    				// group and child flags and ends the scan.
    				if (checkedSet.contains(pgid)) {
    					continue;
    				} else {
    					DebugLog.logDebug("sigma-stat", "gid");
    					for (RecordEntry entry : toDeleted) {

        					if (!entry.groupHeader && entry.groupId == pgid) {
        						DebugLog.logDebug("sigma-stat", "group 1"); 
                				groupSelected = true; 
                				childSelected = true;
                				DebugLog.logDebug("sigma-stat", "child 3");
                				dirty = true;
        					}
        				}
    				}
    				
    				if (dirty) {
    					break;
    				}
    			}

    			for (int cgid : checkedSet) {
    				if (pendingSet.contains(cgid)) {
    					DebugLog.logDebug("sigma-stat", "cgid");
    					if (!groupSelected) {
        					if (checkedGroup.get(cgid).groupSize > 1) {
            					DebugLog.logDebug("sigma-stat", "group 1");
                    			groupSelected = true;
                    		}
        				}
    				} else {
    					// A checked multi-record header that was not pending counts as a child
    					// selection unless a group selection was already found.
    					if (checkedGroup.get(cgid).groupSize > 1) {
    						if (!groupSelected) {
    							DebugLog.logDebug("sigma-stat", "child 4");
            					childSelected = true;
    						}
                    	}
    				}
    			}
    		} else {
    			DebugLog.logDebug("sigma-stat", "cgid = 0");
    			switch (listItemId) {
				case R.layout.listitem_group_bulk_delete:
					// Grouped mode: checking some, but not all, selectable recordings counts as a
					// child selection. Example: 2 checked out of 5 sets it.
					if (checkedGroupNum > 0 && checkedGroupNum != groupSelection) {
	        			DebugLog.logDebug("sigma-stat", "child 1");
	        			childSelected = true;
	        		}
					break;

				case R.layout.listitem_single_contact_delete:
		    		DebugLog.logDebug("sigma-stat", "toBedeleted = " + toDeleted.size() + " mCalls.size() = " + calls.size());
		        	// Single-contact mode: a partial selection sets the child flag. Checking every
		        	// row one by one, without select-all, sets it as well.
		        	if (toDeleted.size() > 0 && toDeleted.size() != calls.size()) {
		        		DebugLog.logDebug("sigma-stat", "child 2");
		        		childSelected = true;
		        	}
		        	if (!allSelected && toDeleted.size() == calls.size()) {
						childSelected = true;
					}
					break;

				default:
					break;
				}
    		}
        	
        	// First pass: every checked entry whose group header is also checked is deleted,
        	// header included.
        	for (RecordEntry entry : toDeleted) {
        		if (checkedSet.contains(entry.groupId)) {
					calls.remove(entry);
					entry.file.delete();
					if (displayedCalls.contains(entry)) {
						displayedCalls.remove(entry);
					}
				}

        		if (unknownNumber && knownNumber) {
        			// both kinds of number have already been seen
        		} else {
        			// Only rows that stand for a single recording are classified.
        			if (!entry.groupHeader || (entry.groupHeader && entry.groupSize == 1)) {
        				// Matches text that starts with '+' or a digit, continues with digits or
        				// dashes and ends with a digit, at least three characters in all. "+1-555"
        				// counts as an unknown number, and a name counts as a known one.
        				Pattern p = Pattern.compile("^[+\\d][-\\d]+[\\d]$");
        				Matcher m = p.matcher(entry.displayName);
        				if (m != null) {
        					if (m.find()) {
        						unknownNumber = true;
        					} else {
        						knownNumber = true;
        					}
        				}
        			}
        		}
        	}

        	// Second pass: checked entries whose header is not checked are deleted one by one, and
        	// their group is then adjusted.
        	for (RecordEntry entry : toDeleted) {
        		if (!checkedSet.contains(entry.groupId)) {
					calls.remove(entry);
					entry.file.delete();
					displayedCalls.remove(entry);
					// parent is the header's index in calls, children the number of children still
					// left, nc the last child's index, and idx the header's index in
					// displayedCalls.
					int parent = -1, children = 0;
	        		int nc = 0, idx = 0;
					for (int i = 0; i < calls.size(); i++) {
						RecordEntry tempCall = calls.get(i);
						if (tempCall.groupId == entry.groupId) {
							if (tempCall.groupHeader) {
								parent = i;
							} else {
								children++;
								nc = i;
							}
						}
					}
					for (int i = 0; i < displayedCalls.size(); i++) {
						RecordEntry tempCall = displayedCalls.get(i);
						idx = tempCall.groupId == entry.groupId && tempCall.groupHeader ? i : idx;
					}
					// If the header is still present, its groupSize becomes the number of
					// remaining children, which can be 0.
					if (parent >= 0 && calls.size() > 0) {
						calls.get(parent).groupSize = children;
						// A group left with a single record is replaced by that record
						if (children == 1) {
							RecordEntry tempCall = calls.get(nc);
							tempCall.groupHeader = true;
							tempCall.groupSize = 1;
							// In calls the header comes before its children. After the set, the
							// entry is at both parent and its own index, and remove drops the
							// first copy. The entry stays at its own index, flagged as a header
							// with groupSize 1. displayedCalls gets the same set followed by
							// removal of its first copy.
							calls.set(parent, tempCall);
							displayedCalls.set(idx, tempCall);
							tempCall.groupHeader = false;
                            calls.remove(tempCall);
                            displayedCalls.remove(tempCall);
                            tempCall.groupHeader = true;
						}
					}
				}
			}
        	
            return null;
        }

		@Override
		protected Object doInBackground(Object[] params) {
			return deleteChecked((Void[])params);
		}
		
		@Override
		protected void onCancelled() {
			DebugLog.logInfo(CallNoteBulkDelete.class, "onCancelled -- function ");
			String deleteToast = deletedCount + CallNoteBulkDelete.this.getString(R.string.batch_delete_toast);
			ToastUtil.show(CallNoteBulkDelete.this, deleteToast, Toast.LENGTH_SHORT);
		}
		
		@Override
		protected void onPostExecute(Object param) {
			showDeleteResult((Void) param);
			// The flags are logged and reset only after a completed delete, not after a cancelled
			// one.
			logSelectionStats();

			String deleteToast = deletedCount + CallNoteBulkDelete.this.getString(R.string.batch_delete_toast);
			ToastUtil.show(CallNoteBulkDelete.this, deleteToast, Toast.LENGTH_SHORT);
		}
		
		protected void showDeleteResult(Void result) {
			DebugLog.logInfo(CallNoteBulkDelete.class, "onPostExecute -- function ");
			CallNoteBulkDelete.this.calls = calls;
			// The adapter's list is cleared and refilled in place, because the adapter keeps that
			// list object.
			CallNoteBulkDelete.this.displayedCalls.clear();
			CallNoteBulkDelete.this.displayedCalls.addAll(displayedCalls);
			showSelectedCount(countSelected());
			adapter.notifyDataSetChanged();

			TextView right = funcBar.findViewById(R.id.funcbar_right);
			if (calls.size() == 0) {
				right.setVisibility(View.GONE);
			} else {
				right.setVisibility(View.VISIBLE);
				// After a delete, nothing is left checked, so the toolbar button goes back to
				// "select all".
				selectAllShown = true;
				right.setText(R.string.scr_contact_pick_select_all);
			}
		}
    }

}
