/*
 * Holds one byte per SettingKey and compares these bytes as patterns. matches treats the receiver
 * as a rule whose 0 bytes are wildcards, while equals requires every byte to match. The boolean
 * accessors read or write 1 for true and 2 for false on fixed keys, in pairs: setVisible and
 * isEmpty share Lock_State, setFocused and isValid share Select_State, and setLocked and isFocused
 * share Keyboard_Type. setValue reports whether the stored byte changed, and every setter passes
 * that result back.
 */
package unnamed;

import java.util.Arrays;

public class KeyboardState implements InputType
{
	/**
	 * One byte per SettingKey, indexed by ordinal. 0 means unset, and the boolean setters write 1
	 * for true and 2 for false.
	 */
	private byte[] states;

	public KeyboardState()
	{
		// getValue and setValue index by ordinal, so this count must cover every SettingKey
		// ordinal or they throw ArrayIndexOutOfBoundsException.
		states = new byte[SettingKey.countStates()];
	}

	@Override
	public byte getValue(SettingKey kind)
	{
		return states[kind.ordinal()];
	}

	@Override
	public boolean setValue(byte value, SettingKey kind)
	{
		boolean result;

		// Returns true only on a real change: writing 1 over 2 gives true, writing 1 over 1 gives
		// false.
		if (states[kind.ordinal()] != value)
		{
			states[kind.ordinal()] = value;
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}

	@Override
	public boolean matches(InputType arg)
	{
		// The argument must be a KeyboardState, or the cast throws ClassCastException.
		KeyboardState rule = (KeyboardState) arg;

		int length = states.length;
		boolean result = true;

		// 值为0的状态不参与比较
		for (int i = 0; i < length; ++i)
		{
			if (states[i] == 0)
				continue;
			// With receiver bytes [1,0,2], the argument [1,2,2] matches and [2,0,2] does not; an
			// all-zero receiver matches anything.
			if (states[i] != rule.states[i])
			{
				result = false;
				break;
			}
		}

		return result;
	}

	@Override
	public boolean isEmpty()
	{
		// True only for 1, so an unset byte (0) reads as false, the same as 2.
		return getValue(SettingKey.Lock_State) == 1;
	}

	@Override
	public boolean setVisible(boolean visible)
	{
		return setValue(visible ? (byte) 1 : (byte) 2, SettingKey.Lock_State);
	}

	@Override
	public boolean isValid()
	{
		return getValue(SettingKey.Select_State) == 1;
	}

	@Override
	public boolean setLocked(boolean locked)
	{
		return setValue(locked ? (byte) 1 : (byte) 2, SettingKey.Keyboard_Type);
	}

	@Override
	public boolean isFocused()
	{
		return getValue(SettingKey.Keyboard_Type) == 1;
	}

	@Override
	public boolean setFocused(boolean focused)
	{
		return setValue(focused ? (byte) 1 : (byte) 2, SettingKey.Select_State);
	}

	@Override
	public boolean isDirty()
	{
		// True only when every byte is 0, as after construction or clear().
		boolean result = true;

		for (byte value : states)
		{
			if (value != 0)
			{
				result = false;
				break;
			}
		}

		return result;
	}

	@Override
	public boolean isSticky()
	{
		// Requires all three exact bytes, so any of these keys left unset (0) makes it false.
		return getValue(SettingKey.Input_Layout) == 2 && getValue(SettingKey.Input_Panel) == 1
				&& getValue(SettingKey.Input_Method) == 3;
	}

	@Override
	public void clear()
	{
		Arrays.fill(states, (byte) 0);
	}

	@Override
	public boolean equals(Object arg)
	{
		boolean result;

		if ((arg != null) && (arg instanceof KeyboardState))
		{
			result = true;

			for (SettingKey inputState : SettingKey.values())
			{
				if (getValue(inputState) != ((KeyboardState) arg).getValue(inputState))
				{
					result = false;
					break;
				}
			}
		}
		else
		{
			result = false;
		}

		return result;
	}

	@Override
	public String toString()
	{
		// Writes the bytes in ordinal order separated by commas, for example "1,0,2" for three
		// keys.
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < states.length; ++i)
		{
			buffer.append(states[i]);
			if (i < states.length - 1)
			{
				buffer.append(",");
			}
		}

		return buffer.toString();
	}
}
