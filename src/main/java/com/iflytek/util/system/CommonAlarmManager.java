/*
 * Schedules one-shot RTC_WAKEUP alarms, one per type string, through AlarmManager. Each alarm
 * broadcasts an intent carrying the manager's action, with the alarm type set as its MIME type.
 * The constructor registers a CommonAlarmReceiver for those intents and for clock changes.
 * pendingIntents maps each type to its PendingIntent, so scheduling a type again replaces it and
 * unregistering cancels it. registerAlarm and both unregisterAlarm overloads serialize on lock and
 * keep the registered flag in step with the receiver.
 */
package com.iflytek.util.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * 定时器管理类
 */
public class CommonAlarmManager {
	
    static final String TAG = CommonAlarmManager.class.getSimpleName();
	
	private Context context;
	
	private AlarmManager alarmManager;
	
	private CommonAlarmReceiver receiver;
	
	private IntentFilter filter;
	
	private IntentFilter timeFilter;
	
	private boolean registered;
	
	private String action;
	
	/**
	 * 定时任务操作监听器
	 */
	OnAlarmActionListener listener;
	
	/**
	 * 定时操作句柄对应表
	 */
	HashMap pendingIntents;
	
	/**
	 * lock
	 */
	Object lock = new Object();
	
	/**
	 * 1440 minutes, used by getRandomTriggerTimeByOneDay to count the minutes left today.
	 */
	private static int MINUTES_PER_DAY = 24 * 60;
	private static long MINUTE_MILLIS = 60 * 1000;
	private static long DAY_MILLIS = MINUTES_PER_DAY * MINUTE_MILLIS;
    
	
	public CommonAlarmManager(Context ctx, final String action, OnAlarmActionListener listener){
		this.context = ctx;
		this.action = action;
		this.listener = listener;
		this.alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		this.receiver = new CommonAlarmReceiver(this);
		this.pendingIntents = new HashMap();
		
		// Each alarm's intent carries its type, which only a filter with data types matches.
		this.filter = IntentFilter.create(action, "*/*");
		// The receiver also hears clock changes, since RTC alarms follow wall-clock time; they
		// carry no type, so they take a filter of their own.
		this.timeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		
	   ctx.registerReceiver(this.receiver,this.filter);
	   ctx.registerReceiver(this.receiver,this.timeFilter);
	   this.registered = true;
	}
	
	/**
	 * 取消指定定时任务
	 * @param alarmType
	 */
	private void cancelAlarm(final String alarmType){
		// Unknown types are a no-op; the method takes no lock itself and relies on its callers
		// holding one.
		if(!this.pendingIntents.isEmpty() && this.pendingIntents.containsKey(alarmType)){
			final PendingIntent operation = (PendingIntent) this.pendingIntents.get(alarmType);
			this.alarmManager.cancel(operation);
			this.pendingIntents.remove(alarmType);
		}
	}
	
	/**
	 * 取消所有定时任务
	 */
	final void cancelAllAlarms(){
		if(!this.pendingIntents.isEmpty()){
			// iterate over a copy, cancelAlarm removes entries from the map
			final Object[] keys = this.pendingIntents.keySet().toArray();
			for(int i = 0; i < keys.length; i++){
				String alramType = (String) keys[i];
				cancelAlarm(alramType);
			}
		}
	}
	
	
	/**
	 * 随机获取时间戳, 在当天剩余时间内随机产生; 给定时间戳与当前时间在同一天时返回-1
	 * @param timeStamp
	 * @return
	 */
	public static long getRandomTriggerTimeByOneDay(long timeStamp){
		// Reads today's year, day, hour and minute before moving the calendar to timeStamp. For
		// example, at 22:30 remainMinutes is 1440 - 1350 - 1 = 89, so the result is now plus 0 to
		// 88 whole minutes.
		final Calendar calendar = Calendar.getInstance();
		final int currentYear = calendar.get(Calendar.YEAR);
		final int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		final int minuteOfDay = calendar.get(Calendar.MINUTE);
		calendar.setTimeInMillis(timeStamp);
		final int destDay = calendar.get(Calendar.DAY_OF_YEAR);
		// The year and the day of year are compared.
		if(destDay == currentDay && calendar.get(Calendar.YEAR) == currentYear){
			// -1 signals that timeStamp is already today.
			return -1;
		}
		int remainMinutes = (MINUTES_PER_DAY - (hourOfDay * 60 + minuteOfDay)) - 1;
		if(remainMinutes <= 0){
			// Reached only during 23:59, when no whole minute is left to choose from.
			return 0;
		}
		else{
			return (new Random().nextInt(remainMinutes) * MINUTE_MILLIS + System.currentTimeMillis());
		}
	}
	
	/**
	 * True from registerAlarm until the type is cancelled through this class; this read is not
	 * locked.
	 */
	public boolean isAlarmRegister(final String alarmType){
		return this.pendingIntents.containsKey(alarmType);
	}
	
	/**
	 * 注册一个定时器
	 * @param alarmType
	 * @param trigger
	 */
	public void registerAlarm(final String alarmType, final long trigger){
		
		synchronized(this.lock){
			
			// Restores the receiver after unregisterAlarm detached it, so alarms can be scheduled
			// again.
			if(!this.registered){
				this.context.registerReceiver(this.receiver, this.filter);
				this.context.registerReceiver(this.receiver, this.timeFilter);
				this.registered = true;
			}
			
			// Drops any earlier alarm of the same type, so the map holds at most one PendingIntent
			// per type.
			cancelAlarm(alarmType);
			
			final Intent intent = new Intent(this.action);
			// All alarms share request code 0, so the MIME type is what makes each type's
			// PendingIntent distinct; with FLAG_UPDATE_CURRENT a matching existing one is reused
			// and updated.
			intent.setType(alarmType);
			
			int REQUEST_CODE = 0;
			
			final PendingIntent operation = PendingIntent.getBroadcast(this.context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			this.pendingIntents.put(alarmType, operation);
			// The trigger is wall-clock milliseconds, and the alarm wakes the device when it
			// fires.
			this.alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, operation);
			return;
		}
	}
	
   public void setAlarmActionListener(OnAlarmActionListener listener){
	   this.listener = listener;
   }
	
	public void unregisterAlarm(){
		synchronized(this.lock){
			cancelAllAlarms();
			// Android's unregisterReceiver throws IllegalArgumentException for a receiver that is
			// not registered, so this overload needs the receiver to be registered when called.
			this.context.unregisterReceiver(this.receiver);
			this.registered = false;
		}
	}
	
	public void unregisterAlarm(final String alarmType){
		synchronized(this.lock){
			cancelAlarm(alarmType);
			// Detaches the receiver only once no other alarm type is pending.
			if(this.registered && this.pendingIntents.isEmpty()){
				this.context.unregisterReceiver(this.receiver);
				this.registered = false;
			}
		}
	}
	
	/**
	 * 定时事件控制监听器
	 */
	public interface OnAlarmActionListener {
		
		public void onAlramAction(String action);
		
	}
	
}
