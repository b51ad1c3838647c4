/*
 * A plain holder for a rated item's name, icon, rating and several text fields. The setters store
 * values as given with no checks, and ratingLevel sorts the rating into one of three levels.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public
class RatedItem {
    private float rating;
    private String name;
    private Drawable icon;
    private String summary;

    private String footer;
    private String description;
    /**
     * The array is stored and returned as the same reference, so a caller's later changes to it
     * show here.
     */
    private String[] keywords;

    private String hint;
    private String detail;
    private String extra;

    public
    void setRating(float rating) {
        this.rating = rating;
    }

    public
    void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public
    void setName(String name) {
        this.name = name;
    }

    public
    void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public
    String[] getKeywords() {
        return keywords;
    }

    public
    String getName() {
        return name;
    }

    public
    void setSummary(String summary) {
        this.summary = summary;
    }

    public
    String getSummary() {
        return summary;
    }

    public
    void setDescription(String description) {
        this.description = description;
    }

    public
    String getDetail() {
        return detail;
    }

    public
    void setDetail(String detail) {
        this.detail = detail;
    }

    public
    float getRating() {
        return rating;
    }

    public
    void setHint(String hint) {
        this.hint = hint;
    }

    public
    Drawable getIcon() {
        return icon;
    }

    public
    void setFooter(String footer) {
        this.footer = footer;
    }

    public
    String getFooter() {
        return footer;
    }

    public
    void setExtra(String extra) {
        this.extra = extra;
    }

    public
    int ratingLevel() {
        // [4,5) 返回 0, 小于4 返回 -1, 其余返回 1
        if (rating >= 4 && rating < 5) return 0;
        // Boundaries: 4.0 gives 0 and 5.0 gives 1. NaN fails every comparison, so it also gives 1.
        if (rating < 4) return -1;
        return 1;
    }
}
