/*
 * Alarm action whose only step is constructing a BlackListUploader; the instance is not kept, so
 * any effect comes from its constructor.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.tools.BlackListUploader;

class ToolsInitAction implements AlarmAction
{
    @Override
	public void onAlarm(Context context, Intent broadcast)
    {
        new BlackListUploader();
    }
}
