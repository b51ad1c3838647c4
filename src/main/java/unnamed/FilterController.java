/*
 * Shows or hides each child of a group under a container target as the input state changes, going
 * by each child's rule matcher. bindItems registers this object as the state listener and wraps
 * every child in an unselected holder. onStatesChanged then adds each holder whose matcher now
 * passes and removes each one that stopped passing.
 */
package unnamed;

public class FilterController implements StateObserver {
  private java.util.List items = new java.util.ArrayList();
  private unnamed.TouchTarget controller;

  public FilterController(android.content.Context context, unnamed.InputView view, unnamed.TouchController controller) {
    super();
  }

  private boolean passesFilter(unnamed.RuleMatcher matcher, unnamed.InputType state) {
    // A null matcher always passes.
    return matcher == null || matcher.matches(state);
  }

  public void bindItems(unnamed.FilteredGroup group, unnamed.StateListenerAware state, unnamed.TouchTarget controller) {
    if (state != null) {
      state.setStateListener(this);
    }
    this.controller = controller;
    items.clear();
    // Children start unselected, so none is added until the first state change arrives.
    for (unnamed.LayoutNode item : (java.util.ArrayList<unnamed.LayoutNode>) group.getChildren()) {
      unnamed.ItemHolder holder = new unnamed.ItemHolder(this);
      unnamed.TouchTarget view = controller.setListener(item);
      holder.item = view;
      holder.selected = false;
      items.add(holder);
    }
  }

  @Override
  public void onStatesChanged(java.util.EnumSet states, unnamed.InputType state) {
    for (java.lang.Object obj : items) {
      unnamed.ItemHolder holder = (unnamed.ItemHolder) obj;
      unnamed.RuleMatcher matcher = holder.item.getContent();
      // The selected flag makes each add or remove happen once per change of the match result.
      if (holder.selected && !passesFilter(matcher, state)) {
        controller.removeChild(holder.item);
        holder.selected = false;
      }
      else if (!holder.selected && passesFilter(matcher, state)) {
        controller.addChild(holder.item);
        holder.selected = true;
      }
    }
  }
}
