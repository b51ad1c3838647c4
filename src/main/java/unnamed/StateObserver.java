/*
 * Receives an enum set and an input state when states change.
 */
package unnamed;

import java.util.EnumSet;

public interface StateObserver
{
    void onStatesChanged(EnumSet already, InputType state);
}
