package unnamed;

import com.renlerix.voiceinput42shandian.R;

/**
 * Attribute groups read with obtainStyledAttributes; ids in ascending order.
 */
public class StyleableIds {

    /**
     * KeyMap attributes of the 26-key fuzzy key map: 0 the code list, 1 the key char, 2 the
     * pinyin.
     */
    public static final int[] attrGroupOne = { R.attr.prop, R.attr.key, R.attr.mapstr };
}
