/*
 * Contract for parsing a named entry into a SelectionConfig for one orientation.
 */
package unnamed;

public interface ButtonParser
{
	public abstract SelectionConfig parse(String name, boolean land);
}
