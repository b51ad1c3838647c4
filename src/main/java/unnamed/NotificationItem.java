/*
 * Mutable holder for one notification built from one or more downloads; its fields are set
 * directly by the notification manager.
 */
package unnamed;

import android.content.Intent;

class NotificationItem {

    long id;
    int icon;
    String description;
    Intent contentIntent;
    Intent deleteIntent;
    boolean running;
    
    long currentBytes = 0;
    long totalBytes = 0;
    int itemCount = 0;
    
    String[] titles = new String[2];
    String subtitle = null;
    
    // Sums up progress and keeps at most two distinct titles
    void addProgress(String title, long current, long total) {
        
        // Only downloads with a known total add bytes, so one of unknown size does not skew the
        // sums.
        if(total > 0) {
            totalBytes += total;
            currentBytes += current;
        }
        
        if(itemCount < titles.length) {
            if(itemCount > 0) {
                // Only the first title is checked: a second title "A" after "a" returns before
                // counting. Names after the second still raise itemCount, which triggers the "..."
                // in the title.
                if(titles[0].equalsIgnoreCase(title)) {
                    return;
                }
            }
            titles[itemCount] = title;
        }
        ++ itemCount;
    }
              
    
}
