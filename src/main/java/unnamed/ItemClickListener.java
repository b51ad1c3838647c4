package unnamed;

/**
 * Told which item of a menu grid or list was clicked, by its position in the adapter.
 */
public interface ItemClickListener {
	void onItemClick(int position);
}
