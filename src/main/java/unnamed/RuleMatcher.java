/*
 * Declares rule parsing, matching against input states, merging and copying.
 */
package unnamed;

public interface RuleMatcher
{
    boolean matchesPanel();

    boolean matches(InputType state);

    boolean parse(String input);

    boolean matchesLayout();

    InputType mergeRules();

    Object copy();

}
