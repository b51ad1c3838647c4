package unnamed;

public class BitUtil {
    /**
     * 检查flag是否包含指定的mask标志
     * 
     * @param flag 要检查的标志位
     * @param mask 要检查的掩码
     * @return 是否包含该标志位（true表示特定位为1）
     */
    public static boolean hasFlag(int flag, int mask) {
        // True if any bit of mask is set, e.g. flag 5, mask 6; mask 0 always gives false.
        return ((flag & mask) != 0);
    }
}
