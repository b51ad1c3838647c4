package unnamed;

/// <summary>
/// A enum that ldefines alignment type.
/// </summary>


public enum Alignment {

    /// <summary>
	/// Align to left.
	/// </summary>
	LEFT,

    /// <summary>
	/// Center aligned.
	/// </summary>
	CENTER,

    /// <summary>
	/// Right aligned.
	/// </summary>
	RIGHT
}
