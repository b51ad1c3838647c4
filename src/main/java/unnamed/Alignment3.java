package unnamed;

// alignment
public enum Alignment3 {
    /**
     * LEFT is also TextCell's fallback for any unmatched alignment.
     */
    LEFT,
    RIGHT,
}
