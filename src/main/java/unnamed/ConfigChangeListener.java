package unnamed;

/**
 * Callback that MenuDataManager runs after it clears its cached menus on a configuration change.
 */
public interface ConfigChangeListener
{
    void onConfigChanged();
}
