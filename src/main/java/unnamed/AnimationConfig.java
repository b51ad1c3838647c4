/*
 * Holds the settings of one animation: its kind, duration, repeat count, start time, page number,
 * direction flag, enabled flag and frame drawables. Each field is written and read through plain
 * accessors with no checks. The kind can be set directly or from an integer code, so any
 * defaulting or validation happens in the code that fills or reads the config.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AnimationConfig implements Cloneable {
    protected long duration;
    protected int pageNumber;
    protected boolean reversed;
    protected boolean enabled;
    /**
     * Starts as NONE, so a config whose kind is never set, or is set from an unknown code, reports
     * no animation kind.
     */
    protected AnimationMode type = AnimationMode.NONE;
    protected int repeatCount;
    protected long startTime;
    /**
     * Holds the array reference passed to setDrawables, so later writes to that array show through
     * getDrawables.
     */
    protected Drawable[] drawables;

    /**
     * Maps codes 0 through 11 onto the AnimationMode constants in their declared order, for
     * example 5 gives ROTATE3D; any other code, such as -1 or 12, leaves the current kind
     * unchanged.
     */
    public void setTypeFromCode(int code) {
        switch (code) {
            case 0:
                type = AnimationMode.NONE;
                break;
            case 1:
                type = AnimationMode.ALPHA;
                break;
            case 2:
                type = AnimationMode.TRANSLATE;
                break;
            case 3:
                type = AnimationMode.SCALE;
                break;
            case 4:
                type = AnimationMode.ROTATE;
                break;
            case 5:
                type = AnimationMode.ROTATE3D;
                break;
            case 6:
                type = AnimationMode.ATSET;
                break;
            case 7:
                type = AnimationMode.AUTO_FRAME;
                break;
            case 8:
                type = AnimationMode.PAGE;
                break;
            case 9:
                type = AnimationMode.MANUAL_SWITCH;
                break;
            case 10:
                type = AnimationMode.MANUAL_ROTATE;
                break;
            case 11:
                type = AnimationMode.MANUAL_FRAME;
                break;
            default:
                break;
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(AnimationMode type) {
        this.type = type;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AnimationMode getType() {
        return type;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public Drawable[] getDrawables() {
        return drawables;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public long getDuration() {
        return duration;
    }
}
