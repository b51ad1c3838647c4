package unnamed;

/**
 * Receives the result of ImeiValidator.validate: 0 matched, -1 mismatch, -2 no IMEI.
 */
public interface ValidateCallback {
	public void onResult(int status);
}
