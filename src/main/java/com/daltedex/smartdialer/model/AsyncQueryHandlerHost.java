package com.daltedex.smartdialer.model;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class AsyncQueryHandlerHost extends AsyncQueryHandler
{
    protected AppContext2 host;
    
    public AsyncQueryHandlerHost(AppContext2 host) {
        super(host.getContext().getContentResolver());
        this.host = host;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        
    }
    
    @Override
    protected Handler createHandler(Looper looper) {
        // Provide our special handler that catches exceptions
        return new LoggingWorkerHandler(looper);
    }

    
    protected class LoggingWorkerHandler extends WorkerHandler
    {
        public LoggingWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            boolean retry = false;

            try
            {
                // Perform the operation depending on the message type
                super.handleMessage(msg);

            }
            catch (SQLiteDiskIOException e)
            {
                retry = true;
                DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread", e);
                DebugLog.logException(e);
            }
            catch (SQLiteFullException e)
            {
                retry = true;
                DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread", e);
                DebugLog.logException(e);
            }
            catch (SQLiteDatabaseCorruptException e)
            {
                retry = true;
                DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread", e);
                DebugLog.logException(e);
            }
            catch (SQLiteException e)
            {
                retry = true;
                DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread", e);
                DebugLog.logException(e);
            }
            catch (IllegalStateException e)
            {
                retry = true;
                DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread", e);
                DebugLog.logException(e);
            }
            catch (IllegalArgumentException e)
            {
                retry = true;
                DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread", e);
                DebugLog.logException(e);
            }
            catch (Exception e) {
                retry = true;
                DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread", e);
                DebugLog.logException(e);
            }
            finally
            {
                if (retry)
                {
                    try
                    {
                        super.handleMessage(msg);
                    }
                    catch (SQLiteDiskIOException e)
                    {
                        DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread twice", e);
                        DebugLog.logException(e);
                    }
                    catch (SQLiteFullException e)
                    {
                        DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread twice", e);
                        DebugLog.logException(e);
                    }
                    catch (SQLiteDatabaseCorruptException e)
                    {
                        DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread twice", e);
                        DebugLog.logException(e);
                    }
                    catch (SQLiteException e)
                    {
                        DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread twice", e);
                        DebugLog.logException(e);
                    }
                    catch (IllegalStateException e)
                    {
                        DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread twice", e);
                        DebugLog.logException(e);
                    }
                    catch (IllegalArgumentException e)
                    {
                        DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread twice", e);
                        DebugLog.logException(e);
                    }
                    catch (Exception e)
                    {
                        DebugLog.logInfo(AsyncQueryHandlerHost.class, "Exception on background worker thread twice", e);
                        DebugLog.logException(e);
                    }
                }
            }
        }
    }
}
