/*
 * Watches the radio logcat buffer during a call to spot its end. Lines read in the first second
 * are skipped. After that, a line matching CallStateReceiver.hangUpPattern posts a
 * CallStateNotifyTask to the shared handler, while a "new=IDLE" line or CallStateReceiver.isInCall
 * turning false just stops the loop. The logcat process is destroyed and the reader closed however
 * the loop ends.
 */
package com.daltedex.smartdialer.listener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class RadioLogMonitorTask implements Runnable
{
    @Override
	public void run()
    {
        Process process = null;
        BufferedReader br = null;

        try
        {
            // Watch the radio log for a hang-up while the call lasts
            process = Runtime.getRuntime().exec("logcat -b radio");
            br = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            String line = null;
            long timeStamp = System.currentTimeMillis();
            // readLine blocks until logcat emits a line, so the exit checks below only run when
            // new output arrives.
            while ((line = br.readLine()) != null)
            {
                // timeStamp is fixed before the loop, so only lines read more than 1000 ms after
                // start are examined.
                if (System.currentTimeMillis() - timeStamp > 1000)
                {
                    Matcher matcher = CallStateReceiver.hangUpPattern.matcher(line);
                    if (matcher.find())
                    {
                        AppContext2.getInstance().getHandler().post(new CallStateNotifyTask(this));
                        break;
                    }

                    if (line.contains("new=IDLE"))
                    {
                        DebugLog.logError(getClass(), "Hung up");
                        break;
                    }

                    if (!CallStateReceiver.isInCall()) break;
                }
            }
        }
        catch (IOException e)
        {
            DebugLog.logException(e);
        }
        catch (IllegalArgumentException e)
        {
            DebugLog.logException(e);
        }
        finally
        {
            if (process != null)
            {
                process.destroy();
            }

            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    DebugLog.logException(e);
                }
            }
        }
    }
}
