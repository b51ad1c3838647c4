/*
 * Describes what one gesture on a key produces: a key code and function-key flag parsed from a key
 * name, display and input texts, variant strings, words, a tooltip and icons. Key holds one per
 * gesture. It feeds the label in through setBaseText, combines duplicates with mergeFrom, recases
 * with changeCase and refreshes icons with loadDrawables. Texts resolve by priority: explicit
 * text, then alternate text, then base text, and variants are built lazily from the last two.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class KeyAction implements Cloneable {
    private boolean functionKey;


    /**
     * Set only by setKeyName and reset; 0 means no code.
     */
    private int keyCode;

    private Drawable[] drawables;
    private String[] iconNames;
    private String[] variants;
    /**
     * altText wins over baseText wherever both are read; setting either one clears the cached
     * variants.
     */
    private String altText;
    private String baseText;


    private String text;
    private String[] words;
    private String tooltip;

    private boolean sticky;

    private int weight;
    private boolean shifted;

    private int priority;
    private boolean repeatable;

    private String keyName;



    /**
     * Shallow copy: arrays, strings and drawables are shared with the source. The class implements
     * Cloneable, so the catch does not run and the result is not null.
     */
    @Override
    public KeyAction clone() {
        KeyAction result = null;
        try{
            result = (KeyAction) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return result;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Fills only the fields that are still null here, with priority 0 counting as unset, so the
     * receiver's values win. keyName goes through setKeyName, so keyCode and functionKey are
     * recomputed. sticky, weight, shifted, repeatable and drawables are not merged. The argument
     * must be non-null.
     */
    public void mergeFrom(KeyAction action) {
        if(action.keyName != null && keyName == null) {
            setKeyName(action.keyName);
        }

        if( action.text != null && text == null) {
            text = action.text;
        }

        if (action.words != null && words == null) {
            words = action.words;
        }

        if(action.variants != null &&  variants == null) {
            variants = action.variants;
        }

        if ( action.baseText != null && baseText == null) {
            baseText = action.baseText;
        }

        if ( action.altText != null  && altText == null) {
            altText = action.altText;
        }

        if (action.iconNames != null && iconNames == null) {
            iconNames = action.iconNames;
        }

        if (action.tooltip != null && tooltip == null) {
            tooltip = action.tooltip;
        }

        if (action.priority != 0 && priority == 0) {
            priority = action.priority;
        }
    }





    /**
     * Clearing variants makes getVariants rebuild them from the new text.
     */
    public void setBaseText(String label) {
        variants = null;
        baseText = label;
    }
    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }
    public void setWords(String[] words) {
        this.words = words;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }
    public void setText(String text) {
        this.text = text;
    }

    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    public void setVariants(String[] variants) {
        this.variants = variants;
    }

    public boolean isFunctionKey() {
        return functionKey;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setIconNames(String[] iconNames) {
        this.iconNames = iconNames;
    }

    public boolean isRepeatable() {
        return repeatable;
    }


    public int getPriority() {
        return priority;
    }
    // "F<n>" and "M<n>" names map to negative function/meta key codes.
    public void setKeyName(String text) {
        // keyName keeps the caller's case; only the copy used for parsing is uppercased. Examples:
        // "f5" gives -(5 + 1000) = -1005, "M3" gives -3, and "65" gives 65.
        keyName = text;
        if ( text != null) {
            text = text.toUpperCase();
            if(text.startsWith("F")) {
                functionKey = true;
                keyCode = -(ValueUtils.parseInt(text.substring(1)) + 1000);
            }else if(text.startsWith("M")) {
                functionKey = true;
                keyCode = -ValueUtils.parseInt(text.substring(1));
            }else {
                functionKey = false;
                keyCode = ValueUtils.parseInt(text);
            }
        } else {
            functionKey = false;
            keyCode = 0;
        }
    }


    /**
     * The array is allocated on first use with the current length of iconNames and then reused.
     * Each call fetches every icon again from ResourceManager with the developer flag.
     */
    public void loadDrawables(boolean developer) {
        if(iconNames != null && iconNames.length > 0) {
            if (drawables == null) {
                drawables = new Drawable[iconNames.length];
            }
            for (int i = 0; i < iconNames.length; i++) {
                drawables[i] = ResourceManager.getInstance().getDefaultSkinDrawable(iconNames[i], developer);
            }
        }

    }

    /**
     * Starts from altText, else baseText. text replaces that choice whenever text is set, the
     * action is a function key, or keyCode is 0. Example: with baseText "a", no text and keyName
     * "97", the result is "a"; with no keyName, keyCode is 0 and the result is text, here null.
     */
    public String getDisplayText() {
        String result = null;
        if (altText != null) {
            result = altText;
        }else if (baseText != null) {
            result = baseText;
        }
        if (text != null || isFunctionKey() || keyCode == 0) {
            result = text;
        }
        return result;
    }

    public void setAltText(String text) {
        variants = null;
        altText = text;
    }

    /**
     * Arrays are recased into fresh copies, so all of their elements must be non-null.
     */
    public void changeCase(boolean uppercase) {
        if (baseText != null) {
            if (uppercase) {
                baseText = baseText.toUpperCase();
            } else {
                baseText = baseText.toLowerCase();
            }
        }
        if (words != null) {
            words = words.clone();
            for (int i = 0; i < words.length; i++) {
                if ( uppercase) {
                    words[i] = words[i].toUpperCase();
                } else {
                    words[i] = words[i].toLowerCase();
                }
            }
        }
        if (text != null) {
            if ( uppercase) {
                text = text.toUpperCase();
            } else {
                text = text.toLowerCase();
            }
        }
        if (variants != null) {
            variants = variants.clone();
            for (int i = 0; i < variants.length; i++) {
                if (uppercase) {
                    variants[i] = variants[i].toUpperCase();
                } else {
                    variants[i] = variants[i].toLowerCase();
                }
            }
        }
    }
    public String[] getWords() {
        return words;
    }
    /**
     * The text a click inputs: text when it is set, else the alternate or base text (the label).
     */
    public String getText() {
        String result = text;
        if (result == null) {
            result = getPreferredText();
        }
        return result;
    }
    /**
     * Alternate text over base text; null when both are missing.
     */
    public String getPreferredText() {
        String result = null;
        if(altText != null) {
            result = altText;
        }else if(baseText != null) {
            result = baseText;
        }
        return result;
    }
    public int getKeyCode() {
        return keyCode;
    }


    /**
     * Builds and caches a one-element array from altText or baseText, and stays null when both are
     * null. setBaseText and setAltText drop the cache.
     */
    public String[] getVariants() {
        if(variants == null) {
            if(altText != null) {
                variants = new String[1];
                variants[0] = altText;
            }else if(baseText != null) {
                variants = new String[1];
                variants[0] = baseText;
            }
        }
        return variants;
    }

    public Drawable[] getDrawables() {
        return drawables;
    }

    public int getWeight() {
        return weight;
    }

    public String getTooltip() {
        return tooltip;
    }


    /**
     * Returns every field to its initial value so the object can be filled again.
     */
    public void reset() {
        repeatable = false;
        shifted = false;
        sticky = false;


        keyCode = 0;
        text = null;
        words = null;
        keyName = null;

        functionKey = false;

        priority = 0;

        baseText = null;
        altText = null;
        variants = null;

        drawables = null;
        iconNames = null;

        weight = 0;

        tooltip = null;
    }
}
