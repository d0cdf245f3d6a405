/*
 * Keeps the current weather in static state and refreshes it on a low-priority background thread.
 * getWeather returns the cached or stored reading at once and, when that reading is stale or for
 * another place, starts this service with the "update" action. handleIntent then posts
 * WeatherUpdater to the worker thread, which fetches, saves and schedules the next alarm. That
 * alarm sends the same intent built by getAlarmIntent. WeatherUpdater reads and writes the static
 * fields here directly.
 */
package com.oblatia.weather;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashSet;

import com.oblatia.wallpapers.base.LocationHub;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.app.ExService;
import tiny.lib.misc.utils.IntentUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.sorm.PrefsReader;

import unnamed.AppLog;
import unnamed.DefaultWeatherProvider;
import unnamed.Location;
import unnamed.WeatherProvider;

public class WeatherService extends ExService
{
    private Handler workerHandler;
    /**
     * Built lazily and reused, so that the set and cancel calls in WeatherUpdater act on the same
     * intent.
     */
    private static PendingIntent alarmIntent;
    private Runnable updateTask = new WeatherUpdater(this);
    static WeatherInfo weatherInfo;
    /**
     * SystemClock.elapsedRealtime of the last update check; WeatherUpdater skips fetches closer
     * than minRefreshInterval (30 s) to it unless the location changed.
     */
    static long lastCheckTime;
    static long refreshInterval = 60 * 60 * 1000; // 1 hour
    static final long minRefreshInterval = 30000L;

    static WeatherProvider weatherSource = new DefaultWeatherProvider();
    static final HashSet pendingLocations = new HashSet();

    static PendingIntent getAlarmIntent()
    {
        if (alarmIntent == null)
        {
            synchronized (WeatherService.class)
            {
                if (alarmIntent == null)
                {
                    alarmIntent = PendingIntent.getService(AppGlobals.getContext(), 0,
                            IntentUtils.createIntent(WeatherService.class).setAction("update"), PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
        }

        return alarmIntent;
    }

    public void onCreate()
    {
        super.onCreate();

        // A daemon thread at minimum priority whose looper runs the posted update tasks one at a
        // time.
        HandlerThread handlerThread = new HandlerThread("weather-updater");
        handlerThread.setPriority(Thread.MIN_PRIORITY);
        handlerThread.setDaemon(true);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
    }

    public void onDestroy()
    {
        // Quitting the looper ends the worker thread.
        workerHandler.getLooper().quit();
        workerHandler = null;

        super.onDestroy();
    }

    @Override
    public final int handleIntent(Intent intent)
    {
        boolean updating = false;
        String action = intent != null ? intent.getAction() : null;
        if ("update".equals(action))
        {
            workerHandler.post(updateTask);
            updating = true;
        }
        else
        {
            // Any other action, including a null intent, stops the service without doing any work.
            stopSelf();
        }

        return updating ? Service.START_STICKY : Service.START_STICKY_COMPATIBILITY;
    }

    public static WeatherProvider getWeatherSource()
    {
        return weatherSource;
    }

    static boolean isLocationCurrent(Location location)
    {
    	// A null argument means the location that LocationHub currently reports.
    	Location loc = location == null ? LocationHub.getInstance().getCurrentLocation() : location;
        String hash = weatherSource.getLocationHash(loc.getPosition());
        // False when there is no reading yet; otherwise true only when the provider's hash for the
        // position matches the hash saved with the reading.
        return weatherInfo != null && StringUtils.areEqual(hash, weatherInfo.locationHash);
    }

    private static WeatherInfo loadStoredWeather()
    {
        SharedPreferences sp = AppGlobals.getContext().getSharedPreferences("weather", Context.MODE_PRIVATE);
        WeatherInfo weather = new WeatherInfo();
        try
        {
            // A load failure is only logged; the new object is returned either way, so this never
            // returns null.
            weather.load(new PrefsReader(sp, ""));
            AppLog.debug("restoreWeather lastUpdate=%s", weather.lastUpdate);
        }
        catch (Exception e)
        {
            AppLog.error("restoreWeather failed", e);
        }

        return weather;
    }

    /**
     * Fresh means younger than refreshInterval and fetched for the current location; e.g. under
     * the 1 hour default, a reading 40 minutes old is fresh and one 70 minutes old is not.
     */
    static boolean isWeatherFresh()
    {
        return weatherInfo != null
            && (System.currentTimeMillis() - weatherInfo.lastUpdate) < refreshInterval
            && isLocationCurrent(null);
    }

    public static WeatherInfo getWeather()
    {
        if (weatherInfo == null)
        {
            weatherInfo = loadStoredWeather();
        }

        // A stale reading is still returned now; the started service replaces weatherInfo later on
        // its worker thread.
        if (!isWeatherFresh())
        {
            Intent intent = IntentUtils.createIntent(WeatherService.class);
            intent.setAction("update");
            AppGlobals.startService(intent);
        }

        return weatherInfo;
    }
}
