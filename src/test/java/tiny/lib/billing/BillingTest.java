/*
 * Robolectric tests drive BillingService and BillingManager against a MarketBillingStandIn that is
 * bound in place of the market's billing service. setUp resets BillingService's static state and
 * builds one service instance. start() replaces BillingManager.instance, as a new process would,
 * and registers observer, which logs every callback into heard. Intents that either side sends by
 * startService wait in Robolectric's started-service queue until runStarted feeds them to that
 * same service. await polls until a condition holds, and the tests assert on heard, on
 * BillingManager and on the raw rows of purchases.db.
 */
package tiny.lib.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.oblatia.wallpapers.metaballs.key.MySettings;
import com.oblatia.wallpapers.metaballs.key.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import markethost.MarketBillingStandIn;
import tiny.lib.license.LicenseKeyProvider;
import tiny.lib.misc.AppGlobals;
import unnamed.PurchaseRecord;
import unnamed.StringObfuscator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private Application app;
	private MarketBillingStandIn market;
	private ServiceController<BillingService> service;
	/**
	 * Each startCommand gets a new id, counting up from 1, because run pre-increments this field.
	 */
	private int startId;
	/**
	 * Callback log in arrival order, with entries such as "gold PURCHASED restored" or "gold
	 * RESULT_USER_CANCELED"; the tests compare exact strings against it.
	 */
	private final List<String> heard = new ArrayList<String>();

	/**
	 * Turns each callback into one line: the product id, then the state or response code, with "
	 * restored" appended when the purchase came from a restore.
	 */
	private final BillingObserver observer = new BillingObserver() {
		public Activity getActivity() {
			return null;
		}

		public void onPurchaseStateChange(PurchaseRecord purchase, boolean restored) {
			heard.add(purchase.productId + " " + purchase.getState() + (restored ? " restored" : ""));
		}

		public void onPurchaseResponse(String productId, ResponseCode responseCode) {
			heard.add(productId + " " + responseCode);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		market = new MarketBillingStandIn(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(MarketBillingStandIn.bindIntent(),
				MarketBillingStandIn.COMPONENT, market);
		// These statics hold the connection, the queued requests and their callbacks, so they are
		// emptied before a service is built for this test.
		BillingService.billingInterface = null;
		BillingService.pendingRequests.clear();
		BillingService.requestCallbacks.clear();
		service = Robolectric.buildService(BillingService.class).create();
		start();
	}

	@After
	public void tearDown() {
		BillingManager.instance.purchaseCounts.clear();
		BillingManager.instance.listeners.clear();
		BillingService.billingInterface = null;
	}

	@Test
	public void tapPurchaseAllAndHintLeavesScreenUnpaid() {
		// Only the settings screen's own listener stays registered while the preference is
		// clicked; the assertion at 103 expects that listener to be gone afterwards.
		BillingManager.instance.listeners.remove(observer);
		MySettings settings = Robolectric.buildActivity(MySettings.class).setup().get();
		runStarted();
		assertEquals(Boolean.TRUE, BillingManager.checkInAppSupported());
		assertTrue(BillingManager.isRestored());
		String key = settings.getString(R.string.cfg_purchase_all);
		Preference all = settings.findPreference(key);
		ListView list = settings.getListView();
		// The click goes through the ListView at the preference's adapter position, so the
		// preference's click handling runs as it would for a tap.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == all)
				list.performItemClick(null, i, i);
		}
		runStarted();
		// the preference heard the market's answer and let the market service go
		assertTrue(BillingManager.instance.listeners.isEmpty());
		assertTrue(shadowOf(app).getUnboundServiceConnections().contains(service.get()));
		// observer is added back only now, so heard records just the answer to the hint's request.
		BillingManager.addListener(observer);
		View hint = settings.findViewById(R.id.hint_container);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		runStarted();
		String product = settings.getString(R.string.product_id);
		assertEquals(List.of(product + " RESULT_USER_CANCELED"), heard);
		assertSame(all, settings.findPreference(key));
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertFalse(BillingManager.hasPurchase(product));
	}

	@Test
	public void purchaseIsStoredObfuscatedRestoredOnNextStartAndRemovedWhenCancelled() throws Exception {
		useMarketKey();
		// Before any queued service command has run, support is still unknown, which is null
		// rather than FALSE.
		assertEquals(null, BillingManager.checkInAppSupported());
		runStarted();
		assertEquals(Boolean.TRUE, BillingManager.checkInAppSupported());
		assertTrue(BillingManager.isRestored());

		market.reportPurchase("gold", 0);
		runStarted();
		await(() -> heard.contains("gold PURCHASED"));
		assertTrue(BillingManager.hasPurchase("gold"));
		List<String> rows = rawRows();
		assertEquals(1, rows.size());
		assertFalse(rows.get(0), rows.get(0).contains("gold") || rows.get(0).contains("order.")
				|| rows.get(0).contains(app.getPackageName()));

		// A fresh BillingManager must rebuild the purchase from the store and report it with the
		// restored flag.
		start();
		await(() -> BillingManager.isRestored());
		assertTrue(BillingManager.hasPurchase("gold"));
		assertTrue(heard.toString(), heard.contains("gold PURCHASED restored"));

		// State 1 is canceled, and it changes the same ledger order, so the stored purchase must
		// go and stay gone after the next start.
		market.reportPurchase("gold", 1);
		runStarted();
		await(() -> heard.contains("gold CANCELED"));
		assertFalse(BillingManager.hasPurchase("gold"));
		start();
		await(() -> BillingManager.isRestored());
		assertFalse(BillingManager.hasPurchase("gold"));
	}

	@Test
	public void recordThatDoesNotDecryptClearsStoreOnStart() throws Exception {
		useMarketKey();
		BillingManager.checkInAppSupported();
		runStarted();
		market.reportPurchase("gold", 0);
		runStarted();
		await(() -> heard.contains("gold PURCHASED"));
		StringObfuscator foreign = new StringObfuscator(new byte[20], "another device");
		PurchaseRecord record = new PurchaseRecord(PurchaseState.PURCHASED);
		record.orderId = foreign.obfuscate("order.9");
		record.productId = foreign.obfuscate("silver");
		PurchaseDatabase store = new PurchaseDatabase();
		store.insert(record);
		store.close();

		start();
		await(() -> !BillingManager.instance.restoredFlag);
		assertFalse(BillingManager.hasPurchase("gold"));
		assertEquals(0, rawRows().size());
	}

	@Test
	public void unverifiableSignatureYieldsNoPurchase() throws Exception {
		market.reportPurchase("gold", 0);
		runStarted();
		useMarketKey();
		Intent signed = market.reportPurchase("silver", 0);
		// Drops the queued copy so that only the two hand-run intents below reach the service.
		shadowOf(app).clearStartedServices();
		String data = signed.getStringExtra("inapp_signed_data");
		// Changing silver to gold in the signed data breaks the signature, so this copy must yield
		// nothing; the unaltered copy next yields silver alone.
		run(signed.putExtra("inapp_signed_data", data.replace("silver", "gold")));
		run(signed.putExtra("inapp_signed_data", data));
		await(() -> heard.contains("silver PURCHASED"));
		assertEquals(List.of("silver PURCHASED"), heard);
		assertFalse(BillingManager.hasPurchase("gold"));
		assertEquals(1, rawRows().size());
	}

	/**
	 * Builds the singleton through its private constructor to imitate a fresh app start, then
	 * re-registers observer.
	 */
	private void start() throws Exception {
		Constructor<BillingManager> ctor = BillingManager.class.getDeclaredConstructor();
		ctor.setAccessible(true);
		BillingManager.instance = ctor.newInstance();
		BillingManager.addListener(observer);
	}

	private void useMarketKey() {
		final byte[] salt = new byte[20];
		AppGlobals.register(LicenseKeyProvider.class, new LicenseKeyProvider() {
			public String getPublicKey() {
				return market.getPublicKey();
			}

			public byte[] getSalt() {
				return salt;
			}

			public int getStatus() {
				return 0;
			}
		});
	}

	/**
	 * Reads purchases.db directly, not through PurchaseDatabase, so the test sees each row as
	 * stored, with its three columns joined by spaces.
	 */
	private List<String> rawRows() {
		List<String> rows = new ArrayList<String>();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("purchases.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery("SELECT order_id, product_id, package_name FROM purchases", null)) {
			while (cursor.moveToNext())
				rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
		}
		return rows;
	}

	private void run(Intent intent) {
		service.withIntent(intent).startCommand(0, ++startId);
	}

	/**
	 * Each round idles the looper, then takes one queued intent and runs it if it is addressed to
	 * BillingService; intents for other components are taken off and dropped. The loop stops on an
	 * empty queue, or after 100 rounds if services keep starting each other.
	 */
	private void runStarted() {
		for (int i = 0; i < 100; i++) {
			step();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent == null)
				return;
			if (intent.getComponent() != null && BillingService.class.getName().equals(intent.getComponent().getClassName()))
				run(intent);
		}
	}

	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Up to 500 rounds, each a 20 ms looper idle plus a 10 ms real sleep; if the condition is
	 * still false at the end, the final assertTrue fails the test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			step();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
