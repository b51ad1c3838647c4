/*
 * Enumerates the keys an input state stores values for. Their declaration order fixes the 1-based
 * key numbers that rule text uses.
 */
package unnamed;

public enum SettingKey
{
    Edit_Property,
    Edit_Action,

    Keyboard_Type,
    Lock_State,
    Select_State,

    Input_Method,
    Input_Panel,
    Input_Layout,
    Input_State,
    Input_Type,

    Other_Method,
    Other_Layout,

    Notice_State;

    public static int countStates()
    {
        return values().length;
    }
}
