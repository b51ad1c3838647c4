/*
 * Models one keyboard key as a leaf layout node. It holds per-state skins, one action per gesture,
 * label and text, sizes for its icon, label, drag and corner parts, and alignment and repeat
 * settings. Skins and actions live in arrays indexed by KeyState and KeyGesture ordinals, and the
 * getters fill them lazily. The label is pushed into every action as its base text, both when the
 * label changes and when an action is added, and setUppercase recases the label and the actions
 * together. update runs the onBuild hook and then setVisible, which reloads every action's
 * drawables and every appearance's background; clone deep-copies the mutable parts.
 */
package unnamed;

import java.util.ArrayList;

public class Key extends LayoutNode {

    /**
     * The key's own layout params; the icon, label, drag and corner sizes are resolved against its
     * width and height.
     */
    private LayoutParams size;
    private KeyType type;
    private LayoutParams iconSize;
    private String hint;
    private String text;
    /**
     * Set to true by setText even when the text is null; only setHasText clears it.
     */
    private boolean hasText;
    private boolean hasDescription;
    private String description;
    private KeyRole role;
    private LayoutParams labelSize;

    private String label;
    private Appearance dragSkin;
    private LayoutParams dragSize;
    private Appearance cornerSkin;
    private LayoutParams cornerSize;
    /**
     * Raised by setAction for any non-click gesture, and together with hasLongPress for
     * LONG_PRESS; neither flag is ever cleared.
     */
    private boolean hasGesture;
    private boolean hasLongPress;
    private String tag2;
    private int order;
    /**
     * One slot per KeyGesture ordinal; null until setAction runs or a getter creates a default
     * click action.
     */
    private KeyAction[] actions;
    private RuleMatcher style;
    private KeyTextAlignment textAlign;
    private KeyImageAlignment imageAlign;
    /**
     * Case last applied by setUppercase; starts false.
     */
    private boolean uppercase;

    private RepeatMode repeatMode;

    /**
     * Selects which entry of skins and getAltSkins the current-skin getters return.
     */
    private KeyState state;

    /**
     * Gesture whose action getGestureAction returns; CLICK unless setGesture changes it.
     */
    private KeyGesture gesture;

    public Key() {
        this.order = 0;
        this.type = KeyType.COMPLEX_KEY;
        this.textAlign = KeyTextAlignment.LEFT_OVERRIDE;
        this.imageAlign = KeyImageAlignment.RIGHT_OVERRIDE;
        this.repeatMode = RepeatMode.NORMAL;
        this.role = KeyRole.NORMAL;
        this.state = KeyState.NORMAL;

        // Both skin arrays get one slot per KeyState, so a state's ordinal indexes its skin.
        this.style = new PanelRuleMatcher();
        this.size = new LayoutParams();
        this.skins = new Appearance[KeyState.getCount()];
        this.getAltSkins = new Appearance[KeyState.getCount()];
        gesture = KeyGesture.CLICK;
    }


    /**
     * Builds a KeyGesture-sized array holding clones of each non-null action. KeyAction.clone is
     * shallow, so string arrays stay shared until changeCase replaces them.
     */
    private KeyAction[] copyActions(KeyAction[] target) {
        KeyAction[] actions = new KeyAction[KeyGesture.getCount()];

        for (int i = 0; i < target.length; i++) {
            KeyAction action = target[i];
            if (action != null) {
                actions[i] = action.clone();
            }
        }

        return actions;
    }

    /**
     * Per-state skins indexed by KeyState ordinal; empty slots resolve through getSkinForState.
     */
    private Appearance[] skins;

    // A state without its own skin falls back SELECTED -> FOCUSED -> PRESSED -> NORMAL.
    private Appearance getSkinForState(KeyState target) {
        // Only the NORMAL slot is ever filled here. Other empty states walk the chain on each call
        // without storing the result, so setting PRESSED later changes what SELECTED and FOCUSED
        // show. DISABLED goes straight to NORMAL. Example: with only PRESSED set, SELECTED returns
        // the PRESSED skin.
        Appearance result = skins[target.ordinal()];
        if (result == null) {
            if (target == KeyState.NORMAL) {
                result = new Appearance();
                skins[KeyState.NORMAL.ordinal()] = result;
            } else {
                KeyState fallback;
                if (target == KeyState.SELECTED) {
                    fallback = KeyState.FOCUSED;
                } else if (target == KeyState.FOCUSED) {
                    fallback = KeyState.PRESSED;
                } else if (target == KeyState.PRESSED) {
                    fallback = KeyState.NORMAL;
                } else {
                    fallback = KeyState.NORMAL;
                }
                result = getSkinForState(fallback);
            }
        }
        return result;
    }

