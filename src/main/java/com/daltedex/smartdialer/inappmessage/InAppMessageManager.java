/*
 * Keeps a lazily created singleton queue of in-app messages ordered by priority, and saves it to
 * the "in_app_message" file through tasks posted on a HandlerExecutor. attachToolbar posts
 * ToolbarAddRunnable, which asks obtainDisplayView for either the head message's view or the
 * toolbar view and slides it in. The click listeners and removal runnables then call back into
 * removeMessage, setDisplayingMessage and setCurrentView. displayingMessage and currentView
 * describe the one message banner on screen and are cleared together when it goes.
 */
package com.daltedex.smartdialer.inappmessage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.presentation.service.toast.ToolbarToast;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.PriorityBlockingQueue;

public class InAppMessageManager
{
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile InAppMessageManager sInstance;

    /**
     * Ordered by LocalMessage's natural ordering, so peek returns the head; the queue is
     * thread-safe because it is read and changed both by the UI code and by the load and save
     * tasks.
     */
    private PriorityBlockingQueue<LocalMessage> messageQueue = new PriorityBlockingQueue<>();
    private HandlerExecutor taskExecutor = new HandlerExecutor("InAppMessageManager");
    private ToolbarToast toolbarToast = null;
    private InAppMessageViews.ActionListener toolbarCallback = null;

    // The message currently shown and the view built for it
    private LocalMessage displayingMessage;
    private View currentView;

    /**
     * Posting the load here means a manager built outside getInstance also reads the saved file.
     */
    public InAppMessageManager() {
        taskExecutor.post(new LoadMessagesTask());
    }

    public static InAppMessageManager getInstance() {
        if (sInstance == null) {
            synchronized (InAppMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new InAppMessageManager();
                }
            }
        }

