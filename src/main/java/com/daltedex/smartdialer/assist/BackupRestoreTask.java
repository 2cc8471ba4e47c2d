/*
 * Copies the dialer's user data between app-private storage and a "backup" folder on external
 * storage. It runs either as a background task given a command string or through the static
 * backupAll and restoreAll. Each data kind has a backup and restore pair that builds its path from
 * backupDir(), so the two directions must use the same file names. Gestures are copied as a
 * folder, and several lists go to their own database classes. Settings travel as a JSON file plus
 * a keystore file, and custom caller IDs and their tags are mirrored into small SQLite files. The
 * steps written here print and swallow their own I/O, JSON and SQLite errors, so such a failure
 * does not stop the later steps.
 */
package com.daltedex.smartdialer.assist;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Environment;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.model.SmsModel;
import com.daltedex.smartdialer.model.provider.BlackListDatabase;
import com.daltedex.smartdialer.model.provider.BlockHistoryManager;
import com.daltedex.smartdialer.model.provider.BlockSmsDatabase;
import com.daltedex.smartdialer.model.provider.C2cListDatabase;
import com.daltedex.smartdialer.utils.LongBitField;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerIdDao;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTagDao;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task form of the backup and restore, where the first parameter is the command and the result is
 * 0 when a known command ran or null otherwise.
 */
public class BackupRestoreTask extends AsyncTask<String, Void, Integer> {
  /**
   * Folder name passed to StorageUtil by backupDir(); every backup and restore path hangs off it,
   * so changing it moves both directions together.
   */
  public static String backupFolder = "backup";

  /**
   * The backup folder on the storage card, made when the card is there; while it is away, the
   * folder's place on the card, not the working directory.
   */
  private static File backupDir() {
    File dir = StorageUtil.getDirectory(backupFolder);
    // When getDirectory yields null the path is still built under the storage root, so later File
    // operations target the card location and fail there instead of writing relative files.
    return dir != null ? dir : new File(StorageUtil.getRootDir(), backupFolder);
  }

  @Override
  protected Integer doInBackground(String... params) {
    // Delegates so the same work can also be run by calling runCommand directly; the returned
    // Integer is what onPostExecute receives.
    return runCommand(params);
  }

  protected Integer runCommand(String... params) {
    // Needs at least one parameter: an empty array throws ArrayIndexOutOfBoundsException and a
    // null command throws NullPointerException before the lock is taken.
    String command = params[0];
    // backup and restore work on shared files, so only one task may run at a time
    synchronized (BackupRestoreTask.class) {
      if (command.equals("commandbackup")) {
        backupAll();
        return 0;
      } else if (command.equals("commandrestore")) {
        restoreAll();
        return 0;
      } else {
        // Unknown commands do nothing and yield null, which callers can tell apart from the 0 of a
        // finished run.
        return null;
      }
    }
  }

  public static void backupAll() {
    backupGestures();
    backupBlackList();
    backupBlockHistory();
    backupBlockSms();
    backupSettings();
    backupCustomerCallerId();
    backupCustomerCallerIdTag();
    backupC2CUserList();
    // The timestamp is written after the backup calls return, in milliseconds since the epoch,
    // whether or not the individual steps succeeded.
    PrefUtil.setKey("last_backup_date", System.currentTimeMillis());
  }

  public static void restoreAll() {
    String database_path = AppContext2.getContext().getFilesDir().getPath();
    // Turns the files directory into the sibling databases directory, e.g. "/data/data/pkg/files"
    // becomes "/data/data/pkg/databases", so the database restores below have a folder to write
    // into.
    database_path = database_path.replaceFirst("files", "databases");
    File data_path = new File(database_path);
    if (!data_path.exists()) {
      // mkdir creates only the last path element, which is enough because its parent is the app
      // directory that holds files.
      data_path.mkdir();
    }
    restoreGestures();
    restoreBlackList();
    restoreBlockHistory();
    restoreBlockSms();
    restoreSettings();
    // Tags are restored before the caller-ID entries that carry a tag_id, so those entries are
    // saved after their tags exist.
    restoreCustomerCallerIdTag();
    restoreCustomerCallerId();
    restoreC2CUserList();
  }

