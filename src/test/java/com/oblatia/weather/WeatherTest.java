/*
 * Tests the weather update flow. WeatherService.getWeather returns the cached WeatherInfo and can
 * queue a service start with action "update", which runUpdate then runs by hand. That service
 * fetches from a local WeatherServer whose URL is stored in the "weather" preferences. It stores
 * the result, writes the place name into the cached location and broadcasts the settings-changed
 * action. setUp imitates a new process by clearing the LocationHub singleton and the cached
 * weather. Other tests cover the freshness rule, the wind-direction boundaries, saving and loading
 * WeatherInfo, and a server that is down.
 */
package com.oblatia.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.oblatia.wallpapers.base.App;
import com.oblatia.wallpapers.base.LocationHub;
import com.oblatia.wallpapers.metaballs.key.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import tiny.lib.misc.AppGlobals;
import tiny.lib.sorm.PrefsReader;
import tiny.lib.sorm.PrefsWriter;
import weatherhost.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	private Application app;
	private WeatherServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		newProcess();
		// Resetting the static check time keeps an earlier test's check from holding back this
		// test's first update.
		WeatherService.lastCheckTime = 0;
		server = WeatherServer.start();
		// The service reads its server address from server_url, so each test points it at the
		// server it just started.
		weatherPrefs().edit().putString("server_url", server.getUrl()).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void getWeatherFetchesStoresAndNotifiesForEachStoredLocation() throws Exception {
		storeLocation("59.91;10.75;");
		// Nothing is stored yet, so the returned info has lastUpdate 0 and an update start is
		// queued for runUpdate.
		assertEquals(0, WeatherService.getWeather().lastUpdate);
		runUpdate();
		WeatherInfo oslo = stored();
		assertEquals("Oslo, Oslo", oslo.locationName);
		// The fetched place name is appended after the two coordinates in the cached location.
		assertEquals("59.91;10.75;Oslo, Oslo", storedLocation());
		assertEquals(4f, oslo.temp, 0f);
		assertEquals(WindDirection.SW, oslo.windDir);
		// Hash for 59.91;10.75: the two coordinates joined by a comma.
		assertEquals("59.91,10.75", oslo.locationHash);
		assertSame(WeatherService.weatherInfo, WeatherService.getWeather());
		// runUpdate took the only queued start, so none is left.
		assertNull(shadowOf(app).getNextStartedService());
		ShadowLooper.idleMainLooper();
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(App.getAppSettings().getSettingsChangedAction(), sent.getAction());
		// The update's broadcast carries instance_id -1.
		assertEquals(-1, sent.getIntExtra("instance_id", 0));

		storeLocation("48.85;2.36;");
		// After the simulated restart, the stored Oslo weather is loaded first. Then an update for
		// the new location replaces it.
		newProcess();
		assertEquals("Oslo, Oslo", WeatherService.getWeather().locationName);
		runUpdate();
		assertEquals("Paris, Ile-de-France", stored().locationName);
		assertEquals(WindDirection.W, WeatherService.getWeather().windDir);
	}

	@Test
	public void theAlarmSetWhileLocationsArePendingRunsTheUpdate() throws Exception {
		storeLocation("59.91;10.75;");
		// The pending location is added by hand. The finally block clears this static set so later
		// tests don't inherit it.
		WeatherService.pendingLocations.add("59.91;10.75;");
		try {
			WeatherService.getWeather();
			runUpdate();
			ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
			storeLocation("48.85;2.36;");
			newProcess();
			// After a restart with a new location, firing the alarm set during the first update
			// must queue another start, which then fetches Paris.
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			runUpdate();
			assertEquals("Paris, Ile-de-France", stored().locationName);
		} finally {
			WeatherService.pendingLocations.clear();
		}
	}

	@Test
	public void anAnswerWithoutAPlaceNameKeepsTheStoredName() throws Exception {
		File data = new File(app.getCacheDir(), "nameless.txt");
		// An answer line with empty place-name fields: the temperature 5 is stored, while the
		// cached location keeps the name Camp.
		Files.write(data.toPath(), "10;10;;;;5;4;26;Cloudy;3;90\n".getBytes("UTF-8"));
		server.stop();
		server = WeatherServer.start(0, data);
		weatherPrefs().edit().putString("server_url", server.getUrl()).commit();
		storeLocation("10.00;10.00;Camp");
		WeatherService.getWeather();
		runUpdate();
		assertEquals(5f, stored().temp, 0f);
		assertEquals("10.00;10.00;Camp", storedLocation());
	}

	@Test
	public void onlyFreshWeatherForTheCurrentLocationSkipsTheUpdate() throws Exception {
		storeLocation("59.911;10.752;");
		long now = System.currentTimeMillis();
		// 59.911;10.752 maps to the hash 59.91,10.75. Fresh info with that hash starts nothing,
		// while info older than refreshInterval, or with another hash, starts an update.
		assertNull(startsFor(now, "59.91,10.75"));
		assertNotNull(startsFor(now - WeatherService.refreshInterval - 1, "59.91,10.75"));
		assertNotNull(startsFor(now, "48.86,2.35"));
	}

	@Test
	public void windDirectionFromDegreesAtTheEdges() {
		// Boundaries: N covers 0..22 and 338 up, NE 23..67, E from 68 and NW at 337. 360 and -1
		// also give N, while 22.5, empty and null give Unknown.
		String[] deg = { "0", "22", "23", "67", "68", "337", "338", "359", "360", "-1", "22.5", "", null };
		WindDirection[] dir = { WindDirection.N, WindDirection.N, WindDirection.NE, WindDirection.NE,
				WindDirection.E, WindDirection.NW, WindDirection.N, WindDirection.N, WindDirection.N,
				WindDirection.N, WindDirection.Unknown, WindDirection.Unknown, WindDirection.Unknown };
		for (int i = 0; i < deg.length; i++) {
			assertEquals(deg[i], dir[i], WeatherXmlParser.windDirectionFromDegrees(deg[i]));
		}
	}

	@Test
	public void weatherInfoSurvivesSaveAndLoad() {
		WeatherInfo info = weather(1234567890123L, "1.00,2.00");
		info.tempUnit = "C";
		info.temp = -3.5f;
		info.condition = 26;
		info.windDir = WindDirection.SE;
		info.locationName = "Somewhere, Here";
		save(info);
		WeatherInfo back = stored();
		assertEquals(1234567890123L, back.lastUpdate);
		assertEquals(-3.5f, back.temp, 0f);
		assertEquals(26, back.condition);
		assertEquals(WindDirection.SE, back.windDir);
		assertEquals("Somewhere, Here", back.locationName);
		assertEquals("1.00,2.00", back.locationHash);
		assertEquals("C", back.tempUnit);

		// A null wind direction and a null name come back as null. Saving also leaves server_url,
		// in the same file, untouched.
		info.windDir = null;
		info.locationName = null;
		save(info);
		back = stored();
		assertNull(back.windDir);
		assertNull(back.locationName);
		assertEquals(server.getUrl(), weatherPrefs().getString("server_url", null));
	}

	@Test
	public void serverDownKeepsTheStoredWeather() throws Exception {
		storeLocation("59.91;10.75;");
		save(weather(1000, "59.91,10.75"));
		// With the server stopped, the update fails: the cached object, the stored weather and the
		// broadcast list stay unchanged. A new server is started at the end because tearDown stops
		// it.
		server.stop();
		WeatherInfo before = WeatherService.getWeather();
		runUpdate();
		assertSame(before, WeatherService.getWeather());
		assertEquals(1000, stored().lastUpdate);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		server = WeatherServer.start();
	}

	/**
	 * Sets the cached weather, clears recorded service starts and returns the start getWeather
	 * queued, or null if none.
	 */
	private Intent startsFor(long lastUpdate, String hash) {
		WeatherService.weatherInfo = weather(lastUpdate, hash);
		shadowOf(app).clearStartedServices();
		WeatherService.getWeather();
		return shadowOf(app).getNextStartedService();
	}

	private static WeatherInfo weather(long lastUpdate, String hash) {
		WeatherInfo info = new WeatherInfo();
		info.lastUpdate = lastUpdate;
		info.locationHash = hash;
		return info;
	}

	/**
	 * Builds the service from the queued intent, which must have action "update". It waits up to
	 * about 5 s of real time for the service to stop itself, because the fetch finishes
	 * asynchronously.
	 */
	private void runUpdate() throws Exception {
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("update", start.getAction());
		ServiceController<WeatherService> c = Robolectric.buildService(WeatherService.class, start).create()
				.startCommand(0, 1);
		for (int i = 0; i < 500 && !shadowOf(c.get()).isStoppedBySelf(); i++) {
			Thread.sleep(10);
		}
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
	}

	/**
	 * Writes both the location and its cache, so the service and storedLocation see the same
	 * string.
	 */
	private static void storeLocation(String location) {
		App.getAppSettings().getPrefs().edit2().putString(R.string.cfg_location, location)
				.putString(R.string.cfg_locationCache, location).commit();
	}

	/**
	 * Clears the private static LocationHub instance and the cached weather, so the next call
	 * loads again from preferences.
	 */
	private static void newProcess() throws Exception {
		Field hub = LocationHub.class.getDeclaredField("instance");
		hub.setAccessible(true);
		hub.set(null, null);
		WeatherService.weatherInfo = null;
	}

	private static String storedLocation() {
		return App.getAppSettings().getPrefs().getStringOr(R.string.cfg_locationCache, R.string.def_location);
	}

	private static SharedPreferences weatherPrefs() {
		return AppGlobals.getContext().getSharedPreferences("weather", Context.MODE_PRIVATE);
	}

	private static void save(WeatherInfo info) {
		// With an empty key prefix, WeatherInfo's fields land directly in the weather file, next
		// to server_url.
		PrefsWriter w = new PrefsWriter(weatherPrefs().edit(), "");
		info.save(w);
		w.commit();
	}

	private static WeatherInfo stored() {
		WeatherInfo info = new WeatherInfo();
		info.load(new PrefsReader(weatherPrefs(), ""));
		return info;
	}
}
