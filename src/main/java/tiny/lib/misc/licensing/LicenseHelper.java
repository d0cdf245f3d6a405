package tiny.lib.misc.licensing;

import tiny.lib.license.AppLicenseChecker;
import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.IntentUtils;

public final class LicenseHelper
{
	private static LicenseCallback callback;
	private static boolean checkStarted;

	private LicenseHelper()
	{
	}

	public static void setCallback(LicenseCallback licenseCallback)
	{
		callback = licenseCallback;
	}

	/**
	 * Starts the registered licence checker once; true only while the callback's status is licensed.
	 */
	public static boolean checkLicense()
	{
		if (!checkStarted)
		{
			checkStarted = true;
			AppGlobals.startService(IntentUtils.createIntent(AppLicenseChecker.class));
		}
		return callback != null && callback.getStatus() == AppLicenseChecker.LICENSED;
	}
}