        return sInstance;
    }

    public void addMessage(LocalMessage message) {
        // An identifier is queued at most once across restarts: the first add stores true under it
        // as a preference key, and any later add with the same id is dropped, even after the
        // message has been removed.
        String messageIdentifier = message.getMessageIdentifier();

        if (!PrefUtil.getKeyBoolean(messageIdentifier, false)) {
            PrefUtil.setKey(messageIdentifier, true);
            messageQueue.add(message);
            // Every change to the queue posts a full rewrite of the file rather than an
            // incremental update.
            taskExecutor.post(new SaveMessagesTask());
        }
    }

    private LocalMessage peekMessage() {
        return messageQueue.peek();
    }

    void removeMessage(LocalMessage message) {
        messageQueue.remove(message);
        taskExecutor.post(new SaveMessagesTask());
    }

    private void removeMessagesById(String identifier) {
        // The queue's iterator works on a snapshot, so removing during the loop is allowed; every
        // message with this id goes, followed by a single save. identifier must be non-null.
        for (LocalMessage message : messageQueue) {
            if (identifier.equals(message.getMessageIdentifier())) {
                messageQueue.remove(message);
            }
        }
        taskExecutor.post(new SaveMessagesTask());
    }

    /**
     * Only the first toolbar is kept; later calls are ignored until clearToolbar runs.
     * clearToolbar leaves the old callback in place until the next setToolbar replaces it.
     */
    public void setToolbar(ToolbarToast toolbar, InAppMessageViews.ActionListener callback) {
        if (toolbarToast == null) {
            toolbarToast = toolbar;
            toolbarCallback = callback;
        }
    }

    public void clearToolbar() {
        toolbarToast = null;
    }

    public ToolbarToast getToolbar() {
        return toolbarToast;
    }

    /**
     * A head message with priority exactly 100000000 beats the toolbar; otherwise a set toolbar
     * beats any message, and only then is the head message shown. For example, a head priority of
     * 5 with a toolbar set gives the toolbar view. Only message views update displayingMessage and
     * currentView, and the result is null when the queue is empty and there is no toolbar.
     */
    View obtainDisplayView(Context context) {
        View view = null;
        LocalMessage message = peekMessage();
        if (message != null && message.getPriority() == 100000000L) {
            DebugLog.logInfo("ycsss", "max priority");
            setDisplayingMessage(message);
            view = buildMessageView(context, message);
            setCurrentView(view);
        } else if (toolbarToast != null) {
            view = InAppMessageViews.create(context, toolbarToast, toolbarCallback);
        } else if (message != null) {
            setDisplayingMessage(message);
            view = buildMessageView(context, message);
            setCurrentView(view);
        }

        return view;
    }

    /**
     * Nothing happens unless some queued message has this id.
     */
    public void dismissMessage(String identifier) {
        if (hasMessageWithId(identifier)) {
            // Drop it directly if nothing is shown, otherwise remove the shown view after a delay
            LocalMessage currentMessage = getDisplayingMessage();
            if (currentMessage == null) {
                removeMessagesById(identifier);
            } else {
                // If a different message is on screen, the call does nothing and the queued
                // messages with this id stay.
                if (currentMessage.getMessageIdentifier().equals(identifier)) {
                    AppContext2.getInstance().getHandler().postDelayed(
                            new MessageRemovalRunnable(this, currentMessage), 500L);
                }
            }

        }
    }

    void setDisplayingMessage(LocalMessage message) {
        displayingMessage = message;
    }

    private LocalMessage getDisplayingMessage() {
        return displayingMessage;
    }

    void setCurrentView(View view) {
        currentView = view;
    }

    final View getCurrentView() {
        return currentView;
    }

    private boolean hasMessageWithId(String identifier) {
        boolean result = false;

        // Linear scan that stops at the first match.
        for (LocalMessage message : messageQueue) {
            if (identifier.equals(message.getMessageIdentifier())) {
                result = true;
                break;
            }
        }

        return result;
    }

    public void attachToolbar(final Context context, final ViewGroup container) {
        if (container != null) {
            // View.post runs the add on the container's UI thread, even if attachToolbar is called
            // from elsewhere; a null container is ignored.
            container.post(new ToolbarAddRunnable(this, container, context));
        }
    }

    void animateViewIn(final View view, int height) {
        // Runs from -height to 0 over 600 ms, and TopMarginAnimatorListener writes each value into
        // the top margin: a height of 120 moves the margin from -120 to 0, sliding the view down
        // from above.
        ValueAnimator animator = ValueAnimator.ofInt(-height, 0);
        animator.setDuration(600L);
        animator.addUpdateListener(new TopMarginAnimatorListener(this, view));
        animator.start();
    }

    private View buildMessageView(final Context context, final LocalMessage message) {
        View view = View.inflate(
                context, R.layout.in_app_permission_widget, null);

        int messageColor = message.getBackgroundColor();
        // -1 means use the default color; any other value is also passed to getColor as a resource
        // id, so the message must supply color resource ids rather than raw colors.
        if (messageColor == -1) {
            messageColor = R.color.in_app_bg_default_color;
        }
        view.setBackgroundColor(context.getResources().getColor(messageColor));

        TextView left = (TextView) view.findViewById(R.id.left_ttf);
        left.setTypeface(message.getLeftIconTypeface());
        left.setText(message.getLeftIconText());

        messageColor = message.getLeftIconColor();
        if (messageColor == -1) {
            messageColor = R.color.in_app_left_ttf_default_text_color;
        }
        left.setTextColor(context.getResources().getColor(messageColor));

        TextView right = (TextView) view.findViewById(R.id.right_ttf);
        right.setTypeface(message.getRightIconTypeface());
        right.setText(message.getRightIconText());

        messageColor = message.getRightIconColor();
        if (messageColor == -1) {
            messageColor = R.color.in_app_right_ttf_default_text_color;
        }
        right.setTextColor(context.getResources().getColor(messageColor));

        TextView middle = (TextView) view.findViewById(R.id.middle_text);
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message.getTitle())) {
            middle.setText(message.getTitle());
            middle.setSelected(true);
        }

        // Bind click listeners
        if (message.getIsCloseAfterClickRightTtf()) {
            right.setClickable(true);
            right.setOnClickListener(new CloseOnRightTtfClickListener(this, message, view));
        }

        if (!message.hasCloseIcon()) {
            right.setVisibility(View.GONE);
        }

        // Without a click listener the body of the banner does nothing when tapped.
        if (message.hasClickListener()) {
            view.setOnClickListener(new MessageClickListener(this, message, context, view));
        }

        view.setTag(message);

        // Log the fact that the message has been shown
        if (!TextUtils.isEmpty(message.getMessageShowStatPath())
                && !TextUtils.isEmpty(message.getMessageShowStatEvent())) {
            StatsLogger.recordEvent(message.getMessageShowStatPath(), message.getMessageShowStatEvent());
        }

        return view;
    }


    /**
     * Reads messages back until the null marker written by SaveMessagesTask. A missing file
     * returns at once, and any read or cast failure stops the loop, keeping the messages already
     * read.
     */
    private class LoadMessagesTask extends TTask
    {
        public LoadMessagesTask() {
            super(1, true);
        }

        @Override
        protected void onExecute() {
            if (checkForCancel()) {
                return;
            }

            FileInputStream inputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                File file = new File(AppContext2.getContext().getFilesDir(),
                        "in_app_message");
                if (file != null && file.exists()) {
                    inputStream = new FileInputStream(file);
                    objectInputStream = new ObjectInputStream(inputStream);
                } else {
                    return;
                }
                LocalMessage readObject = null;
                while ((readObject = (LocalMessage) objectInputStream.readObject()) != null) {
                    messageQueue.add(readObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Overwrites the file with every queued message followed by a null marker. The queue's
     * iteration order is not priority order, but the queue re-sorts them on load.
     */
    private class SaveMessagesTask extends TTask
    {
        public SaveMessagesTask() {
            super(2, true);
        }

        @Override
        protected void onExecute() {
            if (checkForCancel()) {
                return;
            }

            FileOutputStream outputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                File file = new File(AppContext2.getContext().getFilesDir(),
                        "in_app_message");
                if (file != null) {
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    outputStream = new FileOutputStream(file);
                    objectOutputStream = new ObjectOutputStream(outputStream);
                    if (objectOutputStream != null) {
                        for (LocalMessage cell: messageQueue) {
                            objectOutputStream.writeObject(cell);
                        }
                        // The null marker is what ends the read loop in LoadMessagesTask.
                        objectOutputStream.writeObject(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
