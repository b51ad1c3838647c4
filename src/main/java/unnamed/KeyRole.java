/*
 * Special roles a key can play; fromCode maps the numeric codes 101 to 107 onto the roles after
 * NORMAL, in declaration order.
 */
package unnamed;

public enum KeyRole {
    NORMAL, CANDIDATE, COMBINATION,
    MENU, ARROW_BACKWARD, ARROW_FORWARD,
    LOGO, SWITCH_MENU;

    /**
     * Any code outside 101 to 107, such as 0 or 100, gives NORMAL; for example, 104 gives
     * ARROW_BACKWARD.
     */
    public static KeyRole fromCode(int code) {
        KeyRole role;

        switch(code) {
            case 101:
                role = CANDIDATE;
                break;
            case 102:
                role = COMBINATION;
                break;
            case 103:
                role = MENU;
                break;
            case 104:
                role = ARROW_BACKWARD;
                break;
            case 105:
                role = ARROW_FORWARD;
                break;
            case 106:
                role = LOGO;
                break;
            case 107:
                role = SWITCH_MENU;
                break;
            default:
                role = NORMAL;
        }
        return role;
    }
}
