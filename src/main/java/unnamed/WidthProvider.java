/*
 * Declares one method that returns a float width for an integer index.
 */
package unnamed;

public interface WidthProvider
{
	
	float getWidth(int index);
	
}
