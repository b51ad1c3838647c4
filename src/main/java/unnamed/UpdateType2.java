/*
 * Kinds a ChangeEvent carries through setKind and getKind.
 */
package unnamed;

public enum UpdateType2 {

    UPDATE,

    HOWWORD,

    NOTIFY
}
