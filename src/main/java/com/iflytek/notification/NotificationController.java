/*
 * Posts and cancels Android notifications for callers who name each one by an owner string plus a
 * long id, mapping that pair to the int id NotificationManager needs. newInstance creates one
 * shared instance and getInstance returns it. Posting adds entries to the pair-to-int map and
 * cancelling removes them. Default title and content text colours are read lazily, once, by
 * rendering a throwaway notification and scanning its views.
 */
package com.iflytek.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.util.log.Logging;

import java.util.HashMap;
import java.util.Random;

public class NotificationController {
	
	private static final String logTag = NotificationController.class.getSimpleName();
	private boolean colorsLoaded;
	private int defaultContentColor;
	private int defaultTitleColor;
	/**
	 * collectTextColors matches views against these two strings, so the probe's title and content
	 * must keep distinct values.
	 */
	private final String titleText = "TEST_TITLE";
	private final String contentText = "TEST_CONTENT";
	public final int UNKNOW_COLOR = 0;
	private Context context;
	private static NotificationController instance;
	private NotificationManager notificationManager;
	private Random random;
	private HashMap notificationIds ;
	
	/**
	 * Returns null until newInstance has been called once.
	 */
	public static NotificationController getInstance() {
		return instance;
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static NotificationController newInstance(Context context) {
		if (instance == null) {
			instance = new NotificationController(context);
		}
		return instance;
	}
	
	private NotificationController(Context context){
		this.context = context;
		random = new Random();
		notificationIds = new HashMap();
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void cancelAllNotifications() {
		if(Logging.isDebugLogging())
			Logging.d(logTag, "cancelAllNotifications");

		removeAllNotificationId();
		
		notificationManager.cancelAll();
	}
	
	/**
	 * The id is resolved before its entry is removed. A pair that was never posted still yields an
	 * id (the raw id, or a random one if that value is taken), and that id is cancelled.
	 */
	public void cancelNotification(String owner, long id) {
		if(Logging.isDebugLogging())
			Logging.d(logTag, "cancelNotification id = " + id);
		
		int notificationId = allocateNotificationId(owner, id);
		removeNotificationId(owner, id);
		
		notificationManager.cancel(notificationId);
	}
	
	/**
	 * The first call to either colour getter loads both colours and sets colorsLoaded, so a failed
	 * load is not retried and the colours stay 0.
	 */
	public int getDefNotificationContentColor() {
		if (!this.colorsLoaded) {
			loadDefaultColors();
			this.colorsLoaded = true;
		}
		return this.defaultContentColor;
	}
	
	public int getDefNotificationTitleColor() {
		if (!this.colorsLoaded) {
			loadDefaultColors();
			this.colorsLoaded = true;
		}
		return this.defaultTitleColor;
	}
	
	public void postNotification(String owner, long id, Notification notification) {
    	if(Logging.isDebugLogging())
    		Logging.d(logTag, "postNotification");
    	
    	notificationManager.notify(allocateNotificationId(owner, id), notification);
    }
    
	public void postNotification(String owner, NotificationItem note) {
    	if(Logging.isDebugLogging())
    		Logging.d(logTag, "postNotification");

    	notificationManager.notify(allocateNotificationId(owner, note.getId()), note.getNotification(context));
    }

	public void removeAllNotificationId() {
		notificationIds.clear();
	}

	public void removeNotificationId(String owner, long id) {
		notificationIds.remove(owner + id);
	}

    /**
     * Reuses the int stored under owner + id. Otherwise it starts from the id cast to int and
     * draws random ints until no other key holds the value, then stores it. Example: owner "sms"
     * with id 7 gives key "sms7"; if 7 is free it is stored, and later calls with that pair return
     * 7 again.
     */
    private int allocateNotificationId(String owner, long id) {
        Integer storedId = (Integer) this.notificationIds.get(owner + id);
        int notificationId;
        if (storedId == null) {
            notificationId = (int) id;
            while (this.notificationIds.containsValue(notificationId)) {
                notificationId = random.nextInt();
            }
            this.notificationIds.put(owner + id, notificationId);
        } else {
            notificationId = storedId;
        }
        return notificationId;
    }
	
    /**
     * Any exception while rendering is swallowed, leaving the colour fields unchanged.
     */
    private void loadDefaultColors() {
		try{
			Notification notification = new Notification();
	        notification.setLatestEventInfo(this.context, titleText, contentText, null);
	        LinearLayout content = new LinearLayout(this.context);
	        ViewGroup notificationView = (ViewGroup)notification.contentView.apply(this.context, content);
	        collectTextColors(notificationView);
		}catch (Exception e) {
			
		}
	}
    
    /**
     * Walks the view tree depth first. A TextView whose text equals the probe title or content
     * supplies that colour, and a later match overwrites an earlier one.
     */
    private void collectTextColors(ViewGroup parent) {
        int i = 0;
        int count = parent.getChildCount();
        while (i < count) {
            if ((parent.getChildAt(i) instanceof TextView)) {
            	TextView textView = (TextView)parent.getChildAt(i);
            	String text = textView.getText().toString();
                if (this.titleText.equals(text)){
                	this.defaultTitleColor = textView.getTextColors().getDefaultColor();
                }else if (this.contentText.equals(text)){
                	this.defaultContentColor = textView.getTextColors().getDefaultColor();
                }
            }else if ((parent.getChildAt(i) instanceof ViewGroup)) {
            	collectTextColors((ViewGroup)parent.getChildAt(i));
            }   
            i++;
        }
    }
}
