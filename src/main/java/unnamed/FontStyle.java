package unnamed;

/// <summary>
/// A enumerator that defines font style.
/// </summary>


public enum FontStyle {

    /**
     * Ordinals match the codes of setFontStyle, 0 to 3.
     */
    NORMAL,

    ITALIC,

    BOLD,


    UNDERLINE
}
