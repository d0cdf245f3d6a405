/*
 * Gives the licensing library its public key and salt. As a LicenseCallback, it reports the key
 * status read from AppLicenseChecker and logs that status at debug level.
 */
package com.oblatia.wallpapers.metaballs.key;

import tiny.lib.license.AppLicenseChecker;
import tiny.lib.license.LicenseKeyProvider;
import tiny.lib.misc.licensing.LicenseCallback;

import unnamed.AppLog;

final class LicenseConfig extends LicenseKeyProvider implements LicenseCallback
{
	// placeholder salt, replace with the app's own 20 bytes
	private static final byte[] salt=
	{ ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00,
			( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00,
			( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00, ( byte ) 0x00 };
	
	@Override
	public final String getPublicKey()
	{
		return "YOUR_BASE64_LICENSE_PUBLIC_KEY";
	}
	
	@Override
	public final byte[] getSalt()
	{
		// Returns the shared static array itself, not a copy, so every caller gets the same
		// instance.
		return salt;
	}
	
	@Override
	public final int getStatus()
	{
		int keyStatus=AppLicenseChecker.getKeyStatus( );
		AppLog.debug( "keyStatus=%s", keyStatus );
		return keyStatus;
	}
}
