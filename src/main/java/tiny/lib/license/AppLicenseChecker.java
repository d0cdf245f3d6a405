/*
 * Service that binds to the market's licensing service, sends a check carrying a fresh nonce,
 * verifies the signed reply, and stores the result in a static status that getKeyStatus reads.
 * handleIntent binds once, onServiceConnected sends the check, and verifyLicense judges the reply.
 * Every path that ends the check goes through finish, which unbinds and stops the service.
 */
package tiny.lib.license;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.SecureRandom;

import tiny.lib.misc.app.ExService;

import unnamed.SignedDataParser;

/**
 * Runs the licence check against the market's licence server and keeps its status. Until a
 * reply verifies with the provider's public key, the status is NOT_LICENSED.
 */
public class AppLicenseChecker extends ExService implements ServiceConnection, LicenseServer.Listener
{
	// the licence server's response codes
	public static final int LICENSED = 0;
	public static final int NOT_LICENSED = 1;

	/**
	 * Static and volatile, so any thread reads the latest result without needing an instance.
	 */
	private static volatile int keyStatus = NOT_LICENSED;
	private static final SecureRandom random = new SecureRandom();
	private long nonce;
	private boolean bound;

	public static int getKeyStatus()
	{
		return keyStatus;
	}

	@Override
	public int handleIntent(Intent intent)
	{
		if (!bound)
		{
			// Binds only to the market package; if binding fails, the service stops at once and
			// the status keeps its previous value.
			bound = bindService(new Intent(LicenseServer.DESCRIPTOR).setPackage("com.android.vending"), this, BIND_AUTO_CREATE);
			if (!bound)
			{
				stopSelf();
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		LicenseServer server = LicenseServer.fromBinder(service);
		if (server == null)
		{
			finish();
			return;
		}
		// Each check gets a new nonce, and verifyLicense accepts only a reply that echoes it.
		nonce = random.nextLong();
		try
		{
			server.checkLicense(nonce, getPackageName(), this);
		}
		catch (RemoteException e)
		{
			finish();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}

	@Override
	public void verifyLicense(int responseCode, String signedData, String signature)
	{
		boolean valid = false;
		if (SignedDataParser.verify(signedData, signature))
		{
			String[] fields = signedData.split("\\|");
			// The signed data must begin with the response code, the nonce and the package name;
			// for example, "0|123|pkg|..." with responseCode 0, nonce 123 and package pkg gives
			// LICENSED.
			valid = fields.length > 2 && fields[0].equals(String.valueOf(responseCode))
				&& fields[1].equals(String.valueOf(nonce)) && fields[2].equals(getPackageName());
		}
		keyStatus = valid ? responseCode : NOT_LICENSED;
		finish();
	}

	private void finish()
	{
		if (bound)
		{
			bound = false;
			// bound is cleared before unbinding, so a second call to finish does not unbind again.
			unbindService(this);
		}
		stopSelf();
	}
}
