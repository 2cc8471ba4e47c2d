/*
 * Forwards a reported location to the LocationCalculate only when the stored locationtime is 0 or
 * at least 900000 ms (fifteen minutes) old. The age is measured from the current time plus a
 * stored correction offset when the correct flag is 1.
 */
package com.daltedex.usage;

public class LocationUpdater{
	final LocationCalculate calculator;
    LocationUpdater(LocationCalculate calculate) {
        this.calculator = calculate;
    }

    public void updateLocation(String addr, String city, Double latitude, Double longitude, Float accurate){
	    long realTime;
	    long time = System.currentTimeMillis();

	    // 考虑时间修改
	    try {
		    long correct = SettingsStore.getInstance().getFlag("correct");
		    if(correct == 1)
		    {
			    long correctTime = SettingsStore.getInstance().getOffset("correcttime");
			    realTime = time + correctTime;
		    }else
			    realTime = 0;
	    }catch (Exception ex){
		    ex.printStackTrace();
		    realTime = 0;
	    }
	    // A flag other than 1 or a failed settings read leaves 0 here, which falls back to the
	    // uncorrected clock.
	    if (realTime == 0)
		    realTime = time;
	    // 上次更新的时间
	    long lastTime = SettingsStore.getInstance().getTimestamp("locationtime");
	    // 如果间隔超过15分钟，触发一次Update动作
	    if (lastTime==0 || (realTime - lastTime) >= 900000L) {
		    calculator.SetSuccessTime(1);
		    calculator.LastUpdate(addr, city, latitude, longitude, accurate);
	    }
    }
}
