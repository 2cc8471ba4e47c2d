/*
 * Keeps a saved, priority-ordered set of guide-dialog messages and turns one message at a time
 * into an Android dialog. The constructor posts a load task to a background executor. That task
 * reads serialized messages from the app's files directory or, when the file is missing or empty,
 * seeds three default confirm messages and writes them out. showMessage picks a layout by message
 * type and marks the manager busy for types 0, 1 and 2; the state returns to idle only when
 * DialogEventHub drives the registered GuideStateListener. dismissMessage drops function or
 * activity messages and posts a task that rewrites the whole file.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class GuideDialogManager {

    private static GuideDialogManager instance;
    public static int MESSAGE_ID_0 = 0;
    /**
     * VIP_DUE_ID, MINUTE_NOT_ENOUGH_ID and MINUTE_DUE_ID double as the priorities of the three
     * default messages (1, 2 and 3), which is also the number showMessage logs for them.
     */
    public static int VIP_DUE_ID = 1;
    public static int MINUTE_NOT_ENOUGH_ID = 2;
    public static int MINUTE_DUE_ID = 3;
    public static int MESSAGE_ID_4 = 4;
    public static int MESSAGE_ID_5 = 5;
    public static int MESSAGE_ID_6 = 6;
    public static int MESSAGE_ID_7 = 7;
    public static int MESSAGE_ID_8 = 8;

    /**
     * These three fields are set only by createDefaultMessages, so when the queue is loaded from
     * an existing file they stay null.
     */
    private GuideDialogMessage vipDueMessage;
    private GuideDialogMessage minuteNotEnoughMessage;
    private GuideDialogMessage minuteDueMessage;
    /**
     * The UI thread and the executor thread both use this queue. It is built without a comparator,
     * so every add orders elements by GuideDialogMessage's own compareTo, and that type must be
     * Comparable or add throws ClassCastException.
     */
    private PriorityBlockingQueue<GuideDialogMessage> messageQueue = new PriorityBlockingQueue<>();
    private HandlerExecutor taskExecutor;
    public static int STATE_IDLE = 0;
    public static int STATE_SHOWING = 1;
    public static int STATE_BUSY = 2;
    /**
     * Package-private so GuideStateListener can set it back to STATE_IDLE; setBusy is the only
     * other writer.
     */
    int state;
    private DialogEventHub.DialogStateListener stateListener;

    private GuideDialogManager() {
        this.taskExecutor = new HandlerExecutor("GuideDialogMessage");
        this.state = STATE_IDLE;
        this.stateListener = new GuideStateListener(this);
        // Loading runs asynchronously, so right after getInstance() the queue can still be empty,
        // and callers see no messages until the task has run.
        this.taskExecutor.post(new GuideDialogManager.LoadMessagesTask());
        // Registering here ties busy/idle to DialogEventHub: a StateResetCallback visit reaches
        // this listener and sets state back to idle.
        DialogEventHub.getInstance().registerListener(this.stateListener);
    }

    /**
     * Creates the single instance lazily on first use. The second null check inside the lock stops
     * two threads that both saw null from each building a manager and starting two loads.
     */
    public static GuideDialogManager getInstance() {
        if (instance == null) {
            synchronized (GuideDialogManager.class) {
                if (instance == null) {
                    instance = new GuideDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only when no save file existed or it was empty. It seeds three one-button or two-button
     * confirm messages (type 1) and writes the whole queue out. A write failure is only logged, and
     * the messages stay in memory.
     */
    private void createDefaultMessages(File defaultFile) {
        label92:
        {
            this.vipDueMessage = new GuideDialogMessage.Builder()
                    .setMessageType(1)
                    .setPriority(VIP_DUE_ID)
                    .setTitle("易拨提示")
                    .setMainText("您的VIP快到期了")
                    .setRightButton("免费续期")
                    .setLeftButton("取消")
                    .setAction(new VoipDueAction()).build();
            // add places each message by its compareTo, so the order of these three add calls does
            // not decide which is shown first.
            this.messageQueue.add(this.vipDueMessage);
            this.minuteNotEnoughMessage = new GuideDialogMessage.Builder()
                    .setMessageType(1)
                    .setPriority(MINUTE_NOT_ENOUGH_ID)
                    .setTitle("易拨提示")
                    .setMainText("您的时长已不足10分钟")
                    .setRightButton("赚取更多时长")
                    .setLeftButton("取消")
                    .setAction(new VoipMinuteNotEnoughAction()).build();
            this.messageQueue.add(this.minuteNotEnoughMessage);
            // No left button is set here. If the builder leaves it empty, showMessage's type-1
            // branch shows this message as a one-button ConfirmDialog (style 1), while the other
            // two defaults get the two-button style 2.
            this.minuteDueMessage = new GuideDialogMessage.Builder()
                    .setMessageType(1)
                    .setPriority(MINUTE_DUE_ID)
                    .setTitle("易拨提示")
                    .setMainText("您有部分时长将在月底过期")
                    .setRightButton("知道了")
                    .setAction(new VoipMinuteDueAction()).build();
            this.messageQueue.add(this.minuteDueMessage);

            ObjectOutputStream output = null;
            FileOutputStream fileOut = null;

            try {
                // FileOutputStream truncates the file, so what is written here replaces whatever
                // the file held.
                fileOut = new FileOutputStream(defaultFile);
                output = new ObjectOutputStream(fileOut);
                if (output != null) {
                    // The queue's iterator does not return priority order. That does not matter
                    // here, because loading re-adds each object and the queue sorts them again.
                    Iterator e = this.messageQueue.iterator();
                    while (e.hasNext()) {
                        GuideDialogMessage message = (GuideDialogMessage) e.next();
                        output.writeObject(message);
                    }
                    // The trailing null is the end marker LoadMessagesTask stops at; without it
                    // the reader would hit end-of-stream and land in its catch block.
                    output.writeObject(null);
                }
                break label92;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the ObjectOutputStream first flushes its buffered bytes into fileOut
                // before that stream is closed.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (fileOut !=null) {
                    try {
                        fileOut.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return;
        }
    }

    /**
     * Only function and activity messages are removed. A message for which both checks are false
     * stays in the queue, and no save is posted.
     */
    public void dismissMessage(GuideDialogMessage message) {
        if (message.isFunctionMessage() || message.isActivityMessage()) {
            this.messageQueue.remove(message);
            // The save runs later on the executor thread and writes the queue as it is at that
            // moment, so other changes made before it runs are saved as well.
            this.taskExecutor.post(new SaveMessagesTask());
        }
    }

    /**
     * Adds to memory only; the message reaches the file only when a later dismissMessage triggers
     * a save.
     */
    public void addMessage(GuideDialogMessage message) {
        this.messageQueue.add(message);
    }

    /**
     * Returns the live queue, not a copy, so a caller's removals change what is saved and shown.
     */
    public PriorityBlockingQueue<GuideDialogMessage> getMessages() {
        return this.messageQueue;
    }

    /**
     * Does nothing for null. Every non-null message is logged with its priority before the switch,
     * so a type outside 0 to 3 is counted as shown even though no dialog appears and the state
     * stays unchanged.
     */
    public void showMessage(Context context, GuideDialogMessage message) {
        if (message != null) {
            StatsLogger.recordPathValue("path_dialog_guide", "dialog_guide_show",
                    Integer.valueOf(message.getPriority()));
            switch (message.getMessageType()) {
                // Types 0 and 3 share the function-guide layout, but only type 0 marks the manager
                // busy. While a type-3 dialog is up, isIdle() can still be true, so checks such as
                // WalletSecondAction's can still pass.
                case 0:
                case 3:
                    if (message.getMessageType() == 0) {
                        setBusy();
                    }
                    View futureDialogView = LayoutInflater.from(context).inflate(R.layout.dlg_function_guide, null);
                    TextView mainText = (TextView) futureDialogView.findViewById(R.id.main_text);
                    TextView button = (TextView) futureDialogView.findViewById(R.id.main_button);
                    TextView close = (TextView) futureDialogView.findViewById(R.id.close);
                    // The close control is a glyph from the icon font, so its text and typeface
                    // have to be set together.
                    close.setText("f");
                    close.setTypeface(IconFonts.TYPEFACE);
                    mainText.setText(message.getMainText());
                    button.setText(message.getMainButton());
                    final Dialog futureDialog = new Dialog(context, R.style.dlg_guide_theme);
                    futureDialog.setContentView(futureDialogView);
                    // Neither a touch outside nor the back key cancels this dialog. Closing is
                    // left to the wired click listeners, and the cancel listener fires only if
                    // cancel() is called directly.
                    futureDialog.setCanceledOnTouchOutside(false);
                    futureDialog.setCancelable(false);
                    close.setOnClickListener(new GuideCloseButtonListener(this, message, context, futureDialog));
                    button.setOnClickListener(new MainButtonTrackedListener(this, message, context, futureDialog));
                    futureDialog.setOnCancelListener(new GuideCancelListener(this, message, futureDialog));
                    futureDialog.show();
                    break;
                case 1:
                    // Confirm messages always mark the manager busy, whichever button layout
                    // follows.
                    setBusy();
                    // An empty left label selects the one-button style 1, wired to the right
                    // button only. Otherwise style 2 gets both buttons and a cancel listener that
                    // also receives the message and context.
                    if (TextUtils.isEmpty(message.getLeftButton())) {
                        ConfirmDialog confirmDialog = ConfirmDialog.create(context, 1, message.getTitle(), message.getMainText());
                        confirmDialog.setRightButton(message.getRightButton());
                        confirmDialog.setRightButtonListener(new CustomDialogRightButtonListener(this, message, context, confirmDialog));
                        confirmDialog.setOnCancelListener(new CustomDialogCancelListener(this, confirmDialog));
                        confirmDialog.show();
                    } else {
                        ConfirmDialog confirmDialog = ConfirmDialog.create(context, 2, message.getTitle(), message.getMainText());
                        confirmDialog.setRightButton(message.getRightButton());
                        confirmDialog.setLeftButton(message.getLeftButton());
                        confirmDialog.setRightButtonListener(new CustomDialogRightButtonTrackedListener(this, message, context, confirmDialog));
                        confirmDialog.setLeftButtonListener(new CustomDialogLeftButtonListener(this, message, context, confirmDialog));
                        confirmDialog.setOnCancelListener(new CustomDialogCancelActionListener(this, message, context, confirmDialog));
                        confirmDialog.show();
                    }
                    break;
                case 2:
                    setBusy();
                    View view = LayoutInflater.from(context).inflate(R.layout.dlg_activity_guide, null);
                    final Dialog dialog = new Dialog(context, R.style.dlg_guide_theme);
                    final TextView singleButton = (TextView) view.findViewById(R.id.singleButton);
                    final View doubleButton = view.findViewById(R.id.doubleButton);
                    final View closeLayout = view.findViewById(R.id.closeLayout);
                    final TextView closeImage = (TextView) view.findViewById(R.id.close);
                    final TextView leftButton = (TextView) view.findViewById(R.id.leftButton);
                    final TextView rightButton = (TextView) view.findViewById(R.id.rightButton);
                    closeImage.setText("f");
                    closeImage.setTypeface(IconFonts.TYPEFACE);
                    final TextView title = (TextView) view.findViewById(R.id.title);
                    final TextView mainTextView = (TextView) view.findViewById(R.id.main_text);
                    // An empty main button switches the activity layout to its left/right pair; a
                    // non-empty one shows the single button and hides the pair.
                    if (TextUtils.isEmpty(message.getMainButton())) {
                        singleButton.setVisibility(View.GONE);
                        doubleButton.setVisibility(View.VISIBLE);
                        leftButton.setText(message.getLeftButton());
                        rightButton.setText(message.getRightButton());
                    } else {
                        singleButton.setVisibility(View.VISIBLE);
                        doubleButton.setVisibility(View.GONE);
                        singleButton.setText(message.getMainButton());
                    }
                    if (message.getClose()) {
                        closeLayout.setVisibility(View.VISIBLE);
                    } else {
                        closeLayout.setVisibility(View.GONE);
                    }
                    // With a title content, the highlight string resource has its %s replaced by
                    // that content, and the result replaces %s in the title, which is then parsed
                    // as HTML. For example, title "Win %s today" with content "30 min" becomes
                    // "Win " + the highlighted "30 min" + " today". replace substitutes every %s,
                    // not just the first.
                    if (!TextUtils.isEmpty(message.getTitleContent())) {
                        String highlightTitle = context.getResources().getString(R.string.activity_title_highlight)
                                .replace("%s", message.getTitleContent());
                        title.setText(Html.fromHtml(message.getTitle().replace("%s", highlightTitle)));
                    } else {
                        title.setText(message.getTitle());
                    }
                    // An empty main text leaves whatever text the layout already holds.
                    if (!TextUtils.isEmpty(message.getMainText())) {
                        mainTextView.setText(message.getMainText());
                    }
                    dialog.setContentView(view);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    closeLayout.setOnClickListener(new CloseButtonListener(this, message, context, dialog));
                    singleButton.setOnClickListener(new MainButtonClickListener(this, message, context, dialog));
                    leftButton.setOnClickListener(new LeftButtonClickListener(this, message, context, dialog));
                    rightButton.setOnClickListener(new RightButtonClickListener(this, message, context, dialog));
                    // Same non-cancelable setup as the function-guide dialog; both button sets get
                    // listeners even though only one set is visible.
                    dialog.setOnCancelListener(new HangupCloseCancelListener(this, message, dialog));
                    dialog.show();
            }
        }
    }

    /**
     * Nothing in this class clears the flag; only GuideStateListener.resetState, reached through
     * DialogEventHub, returns it to idle.
     */
    private void setBusy() {
        this.state = STATE_BUSY;
    }

    /**
     * Serves as a gate in show conditions such as WalletSecondAction.isMatchShowCondition; it is
     * false for any state other than STATE_IDLE.
     */
    public boolean isIdle() {
        return this.state == STATE_IDLE;
    }

    /**
     * Rewrites the whole file with the current queue followed by the null marker, in the same
     * format createDefaultMessages writes and LoadMessagesTask reads.
     */
    private class SaveMessagesTask extends TTask {
        public SaveMessagesTask() {
            super(2, true);
        }

        @Override
        protected void onExecute() {
            label113:
            {
                // Skips the write entirely when checkForCancel() reports true.
                if (!this.checkForCancel()) {
                    FileOutputStream fileOut = null;
                    ObjectOutputStream output = null;

                    try {
                        // The file name must match the one LoadMessagesTask reads, or saved
                        // messages are never loaded.
                        File file = new File(AppContext2.getContext().getFilesDir(), "guide_dialog_file_v1");
                        if (file == null) {
                            break label113;
                        }

                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        fileOut = new FileOutputStream(file);
                        output = new ObjectOutputStream(fileOut);
                        if (output != null) {
                            Iterator e = GuideDialogManager.this.messageQueue.iterator();

                            while (e.hasNext()) {
                                GuideDialogMessage message = (GuideDialogMessage) e.next();
                                output.writeObject(message);
                            }
                            output.writeObject(null);
                        }
                        break label113;
                    } catch (Exception e) {
                        // Failures are only logged. The queue in memory keeps its contents
                        // whatever did or did not reach the file.
                        e.printStackTrace();
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (fileOut != null) {
                            try {
                                fileOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads messages until it reaches the null marker. A missing or empty file is created and
     * seeded with the defaults instead.
     */
    private class LoadMessagesTask extends TTask {
        public LoadMessagesTask() {
            super(1, true);
        }

        @Override
        protected void onExecute() {
            if (!this.checkForCancel()) {
                FileInputStream fileIn = null;
                ObjectInputStream input = null;

                try {
                    File file = new File(AppContext2.getContext().getFilesDir(), "guide_dialog_file_v1");
                    // An existing but empty file takes this path too: createNewFile then does
                    // nothing, and the defaults overwrite the file.
                    if (!file.exists() || file.length() == 0) {
                        file.createNewFile();
                        GuideDialogManager.this.createDefaultMessages(file);
                        // Returning here skips reading, so the queue holds the three defaults plus
                        // anything added before the load ran.
                        return;
                    }

                    fileIn = new FileInputStream(file);
                    // An empty file would make this constructor throw, so it is seeded with the
                    // defaults above, like a missing file.
                    input = new ObjectInputStream(fileIn);
                    if (input != null) {
                        while (true) {
                            // Stops at the null marker. An object that is not a message fails the
                            // cast below and is logged in the catch, and the messages read before
                            // it stay in the queue.
                            Object obj = input.readObject();
                            if (obj == null) {
                                break;
                            }

                            GuideDialogMessage message = (GuideDialogMessage) obj;
                            // add merges loaded messages with any already queued through
                            // addMessage before the load ran; nothing clears the queue first.
                            GuideDialogManager.this.messageQueue.add(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (fileIn != null) {
                        try {
                            fileIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }
}
