/*
 * One row in a list of call recordings. It takes the record's name and time from the '$'-separated
 * file name, prepares a MediaPlayer up front to show the duration, and plays, pauses or stops that
 * file on demand. While playing, a Timer running ProgressUpdateTask and the PlayerProgressHandler
 * drive the progress bar, and an Equalizer is attached on most devices. Clicks on the row, the
 * detail button and the popup menu entries share one listener. The RecordListCallback owner hears
 * about starts, list changes and files deleted because they could not be prepared. release() frees
 * the player, timer and equalizer.
 */
package com.daltedex.smartdialer.oncall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

/**
 * The inflated layout is added as a child only when the player is ready; otherwise the row stays
 * empty and its file has already been deleted.
 */
public class MultiRecordsPlayer extends LinearLayout {

    /**
     * Build.MODEL values, matched exactly, for which needsEqualizer returns false, so play() skips
     * the equalizer.
     */
    private static final String[] unsupportedModels = { "SCH-I959" };
    File file;
    String sourceTag;
    /**
     * Recreated by prepareMediaPlayer after every stop and completion; null after release(), or
     * after onCompletion when the file is gone.
     */
    MediaPlayer player;
    SeekBar progressBar;
    PopupWindow popupWindow;
    Context context;
    TextView timeView;
    private ImageView playButton;
    private PlayerListener playerListener;
    private TextView title;
    private TextView date;
    /**
     * Runs ProgressUpdateTask every second while playing. It is cancelled and nulled on pause,
     * stop, completion and release, since a cancelled Timer cannot be reused.
     */
    private Timer timer;
    /**
     * Used as this view's id and passed back in the callbacks, so the owner can tell rows apart.
     */
    int id;
    String name;
    /**
     * Holds the fourth '$' field of the file name, which initView parses as the record's
     * timestamp.
     */
    String number;
    private DateTextFormatter recordInfo;
    RecordListCallback callback;
    private boolean detailEnabled;
    boolean playing = false;
    /**
     * Created on the thread that builds the view, so messages sent to it from the Timer's thread
     * are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new PlayerProgressHandler(this);

    private boolean needsEqualizer() {
        boolean result = true;
        for (String model : unsupportedModels) {
            if (model.equals(android.os.Build.MODEL)) {
                result = false;
                break;
            }
        }
        return result;
    }
    /**
     * One instance serves the row, the detail button and every menu entry, so view ids are what
     * set them apart.
     */
    private View.OnClickListener clickListener = new PlayerButtonClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new PlayerSeekBarListener(this);

    private Equalizer equalizer;

    public MultiRecordsPlayer(Context context, File file, int id,
            boolean detailEnabled, RecordListCallback callParam,
            String sourceTag) {
        super(context);
        this.context = context;
        this.file = file;
        this.id = id;
        this.detailEnabled = detailEnabled;
        this.callback = callParam;
        this.sourceTag = sourceTag;
        initView();
    }

