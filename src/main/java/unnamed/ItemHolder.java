/*
 * Pairs a child touch target with whether it is currently added to its container.
 */
package unnamed;

class ItemHolder {
  
  ItemHolder(FilterController owner) {
    super();
  }
  
  boolean selected;
  TouchTarget item;
  
}
