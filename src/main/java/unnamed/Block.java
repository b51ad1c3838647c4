/*
 * Lays out a container node that can hold one header and one footer node. On the first layout call
 * it loads its appearance, size parameters, background style, header and footer from the resource
 * manager, using string keys set beforehand. Later layout calls recompute sizes only when the
 * block is not yet expanded or its extra height percentage has changed. Such a pass scales the
 * height, resolves padding, width, height and margins, builds its padding rectangle from four
 * length strings and runs the inherited update. The same boolean flag goes to the size check, the
 * scaling of loaded parameters and the update.
 */
package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;

public class Block extends LayoutNode {
    private String label;
    private String caption;
    private String unit;

    private String summary;
    private String tip;
    private String hint;

    private boolean expanded;

    private boolean built = false;

    private SupportMode supportMode;

    private LayoutMode orientation;
    private SizedBackground style;

    private LayoutParams measure;
    private Appearance appearance;

    private LayoutNode footer;
    private LayoutNode header;

    private boolean scrollable;
    private float weight;

    /**
     * Extra height percentage chosen by updateSize, either 0 or the keyboard height ratio from
     * settings; applySizePercent triples it before use.
     */
    private int sizePercent;

    /**
     * 上下左右的间距字符串，数组长度为4
     */
    private String[] marginStrings;
    private Rect padding;
    private RuleMatcher filter;

    public Block() {
        orientation = LayoutMode.VERTICAL;
        sizePercent = 0;
        supportMode = SupportMode.NONE;
        appearance = new Appearance();
        measure = new LayoutParams();
        filter = new PanelRuleMatcher();
    }

    /**
     * Ignores the state and returns the header and then the footer, skipping either one when null,
     * so the list may be empty.
     */
    @Override
    protected ArrayList collectChildren(InputType state) {
        ArrayList list = new ArrayList();
        if (header != null)
            list.add(header);

        if (footer != null)
            list.add(footer);

        return list;
    }

    private boolean updateSize(boolean and) {
        boolean result = false;
        int percent = 0;

        // With the flag set, the ratio is used only on a pad while input is not shown; with it
        // clear, only when the device is not a pad and input is not shown. Every other case gives
        // 0.
        if (and) {
            if (ThemeManager.getInstance().isAndroidPad() && !AppEnvironment.getInstance().isInputShown()) {
                percent = InputSettings.getKeyboardHeightRatio();
            } else {
                percent = 0;
            }
        } else if (ThemeManager.getInstance().isAndroidPad() || AppEnvironment.getInstance().isInputShown()) {
            percent = 0;
        } else {
            percent = InputSettings.getKeyboardHeightRatio();
        }

        // A change is reported when the block is not yet expanded or the percentage moved. Layout
        // then marks the block expanded, so repeat calls with the same inputs do no work until
        // setExpanded(false) is called.
        if (!expanded || percent != sizePercent) {
            if (percent != sizePercent)
                sizePercent = percent;

            result = true;
        }

        return result;
    }