    /**
     * Alternate per-state skins, with the same layout and fallback rules as skins.
     */
    private Appearance[] getAltSkins;

    /**
     * Same fallback chain as getSkinForState, over the alternate array. The NORMAL slot is created
     * on first need, so the chain never returns null.
     */
    private Appearance getAltSkinForState(KeyState target) {
        Appearance result = getAltSkins[target.ordinal()];
        if (result == null) {
            if (target == KeyState.NORMAL) {
                result = new Appearance();
                getAltSkins[KeyState.NORMAL.ordinal()] = result;
            } else {
                KeyState fallback;
                if (target == KeyState.SELECTED) {
                    fallback = KeyState.FOCUSED;
                } else if (target == KeyState.FOCUSED) {
                    fallback = KeyState.PRESSED;
                } else if (target == KeyState.PRESSED) {
                    fallback = KeyState.NORMAL;
                } else {
                    fallback = KeyState.NORMAL;
                }
                result = getAltSkinForState(fallback);
            }
        }
        return result;
    }

    /**
     * Clones each non-null appearance into a fresh KeyState-sized array; the source must have no
     * more entries than there are states.
     */
    private Appearance[] copySkins (Appearance[] target) {
        Appearance[] convertedSkins = new Appearance[KeyState.getCount()];

        for (int i = 0; i < target.length; i++) {
            Appearance button = target[i];
            if (button != null) {
                convertedSkins[i] = button.clone();
            }
        }

        return convertedSkins;
    }

    public Appearance getCurrentSkin() {

        // setSkins can leave the array null, so it is recreated empty before the lookup.
        if (skins == null) {
            skins =new Appearance[KeyState.getCount()];
        }

        return getSkinForState(state);
    }

    public Appearance getNormalSkin() {
        if (skins == null) {
            skins = new Appearance[KeyState.getCount()];
        }

        return getSkinForState(KeyState.NORMAL);
    }

    public Appearance getCurrentAltSkin() {
        if (getAltSkins == null) {
            getAltSkins = new Appearance[KeyState.getCount()];
        }
        return getAltSkinForState(state);
    }

    private Appearance iconSkin;


    /**
     * A missing params object is created and returned unresolved. An existing one is resolved once
     * against the key's width and height, and setClipped(true) makes later calls skip that work. A
     * size change after that first resolution is only picked up if a new params object is set.
     */
    public LayoutParams getIconSize() {
        if (iconSize == null) {
           iconSize = new LayoutParams();
        } else if(iconSize.isClipped() == false) {
            // Marked before resolving, so this branch runs at most once per params object.
            iconSize.setClipped(true);

            float pWidth = size.getWidth();
            float pHeight = size.getHeight();


            iconSize.resolveWidth(pWidth);
            iconSize.resolveHeight(pHeight);
            iconSize.resolvePadding(pWidth,pHeight);
            iconSize.resolveMargin(pWidth,pHeight);
        }
        return iconSize;
    }

    public KeyTextAlignment getTextAlign() {
        return textAlign;
    }

    public KeyImageAlignment getImageAlign() {
        return imageAlign;
    }

    /**
     * Same create-or-resolve-once pattern as getIconSize, for the label area.
     */
    public LayoutParams getLabelSize() {
        if (labelSize == null) {
            labelSize = new LayoutParams();
        }else if (labelSize.isClipped() == false) {
            labelSize.setClipped(true);

            float pWidth = size.getWidth();
            float pHeight = size.getHeight();

            labelSize.resolveWidth(pWidth);
            labelSize.resolveHeight(pHeight);
            labelSize.resolvePadding(pWidth,pHeight);
            labelSize.resolveMargin(pWidth,pHeight);
        }
        return labelSize;
    }

    public KeyType getType() {
        return type;
    }

    public String getTag2() {
        return tag2;
    }

    public Appearance getDragSkin() {
        return dragSkin;
    }


    /**
     * Same create-or-resolve-once pattern as getIconSize, for the drag area.
     */
    public LayoutParams getDragSize() {
        if (dragSize == null) {
            dragSize = new LayoutParams();
        }else if(dragSize.isClipped() == false) {
            dragSize.setClipped(true);

            float pWidth = size.getWidth();
            float pHeight = size.getHeight();


            dragSize.resolveWidth(pWidth);
            dragSize.resolveHeight(pHeight);
            dragSize.resolvePadding(pWidth,pHeight);
            dragSize.resolveMargin(pWidth,pHeight);
        }
        return dragSize;
    }

