/*
 * Keeps a most-recent-first list of NumberedName entries, plus a key, a name, a label and a type.
 * pushEntry moves an entry to the top and trims the list. The name-list methods convert between
 * entries and their full names, and the Csv methods join or split those names with escaped commas.
 * NumberedName also uses suffixPattern to split a base name from its number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 输入项历史缓存
 *
 * @note 新添加的元素插入顶端
 * @note 压入缓存 重复的移除
 */
public
class ItemHistory {
    /**
     * 名称规则: 名称\数字后缀
     */
    static Pattern suffixPattern = Pattern.compile( "(.*)\\\\(-|\\+?)[0-9]\\d*$" );
    /**
     * name is read and written through getKey and setKey, and name2 through getName and setName.
     */
    private String name;
    private String name2;
    private String label;
    private byte type;

    /**
     * Null until it is set or first filled. The items are expected to be NumberedName, as the
     * casts below assume.
     */
    private ArrayList entries;

    public
    String getName() {
        return name2;
    }

    public
    void setType(byte type) {
        this.type = type;
    }

    public
    void setName(String name) {
        this.name2 = name;
    }

    /**
     * 输入列表
     *
     * @param records
     */
    public
    void setEntries(ArrayList records) {
        this.entries = records;
    }

    /**
     * 将项插入列表顶端, 并限制列表长度
     *
     * @param word
     * @param history 最多保留的条数
     */
    public
    boolean pushEntry(NumberedName word, int history) {
        boolean bool = false;
        // A null word, or a word without a base name, changes nothing and returns false.
        if (word != null && word.getBaseName() != null) {
            if (entries != null) {
                //清除之前重复的属性
                for (int i = 0; i < entries.size(); i++) {
                    // Entries match on base name only, so "a\1" replaces an existing "a\2". Only
                    // the first match is removed.
                    String name = ( (NumberedName) entries.get( i ) ).getBaseName();
                    if (name != null && name.equals( word.getBaseName() )) {
                        entries.remove( i );
                        break;
                    }
                }
            } else {
                //缓存列表
                entries = new ArrayList();
            }
            //将后追加的属性名插入顶端
            entries.add( 0, word );
            //移除老记录
            int count = entries.size();
            // Trims the list to the newest history entries. With history 3, pushing D onto [A, B,
            // C] gives [D, A, B], and pushing B gives [B, A, C]. A history of 0 leaves the list
            // empty yet still returns true.
            if (count > history) {
                entries.subList( history, count ).clear();
            }
            bool = true;
        }
        return bool;
    }

    /**
     * 记录历史溯源列表
     *
     * @return
     */
    public
    ArrayList getEntries() {
        return entries;
    }

    public
    void setLabel(String desc) {
        this.label = desc;
    }

    /**
     * 记录历史溯源列表名字
     *
     * @param records
     */
    public
    void setEntryNames(ArrayList records) {
        //初始化
        if (entries == null) {
            entries = new ArrayList();
        } else {
            // The existing list is cleared in place, so a list passed to setEntries or returned by
            // getEntries is emptied too.
            entries.clear();
        }
        if (records != null && records.size() != 0) {
            Iterator iterator = records.iterator();
            while (iterator.hasNext()) {
                // NumberedName splits each name into its base name and number.
                NumberedName item = new NumberedName( (String) iterator.next() );
                entries.add( item );
            }
        }
    }

    /**
     * 记录历史名字列表
     *
     * @return
     */
    public
    ArrayList getEntryNames() {
        // Always a new list: empty when there are no entries, never null.
        ArrayList list = new ArrayList();
        if (entries != null && entries.size() != 0) {
            for (Object entry : entries) {
                NumberedName item = (NumberedName) entry;
                list.add( item.getFullName() );
            }
        }
        return list;
    }

    /**
     * 按转键名
     *
     * @param type
     */
    public
    void setKey(String type) {
        this.name = type;
    }

    public
    byte getType() {
        return type;
    }

    /**
     * 以逗号分隔的名称列表, 如 "某某\1,某某\2,某某记录"
     *
     * @param str
     */
    public
    void setEntryNamesCsv(String str) {
        // Escaped commas stay inside a name, and a null split result gives an empty history.
        String[] cells = ValueUtils.splitEscaped( str, "," );
        ArrayList<String> values = new ArrayList();
        if (cells != null && cells.length > 0) {
            for (String cell : cells) {
                values.add( cell );
            }
        }
        this.setEntryNames( values );
    }

    /**
     * 历史记录显示名称
     *
     * @return
     */
    public
    String getLabel() {
        return label;
    }

    public
    String getKey() {
        return name;
    }

    /**
     * 以逗号连接的名称列表
     *
     * @return
     */
    public
    String getEntryNamesCsv() {
        ArrayList entries = this.getEntryNames();
        // No entries give an empty string.
        String entryNames = "";
        if (entries != null && entries.size() > 0) {
            String[] array = new String[entries.size()]; //将list转成array
            entries.toArray( array );
            entryNames = ValueUtils.joinEscaped( array, "," );
        }
        return entryNames;
    }
}