    private void initView() {
        View root = SkinManager.getInstance().inflate3(context,
                R.layout.comp_multi_record_play);
        View rootView = root.findViewById(R.id.root);
        title = (TextView) root.findViewById(R.id.title);
        date = (TextView) root.findViewById(R.id.date);
        View detailBtn = root.findViewById(R.id.detailbtn);
        // The hidden detail button still receives the click listener below.
        if (!detailEnabled) {
            detailBtn.setVisibility(View.GONE);
        }

        timeView = (TextView) root.findViewById(R.id.time);
        title = (TextView) root.findViewById(R.id.title);
        date = (TextView) root.findViewById(R.id.date);
        progressBar = (SeekBar) root.findViewById(R.id.progress);
        playButton = (ImageView) root.findViewById(R.id.start);
        // The file name parts are separated by '$': the fifth one is the record name, the fourth its time
        String str[] = file.getName().split("\\$");
        name = str[4];
        // After the extension is stripped, an empty name makes updateTitle show the time as the
        // title.
        if (name.endsWith(".amr.wav")) {
            name = name.replace(".amr.wav", "");
        } else {
            name = name.replace(".amr", "");
        }
        number = file.getName().split("\\$")[3];
        // A time field that does not parse reaches the formatter as 0.
        recordInfo = new DateTextFormatter(context, CallRecordUtils.parseTimeToMillis(number), 3);
        updateTitle();
        LinearLayout.LayoutParams layoutParams;
        // Listeners and the layout are attached only when preparation succeeds; on failure
        // prepareMediaPlayer has already deleted the file and called onItemDeleted.
        boolean result = prepareMediaPlayer();
        if (result) {
            // getDuration is in milliseconds, and the division feeds formatDuration whole seconds:
            // 65400 ms shows "0:01:05".
            timeView.setText(CallRecordUtils.formatDuration(player.getDuration() / 1000));
            progressBar.setOnSeekBarChangeListener(seekListener);
            detailBtn.setOnClickListener(clickListener);
            rootView.setOnClickListener(clickListener);
            layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                    (int) context.getResources().getDimension(R.dimen.settings_listitem_height));
            this.setId(id);
            this.addView(root, layoutParams);
        }
    }

    /**
     * With a user name, the name is the title and date and time share the second line; without
     * one, the time is the title and the date goes below it.
     */
    final void updateTitle() {
        if (TextUtils.isEmpty(name)) {
            title.setText(recordInfo.timeText);
            date.setText(recordInfo.dateText);
        } else {
            title.setText(name);
            date.setText(String.format("%s %s", recordInfo.dateText, recordInfo.timeText));
        }
    }

    /**
     * For internal use: prepare a new MediaPlayer for playback.
     * The file is deleted when it cannot be prepared.
     *
     * @return whether the player is ready
     */
    private boolean prepareMediaPlayer() {
        if (playerListener == null) {
            playerListener = new PlayerListener();
        }
        // Any earlier player is released first, so each call leaves at most one player held by
        // this row.
        if (player != null) {
            player.release();
        }

        // When the file is missing or any setup step throws, control falls through to the delete
        // below.
        if (file.exists()) {
            player = new MediaPlayer();
            try {
                player.reset();
                player.setDataSource(file.getAbsolutePath());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setOnCompletionListener(playerListener);
                player.setOnErrorListener(playerListener);
                player.setOnPreparedListener(playerListener);
                player.setOnVideoSizeChangedListener(playerListener);
                player.setOnSeekCompleteListener(playerListener);

                // Synchronous prepare on the calling thread, which lets initView read the duration
                // straight after.
                player.prepare();
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached on every failure: the file is removed and the owner gets onItemDeleted with this
        // row and its id.
        file.delete();
        if (callback != null) {
            callback.onItemDeleted(this, id);
        }
        return false;
    }

    public void play() {
        // Files shorter than 10 bytes get the warning dialog instead of playback.
        if (file != null && file.length() < 10) {
            showWarningDialog();
        } else {

            try {
                progressBar.setEnabled(true);
                if (needsEqualizer()) {
                    initEqualizer();
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (player != null) {
                        player.stop();
                    }
                    player.prepare();
                }
                player.start();
                playButton.setImageDrawable(SkinManager.getInstance()
                        .getDrawable2(
                                R.drawable.smartfirewall_record_stop));
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setEnabled(true);
                this.playing = true;
                if (timer == null) {
                    timer = new Timer();
                }
                // Ticks start at once and repeat every 1000 ms; a new Timer is made when pause,
                // stop or completion cancelled the old one.
                timer.schedule(new ProgressUpdateTask(this), 0, 1000);
                if (callback != null) {
                    callback.onPlayStarted(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The playback position is kept; only stop() and completion reset it, by building a new
     * player.
     */
    public void pause() {
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
            }
        }
        playButton.setImageDrawable(SkinManager.getInstance().getDrawable2(
                R.drawable.smartfirewall_record_ready));
        this.playing = false;
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stop() {
        // Resets by building a fresh prepared player rather than seeking to 0, then restores the
        // idle look and the full duration. Nothing happens once the file no longer exists.
        if (file.exists()) {
            prepareMediaPlayer();
            playing = false;
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            playButton.setImageDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.smartfirewall_record_ready));
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            progressBar.setEnabled(false);

            timeView.setText(CallRecordUtils.formatDuration(player.getDuration() / 1000));
            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }
        }
    }

    /**
     * Stops and releases the player and nulls it, and releases the equalizer before the player
     * whose audio session it uses.
     */
    public void release() {
        playing = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }

        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (player != null) {
            player.release();
        }
        player = null;
    }

    /**
     * Only onError and onCompletion act; the other callbacks are empty.
     */
    private class PlayerListener implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener {

        /**
         * Returning false makes MediaPlayer also call onCompletion, which then replaces the
         * released player.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            try {
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            playing = false;
            if (player != null) {
                try {
                    mp.stop();
                    mp.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                try {
                    player.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                player = null;
            }
            prepareMediaPlayer();

            if (MultiRecordsPlayer.this.timer != null) {
                MultiRecordsPlayer.this.timer.cancel();
                MultiRecordsPlayer.this.timer = null;
            }
            playButton.setImageDrawable(SkinManager.getInstance()
                    .getDrawable2(
                            R.drawable.smartfirewall_record_ready));

            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
            progressBar.setEnabled(false);
            // player is null here when the file was gone, so the time shows "0:00:00".
            timeView.setText(CallRecordUtils.formatDuration(player != null ? player.getDuration() / 1000 : 0));

            if (callback != null) {
                callback.onListChanged();
            }

            if (equalizer != null) {
                equalizer.release();
                equalizer = null;
            }
        }

        @Override
        public void onPrepared(MediaPlayer arg0) {
        }

        @Override
        public void onSeekComplete(MediaPlayer arg0) {
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {
        }

    }

    public interface PlaybackListener {

    }

    final void showMenu() {
        int[] loc = new int[2];
        this.getLocationInWindow(loc);

        WindowManager wm = (WindowManager)AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // Positive while the item lies in the upper part of the usable screen
        float maxHeight = dm.heightPixels - context.getResources().getDimension(R.dimen.funcbar_height) - loc[1] * 2 + 30.0F;

        int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.funcbar_listitem_height);

        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // Example with a 1920 px screen and a 150 px function bar: a row at y=800 gives
        // 1920-150-1600+30 = 200 and picks type_selector_bg2; at y=900 it gives -30 and picks
        // type_selector_bg3.
        if (maxHeight > 0.0F) {
            view.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.type_selector_bg2));
        } else {
            view.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.type_selector_bg3));
        }
        // One entry per ACTION_LABELS string. Its view id is the string resource id, which is how
        // the shared clickListener tells the entries apart.
        for (int stringId : CallNoteSubSetting.ACTION_LABELS) {
            TextView item = new TextView(context);
            item.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.listitem_funcbar_bg));
            item.setText(stringId);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSizePx(R.dimen.basic_text_size_5));
            item.setPadding(15, 0, 15, 0);
            item.setTextColor(SkinManager.getInstance().getColor(R.color.funcbar_listitem_textcolor1));
            item.setId(stringId);
            item.setOnClickListener(clickListener);
            view.addView(item, LayoutParams.MATCH_PARENT, itemHeight);
        }
        showPopup(itemHeight, view);
    }

    private void showPopup(int itemHeight, View view) {

        // Sized for three entries plus 15 px whatever the length of ACTION_LABELS: 120 px items
        // give 3*120+15 = 375 px.
        int height = itemHeight * 3 + 15;

        // The window is built once; later calls only swap its content.
        if (popupWindow==null) {
            popupWindow = new PopupWindow(view);
            popupWindow.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.transparent_bg));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWindowLayoutMode(0, 0);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        } else {
            popupWindow.setContentView(view);
        }

        popupWindow.setHeight(height);
        popupWindow.setWidth(getWidth() / 3);

        // A third of the row wide, dropped below it at three quarters of its width: a 900 px row
        // gives a 300 px popup at x offset 675 (900/4 = 225, times 3).
        popupWindow.showAsDropDown(this, getWidth() / 4 * 3, 0);
    }

    final void showRenameDialog() {

        ConfirmDialog dialog = new ConfirmDialog(context, 2);
        dialog.setTitle(R.string.call_note_rename);
        dialog.setContentView(R.layout.dlg_edit_custom_type);
        EditText edittext = (EditText)dialog.getContentView().findViewById(R.id.input);
        edittext.setText(name);
        edittext.setHint(R.string.call_note_record_rename_hint);
        // Names are capped at 9 characters.
        InputFilter filter = new InputFilter.LengthFilter(9);
        edittext.setFilters(new InputFilter[] {
            filter
        });
        edittext.selectAll();
        if (TextUtils.isEmpty(name)) {
            try {
                edittext.setSelection(0, name.length());
            } catch (IndexOutOfBoundsException e) {
                edittext.setSelection(0, name.length() - 1);
            }
        } else {
            // With an existing name the confirm button starts disabled; RenameTextWatcher is given
            // the dialog and watches the edits.
            dialog.setPositiveEnabled(false);
        }

        edittext.addTextChangedListener(new RenameTextWatcher(this, dialog));
        // The keyboard is requested both by the window mode and by showSoftInput so it opens with
        // the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
        dialog.setNegativeListener(new PlayerCloseClickListener(this, dialog));
        dialog.setPositiveListener(new RenameClickListener(this, edittext, dialog));
        dialog.show();
    }

    final void showDeleteDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(context,
                2, R.string.dlg_standard_title,
                R.string.call_note_cord_delete);
        // Confirm goes to PlayerDeleteClickListener and cancel to PlayerCancelClickListener, each
        // given this row and the dialog.
        dialog.setPositiveListener(new PlayerDeleteClickListener(this, dialog));
        dialog.setNegativeListener(new PlayerCancelClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Enable EQ.
     */
    private void initEqualizer() {
        // play() calls this on every start, so the previous equalizer is released first.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        // Priority 0 on the player's audio session, and bandRange[1] is the top of the allowed
        // level range, so bands are pushed to their highest level. Any Exception or
        // UnsatisfiedLinkError leaves playback running without equalization.
        try {
            equalizer = new Equalizer(0, player.getAudioSessionId());
            equalizer.setEnabled(true);
            short numberOfBands = equalizer.getNumberOfBands();
            short[] bandRange = equalizer.getBandLevelRange();
            short detal = bandRange[1];
            for (short i = 0; i <= numberOfBands; i++) {
                equalizer.setBandLevel(i, detal);
            }
        } catch (Exception e) {

        } catch (UnsatisfiedLinkError e) {

        }
    }

    /**
     * Uses the same button listeners as the delete dialog but shows the short-file warning; play()
     * opens it for files under 10 bytes.
     */
    private void showWarningDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(context,
                2, R.string.dlg_standard_title,
                R.string.call_note_cord_warn);
        dialog.setPositiveListener(new PlayerDeleteClickListener(this, dialog));
        dialog.setNegativeListener(new PlayerCancelClickListener(this, dialog));
        dialog.show();
    }
}
