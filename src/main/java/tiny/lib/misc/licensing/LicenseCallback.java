package tiny.lib.misc.licensing;

/**
 * Gives the licence status (AppLicenseChecker's codes).
 */
public interface LicenseCallback
{
	int getStatus();
}
