/*
 * Splits a name of the form base\number into its base name and integer suffix, and rebuilds the
 * full name from those two parts. ItemHistory matches entries on the base name.
 */
package unnamed;

/**
 * 数字命名的操作
 */
public
class NumberedName {
    /**
     * 设置时的完整名称
     */
    private String fullName;
    /**
     * 去掉数字后缀的名称
     */
    private String baseName;
    /**
     * 数字后缀
     */
    private int index;

    public
    NumberedName() {
        fullName = null;
        baseName = null;
        index = 0;
    }

    /**
     * 带规则名的构造函数
     * 规范的形式为:
     * 【名称】\【数字】
     *
     * @param name 规则名称
     */
    public
    NumberedName(final String name) {
        setFullName( name );
    }

    /**
     * 使用基名称及数字后缀构造
     *
     * @param name 名称
     * @param value  数字后缀
     */
    public
    NumberedName(final String name, int value) {
        // fullName stays null here, so getFullName builds the name from these two fields.
        baseName = name;
        index = value;
    }

    /**
     * 获取全名称
     * baseName + "\\" + index
     *
     * @return
     */
    public
    String getFullName() {
        String name = null;
        // A name set through setFullName is returned unchanged. Otherwise ("a", 2) gives "a\2" and
        // ("a", 0) gives just "a".
        if (this.fullName != null) {
            name = fullName;
        } else if (index != 0) {
            String weight = String.valueOf( index );
            String suffix = "\\" + weight;
            name = baseName + suffix;
        } else {
            name = baseName;
        }
        return name;
    }

    /**
     * 设置名称
     * 注意
     * 只有当名称带数字后缀时 才拆分出基名称和数字
     *
     * @param text 名称字串
     */
    public
    void setFullName(String text) {
        this.fullName = text;
        // Splitting happens only when suffixPattern matches. "word\+12" gives base "word" and
        // index 12, "word\-3" gives index -3, and "word\x" stays whole with index 0.
        if (fullName != null && fullName.lastIndexOf( '\\' ) != -1
                && ItemHistory.suffixPattern.matcher( fullName ).matches()) {
            int slash = fullName.lastIndexOf( '\\' );
            this.baseName = fullName.substring( 0, slash );
            String weight1 = fullName.substring( slash + 1, fullName.length() );
            try {
                // The plus sign is stripped before parsing. A suffix too large for int throws,
                // which leaves the split base name but sets index to 0.
                index = Integer.valueOf( weight1.replace( "+", "" ) );
            } catch (NumberFormatException e) {
                e.printStackTrace();
                index = 0;
            }
        } else {
            this.baseName = fullName;
            index = 0;
        }
    }

    /**
     * 获取基名称
     *
     * @return 基名串
     */
    public
    String getBaseName() {
        return baseName;
    }

    /**
     * 获取数字后缀
     *
     * @return 数字后缀, 没有时为0
     */
    public
    int getIndex() {
        return index;
    }

}
