/*
 * Contract for parsing a named animation for one orientation and exposing the ini data behind it.
 */
package unnamed;

public interface AnimationLoader
{

	public abstract AnimationConfig parseAnimation(String name, boolean land);

	public abstract DualMapHolder getIniFile();

}
