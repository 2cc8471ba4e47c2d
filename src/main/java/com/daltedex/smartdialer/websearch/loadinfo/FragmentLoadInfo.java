/*
 * Holds the timing of one page load: its URL and the start, finish and first-pause times, in epoch
 * milliseconds. A time of 0 means that event has not happened. FragmentLoadTracker creates one per
 * load and moves it forward through the mark methods.
 */
package com.daltedex.smartdialer.websearch.loadinfo;

public class FragmentLoadInfo {
    private String url;
    private long startTime;
    private long finishTime;
    private long pauseTime;
    
    /**
     * Starts the clock at construction; the URL stays null until it is set.
     */
    public FragmentLoadInfo() {
        this.url=null;
        this.startTime=System.currentTimeMillis();
        this.finishTime=0;
        this.pauseTime=0;
    }
    
    public FragmentLoadInfo(String url, long startTime, long finishTime, long pauseTime) {
        this.url = url;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.pauseTime = pauseTime;
    }
    
    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getPauseTime() {
        return pauseTime;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

    public void markFinished(){
    	finishTime = System.currentTimeMillis();
    }
    
    /**
     * Records only the first pause; later calls keep the original value.
     */
    public void markPaused(){
        if (pauseTime == 0){
        	pauseTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Restarts the clock only if the load was never paused. For example, with start 1000 and pause
     * 0, a resume at 5000 gives start 5000; with pause 3000, start stays 1000.
     */
    public void markResumed(){
        if (pauseTime == 0){
            startTime = System.currentTimeMillis();
        }
    }
}
