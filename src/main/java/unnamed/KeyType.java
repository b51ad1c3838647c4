/*
 * Key content kinds; Key.setType(int) maps codes 0 to 2 onto the first three.
 */
package unnamed;

public enum KeyType {
    COMPLEX_KEY, IMAGE_KEY, TEXT_KEY,

    IMAGE_TEXT_KEY
}
