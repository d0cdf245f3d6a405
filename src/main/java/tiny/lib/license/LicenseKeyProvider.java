package tiny.lib.license;

/**
 * The app's licence key material, registered in AppGlobals: the public key (base64 X.509 RSA) that
 * market replies must verify with, the salt, and the licence status.
 */
public abstract class LicenseKeyProvider
{
	public abstract String getPublicKey();

	public abstract byte[] getSalt();

	public abstract int getStatus();
}
