/*
 * Holds input-state rules parsed from text and tells whether a state matches any of them. Until
 * parse runs, rules is null and every match query returns true. matchesPanel and matchesLayout
 * build fixed probe states and test them against the rules. mergeRules folds all rules into one
 * state that keeps only the values they agree on.
 */
package unnamed;

public class PanelRuleMatcher implements RuleMatcher
{
    private InputType[] rules;

    /**
     * The probe state is asked to match each rule, the reverse of matches, which asks each rule. A
     * null rule list or null state counts as a match; an empty list does not.
     */
    private boolean matchesAny(InputType state)
    {
        boolean result = true;

        if (null != rules && null != state)
        {
            for (InputType rule : rules)
            {
                if (state.matches(rule))
                {
                    return true;
                }
            }

            result = false;
        }

        return result;
    }

    @Override
    public boolean matchesPanel()
    {
        InputType state = new KeyboardState();

        // The probe holds Input_Method 2 and Input_Panel 1; every other key keeps what a new
        // KeyboardState holds.
        state.setValue((byte) 2, SettingKey.Input_Method);
        state.setValue((byte) 1, SettingKey.Input_Panel);

        return matchesAny(state);
    }

    @Override
    public boolean matches(InputType state)
    {
        boolean result = true;

        if (null != rules && null != state)
        {
            for (InputType rule : rules)
            {
                if (rule.matches(state))
                {
                    return true;
                }
            }

            result = false;
        }

        return result;
    }

    @Override
    public boolean parse(String input)
    {
        boolean result = true;
        // Rules are separated by commas, and each rule's terms by '|'. A term has one leading
        // character, then a key number, '_' and a value. For example, a term whose text after its
        // first character is 6_2 selects values()[5], Input_Method, and stores 2. Malformed terms
        // throw; otherwise the result is true.
        String[] array = ValueUtils.splitEscaped(input, ",");

        // Replaces any earlier rules entirely.
        rules = new InputType[array.length];

        for (int i = 0; i < rules.length; i++)
        {
            InputType state = new KeyboardState();
            String[] ruleArray = ValueUtils.splitEscaped(array[i], "|");

            for (String s : ruleArray)
            {
                String[] valueArray = ValueUtils.splitEscaped(s.substring(1), "_");

                state.setValue(Byte.decode(valueArray[1]), SettingKey.values()[Integer.decode(valueArray[0]) - 1]);                
            }

            rules[i] = state;
        }

        return result;
    }

    @Override
    public boolean matchesLayout()
    {
        InputType state = new KeyboardState();

        state.setValue((byte) 3, SettingKey.Input_Method);
        state.setValue((byte) 1, SettingKey.Input_Panel);
        state.setValue((byte) 2, SettingKey.Input_Layout);

        return matchesAny(state);
    }

    @Override
    public PanelRuleMatcher copy()
    {
        // clone copies only the array, so both matchers share the same rule objects.
        PanelRuleMatcher target = new PanelRuleMatcher();

        if (null != rules)
        {
            target.rules = rules.clone();
        }

        return target;
    }

    @Override
    public InputType mergeRules()
    {
        InputType result;

        if (rules == null || rules.length == 0)
        {
            result = null;
        }
        else
        {
            result = new KeyboardState();
            
            // For each key, a rule value of -1 is skipped as no value. The first other value is
            // kept, and a later differing value marks the key -2 and drops it. Values 3, -1, 3
            // merge to 3, while -1, 3, 4 leave the key unset.
            for (SettingKey key : SettingKey.values())
            {
                byte merged = -1;

                for (InputType rule : rules)
                {
                    if (merged == -1)
                    {
                        merged = rule.getValue(key);
                    }
                    else
                    {
                        if (rule.getValue(key) != -1 && merged != rule.getValue(key))
                        {
                            merged = -2;
                            break;
                        }
                    }
                }

                if (merged >= 0)
                {
                    result.setValue(merged, key);
                }
            }
        }

        return result;
    }
    
    @Override
    public String toString()
    {
        String result;
        
        // Each rule is followed by a comma, trailing one included; no rules gives "is empty".
        if (rules == null || rules.length == 0)
        {
            result = "is empty";
        }
        else
        {
            StringBuffer buffer;

            buffer = new StringBuffer();

            for (InputType rule : rules)
            {
                buffer.append(rule.toString());
                buffer.append(",");
            }
            
            result = buffer.toString();
        }

        return result;
    }

}