  private static void backupGestures() {
    DebugLog.log(BackupRestoreTask.class, "backupGesture");
    // The app's gestures folder is copied whole to "getsture_backup" under the backup folder;
    // restoreGestures copies the same two paths in the other direction, so the names must stay in
    // step.
    File oldFolder = new File(AppContext2.getContext().getFilesDir(), "gestures");
    File backupFolderPath = backupDir();
    File backup = new File(backupFolderPath, "getsture_backup");
    FileUtil.copy(oldFolder, backup);
  }

  private static void restoreGestures() {
    DebugLog.log(BackupRestoreTask.class, "restoreGesture");
    File gestureFolder = new File(AppContext2.getContext().getFilesDir(), "gestures");
    File backupFolderPath = backupDir();
    File backup = new File(backupFolderPath, "getsture_backup");
    FileUtil.copy(backup, gestureFolder);
  }

  private static void backupBlackList() {
    DebugLog.log(BackupRestoreTask.class, "backupBlackList");
    // The blacklist, C2C list, block history and blocked SMS pairs below only choose a file name
    // under backupDir() and hand the file to their database class, which does the export and
    // import.
    File backup = new File(backupDir(), "blacklist_backup.db");
    BlackListDatabase.exportToFile(backup);
  }

  private static void restoreBlackList() {
    DebugLog.log(BackupRestoreTask.class, "restoreBlackList");
    File backup = new File(backupDir(), "blacklist_backup.db");
    BlackListDatabase.importFromFile(backup);
  }

  private static void backupC2CUserList() {
    DebugLog.log(BackupRestoreTask.class, "backupC2CUserList");
    File backup = new File(backupDir(), "c2cuserlist_backup.db");
    C2cListDatabase.backupTo(AppContext2.getContext(), backup);
  }

  private static void restoreC2CUserList() {
    DebugLog.log(BackupRestoreTask.class, "restoreC2CUserList");
    File backup = new File(backupDir(), "c2cuserlist_backup.db");
    C2cListDatabase.restoreFrom(AppContext2.getContext(), backup);
  }

  private static void backupBlockHistory() {
    DebugLog.log(BackupRestoreTask.class, "backupBlockHistory");
    File backup = new File(backupDir(), "blockhistory_backup.db");
    BlockHistoryManager.backupDatabase(backup);
  }

  private static void restoreBlockHistory() {
    DebugLog.log(BackupRestoreTask.class, "restoreBlockHistory");
    File backup = new File(backupDir(), "blockhistory_backup.db");
    BlockHistoryManager.restoreDatabase(backup);
  }

  public static void backupBlockSms() {
    DebugLog.log(BackupRestoreTask.class, "backupBlockSMS");
    File backup = new File(backupDir(), "blocksms_backup.db");
    BlockSmsDatabase.backupTo(backup);
  }

  private static void restoreBlockSms() {
    DebugLog.log(BackupRestoreTask.class, "restoreBlockSMS");
    File backup = new File(backupDir(), "blocksms_backup.db");
    BlockSmsDatabase.restoreFrom(backup);
  }

