/*
 * Rebuilds the ad strategy manager's state from the private file "voip_error_code_ad_strategy". It
 * first calls loadStrategy, then reads the file line by line into one string. Next it clears the
 * manager's collections and resets version and retryCount. Finally it passes the same text to
 * applyStrategy and then to parseStrategy.
 */
package com.daltedex.smartdialer.commercial;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import com.daltedex.smartdialer.model.AppContext2;

class StrategyFileReader implements Runnable{

    final AdStrategyManager manager;
    StrategyFileReader(AdStrategyManager manager){
        this.manager = manager;
    }

    @Override
    public void run(){
        manager.loadStrategy();
        StringBuilder outputBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Each line gets "\n" appended, so lines "a" and "b" become "a\nb\n". A missing or
            // unreadable file only prints a stack trace and leaves the text empty or partial.
            reader = new BufferedReader(new InputStreamReader(AppContext2.getContext().openFileInput("voip_error_code_ad_strategy")));
            String line = null;
            while ((line = reader.readLine()) != null) {
                outputBuilder.append(line).append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The reset comes after reading and before both parse steps, so they always start from
        // empty collections, version 0 and retry count 0, even when the file was empty.
        manager.strategies.clear();
        manager.pendingStrategies.clear();
        manager.strategyResults.clear();
        manager.version = 0;
        manager.retryCount = 0;
        AdStrategyManager.applyStrategy(manager, outputBuilder.toString());
        manager.parseStrategy(outputBuilder.toString());
    }

}
