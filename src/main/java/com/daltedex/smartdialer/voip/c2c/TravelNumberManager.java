/*
 * Checks whether a phone number is on a gzip-compressed list kept in the app's private files. The
 * file is seeded from the bundled asset of the same name when it is missing. isTravelNumber reads
 * the list line by line through getCachedFile; on any read failure it recopies the asset and
 * retries once. fetchOnlineConfig downloads into the private file named by its caller, so when
 * that name is travelnumber, later lookups read the downloaded list. The next-refresh time it
 * stores in preferences is not read anywhere in this class.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TravelNumberManager
{
    /**
     * Returns the private file, copying the asset over first when it is missing. If that copy
     * fails, the returned File may still not exist, and opening it throws in the caller.
     */
    private static File getCachedFile(Context context, String fileName)
    {
        File file = context.getFileStreamPath(fileName);
        
        if(file == null || !file.exists())
        {
            copyAssetToFile(context, fileName);
            file = context.getFileStreamPath(fileName);
        }
        
        return file;
    }
    
    /**
     * Copies the asset of the same name into private storage, overwriting any existing file. IO
     * errors are printed and swallowed, and each stream is closed in its own try, so a failing
     * close does not skip the other.
     */
    private static void copyAssetToFile(Context context, String fileName)
    {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try
        {
            inputStream = context.getAssets().open(fileName);
            File file = context.getFileStreamPath(fileName);
            fos = new FileOutputStream(file);
            FileUtil.copyStream(inputStream, fos);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Adds +86 unless it is already present: 12345678 becomes +8612345678, while +8612345678 is
     * returned unchanged. A null number throws.
     */
    public static String addCountryCode(String number)
    {
        String code = "+86";
        if (!number.startsWith(code))
        {
            number = String.format("%s%s", code, number);
        }
        
        return number;
    }
    
    /**
     * Returns true at the first matching list line. It returns false for an empty number, for no
     * match, or when a failure happens after the retry is used up. successRetry allows one
     * recovery pass; the recursive call passes false, so it cannot recurse again.
     */
    public static boolean isTravelNumber(Context context, boolean successRetry, String number)
    {
        if (!TextUtils.isEmpty(number))
        {
            BufferedReader gzipBr = null;
            FileInputStream fileInputStream = null;
            try
            {
                File file = getCachedFile(context, "travelnumber");
                fileInputStream = new FileInputStream(file);
                InputStream gzipInputStream = new GZIPInputStream(fileInputStream);
                gzipBr = new BufferedReader(new InputStreamReader(gzipInputStream));
                
                String line = null;
                
                // Reading stops at end of file or at the first blank line, because isEmpty is true
                // for both a null and an empty line.
                while(!TextUtils.isEmpty(line = gzipBr.readLine()))
                {
                    // Lines starting with +86 are full numbers and must equal the number after
                    // addCountryCode, so an input 12345678 matches a line +8612345678.
                    if(line.startsWith("+86"))
                    {
                        if(addCountryCode(number).equals(line))
                            return true;
                    }
                    else
                    {
                        String regex = "^(\\+86)((10|[2-9]\\d{1,2}))?[1-9]\\d{6,7}$";
                        if(!number.startsWith("+86"))
                        {
                            regex = "^(0(10|[2-9]\\d{1,2}))?[1-9]\\d{6,7}$";
                        }
                        
                        // The pattern is rebuilt and re-matched for every suffix line, although it
                        // depends only on the number.
                        if (Pattern.matches(regex, number))
                        {
                            if(number.endsWith(line))
                                return true;
                        }
                        
                    }
                }
            }
            catch(Exception e)
            {
                // Any exception lands here, including a missing file or bad gzip data.
                DebugLog.logException(e);
                // on failure restore the bundled asset and check once more
                if(successRetry)
                {
                    copyAssetToFile(context, "travelnumber");
                    return isTravelNumber(context, false, number);
                }
            }
            finally
            {
                // Closing the reader also closes the gzip and file streams beneath it; the file
                // stream is closed on its own only when the reader was never built.
                if(gzipBr != null)
                {
                    try
                    {
                        gzipBr.close();
                    }
                    catch (IOException e)
                    {
                        DebugLog.logException(e);
                    }
                }
                else if(fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (IOException e)
                    {
                        DebugLog.logException(e);
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Tries the download up to three times and stops at the first 200 response whose body is
     * copied to the named private file. Non-200 responses, a null response and exceptions all
     * count as failed attempts.
     */
    public static void fetchOnlineConfig(Context context, String fileName)
    {
        boolean success = false;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        
        int loopCount = 0;
        do
        {
            try
            {
                String url = "http://dialer.cdn.example/voip/inapp/travelnumber/and/travelnumber";
                DebugLog.logInfo(TravelNumberManager.class, "fetchOnlineConfig url: " + url + ", count: " + loopCount);
                // A new client and request are made on every attempt, and the request goes through
                // HMTHttpFilter.execute.
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = HMTHttpFilter.execute(httpClient, httpGet);
                if(httpResponse != null 
                        && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    inputStream = httpResponse.getEntity().getContent();
                    // The target file is opened only after a 200 status, so a non-200 or null
                    // response leaves the existing file untouched.
                    File file = context.getFileStreamPath(fileName);
                    fos = new FileOutputStream(file);
                    FileUtil.copyStream(inputStream, fos);
                    
                    // next refresh is due in twelve hours
                    PrefUtil.setKey("voip_next_legal_number_config_time", System.currentTimeMillis() + 43200000L);
                    
                    success = true;
                }
            }
            catch (ClientProtocolException e)
            {
                DebugLog.logException(e);
            }
            catch (Exception e)
            {
                DebugLog.logException(e);
            }
            finally
            {
                if(inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        DebugLog.logException(e);
                    }
                }
                if(fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        DebugLog.logException(e);
                    }
                }
                
                // loopCount is incremented inside the log call, so it advances once per attempt
                // even when the request threw.
                DebugLog.logDebug(TravelNumberManager.class, "fetchOnlineConfig: transmission travelnumber: %s, count: %d", success, ++loopCount);
            }
            
            // After the third failed try loopCount is 3 and the loop ends; the first success ends
            // it sooner.
            if(success
                    || loopCount >= 3)
                break;
            
        } while(true);
    }
}
