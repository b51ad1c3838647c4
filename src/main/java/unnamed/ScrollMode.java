/*
 * Lists three scroll modes: none, quick and slow.
 */
package unnamed;

public enum ScrollMode {
    NONE,
    QUICK,
    SLOW
}
