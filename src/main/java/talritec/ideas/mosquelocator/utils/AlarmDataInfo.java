/*
 * Plain bean with no logic. Its time string is in the form Alarm.setAlarmTime parses, so it can be
 * handed to that method directly.
 */
package talritec.ideas.mosquelocator.utils;

/**
 * A prayer alarm's time ("H:m") and its type.
 */
public class AlarmDataInfo {

	private String alarmtime;
	private String alarmtype;

	public String getAlarmtime() {
		return alarmtime;
	}

	public void setAlarmtime(String alarmtime) {
		this.alarmtime = alarmtime;
	}

	public String getAlarmtype() {
		return alarmtype;
	}

	public void setAlarmtype(String alarmtype) {
		this.alarmtype = alarmtype;
	}
}
