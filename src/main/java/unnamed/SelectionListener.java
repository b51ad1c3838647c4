/*
 * Two callbacks, each receiving a start and end offset pair.
 */
package unnamed;

public interface SelectionListener {
    void onSelectionChanged(int start, int end);
    void onCompositionChanged(int start, int end);
}
