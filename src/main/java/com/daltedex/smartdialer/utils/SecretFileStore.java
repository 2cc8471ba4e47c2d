/*
 * Keeps a copy of the account secret in a file named "brazuca" under StorageUtil's "inner_state"
 * directory, stored as a one-key JSON object. Both methods act only while external storage is
 * mounted. saveSecret overwrites the file, and loadSecret parses it back. loadSecret returns ""
 * whenever the storage, the file or the JSON is unavailable.
 */
package com.daltedex.smartdialer.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretFileStore {

    public static void saveSecret(String secret) {
        // When storage is not mounted the call does nothing, so the file keeps its previous
        // content.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File saveFolder = new File(StorageUtil.getDirectory("inner_state"), "brazuca");

            if (!saveFolder.exists()) {
                try {
                    // Despite the variable name this creates an empty regular file, which
                    // FileWriter then writes into.
                    saveFolder.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                JSONObject object = new JSONObject();
                try {
                    // org.json drops a key whose value is null, so saving null writes "{}".
                    // loadSecret then returns "".
                    object.put("seattle_tp_secret", secret);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String content = object.toString();

                //read all from content.
                StringReader reader2 = new StringReader(content);
                BufferedReader buffer = new BufferedReader(reader2);

                // FileWriter without the append flag truncates the file, so only the latest secret
                // remains.
                FileWriter writer = new FileWriter(saveFolder);
                BufferedWriter buffer_writer = new BufferedWriter(writer);
                try {

                char[] buffers = new char[1024];
                int i = 0;
                while ((i = buffer.read(buffers)) != -1) {
                    buffer_writer.write(buffers, 0, i);
                }
                buffer_writer.flush();

                buffer.close();
                } finally {
                    buffer_writer.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String loadSecret() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File saveFolder = new File(StorageUtil.getDirectory("inner_state"), "brazuca");

            if (saveFolder.exists()) {
                InputStream fin = null;
                try {
                    fin = new FileInputStream(saveFolder);

                    StringBuffer buffer = new StringBuffer();
                    byte[] temper = new byte[1024];
                    int len = 0;

                    while (( len = fin.read(temper)) != -1) {
                        String line = new String(temper, 0, len);
                        buffer.append(line);
                    }

                    String backUpContent = buffer.toString();
                    JSONObject object = null;
                    try {
                        object = new JSONObject(backUpContent);
                        // optString gives "" when the key is absent.
                        String secret = object.optString("seattle_tp_secret");
                        return secret;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fin != null) {
                            fin.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Returned for unmounted storage, a missing file, and read or JSON errors, so callers
        // cannot tell these cases from a stored empty secret.
        return "";
    }
}
