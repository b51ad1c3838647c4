/*
 * Builds a Key, or a FilteredGroup of Keys, from key.ini sections in two phases. First, parseFile
 * runs over the key's own section: tags that describe the key itself are written straight into
 * keyDef, action tags fill the shared keyAttrs, and tags such as UP, CLICK or FORE_STATE only
 * record the name of another section. Then applyKey switches to template mode and parses each
 * recorded section, turning the keyAttrs contents into one cloned KeyAction per gesture. When
 * SELECTOR lists sections, each one is layered onto a copy of the finished base key.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class KeyParser extends IniParser {

    /**
     * The key under construction; replaced by a clone for every selector.
     */
    protected Key keyDef;
    /**
     * True only inside applyKey. While it is set, tags that would change keyDef itself (DIMENS,
     * FOOTNOTE_*, SUPERSCRIPT_*, MODE, SELECTOR and others) fall through to the final branch and
     * return false, and TEXT goes to the action's alt text instead of the label.
     */
    private boolean templateMode;
    private String[] selectors;
    /**
     * A single reusable accumulator; every stored action is a clone taken from it, so resetting it
     * later does not alter actions already set on keyDef.
     */
    private KeyAction keyAttrs;

    // attribute for key ini
    private String image;
    /**
     * These string fields hold section names that applyKey parses later, not values.
     */
    private String popImage;
    private String popText;
    private String upAction;
    private String downAction;
    private String leftAction;
    private String rightAction;
    private String longPressAction;
    private String[] longPopText;
    /**
     * -1 means that POP_SHOW was not given; it is copied as the long-press weight.
     */
    private int popShow = -1;
    private String longBalloon;
    private String clickAction;
    private String foreState;
    private String backState;

    /**
     * Indexed by KeyState ordinal and sized by KeyState.getCount(); FORE_STATE and BACK_STATE
     * sections fill it through the NORMAL to DISABLED tags.
     */
    private Appearance[] stateImages;

    public KeyParser(Context context) {
        super(context);
        iniName = "key.ini";
        keyAttrs = new KeyAction();
    }

    /**
     * Resetear estado a para resetear Key
     *
     */
    private void reset() {
        image = null;
        popText = null;
        popImage = null;
        upAction = null;
        downAction = null;
        leftAction = null;
        rightAction = null;
        longPressAction = null;
        longPopText = null;
        popShow = -1;
        longBalloon = null;
        clickAction = null;
        foreState = null;
        backState = null;

        // A fresh array, so skins already handed to a key are not overwritten by the next parse.
        stateImages = new Appearance[KeyState.getCount()];
        keyAttrs.reset();

        // Clearing this lets the next selector section set keyDef's own properties again.
        templateMode = false;
    }

    /**
     * Aplica los atributos al Key, evita el código doblado
     *
     */
    private void applyKey() {
        // Set before any nested parse so that the referenced sections only feed keyAttrs and
        // stateImages.
        templateMode = true;

        // override key attributes if parsed
        if (foreState != null) {
            // A new array for each state set, because setSkins keeps the array it is given.
            stateImages = new Appearance[KeyState.getCount()];
            parseFile(foreState, landscape);
            keyDef.setSkins(stateImages);
        }
        if (image != null) {
            Appearance[] styles = keyDef.getSkins();
            // Without per-state skins, the image goes to the current skin; otherwise it is applied
            // to every non-null state skin. Because FORE_STATE is applied first, the image
            // overrides the images those skins carry.
            if ((styles == null) || (styles[0] == null)) {
                keyDef.getCurrentSkin().setImageName(image);
            } else {
                for (Appearance s : styles) {
                    if (s != null) {
                        s.setImageName(image);
                    }
                }
            }
        }
        if (backState != null) {
            stateImages = new Appearance[KeyState.getCount()];
            parseFile(backState, landscape);
            keyDef.setAltSkins(stateImages);
        }

        // click action (click gesture)
        if (clickAction != null) {
            // Reset only when a CLICK section exists. Otherwise keyAttrs still holds the action
            // tags from the key's own section (CODE, SEQUENCE, POP_TEXT and so on), and those
            // become the click action, which is why CLICK must be stored before the direction
            // gestures reset it.
            keyAttrs.reset();
            parseFile(clickAction, landscape);
        }
        keyDef.setAction(KeyGesture.CLICK, keyAttrs.clone());

        // Each direction gesture starts from an empty keyAttrs, so it does not inherit the click
        // attributes.
        if (upAction != null) {
            keyAttrs.reset();
            parseFile(upAction, landscape);
            keyDef.setAction(KeyGesture.UP, keyAttrs.clone());
        }
        if (downAction != null) {
            keyAttrs.reset();
            parseFile(downAction, landscape);
            keyDef.setAction(KeyGesture.DOWN, keyAttrs.clone());
        }
        if (leftAction != null) {
            keyAttrs.reset();
            parseFile(leftAction, landscape);
            keyDef.setAction(KeyGesture.LEFT, keyAttrs.clone());
        }
        if (rightAction != null) {
            keyAttrs.reset();
            parseFile(rightAction, landscape);
            keyDef.setAction(KeyGesture.RIGHT, keyAttrs.clone());
        }
        // without a LONGPRESS action, long pop text with a balloon acts as the long press action
        if (longPressAction != null) {
            keyAttrs.reset();
            parseFile(longPressAction, landscape);
            keyDef.setAction(KeyGesture.LONG_PRESS, keyAttrs.clone());
        } else if (longPopText != null && longBalloon != null) {
            keyAttrs.reset();
            keyAttrs.setAltText("");
            keyAttrs.setVariants(longPopText);
            // The weight is -1 when POP_SHOW was not given.
            keyAttrs.setWeight(popShow);
            keyAttrs.setTooltip(longBalloon);
            keyDef.setAction(KeyGesture.LONG_PRESS, keyAttrs.clone());
            // Variants are set again on the stored clone itself, not only on the accumulator it
            // was copied from.
            keyDef.getAction(KeyGesture.LONG_PRESS).setVariants(longPopText);
        }

        // Clears all gathered names and attributes and leaves template mode, ready for the next
        // selector section.
        reset();
    }

    /**
     * Parse archivo key. Ini y devuelve el grupo selector de la tecla
     *
     * @param tag nombre de archivo
     * @param landscape orientación horizontal
     */
    public LayoutNode parseKey(String tag, boolean landscape) {
        // selectors is cleared separately because reset() is also called between selectors and
        // must not wipe the list being iterated.
        reset();
        
        selectors = null;
        keyDef = new Key();
        keyDef.setTag(tag);

        parseFile(tag, landscape);
        
        LayoutNode parentKey;
        if (selectors == null || selectors.length <= 0) {
            applyKey();
            // Without selectors, the result is a copy of the single key.
            parentKey = keyDef.clone();
        } else {
            // The base key is completed first so that every selector starts from its finished
            // skins and actions.
            applyKey();

            FilteredGroup fg = new FilteredGroup();
            parentKey = fg;

            fg.setTag(tag);
            // The group takes its measurements from the base section's DIMENS.
            fg.setMeasure(keyDef.getLayoutParams());

            Key finalKey = keyDef.clone();
            // parse every selector
            for (String selector : selectors) {
                // Each selector starts from its own copy of the finished base key, so one
                // selector's changes do not leak into the next.
                keyDef = finalKey.clone();
                // The base size is dropped, so a selector keeps an empty LayoutParams unless its
                // own section sets DIMENS.
                keyDef.setSize(new LayoutParams());
                keyDef.setTag(selector);

                // parse sub selector
                parseFile(selector, landscape);
                // Called with templateMode already false, so the selector section can set label,
                // DIMENS and the other key-level tags before its own actions are built.
                applyKey();

                fg.addChild(keyDef.clone());
            }
        }

        return parentKey;
    }

    @Override
    protected boolean parseTag(String tag, String value, boolean isLand) {
        boolean result = true;

        if (tag.equalsIgnoreCase("POP_TEXT")) {
            popText = value;
            // An empty POP_TEXT keeps any variants set earlier, for example by a template.
            if (!TextUtils.isEmpty(popText)) {
                keyAttrs.setVariants(new String[]{popText});
            }
        } else if (tag.equalsIgnoreCase("POP_IMAGE")) {
            popImage = value;
            if (!TextUtils.isEmpty(popImage)) {
                keyAttrs.setIconNames(new String[]{popImage});
            }
        } else if (tag.equalsIgnoreCase("UP")) {
            upAction = value;
        } else if (tag.equalsIgnoreCase("DOWN")) {
            downAction = value;
        } else if (tag.equalsIgnoreCase("LEFT")) {
            leftAction = value;
        } else if (tag.equalsIgnoreCase("RIGHT")) {
            rightAction = value;
        } else if (tag.equalsIgnoreCase("LONGPRESS")) {
            longPressAction = value;
        } else if (tag.equalsIgnoreCase("LONG_POP_TEXT")) {
            AppLogger.d(TAG, "long pop text parse");
            // A comma list such as a,b,c becomes three long-press variants. It takes effect only
            // together with LONG_BALLOON and when there is no LONGPRESS section.
            longPopText = ValueUtils.splitEscaped(value, ",");
        } else if (tag.equalsIgnoreCase("POP_SHOW")) {
            popShow = ValueUtils.parseInt(value);
        } else if (tag.equalsIgnoreCase("LONG_BALLOON")) {
            AppLogger.d(TAG, "long balloon attr = " + value);
            longBalloon = value;
        } else if (tag.equalsIgnoreCase("CLICK")) {
            clickAction = value;
        } else if (tag.equalsIgnoreCase("TEXT")) {
            // Inside an action section, TEXT describes the action; in the key's own section, it is
            // the key's label.
            if (templateMode) {
                keyAttrs.setAltText(value);
            } else {
                keyDef.setLabel(value);
            }
        } else if (tag.equalsIgnoreCase("IMAGE")) {
            image = value;
        } else if (tag.equalsIgnoreCase("SEQUENCE")) {
            keyAttrs.setText(value);
        } else if (tag.equalsIgnoreCase("INPUT")) {
            keyAttrs.setWords(ValueUtils.splitEscaped(value, ","));
        } else if (tag.equalsIgnoreCase("FORE_STATE")) {
            foreState = value;
        } else if (tag.equalsIgnoreCase("BACK_STATE")) {
            backState = value;
        } else if (tag.equalsIgnoreCase("NORMAL")) {
            // These writes go into whichever stateImages array is current, so they take effect
            // only while a FORE_STATE or BACK_STATE section is being read.
            stateImages[KeyState.NORMAL.ordinal()] = ResourceManager.getInstance().getLayoutStyle(value);
        } else if (tag.equalsIgnoreCase("PRESSED")) {
            stateImages[KeyState.PRESSED.ordinal()] = ResourceManager.getInstance().getLayoutStyle(value);
        } else if (tag.equalsIgnoreCase("SELECTED")) {
            stateImages[KeyState.SELECTED.ordinal()] = ResourceManager.getInstance().getLayoutStyle(value);
        } else if (tag.equalsIgnoreCase("FOCUSED")) {
            stateImages[KeyState.FOCUSED.ordinal()] = ResourceManager.getInstance().getLayoutStyle(value);
        } else if (tag.equalsIgnoreCase("DISABLED")) {
            stateImages[KeyState.DISABLED.ordinal()] = ResourceManager.getInstance().getLayoutStyle(value);
        } else if (!templateMode && tag.equalsIgnoreCase("DIMENS")) {
            keyDef.setSize(ResourceManager.getInstance().getCandidateLayout(value));
        } else if (tag.equalsIgnoreCase("CODE")) {
            keyAttrs.setKeyName(value);
        } else if (!templateMode && tag.equalsIgnoreCase("FOOTNOTE_TEXT")) {
            keyDef.setText(value);
        } else if (!templateMode && tag.equalsIgnoreCase("FOOTNOTE_STYLE")) {
            keyDef.setBackgroundSkin(ResourceManager.getInstance().getLayoutStyle(value));
        } else if (!templateMode && tag.equalsIgnoreCase("FOOTNOTE_DIMEN")) {
            keyDef.setIconSize(ResourceManager.getInstance().getCandidateLayout(value));
        } else if (!templateMode && tag.equalsIgnoreCase("FOOTNOTE_DIRECTION")) {
            keyDef.setTextAlign(ValueUtils.parseInt(value));
        } else if (!templateMode && tag.equalsIgnoreCase("SUPERSCRIPT_TEXT")) {
            keyDef.setDescription(value);
        } else if (!templateMode && tag.equalsIgnoreCase("SUPERSCRIPT_STYLE")) {
            keyDef.setIconSkin(ResourceManager.getInstance().getLayoutStyle(value));
        } else if (!templateMode && tag.equalsIgnoreCase("SUPERSCRIPT_DIMEN")) {
            keyDef.setLabelSize(ResourceManager.getInstance().getCandidateLayout(value));
        } else if (!templateMode && tag.equalsIgnoreCase("SUPERSCRIPT_DIRECTION")) {
            keyDef.setImageAlign(ValueUtils.parseInt(value));
        } else if (!templateMode && tag.equalsIgnoreCase("LEFTSCRIPT_TEXT")) {
            keyDef.setTag2(value);
        } else if (!templateMode && tag.equalsIgnoreCase("LEFTSCRIPT_STYLE")) {
            keyDef.setDragSkin(ResourceManager.getInstance().getLayoutStyle(value));
        } else if (!templateMode && tag.equalsIgnoreCase("LEFTSCRIPT_DIMEN")) {
            keyDef.setDragSize(ResourceManager.getInstance().getCandidateLayout(value));
        } else if (!templateMode && tag.equalsIgnoreCase("RIGHTSCRIPT_TEXT")) {
            keyDef.setHint(value);
        } else if (!templateMode && tag.equalsIgnoreCase("RIGHTSCRIPT_STYLE")) {
            keyDef.setCornerSkin(ResourceManager.getInstance().getLayoutStyle(value));
        } else if (!templateMode && tag.equalsIgnoreCase("RIGHTSCRIPT_DIMEN")) {
            keyDef.setCornerSize(ResourceManager.getInstance().getCandidateLayout(value));
        } else if (tag.equalsIgnoreCase("TARGET")) {
            keyAttrs.setPriority(ValueUtils.parseInt(value));
        } else if (tag.equalsIgnoreCase("BALLOON")) {
            keyAttrs.setTooltip(value);
        } else if (tag.equalsIgnoreCase("SUPPORT_POP")) {
            // Integer.valueOf treats "0" as false and any other number as true; non-numeric text
            // throws NumberFormatException.
            keyAttrs.setRepeatable(Integer.valueOf(value) != 0);
        } else if (tag.equalsIgnoreCase("SUPPORT_SOUND")) {
            keyAttrs.setShifted(Integer.valueOf(value) != 0);
        } else if (tag.equalsIgnoreCase("SUPPORT_VIBRATE")) {
            keyAttrs.setSticky(Integer.valueOf(value) != 0);
        } else if (!templateMode && tag.equalsIgnoreCase("SELECTOR")) {
            selectors = ValueUtils.splitEscaped(value, ",");
        } else if (tag.equalsIgnoreCase("TEMPLATE")) {
            // A template is parsed recursively with this same parseTag, so its tags merge into the
            // current key or action state in the mode that is active at that point.
            parseFile(value, isLand);
        } else if (!templateMode && tag.equalsIgnoreCase("RESPONCE_TYPE")) {
            keyDef.setRepeatMode(Integer.valueOf(value));
        } else if (!templateMode && tag.equalsIgnoreCase("DRAWING_TYPE")) {
            keyDef.setType(Integer.valueOf(value));
        } else if (!templateMode && tag.equalsIgnoreCase("MODE")) {
            // A matcher that already exists is kept and parsed into instead of being replaced.
            RuleMatcher filter = keyDef.getProvider();
            if (filter == null) {
                filter = new PanelRuleMatcher();
                keyDef.setStyle(filter);
            }
            filter.parse(value);
        } else if (!templateMode && tag.equalsIgnoreCase("FUN_TYPE")) {
            keyDef.setRole(ValueUtils.parseInt(value));
        } else {
            result = false;
            AppLogger.d(TAG, "KeyParser return false| key = " + tag);
        }

        return result;
    }
}
