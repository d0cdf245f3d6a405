package tiny.lib.license;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The market's licence server: asked with a nonce and the package name, it answers the listener
 * with a response code and the signed data "code|nonce|package|versionCode|userId|timestamp".
 */
public interface LicenseServer extends IInterface
{
	String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

	void checkLicense(long nonce, String packageName, Listener listener) throws RemoteException;

	interface Listener
	{
		void verifyLicense(int responseCode, String signedData, String signature);
	}

	/**
	 * The server a bound binder carries locally; null when it carries none.
	 */
	static LicenseServer fromBinder(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
		return local instanceof LicenseServer ? (LicenseServer) local : null;
	}
}
