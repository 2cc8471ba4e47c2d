package com.daltedex.smartdialer.tools;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.sms.SmsSyncResult;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchSmsListener;
import com.daltedex.smartdialer.yellowpage.callerid2.SurveyData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what has to reach the server until it gets there: caller-id surveys, the effective
 * activation, and messages to analyse. saveObject queues an item in a file of the app; building
 * a DataSender sends every queued item on the calling thread and keeps those that fail for the
 * next run, which the hourly alarm makes.
 */
public class DataSender {
    private static final String TAG = "DataSender";
    private static final String QUEUE_FILE = "data_sender.queue";
    static final String COMMAND_EFFECTIVE_ACTIVATE = "COMMAND_EFFECTIVE_ACTIVATE";

    public DataSender() {
        List<Serializable> failed = new ArrayList<Serializable>();
        for (Serializable item : takeAll()) {
            boolean sent;
            try {
                sent = send(item);
            } catch (RuntimeException e) {
                DebugLog.logException(e);
                sent = false;
            }
            if (!sent) {
                failed.add(item);
            }
        }
        if (!failed.isEmpty()) {
            synchronized (DataSender.class) {
                List<Serializable> queue = read();
                queue.addAll(0, failed);
                write(queue);
            }
        }
    }

    /**
     * Queues the item; with sendNow the queue is sent at once on a new thread.
     */
    public static void saveObject(Object item, boolean sendNow) {
        if (!(item instanceof Serializable)) {
            DebugLog.logError(TAG, "cannot keep " + item);
            return;
        }
        synchronized (DataSender.class) {
            List<Serializable> queue = read();
            queue.add((Serializable) item);
            write(queue);
        }
        if (sendNow) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new DataSender();
                }
            }).start();
        }
    }

    private static boolean send(Serializable item) {
        if (item instanceof SurveyData) {
            return NetEngine.getInst().uploadSurvey((SurveyData) item);
        } else if (COMMAND_EFFECTIVE_ACTIVATE.equals(item)) {
            return Activator.effectiveActivate();
        } else if (item instanceof WebSearchSmsListener.SmsAnalyzeResult) {
            SmsSyncResult result = NetEngine.getInst().syncSms(((WebSearchSmsListener.SmsAnalyzeResult) item).content);
            if (result == null) {
                return false;
            }
            WebSearchSmsListener.dealResponse(result);
            return true;
        }
        DebugLog.logError(TAG, "dropped unknown item " + item);
        return true;
    }

    private static List<Serializable> takeAll() {
        synchronized (DataSender.class) {
            List<Serializable> queue = read();
            write(new ArrayList<Serializable>());
            return queue;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Serializable> read() {
        File file = new File(AppContext2.getContext().getFilesDir(), QUEUE_FILE);
        if (!file.exists()) {
            return new ArrayList<Serializable>();
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (List<Serializable>) in.readObject();
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (ClassNotFoundException e) {
            DebugLog.logException(e);
        } catch (ClassCastException e) {
            DebugLog.logException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }
        return new ArrayList<Serializable>();
    }

    private static void write(List<Serializable> queue) {
        File file = new File(AppContext2.getContext().getFilesDir(), QUEUE_FILE);
        if (queue.isEmpty()) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(new ArrayList<Serializable>(queue));
        } catch (IOException e) {
            DebugLog.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to write
                }
            }
        }
    }
}