    private float applySizePercent(float size) {
        if (sizePercent != 0) {
            // The int percentage is tripled before the float division: with sizePercent 10 and
            // size 200, 30 / 100 * 200 = 60, and adding 0.5 truncates back to 60, giving 260.
            size += (int) (0.5 + sizePercent * 3 / 100f * size);
        }
        return size;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void layout(float width, float height, boolean and, InputType state) {
        // Loads resources on the first call only, replacing the constructor's default appearance
        // and measure before they are used below.
        build(and);
        if (updateSize(and)) {
            float length = applySizePercent(height);

            measure.resolvePadding(width, length);
            Rect rect = measure.getPadding();

            // Width and height are resolved against the area inside the padding; when resolving
            // fails, the whole width or the whole scaled height is used instead.
            if (!measure.resolveWidth(width - rect.left - rect.right))
                measure.setWidth(width);

            if (!measure.resolveHeight(length - rect.top - rect.bottom))
                measure.setHeight(length);

            // Margins are resolved after width and height because they take the resolved size as
            // their base.
            measure.resolveMargin(measure.getWidth(), measure.getHeight());
            applyMargins(measure.getWidth(), measure.getHeight());
            update(and, state);
            setExpanded(true);
        }
    }

    private void applyMargins(float width, float height) {
        // An array whose length is not exactly four leaves padding untouched. Index 0 is left and
        // index 2 is right, measured against the width; index 1 is top and index 3 is bottom,
        // measured against the height.
        if (marginStrings != null && marginStrings.length == 4) {
            padding = new Rect();
            padding.left = (int) ValueUtils.parseLength(marginStrings[0], width);
            padding.right = (int) ValueUtils.parseLength(marginStrings[2], width);
            padding.top = (int) ValueUtils.parseLength(marginStrings[1], height);
            padding.bottom = (int) ValueUtils.parseLength(marginStrings[3], height);
        }
    }

    @Override
    protected boolean isContainer() {
        return true;
    }

    @Override
    public LayoutMode getLayoutMode() {
        return orientation;
    }

    @Override
    public void setVisible(boolean visible) {
        if (appearance != null)
            appearance.reloadBackground(visible);

        if (style != null)
            style.reloadBackground(visible);
    }

    @Override
    public LayoutParams getLayoutParams() {
        return measure;
    }

    @Override
    public RuleMatcher getProvider() {
        return filter;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean getExpanded() {
        return expanded;
    }

    private void build(boolean and) {
        // The built flag lets layout call this every time; setBuilt(false) makes the next layout
        // load everything again. The caption and summary keys are looked up even when null, while
        // hint, unit and tip are skipped when null.
        if (!built) {
            ResourceManager manager = ResourceManager.getInstance();
            setAppearance(manager.getLayoutStyle(caption));
            setMeasure(manager.getCandidateLayout(summary), and);

            if (hint != null)
                setStyle(manager.getBackgroundStyle(hint));

            if (unit != null)
                setHeader(manager.getCandidateIni(unit));

            if (tip != null)
                setFooter(manager.getKeyboardIni(tip));

            setBuilt(true);
        }
    }

    public SizedBackground getStyle() {
        return style;
    }

    public float getWeight() {
        return weight;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public LayoutNode getFooter() {
        return footer;
    }

    public LayoutNode getHeader() {
        return header;
    }

    public Appearance getAppearance() {
        return appearance;
    }

    public void setOrientation(int value) {
        // Codes 0, 1 and 2 give VERTICAL, HORIZONTAL and ABSOLUTE; anything else gives VERTICAL.
        switch (value) {
            case 0:
                orientation = LayoutMode.VERTICAL;
                break;
            case 1:
                orientation = LayoutMode.HORIZONTAL;
                break;
            case 2:
                orientation = LayoutMode.ABSOLUTE;
                break;
            default:
                orientation = LayoutMode.VERTICAL;
        }
    }

    public void setSupportMode(int value) {
        switch (value) {
            case 0:
                supportMode = SupportMode.NONE;
                break;
            case 1:
                supportMode = SupportMode.SUPPORT_SETTING;
                break;
            case 2:
                supportMode = SupportMode.SUPPORT_FORCE_HALF;
                break;
            case 3:
                supportMode = SupportMode.SUPPORT_FORCE_FULL;
                break;
            default:
                supportMode = SupportMode.NONE;
        }
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setHeader(LayoutNode header) {
        this.header = header;
    }

    public void setFooter(LayoutNode footer) {
        this.footer = footer;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMarginStrings(String[] marginStrings) {
        this.marginStrings = marginStrings;
    }

    public void setMeasure(LayoutParams measure, boolean and) {
        // applyScale is run on the given parameters, with the flag, before they are stored.
        ThemeManager.getInstance().applyScale(measure, and);
        this.measure = measure;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }

    public void setStyle(SizedBackground style) {
        this.style = style;
    }

    public void setBuilt(boolean built) {
        this.built = built;
    }

    public Rect getPadding() {
        // Created empty on demand, so callers always get a rectangle; layout replaces it when
        // margin strings are set.
        if (padding == null)
            padding = new Rect();

        return padding;
    }

    public SupportMode getSupportMode() {
        return supportMode;
    }

    public void setFilter(RuleMatcher filter) {
        this.filter = filter;
    }
}
