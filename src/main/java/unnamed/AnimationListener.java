package unnamed;

/**
 * Told when a guide animation has played to its end.
 */
public interface AnimationListener {
	public void onAnimationEnd();
}
