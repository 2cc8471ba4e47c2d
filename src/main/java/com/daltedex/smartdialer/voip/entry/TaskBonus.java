package com.daltedex.smartdialer.voip.entry;

/**
 * The server's answer to a task bonus request (NetEngine.getTaskBonus): the bonus in seconds, the
 * server time stamp in seconds, and whether the user qualifies and has finished the task, today or
 * for good.
 */
public class TaskBonus {
    private int bonus;
    private long timeStamp;
    private boolean qualification;
    private boolean finish;
    private boolean todayFinish;

    public TaskBonus(int bonus, long timeStamp, boolean qualification, boolean finish, boolean todayFinish) {
        this.bonus = bonus;
        this.timeStamp = timeStamp;
        this.qualification = qualification;
        this.finish = finish;
        this.todayFinish = todayFinish;
    }

    public int getBonus() {
        return bonus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isQualification() {
        return qualification;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isTodayFinish() {
        return todayFinish;
    }
}