    public String getHint() { return hint; }

    public Appearance getCornerSkin() {
        return cornerSkin;
    }

    /**
     * Same create-or-resolve-once pattern as getIconSize, for the corner area.
     */
    public LayoutParams getCornerSize() {
        if (cornerSize == null) {
            cornerSize = new LayoutParams();
        }else if(cornerSize.isClipped() == false) {
            cornerSize.setClipped(true);

            float pWidth = size.getWidth();
            float pHeight = size.getHeight();


            cornerSize.resolveWidth(pWidth);
            cornerSize.resolveHeight(pHeight);
            cornerSize.resolvePadding(pWidth,pHeight);
            cornerSize.resolveMargin(pWidth,pHeight);
        }
        return cornerSize;
    }




    @Override
    public Key clone() {
        // LayoutNode.clone supplies the copy. Each mutable member is then replaced with its own
        // copy, so editing the clone leaves this key alone; strings, enums and flags are shared or
        // copied by value.
        Key result = (Key) super.clone();
        if (result != null) {
            if (actions != null) {
                result.actions = copyActions(actions);
            }
            if (skins != null) {
                result.skins = copySkins(skins);
            }
            if (getAltSkins != null) {
                result.getAltSkins = copySkins(getAltSkins);
            }
            // style and size are copied without null checks, so both must be set before cloning.
            result.style = (PanelRuleMatcher) style.copy();
            result.size =size.clone();
            if (backgroundSkin != null) {
                result.backgroundSkin = backgroundSkin.clone();
            }
            if (iconSize != null) {
                result.iconSize = iconSize.clone();
            }
            if (iconSkin != null) {
                result.iconSkin = iconSkin.clone();
            }
            if (labelSize != null) {
                result.labelSize = labelSize.clone();
            }
            if (dragSkin != null) {
                result.dragSkin = dragSkin.clone();
            }
            if (dragSize != null) {
                result.dragSize = dragSize.clone();
            }
            if (cornerSkin != null) {
                result.cornerSkin = cornerSkin.clone();
            }
            if (cornerSize != null) {
                result.cornerSize = cornerSize.clone();
            }
            result.type = type;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * A null gesture means CLICK. With no actions yet, a blank click action is created through
     * setAction so it picks up the label. An empty slot falls back to the click action, which can
     * itself be null: with only LEFT set, getAction(UP) returns null.
     */
    public KeyAction getAction(KeyGesture gesture) {

        if (gesture == null) {
            gesture = KeyGesture.CLICK;
        }
        if (actions == null) {
            actions = new KeyAction[KeyGesture.getCount()];
            KeyAction action2 = new KeyAction();
            setAction(KeyGesture.CLICK, action2);
        }
        KeyAction result = actions[gesture.ordinal()];
        if (result == null) {
            result = actions[KeyGesture.CLICK.ordinal()];
        }
        return result;
    }

    public void setOrder(int order) {
        this.order = order;
    }
    public void setSize(LayoutParams params) {
        this.size = params;
    }
    public void setType(KeyType type) { this.type = type; }
    public void setRole(KeyRole role) { this.role = role; }

    /**
     * A null action or gesture is ignored. The incoming action gets the label as base text, which
     * also clears its variants. If the slot is taken, the existing action fills only its missing
     * fields through mergeFrom and the passed object is dropped; otherwise the passed object is
     * stored.
     */
    public void setAction(KeyGesture gesture, KeyAction action) {
        if (action != null && gesture != null) {
            if (actions == null) {
                actions = new KeyAction[KeyGesture.getCount()];
            }

            if ( gesture == KeyGesture.LONG_PRESS) {
                hasGesture = true;
                hasLongPress = true;
            } else if(gesture != KeyGesture.CLICK) {
                hasGesture = true;
            }

            if (label != null) {
                action.setBaseText(label);
            }

            KeyAction existing = actions[gesture.ordinal()];
            if (existing != null) {
                existing.mergeFrom(action);
            } else {
                actions[gesture.ordinal()] = action;
            }
        }
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setState(KeyState state) {
        this.state = state;
    }

    public void setBackgroundSkin(Appearance backgroundSkin) {
        this.backgroundSkin = backgroundSkin;
    }

    public void setStyle(RuleMatcher style) {
        this.style = style;
    }

    public void setImageAlign(KeyImageAlignment imageAlign) {
        this.imageAlign = imageAlign;
    }

    /**
     * Reloads resources for every part the key owns: each action's drawables, each per-state and
     * alternate skin, and the icon, background, drag and corner skins, passing the developer flag
     * through.
     */
    @Override
    public void setVisible(boolean developer) {
        if (actions != null) {
            KeyAction[] key = actions;
            for (KeyAction action: key) {
                if ( action != null) {
                    action.loadDrawables(developer);
                }
            }
        }
        if (skins != null) {
            Appearance[] key = skins;
            for (Appearance button: key) {
                if (button != null) {
                    button.reloadBackground(developer);
                }
            }
        }
        if (getAltSkins != null) {
            Appearance[] key = getAltSkins;
            for (Appearance button: key) {
                if (button != null) {
                    button.reloadBackground(developer);
                }
            }
        }
        if (iconSkin != null) {
            iconSkin.reloadBackground(developer);;
        }
        if (backgroundSkin != null) {
            backgroundSkin.reloadBackground(developer);
        }
        if (dragSkin != null) {
            dragSkin.reloadBackground(developer);
        }
        if (cornerSkin != null) {
            cornerSkin.reloadBackground(developer);
        }

    }

    /**
     * onBuild runs first so the reload in setVisible sees whatever the build step changed; onBuild
     * is empty in this class.
     */
    @Override
    public void update(boolean developer, InputType extension) {
        onBuild(extension);
        setVisible(developer);
    }


    /**
     * A key is a leaf, so it reports no children for any input type.
     */
    @Override
    protected ArrayList collectChildren(InputType target) {
        return null;
    }




    /**
     * Stores the array itself; lookups index it by KeyState ordinal, so it needs one slot per
     * state.
     */
    public void setSkins(Appearance[] skins) {
        this.skins = skins;
    }

    public Appearance getBackgroundSkin() {
        return backgroundSkin;
    }


    private Appearance backgroundSkin;
    public void setGesture(KeyGesture gesture) {
        this.gesture = gesture;
    }

    /**
     * Codes 0 to 3 follow RepeatMode declaration order; anything else, such as -1 or 4, gives
     * NORMAL.
     */
    public void setRepeatMode(int target) {
        RepeatMode cache;
        switch(target) {
            case 0:
                cache = RepeatMode.NORMAL;
                break;
            case 1:
                cache = RepeatMode.LABEL;
                break;
            case 2:
                cache = RepeatMode.REPEAT;
                break;
            case 3:
                cache = RepeatMode.LOOP;
                break;
            default:
                cache =  RepeatMode.NORMAL;
                break;
        }
        this.repeatMode = cache;
    }

    public void setIconSize(LayoutParams iconSize) {
        this.iconSize = iconSize;
    }


    public void setIconSkin(Appearance iconSkin) {
        this.iconSkin = iconSkin;
    }

    public void setAltSkins(Appearance[] skins) {
        this.getAltSkins = skins;
    }

    /**
     * Hook for subclasses, called by update before resources are reloaded.
     */
    protected void onBuild(InputType extension){}

    public void setText(String text) {
        this.text = text;
        hasText = true;
    }
    public void setHasText(boolean hasText) {
        this.hasText = hasText;
    }
    public String getText() {
        return  text;
    }
    /**
     * Codes 101 to 107 pick special roles; KeyRole.fromCode turns any other code into NORMAL.
     */
    public void setRole(int target) {
        this.role = KeyRole.fromCode(target);
    }
    public void setLabelSize(LayoutParams params) {
        this.labelSize = params;
    }
    public void setDragSkin(Appearance skin) {
        this.dragSkin = skin;
    }


    /**
     * Like setText, marks the description as present even when it is null.
     */
    public void setDescription(String text) {
        this.description = text;
        hasDescription = true;
    }

    public void setHasDescription(boolean hasDescription) {
        this.hasDescription = hasDescription;
    }

    /**
     * Codes 0 to 3 follow KeyTextAlignment declaration order; any other code gives LEFT_OVERRIDE.
     */
    public void setTextAlign(int target) {
        KeyTextAlignment cache;
        switch(target) {
            case 0:
                cache =KeyTextAlignment.LEFT_OVERRIDE;
                break;
            case 1:
                cache = KeyTextAlignment.LEFT;
                break;
            case 2:
                cache = KeyTextAlignment.CENTER;
                break;
            case 3:
                cache = KeyTextAlignment.RIGHT;
                break;
            default:
                cache = KeyTextAlignment.LEFT_OVERRIDE;
        }
        textAlign = cache;
    }

    public void setDragSize(LayoutParams size)  {
        this.dragSize = size;
    }

    public void setCornerSkin(Appearance skin) {
        this.cornerSkin = skin;
    }

    /**
     * Pushes the label into each existing action as its base text, which also clears their
     * variants. A null label leaves the actions unchanged. Actions added later get the label in
     * setAction.
     */
    public void setLabel(String text) {
        label = text;

        if(label == null || actions == null) return;

        KeyAction[] keyActions = actions;
        for (KeyAction action: keyActions) {
            if (action != null) {
                action.setBaseText(label);
            }
        }
    }
    public boolean hasText() {
        return hasText;
    }

    /**
     * Recases only when the mode changes, and returns whether anything changed. Function-key
     * actions keep their case. Because uppercase starts false, a first call with false does
     * nothing: a label of "Ab" stays "Ab" and the result is false.
     */
    public boolean setUppercase(boolean uppercase) {
        boolean result = false;
        if (this.uppercase != uppercase) {
            if(label != null) {
                if (uppercase == true) {
                    label = label.toUpperCase();
                } else {
                    label = label.toLowerCase();
                }
            }

            if (actions != null) {
                KeyAction[] keyActions = actions;
                for (KeyAction action: keyActions) {
                    if ( action != null && action.isFunctionKey() == false) {
                        action.changeCase(uppercase);
                    }
                }
            }

            this.uppercase = uppercase;
            result = true;

        }
        return result;
    }

    public Appearance getIconSkin() {
        return iconSkin;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public void setCornerSize(LayoutParams size) {
        this.cornerSize = size;
    }

    /**
     * Code 0 gives RIGHT_OVERRIDE, the constructor default, but unknown codes give RIGHT: 9 yields
     * RIGHT.
     */
    public void setImageAlign(int target) {
        KeyImageAlignment cache;
        switch(target) {
            case 0:
                cache = KeyImageAlignment.RIGHT_OVERRIDE;
                break;
            case 1:
                cache = KeyImageAlignment.RIGHT;
                break;
            case 2:
                cache = KeyImageAlignment.CENTER;
                break;
            case 3:
                cache = KeyImageAlignment.LEFT;
                break;
            default:
                cache = KeyImageAlignment.RIGHT;
        }
        imageAlign = cache;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Codes 0 to 2 follow KeyType order and any other code gives COMPLEX_KEY; no code yields
     * IMAGE_TEXT_KEY, which only setType(KeyType) can set.
     */
    public void setType(int target) {
        KeyType cache;
        switch(target) {
            case 0:
                cache = KeyType.COMPLEX_KEY;
                break;
            case 1:
                cache = KeyType.IMAGE_KEY;
                break;
            case 2:
                cache = KeyType.TEXT_KEY;
                break;
            default:
                cache = KeyType.COMPLEX_KEY;
        }
        type = cache;
    }

    @Override
    protected boolean isContainer() {
        return false;
    }

    @Override
    public LayoutMode getLayoutMode() {
        return null;
    }

    @Override
    public RuleMatcher getProvider() {
        return style;
    }

    public boolean hasDescription() {
        return hasDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() { return label; }

    @Override
    public  LayoutParams getLayoutParams() {
        return size;
    }

    public int getOrder() {
        return order;
    }


    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public boolean hasGesture() {
        return hasGesture;
    }

    public boolean hasLongPress() {
        return hasLongPress;
    }

    public KeyRole getRole() {
        return role;
    }



    /**
     * Creates the array with a default click action when none exists. It returns the live array,
     * so writes into it change this key.
     */
    public KeyAction[] getActions() {
        if (actions == null) {
            actions = new KeyAction[KeyGesture.getCount()];
            KeyAction action2 = new KeyAction();
            setAction(KeyGesture.CLICK, action2);
        }
        return actions;
    }

    /**
     * Like getAction, but for the gesture stored by setGesture.
     */
    public KeyAction getGestureAction() {
        if (actions == null) {
            actions = new KeyAction[KeyGesture.getCount()];
            KeyAction action2 = new KeyAction();
            setAction(KeyGesture.CLICK, action2);
        }
        KeyAction result = actions[gesture.ordinal()];
        if (result == null) {
            result = actions[KeyGesture.CLICK.ordinal()];
        }
        return result;
    }


    /**
     * Returns the live array, not a copy.
     */
    public Appearance[] getSkins() {
        return skins;
    }
}
