/*
 * Alarm action that tidies the skinV5 storage directory. Subdirectories whose names contain a
 * digit.digit.digit version are deleted when that version compares at or below 5.8.2, and other
 * subdirectories are left alone. Plain files are deleted unless their path belongs to a compatible
 * or incompatible skin from SkinManager, or their name contains SKIN_AD.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.attached.SkinItem;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SkinCleanupAction implements AlarmAction
{
    @Override
    public void onAlarm(Context context, Intent broadcast)
    {
        int i;
        File skinDir = StorageUtil.getDirectory("skinV5");
        if(skinDir == null || !skinDir.exists())
        {
            return;
        }
        File[] files = skinDir.listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory; nothing is
        // deleted then.
        if(files == null)
        {
            return;
        }
        SkinManager.getInstance().getCompatibleSkins();
        ArrayList<SkinItem> skins = SkinManager.getInstance().getCachedCompatibleSkins();
        ArrayList<SkinItem> incomp_skins = SkinManager.getInstance().getIncompatibleSkins();
        // Paths are compared as plain strings against File.getPath below, so a skin whose stored
        // path differs in form, say relative versus absolute, is not recognised and its file gets
        // deleted.
        HashSet<String> skinSet = new HashSet<String>();
        HashSet<String> skinSet2 = new HashSet<String>();
        if(files.length > 0)
        {
            for(i = 0; i < skins.size(); i++)
            {
                skinSet.add(skins.get(i).getFilePath());
            }
            for(i = 0; i < incomp_skins.size(); i++)
            {
                skinSet2.add(incomp_skins.get(i).getFilePath());
            }
        }

        // Version-named folders up to 5.8.2 are removed; loose files not known as skins are deleted
        Pattern pattern = Pattern.compile("\\d\\.\\d\\.\\d",Pattern.CASE_INSENSITIVE);
        for(i = 0; i < files.length; i++)
        {
            if(files[i].isDirectory())
            {
                String finddir = files[i].getName();
                Matcher matcher = pattern.matcher(finddir);
                // find searches anywhere in the name, so a folder such as "v5.7.9-old" also
                // reaches the version check, while a folder with no such triple is kept.
                if (matcher.find())
                {
                    // Compared part by part, so "5.7.9" is removed and "5.8.10" kept.
                    if(UpdateCurrentSkinTask.compareVersions(files[i].getName(), "5.8.2") <= 0)
                    {
                        FileUtil.deleteDirectory(files[i]);
                    }
                }
                continue;
            }
            if(skinSet.contains(files[i].getPath())||skinSet2.contains(files[i].getPath()))
            {
                continue;
            }
            boolean isAdSkin = files[i].getName().contains("SKIN_AD");
            if(!isAdSkin)
            {
                files[i].delete();
            }
        }
    }
}
