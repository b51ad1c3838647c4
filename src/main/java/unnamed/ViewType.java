/*
 * Template.setViewType maps codes 0 to 3 to these in declaration order.
 */
package unnamed;

public enum ViewType {

    GRID,
    LIST,
    WEB,
    TEXT
}
