/*
 * Stores and reads messages from public numbers in the "public_number_message" table of the
 * database held by CallerIdDatabaseHelper. Every read goes through query, and all of them except
 * deleteByMessageId keep only rows whose user_phone is either getAccount() or the device id taken
 * at construction. All readers except getMessage also drop message_type 3 and 0. Rows become
 * YellowPageMessage objects via CursorColumnReader. Writes go through save, which looks the
 * message up with getMessage and then updates or inserts; markMessagesRead chains
 * getUnreadMessages into save. One lazily created instance is shared by all callers.
 */
package com.daltedex.smartdialer.model.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * getAccount(), bound into every user filter and written by save, is inherited rather than defined
 * here.
 */
public class PublicNumberMessageStore extends UserPhoneAccount
{
  /**
   * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
   * constructed object.
   */
  private static volatile PublicNumberMessageStore instance;
  /**
   * Starts empty and stays so when the telephony service returns a null or empty id; the queries
   * still bind it as the second user_phone value.
   */
  private String deviceId = "";

  private PublicNumberMessageStore(Context context)
  {
    // The id is read once here, so later changes to what getDeviceId returns are not seen by this
    // instance.
    String id = ((TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    if (!TextUtils.isEmpty(id))
      this.deviceId = id;
  }

  public static PublicNumberMessageStore getInstance()
  {
    // The unlocked check avoids synchronizing on every call once the instance exists.
    if (instance == null)
    {
      synchronized (PublicNumberMessageStore.class)
      {
        // Checked again under the lock because another thread may have created the instance while
        // this one waited.
        if (instance == null)
          instance = new PublicNumberMessageStore(AppContext2.getContext());
      }
    }
    return instance;
  }

  /**
   * Returns the number of rows removed; per SQLiteDatabase.delete, a null selection removes every
   * row in the table.
   */
  public int delete(String selection, String[] selectionArgs)
  {
    return CallerIdDatabaseHelper.getInstance().getWritableDatabase().delete("public_number_message", selection, selectionArgs);
  }

  /**
   * Matches on message_id alone, so rows with that id are removed whatever their user_phone.
   */
  public int deleteByMessageId(String messageId)
  {
    return delete("message_id=?", new String[] { messageId });
  }

  @SuppressLint({"InlinedApi"})
  public int countUnread(String sendId)
  {
    int count = 0;
    String[] columns = { "message_id" };
    Cursor cursor = null;
    try
    {
      // messages stored under either the account or the device id belong to this user
      cursor = query(columns, "send_id=? and (user_phone=? or user_phone=? ) and status=? and message_type!=3 and message_type!=0", new String[] { sendId, getAccount(), this.deviceId, String.valueOf(1) }, "create_time asc");
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        do
        {
          count++;
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
      {
        try
        {
          cursor.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return count;
  }

  /**
   * insertOrThrow throws on failure instead of returning -1; on success it returns the new row id.
   */
  public long insert(ContentValues values)
  {
    return CallerIdDatabaseHelper.getInstance().getWritableDatabase().insertOrThrow("public_number_message", null, values);
  }

  @SuppressLint({"InlinedApi"})
  public YellowPageMessage getLatestMessageFrom(String sendId)
  {
    String[] columns = { "message_id", "message_type", "notify_type", "data", "send_id", "create_time", "receive_time", "status", "from_source" };
    // value type of each column, in the order of the columns above
    CursorColumnReader reader = new CursorColumnReader(columns, new int[] { 3, 1, 1, 3, 3, 1, 1, 1, 3 });
    Cursor cursor = null;
    YellowPageMessage message = null;
    try
    {
      cursor = query(columns, "send_id=? and (user_phone=? or user_phone=? ) and message_type!=3 and message_type!=0", new String[] { sendId, getAccount(), this.deviceId }, "create_time desc limit 1");
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        do
        {
          int messageType = reader.getInt(cursor, "message_type", 0);
          String messageId = reader.getString(cursor, "message_id", "");
          String sender = reader.getString(cursor, "send_id", "");
          String data = reader.getString(cursor, "data", "");
          long createTime = reader.getLong(cursor, "create_time", 0L);
          long receiveTime = reader.getLong(cursor, "receive_time", 0L);
          int status = reader.getInt(cursor, "status", 0);
          int notifyType = reader.getInt(cursor, "notify_type", 0);
          String fromSource = reader.getString(cursor, "from_source", "");
          message = new YellowPageMessage(messageId, messageType, notifyType, data, sender, createTime, receiveTime, status, fromSource);
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
      {
        try
        {
          cursor.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return message;
  }

  @SuppressLint({"InlinedApi"})
  public YellowPageMessage getLatestUserMessage()
  {
    String[] columns = { "message_id", "message_type", "notify_type", "data", "send_id", "create_time", "receive_time", "status", "from_source" };
    CursorColumnReader reader = new CursorColumnReader(columns, new int[] { 3, 1, 1, 3, 3, 1, 1, 1, 3 });
    Cursor cursor = null;
    YellowPageMessage message = null;
    try
    {
      cursor = query(columns, "(user_phone=? or user_phone=? ) and message_type!=3 and message_type!=0", new String[] { getAccount(), this.deviceId }, "create_time desc limit 1");
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        do
        {
          int messageType = reader.getInt(cursor, "message_type", 0);
          String messageId = reader.getString(cursor, "message_id", "");
          String sender = reader.getString(cursor, "send_id", "");
          String data = reader.getString(cursor, "data", "");
          long createTime = reader.getLong(cursor, "create_time", 0L);
          long receiveTime = reader.getLong(cursor, "receive_time", 0L);
          int status = reader.getInt(cursor, "status", 0);
          int notifyType = reader.getInt(cursor, "notify_type", 0);
          String fromSource = reader.getString(cursor, "from_source", "");
          message = new YellowPageMessage(messageId, messageType, notifyType, data, sender, createTime, receiveTime, status, fromSource);
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
      {
        try
        {
          cursor.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return message;
  }

  @SuppressLint({"InlinedApi"})
  public List<YellowPageMessage> getMessagesBySender(String sendId)
  {
    String[] columns = { "message_id", "message_type", "notify_type", "data", "send_id", "create_time", "receive_time", "status", "from_source" };
    CursorColumnReader reader = new CursorColumnReader(columns, new int[] { 3, 1, 1, 3, 3, 1, 1, 1, 3 });
    Cursor cursor = null;
    List<YellowPageMessage> messages = new ArrayList<>();
    try
    {
      cursor = query(columns, "send_id=? and (user_phone=? or user_phone=? ) and message_type!=3 and message_type!=0", new String[] { sendId, getAccount(), this.deviceId }, "create_time asc");
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        do
        {
          String messageId = reader.getString(cursor, "message_id", "");
          String sender = reader.getString(cursor, "send_id", "");
          String data = reader.getString(cursor, "data", "");
          long createTime = reader.getLong(cursor, "create_time", 0L);
          long receiveTime = reader.getLong(cursor, "receive_time", 0L);
          int status = reader.getInt(cursor, "status", 0);
          String fromSource = reader.getString(cursor, "from_source", "");
          int messageType = reader.getInt(cursor, "message_type", 0);
          int notifyType = reader.getInt(cursor, "notify_type", 0);
          messages.add(new YellowPageMessage(messageId, messageType, notifyType, data, sender, createTime, receiveTime, status, fromSource));
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
      {
        try
        {
          cursor.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return messages;
  }

  @SuppressLint({"InlinedApi"})
  public List<YellowPageMessage> getUnreadMessages(String sendId)
  {
    String[] columns = { "message_id", "message_type", "notify_type", "data", "send_id", "create_time", "receive_time", "status", "from_source" };
    CursorColumnReader reader = new CursorColumnReader(columns, new int[] { 3, 1, 1, 3, 3, 1, 1, 1, 3 });
    Cursor cursor = null;
    List<YellowPageMessage> messages = new ArrayList<>();
    try
    {
      cursor = query(columns, "send_id=? and (user_phone=? or user_phone=? ) and status=? and message_type!=3 and message_type!=0", new String[] { sendId, getAccount(), this.deviceId, String.valueOf(1) }, "create_time asc");
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        do
        {
          String messageId = reader.getString(cursor, "message_id", "");
          String sender = reader.getString(cursor, "send_id", "");
          String data = reader.getString(cursor, "data", "");
          long createTime = reader.getLong(cursor, "create_time", 0L);
          long receiveTime = reader.getLong(cursor, "receive_time", 0L);
          int status = reader.getInt(cursor, "status", 0);
          String fromSource = reader.getString(cursor, "from_source", "");
          int messageType = reader.getInt(cursor, "message_type", 0);
          int notifyType = reader.getInt(cursor, "notify_type", 0);
          messages.add(new YellowPageMessage(messageId, messageType, notifyType, data, sender, createTime, receiveTime, status, fromSource));
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
      {
        try
        {
          cursor.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return messages;
  }

  /**
   * Unlike the other readers this does not exclude message_type 3 or 0, so save also finds and
   * updates such rows instead of inserting duplicates.
   */
  public YellowPageMessage getMessage(String messageId)
  {
    String[] columns = { "message_id", "message_type", "notify_type", "data", "send_id", "create_time", "receive_time", "status", "from_source" };
    CursorColumnReader reader = new CursorColumnReader(columns, new int[] { 3, 1, 1, 3, 3, 1, 1, 1, 3 });
    Cursor cursor = null;
    YellowPageMessage message = null;
    try
    {
      cursor = query(columns, "message_id=? and (user_phone=? or user_phone=? )", new String[] { messageId, getAccount(), this.deviceId }, null);
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        // Only the first matching row is read, and the message id comes from the argument rather
        // than the column.
        String sender = reader.getString(cursor, "send_id", "");
        String data = reader.getString(cursor, "data", "");
        long createTime = reader.getLong(cursor, "create_time", 0L);
        long receiveTime = reader.getLong(cursor, "receive_time", 0L);
        int status = reader.getInt(cursor, "status", 0);
        String fromSource = reader.getString(cursor, "from_source", "");
        int messageType = reader.getInt(cursor, "message_type", 0);
        int notifyType = reader.getInt(cursor, "notify_type", 0);
        message = new YellowPageMessage(messageId, messageType, notifyType, data, sender, createTime, receiveTime, status, fromSource);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
      {
        try
        {
          cursor.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    return message;
  }

  public void markMessagesRead(String sendId)
  {
    // Each unread message goes back through save, which finds it via getMessage and takes the
    // update path with status 2.
    for (YellowPageMessage message : getUnreadMessages(sendId))
    {
      // Status 2 takes the row out of the status 1 filter used by countUnread and
      // getUnreadMessages.
      message.setStatus(2);
      // save rewrites user_phone to getAccount(), so a row stored under the device id is moved to
      // the account when marked read.
      save(message);
    }
  }

  /**
   * groupBy and having are null; sortOrder is appended after ORDER BY, which is how callers add
   * "limit 1".
   */
  public Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder)
  {
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables("public_number_message");
    // Reads use the readable database while delete, insert and update use the writable one.
    return builder.query(CallerIdDatabaseHelper.getInstance().getReadableDatabase(), columns, selection, selectionArgs, null, null, sortOrder);
  }

  public void save(YellowPageMessage message)
  {
    // A null message is ignored silently.
    if (message == null)
      return;
    ContentValues values = new ContentValues();
    // Always stores under getAccount(), never under the device id, even when the stored row had
    // been found through the device id.
    values.put("user_phone", getAccount());
    values.put("message_type", Integer.valueOf(message.getMessageType()));
    values.put("notify_type", Integer.valueOf(message.getNotifyType()));
    values.put("send_id", message.getSendId());
    values.put("create_time", Long.valueOf(message.getCreateTime()));
    values.put("receive_time", Long.valueOf(message.getReceiveTime()));
    values.put("data", message.getData());
    values.put("status", Integer.valueOf(message.getStatus()));
    values.put("from_source", message.getFromSource());
    // getMessage finds the row only if it belongs to this account or device; otherwise the insert
    // path runs.
    if (getMessage(message.getMessageId()) != null)
    {
      // The update matches message_id alone, so every row with that id changes, including rows of
      // other users.
      update(values, "message_id=?", new String[] { message.getMessageId() });
      return;
    }
    // message_id is added only for insert, because the update path already selects by it and
    // leaves it unchanged.
    values.put("message_id", message.getMessageId());
    insert(values);
  }

  public void update(ContentValues values, String selection, String[] selectionArgs)
  {
    // The count of changed rows is discarded, so callers cannot tell whether any row matched.
    CallerIdDatabaseHelper.getInstance().getWritableDatabase().update("public_number_message", values, selection, selectionArgs);
  }
}
