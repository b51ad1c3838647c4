/*
 * Holds the fields of one notification and builds an Android Notification from them on demand;
 * NotificationController keys its int ids on the id. The class is Serializable but the
 * PendingIntent is transient, so after deserialization it is null until getNotification or
 * setPendingIntent supplies one.
 */
package com.iflytek.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class NotificationItem implements Serializable {
	
	private int defaults;
	private String description;
	private int flag;
	private int iconId;
	private long id;
	private transient PendingIntent pendingIntent;
	private String title;
	private long when;
	
	public int getDefaults() {
		return this.defaults;
	}

	public String getDescription() {
		return this.description;
	}

	public int getFlag() {
		return this.flag;
	}
	
	public int getIconId() {
		return this.iconId;
	}

	public long getId() {
		return this.id;
	}
	
	public Notification getNotification(Context context) {
		Notification notification = new Notification();
        notification.icon = this.iconId;
        // The title also serves as the ticker text.
        notification.tickerText = this.title;
        notification.flags = this.flag;
        notification.defaults = this.defaults;
        notification.when = this.when;
        // A missing intent is replaced by an activity PendingIntent that wraps an empty Intent,
        // with request code 0 and flags 0. It is cached in the field so later calls reuse it.
        if(this.pendingIntent == null) {
        	final Intent intent = new Intent();
        	this.pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        notification.setLatestEventInfo(context, this.title, this.description, this.pendingIntent);
        return notification;
	}

	public PendingIntent getPendingIntent() {
		return this.pendingIntent;
	}

	public String getTitle() {
		return this.title;
	}

	public long getWhen() {
		return this.when;
	}

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWhen(long when) {
		this.when = when;
	}
}
