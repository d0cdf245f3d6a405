/*
 * Robolectric tests of the licence check against a LicenseServerStandIn, which always answers
 * NOT_LICENSED without a signature. The first App.getAppSettings().isInteractive() call is
 * expected to queue a start of MyLicService. Once started, that service binds the server, asks
 * about this package, unbinds, stops itself, and leaves AppLicenseChecker and the registered
 * LicenseConfig at NOT_LICENSED. newProcess resets LicenseHelper's static checkStarted flag by
 * reflection, so each test can start a check again.
 */
package tiny.lib.license;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.metaballs.key.MetaballsApp;
import com.oblatia.wallpapers.metaballs.key.MyLicService;

import markethost.LicenseServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.licensing.LicenseCallback;
import tiny.lib.misc.licensing.LicenseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	static final class Server extends LicenseServerStandIn {
		String askedFor;

		@Override
		public void checkLicense(long nonce, String packageName, Listener listener) {
			askedFor = packageName;
			super.checkLicense(nonce, packageName, listener);
		}
	}

	@Before
	public void newProcess() throws Exception {
		// the check starts once per process; earlier tests in this JVM already started it
		Field started = LicenseHelper.class.getDeclaredField("checkStarted");
		started.setAccessible(true);
		started.setBoolean(null, false);
	}

	@Test
	public void refusedLicenceLeavesAppRestricted() {
		assertTrue(app instanceof MetaballsApp);
		Server server = new Server();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(LicenseServerStandIn.bindIntent(),
				LicenseServerStandIn.COMPONENT, server);

		assertTrue(App.getAppSettings().isInteractive());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MyLicService.class.getName(), start.getComponent().getClassName());
		MyLicService checker = Robolectric.buildService(MyLicService.class, start).create().startCommand(0, 1).get();
		// Idling runs the service connection and the server's reply, both of which are posted to
		// the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(app.getPackageName(), server.askedFor);
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(checker));
		assertTrue(shadowOf(checker).isStoppedBySelf());
		assertEquals(AppLicenseChecker.NOT_LICENSED, AppLicenseChecker.getKeyStatus());
		LicenseCallback config = (LicenseCallback) AppGlobals.getInstance(LicenseKeyProvider.class);
		assertEquals("LicenseConfig", config.getClass().getSimpleName());
		assertEquals(AppLicenseChecker.NOT_LICENSED, config.getStatus());
		// After a refusal, a second isInteractive call must queue no new check.
		shadowOf(app).clearStartedServices();
		assertTrue(App.getAppSettings().isInteractive());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * Calls verifyLicense directly with well-formed LICENSED data for this package, first with an
	 * empty signature and then with a non-empty base64 string; both must leave the key status
	 * NOT_LICENSED.
	 */
	@Test
	public void unverifiedLicensedReplyIsRefused() {
		App.getAppSettings().isInteractive();
		// The service is created but never given startCommand, so the two direct verifyLicense
		// calls are all that feed it.
		MyLicService checker = Robolectric.buildService(MyLicService.class, shadowOf(app).getNextStartedService())
				.create().get();
		String data = AppLicenseChecker.LICENSED + "|0|" + app.getPackageName() + "|0||0";
		checker.verifyLicense(AppLicenseChecker.LICENSED, data, "");
		checker.verifyLicense(AppLicenseChecker.LICENSED, data, "c2lnbmF0dXJl");
		assertEquals(AppLicenseChecker.NOT_LICENSED, AppLicenseChecker.getKeyStatus());
		assertFalse(LicenseHelper.checkLicense());
		assertTrue(shadowOf(checker).isStoppedBySelf());
	}
}