  private static void backupSettings() {
    DebugLog.log(BackupRestoreTask.class, "backupSetting");
    // Without mounted external storage neither the settings file nor the SMS keystore backup is
    // written.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File settingfile = new File(backupDir(), "setting_backup.jason");
      if (!settingfile.exists()) {
        try {
          // FileWriter below also creates the file, so a failure here is only printed and the
          // write is still attempted.
          settingfile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      try {
        FileWriter out = null;
        BufferedReader reader = null;
        BufferedWriter writer = null;

        JSONObject jbo = new JSONObject();

        try {
          // Each value falls back to a resource or BlockingSetting default, so a preference the
          // user never set is still written with its effective value.
          jbo.put("hangupmode", PrefUtil.getKeyIntRes("hangupmode", R.integer.block_default_action));
          jbo.put("smart_block_settings", PrefUtil.getKeyLong("smart_block_settings", BlockingSetting.defaultSmartSettings()));
          jbo.put("normal_block_settings", PrefUtil.getKeyLong("normal_block_settings", BlockingSetting.defaultNormalSettings()));
          jbo.put("timing_block_settings", PrefUtil.getKeyLong("timing_block_settings", BlockingSetting.defaultTimingSettings()));
          jbo.put("block_show_notification", PrefUtil.getKeyBooleanRes("block_show_notification", R.bool.block_call_show_notification));
          jbo.put("sms_block_scenario", PrefUtil.getKeyIntRes("sms_block_scenario", R.integer.default_sms_block_scenario));
          jbo.put("block_spam_message", PrefUtil.getKeyBooleanRes("block_spam_message", R.bool.defaul_block_spam_message));
        } catch (JSONException e) {
          e.printStackTrace();
        }

        String json_data = jbo.toString();
        StringReader inputStr = new StringReader(json_data);

        reader = new BufferedReader(inputStr);

        out = new FileWriter(settingfile);
        try {
        writer = new BufferedWriter(out);

        char[] buffedint = new char[1024];


        // Copies the JSON text to the file in chunks of up to 1024 characters until read returns
        // -1; for example, a 300-character string is one read of 300 followed by -1.
        while (true) {

          int tail = reader.read(buffedint);

          if (tail == -1) {
            break;
          }

          writer.write(buffedint, 0, tail);
        }

        writer.flush();

        reader.close();

        writer.close();
        } finally {
          // Runs even if the copy throws, so the file handle is released; when writer.close
          // already closed it, this second close does nothing.
          out.close();
        }


      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // The keystore is backed up next to the settings file even when writing the JSON failed.
      SmsModel.backupKeystore(new File(backupDir(), "block_sms_key_backup"));
    }
  }

  private static void restoreSettings() {
    DebugLog.log(BackupRestoreTask.class, "restoreSetting");
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File settingfile = new File(backupDir(), "setting_backup.jason");
      // A missing settings file leaves the current preferences as they are, but the keystore
      // restore at the end still runs.
      if (settingfile.exists()) {
        FileInputStream iStream = null;
        try {
          iStream = new FileInputStream(settingfile);
          StringBuffer sbStr = new StringBuffer();
          byte[] mByte = new byte[1024];
          int hm;
          // Reads the whole file in 1024-byte chunks, decoding each chunk to a String with the
          // platform default charset before appending it.
          while ((hm = iStream.read(mByte)) != -1) {
            sbStr.append(new String(mByte, 0, hm));
          }
          try {
            // Keys are applied in order, and the first missing or mistyped key throws
            // JSONException, so the preferences set before it stay changed and the rest keep their
            // current values.
            JSONObject job = new JSONObject(sbStr.toString());

            PrefUtil.setKey("hangupmode", job.getInt("hangupmode"));
            // Stored settings pass through normalizeSettings with their own preference key before
            // being saved as bits.
            PrefUtil.setKey("timing_block_settings", BlockingSetting.normalizeSettings(job.getLong("timing_block_settings"), "timing_block_settings").getBits());
            PrefUtil.setKey("normal_block_settings", BlockingSetting.normalizeSettings(job.getLong("normal_block_settings"), "normal_block_settings").getBits());
            // Reads back the normal settings just stored, so the phone scenario is derived from
            // the normalized value rather than the raw JSON number.
            LongBitField phoneBlockSettings = new LongBitField(PrefUtil.getKeyLong("normal_block_settings", BlockingSetting.defaultNormalSettings()));
            // When the Long.MIN_VALUE bit is set the scenario is the settings masked by the
            // constant; otherwise -1 is stored.
            if (phoneBlockSettings.hasBits(Long.MIN_VALUE)) {
              PrefUtil.setKey("phone_block_scenario", (phoneBlockSettings.getBits(1008806316530991104L)));
            } else {
              PrefUtil.setKey("phone_block_scenario", -1);
            }
            long smartBlockSettings = job.getLong("smart_block_settings");
            // A stored smart value of 0 is replaced by the normal settings normalized under the
            // smart key; for example, smart 0 with normal N stores normalizeSettings(N,
            // "smart_block_settings").getBits() instead of 0.
            if (smartBlockSettings == 0) {
              smartBlockSettings = BlockingSetting.normalizeSettings(job.getLong("normal_block_settings"), "smart_block_settings").getBits();
            }
            PrefUtil.setKey("smart_block_settings", smartBlockSettings);
            PrefUtil.setKey("block_show_notification", job.getBoolean("block_show_notification"));
            PrefUtil.setKey("sms_block_scenario", job.getInt("sms_block_scenario"));
            PrefUtil.setKey("block_spam_message", job.getBoolean("block_spam_message"));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } catch (FileNotFoundException e1) {
          e1.printStackTrace();
        } catch (IOException e1) {
          e1.printStackTrace();
        } finally {
          try {
            // The stream stays null when opening failed, so it is closed only if it was opened.
            if (iStream != null)
              iStream.close();
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      }
      // Runs whenever storage is mounted, with or without a settings file.
      SmsModel.restoreKeystore(new File(backupDir(), "block_sms_key_backup"));
    }
  }

  private static void backupCustomerCallerId() {
    DebugLog.log(BackupRestoreTask.class, "backupCustomerCallerID");
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File customerCallerIdFile = new File(backupDir(), "callerid.db");
      // The previous backup file is deleted first, so the table is created anew with the schema
      // below; the exists check then only finds a file if the delete failed.
      customerCallerIdFile.delete();
      if (!customerCallerIdFile.exists()) {
        SQLiteDatabase db = null;
        try {
          // openOrCreateDatabase makes the empty database file, which is closed and reopened
          // read-write for the table creation.
          db = SQLiteDatabase.openOrCreateDatabase(customerCallerIdFile, null);
          if (db != null) {
            db.close();
          }
          db = SQLiteDatabase.openDatabase(customerCallerIdFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
          if (db != null) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append("customized_table_new").append(" (");
            sql.append("number").append(" ").append("TEXT").append(",");
            sql.append("name").append(" ").append("TEXT").append(",");
            // classify and data5 are NOT NULL, so a custom entry with a null value in either
            // cannot be inserted.
            sql.append("classify").append(" ").append("TEXT NOT NULL").append(",");
            sql.append("incoming_shop_name").append(" ").append("TEXT").append(",");
            sql.append("data5").append(" ").append("TEXT NOT NULL").append(",");
            sql.append("tag_id").append(" ").append("INTEGER");
            sql.append(");");
            db.execSQL(sql.toString());
            db.close();
          }
        } catch (SQLiteException e) {
          e.printStackTrace();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
      SQLiteDatabase db = null;
      Cursor cursor = null;
      try {
        db = SQLiteDatabase.openDatabase(customerCallerIdFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        if (db != null) {
          // Emptying the table matters when the file survived the delete above, so rows never pile
          // up across backups.
          db.delete("customized_table_new", null, null);
          // Only rows whose source equals the CUSTOMIZED ordinal are copied, i.e. caller IDs the
          // user entered, not looked-up ones.
          cursor = CallerIdDao.getInstance().query(
              new String[]{"number", "name", "classify", "incoming_shop_name", "data5", "tag_id"},
              "source=" + YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal(), null, null);
          if (cursor != null && cursor.moveToFirst()) {
            int yuloreNumberIndex = cursor.getColumnIndex("number");
            int yuloreNameIndex = cursor.getColumnIndex("name");
            int yuloreClassifyIndex = cursor.getColumnIndex("classify");
            int yuloreShopNameIndex = cursor.getColumnIndex("incoming_shop_name");
            int yuloreExtrasIndex = cursor.getColumnIndex("data5");
            int yuloreTagsIndex = cursor.getColumnIndex("tag_id");
            do {
              ContentValues values = new ContentValues();
              values.put("number", cursor.getString(yuloreNumberIndex));
              values.put("name", cursor.getString(yuloreNameIndex));
              values.put("classify", cursor.getString(yuloreClassifyIndex));
              values.put("incoming_shop_name", cursor.getString(yuloreShopNameIndex));
              values.put("data5", cursor.getString(yuloreExtrasIndex));
              values.put("tag_id", cursor.getInt(yuloreTagsIndex));
              // insert reports a failed row, such as one breaking a NOT NULL column, by returning
              // -1, so that row is left out and the loop continues.
              db.insert("customized_table_new", null, values);
            } while (cursor.moveToNext());
          }
        }
      } catch (SQLiteException e) {
        e.printStackTrace();
      } catch (Exception e1) {
        e1.printStackTrace();
      } finally {
        // Exceptions from closing are ignored so that a failing cursor close still lets the
        // database close.
        if (cursor != null) {
          try {
            cursor.close();
          } catch (RuntimeException e) {
          }
        }
        if (db != null) {
          try {
            db.close();
          } catch (RuntimeException e) {
          }
        }
      }
    }
  }

  @SuppressWarnings("deprecation")
  private static void restoreCustomerCallerId() {
    DebugLog.log(BackupRestoreTask.class, "restoreCustomerCallerID");
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File customerCallerIdFile = new File(backupDir(), "callerid.db");
      // Without a backup file nothing is restored and existing custom entries are kept.
      if (customerCallerIdFile.exists()) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
          // Opened read-only, so the restore never changes the backup file.
          db = SQLiteDatabase.openDatabase(customerCallerIdFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
          if (db != null) {
            cursor = db.query("customized_table_new", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
              int yuloreNumberIndex = cursor.getColumnIndex("number");
              int yuloreNameIndex = cursor.getColumnIndex("name");
              int yuloreClassifyIndex = cursor.getColumnIndex("classify");
              int yuloreShopNameIndex = cursor.getColumnIndex("incoming_shop_name");
              int yuloreExtrasIndex = cursor.getColumnIndex("data5");
              int yuloreTagsIndex = cursor.getColumnIndex("tag_id");
              do {
                int tagId = -1;
                // A backup table without a tag_id column gives index -1, and such entries are
                // saved with tag id -1.
                if (yuloreTagsIndex != -1) {
                  tagId = cursor.getInt(yuloreTagsIndex);
                }
                // Each row is saved on its own through CallerIdLookup; this code does not clear
                // existing custom entries first.
                CallerIdLookup.saveCustomCallerIdQuietly(cursor.getString(yuloreNumberIndex), 
                      cursor.getString(yuloreNameIndex),
                      cursor.getString(yuloreClassifyIndex), 
                      cursor.getString(yuloreShopNameIndex), 
                      cursor.getString(yuloreExtrasIndex),
                      tagId);
              } while (cursor.moveToNext());
            }
          }
        } catch (SQLiteException e) {
          e.printStackTrace();
        } finally {
          if (cursor != null) {
            try {
              cursor.close();
            } catch (RuntimeException e) {
            }
          }
          if (db != null) {
            try {
              db.close();
            } catch (RuntimeException e) {
            }
          }
        }
      }
    }
  }
  
  private static void backupCustomerCallerIdTag() {
    DebugLog.log(BackupRestoreTask.class, "backupCustomerCallerIDTag");
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File callerIdTagFile = new File(backupDir(), "calleridtag.db");
      // Unlike the caller-ID backup, an existing tag file is kept and reused, so its table must
      // already exist for the steps below to succeed.
      if (!callerIdTagFile.exists()) {
        SQLiteDatabase db = null;
        try {
          db = SQLiteDatabase.openOrCreateDatabase(callerIdTagFile, null);
          if (db != null) {
            db.close();
          }
          db = SQLiteDatabase.openDatabase(callerIdTagFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
          if (db != null) {
            StringBuilder sql = new StringBuilder();
            // Columns are declared TEXT, so the numbers inserted below are stored as text; the
            // restore reads them back with getInt and getLong, which convert them.
            sql.append("CREATE TABLE ").append("callerid_tag_table").append(" (");
            sql.append("tag_id").append(" ").append("TEXT").append(",");
            sql.append("tag_name").append(" ").append("TEXT").append(",");
            sql.append("tag_color").append(" ").append("TEXT").append(",");
            sql.append("tag_last_edit").append(" ").append("TEXT");
            sql.append(");");
            db.execSQL(sql.toString());
            db.close();
          }
        } catch (SQLiteException e) {
          e.printStackTrace();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
      SQLiteDatabase db = null;
      Cursor cursor = null;
      try {
        db = SQLiteDatabase.openDatabase(callerIdTagFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        if (db != null) {
          // Clears earlier rows so the file holds only the tags present now.
          db.delete("callerid_tag_table", null, null);
          // No selection is passed, so every tag row is copied.
          cursor = CallerTagDao.getInstance().query(
              new String[]{"tag_id", "tag_name", "tag_color", "tag_last_edit"}, null, null, null);
          if (cursor != null && cursor.moveToFirst()) {
            int calleridTagId = cursor.getColumnIndex("tag_id");
            int calleridTagName = cursor.getColumnIndex("tag_name");
            int calleridTagColor = cursor.getColumnIndex("tag_color");
            int calleridTagEdit = cursor.getColumnIndex("tag_last_edit");
            do {
              ContentValues values = new ContentValues();
              values.put("tag_id", cursor.getInt(calleridTagId));
              values.put("tag_name", cursor.getString(calleridTagName));
              values.put("tag_color", cursor.getInt(calleridTagColor));
              values.put("tag_last_edit", cursor.getLong(calleridTagEdit));
              db.insert("callerid_tag_table", null, values);
            } while (cursor.moveToNext());
          }
        }
      } catch (SQLiteException e) {
        e.printStackTrace();
      } catch (Exception e1) {
        e1.printStackTrace();
      } finally {
        if (cursor != null) {
          try {
            cursor.close();
          } catch (RuntimeException e) {
          }
        }
        if (db != null) {
          try {
            db.close();
          } catch (RuntimeException e) {
          }
        }
      }
    }
  }

  @SuppressWarnings("deprecation")
  private static void restoreCustomerCallerIdTag() {
    DebugLog.log(BackupRestoreTask.class, "restoreCustomerCallerIDTag");
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File callerIdTagFile = new File(backupDir(), "calleridtag.db");
      if (callerIdTagFile.exists()) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
          db = SQLiteDatabase.openDatabase(callerIdTagFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
          if (db != null) {
            cursor = db.query("callerid_tag_table", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
              int calleridTagId = cursor.getColumnIndex("tag_id");
              int calleridTagName = cursor.getColumnIndex("tag_name");
              int calleridTagColor = cursor.getColumnIndex("tag_color");
              int calleridTagEdit = cursor.getColumnIndex("tag_last_edit");
              // One CallerTag instance is reused for all rows, and each of its four fields is
              // overwritten before every saveTag call.
              CallerTag tag = new CallerTag();
              do {
                // An IllegalStateException skips only that row, so the remaining tags are still
                // restored.
                try {
                  tag.tagCount = cursor.getInt(calleridTagColor);
                  tag.tagText = cursor.getString(calleridTagName);
                  tag.tagId = cursor.getInt(calleridTagId);
                  tag.tagTime = cursor.getLong(calleridTagEdit);
                  CallerTagDao.getInstance().saveTag(tag);
                } catch (IllegalStateException e) {
                  
                }
              } while (cursor.moveToNext());
            }
          }
        } catch (SQLiteException e) {
          e.printStackTrace();
        } finally {
          if (cursor != null) {
            try {
              cursor.close();
            } catch (RuntimeException e) {
            }
          }
          if (db != null) {
            try {
              db.close();
            } catch (RuntimeException e) {
            }
          }
        }
      }
    }
  }
  
}
