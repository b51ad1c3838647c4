/*
 * Describes how a view is built: a name, a count, a view type, images for the normal, disabled and
 * selected states, an appearance and layout parameters. New templates start as GRID with empty
 * appearance and parameters. A clone copies the appearance and parameters but shares the drawables
 * and image arrays.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class Template implements Cloneable {
    protected String name;
    protected int count;
    protected ViewType viewType;
    protected Drawable image;

    protected Drawable[] normalImages;
    protected Drawable[] disabledImages;
    protected Drawable[] selectedImages;

    private Appearance appearance;
    private LayoutParams measure;

    public Template() {
        viewType = ViewType.GRID;
        appearance = new Appearance();
        measure = new LayoutParams();
    }

    @Override
    public Template clone() {
        Template obj = null;
        try {
            // The catch cannot run because the class implements Cloneable, so null is not returned
            // in practice.
            obj = (Template)super.clone();

            if (viewType != null)
                obj.viewType = viewType;

            if (appearance != null)
                obj.appearance = appearance.clone();

            if (measure != null)
                obj.measure = measure.clone();

        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public void refresh(boolean arg) {
        // Reloads only the appearance background; the image fields are left as they are.
        if (appearance != null)
            appearance.reloadBackground(arg);
    }

    // region [Property: Get]

    public String getName() {
        return name;
    }

    /**
     * ListTemplate overrides this to report its item count instead of this field.
     */
    public int getCount() {
        return count;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public Drawable getImage() {
        return image;
    }

    public Drawable[] getNormalImages() {
        return normalImages;
    }

    public Drawable[] getSelectedImages() {
        return selectedImages;
    }

    public Drawable[] getDisabledImages() {
        return disabledImages;
    }

    public LayoutParams getMeasure() {
        return measure;
    }

    // endregion

    // region [Property: Set]

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    public void setMeasure(LayoutParams measure) {
        this.measure = measure;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setViewType(int value) {
        // Codes 0 to 3 give GRID, LIST, WEB and TEXT; other codes give TEXT, not the GRID default
        // that the constructor sets.
        switch (value) {
            case 0:
                viewType = ViewType.GRID;
                break;
            case 1:
                viewType = ViewType.LIST;
                break;
            case 2:
                viewType = ViewType.WEB;
                break;
            case 3:
                viewType = ViewType.TEXT;
                break;
            default:
                viewType = ViewType.TEXT;
        }
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setNormalImages(Drawable[] images) {
        normalImages = images;
    }

    public void setSelectedImages(Drawable[] images) {
        selectedImages = images;
    }

    public void setDisabledImages(Drawable[] images) {
        disabledImages = images;
    }

    // endregion
}
