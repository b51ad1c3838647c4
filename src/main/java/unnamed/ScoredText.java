/*
 * Pairs a text string with a float score; both fields are public and mutable.
 */
package unnamed;

public class ScoredText {
	public String text;
	public float score;

	public ScoredText(String ws, float t) {
		text = ws;
		score = t;
	}
}
