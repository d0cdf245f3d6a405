// A stand-in for the market's licence server (a host): it always refuses. See the class comment.
package markethost;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import tiny.lib.license.AppLicenseChecker;
import tiny.lib.license.LicenseServer;

/**
 * A stand-in for the market's licence server (a host). Test class path only. It always refuses:
 * every check is answered NOT_LICENSED for the asking nonce and package, unsigned (it holds no key
 * of the app's).
 *
 * Register it under Robolectric (tests, launcher):
 *   Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
 *       LicenseServerStandIn.bindIntent(), LicenseServerStandIn.COMPONENT, new LicenseServerStandIn());
 * then run the started AppLicenseChecker (MyLicService) and idle the main looper.
 */
public class LicenseServerStandIn extends Binder implements LicenseServer
{
    public static final ComponentName COMPONENT = new ComponentName("com.android.vending", "com.android.vending.licensing.LicensingService");

    public LicenseServerStandIn()
    {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The intent AppLicenseChecker binds with.
     */
    public static Intent bindIntent()
    {
        return new Intent(DESCRIPTOR).setPackage(COMPONENT.getPackageName());
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public void checkLicense(long nonce, String packageName, Listener listener)
    {
        int code = AppLicenseChecker.NOT_LICENSED;
        listener.verifyLicense(code, code + "|" + nonce + "|" + packageName + "|0||" + System.currentTimeMillis(), "");
    }
}
