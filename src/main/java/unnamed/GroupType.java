/*
 * Two group kinds; KeyGroup starts as VIEWGROUP.
 */
package unnamed;

public enum GroupType {
    VIEWGROUP, VIEWFLIPPER
}
