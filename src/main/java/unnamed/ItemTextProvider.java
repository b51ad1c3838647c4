package unnamed;

/**
 * Gives the number of cells of an area and the text each cell shows.
 */
public interface ItemTextProvider
{
    int getItemCount();

    String getItemText(int index);
}
