/*
 * Contract for parsing a named menu entry into a Template for one orientation.
 */
package unnamed;

public interface MenuLoader
{

	public abstract Template parse(String filename, boolean land);

}
