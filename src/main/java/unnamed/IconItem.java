/*
 * Holds an icon, a label, a renderer layout and a data model for a selectable item that extends
 * SelectionConfig. Enabling or disabling the item reloads the data model's background instead of
 * storing a flag, and does nothing when no model is set.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 带图标的条目
 */
public class IconItem extends SelectionConfig {
    private Drawable icon;
    /**
     * Starts non-null, so getRenderer has a value before setRenderer runs.
     */
    private LayoutParams renderer = new LayoutParams();
    private Appearance dataModel;
    private String label;

    public String getLabel() {
        return label;
    }

    public void setIcon(Drawable drawable) {
        this.icon = drawable;
    }

    public void setRenderer(LayoutParams renderer) {
        this.renderer = renderer;
    }

    public void setDataModel(Appearance dataModel) {
        this.dataModel = dataModel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.dataModel != null) {
            this.dataModel.reloadBackground(enabled);
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public LayoutParams getRenderer() {
        return renderer;
    }

    public Appearance getDataModel() {
        return dataModel;
    }
}
