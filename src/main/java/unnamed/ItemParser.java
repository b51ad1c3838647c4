/*
 * Contract for parsing a named entry into a LayoutNode for one orientation.
 */
package unnamed;

public interface ItemParser
{
	public LayoutNode parse(String name, boolean land);
}
