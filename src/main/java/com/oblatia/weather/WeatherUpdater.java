/*
 * Runs one weather update pass on the service's worker thread. It decides whether to fetch, then
 * fetches and persists the reading. It then schedules or cancels the next alarm and stops the
 * service. It reads and writes WeatherService's static fields directly.
 */
package com.oblatia.weather;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.oblatia.wallpapers.base.HbWallpaperService;
import com.oblatia.wallpapers.base.LocationHub;

import tiny.lib.misc.AppGlobals;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.sorm.PrefsWriter;

import unnamed.AppLog;
import unnamed.Location;

final class WeatherUpdater implements Runnable
{
    final WeatherService service;

    WeatherUpdater(WeatherService service)
    {
        this.service = service;
    }

    public final void run()
    {
        // A fetch happens when more than 30 seconds have passed since the last check, or, below,
        // when the stored reading belongs to another location.
        boolean update =
            (SystemClock.elapsedRealtime() - WeatherService.lastCheckTime) > WeatherService.minRefreshInterval;

        WeatherInfo info = null;
        long timeLeft = 0;
        Location location = LocationHub.getInstance().getCurrentLocation();

        update = !WeatherService.isLocationCurrent(location) || update;
        WeatherService.lastCheckTime = SystemClock.elapsedRealtime();

        // By default the next alarm is one full refresh interval away.
        timeLeft = WeatherService.refreshInterval;

        if (update)
        {
        	boolean locationEnabled = LocationHub.getInstance().isLocationEnabled();
            info = WeatherService.weatherSource.fetchWeather(location.getPosition());
            if (info != null)
            {
                // The hash is stored with the reading so that isLocationCurrent can later tell
                // whether the reading still matches the current place.
                info.locationHash = WeatherService.weatherSource.getLocationHash(location.getPosition());
            }

            AppLog.debug("curr weather=%s", info);

            if (info != null && info.lastUpdate > 0)//weather update was successfull
            {
                WeatherService.weatherInfo = info;
                // Written to the same "weather" preferences, with the same empty prefix, that
                // loadStoredWeather reads, so the reading survives a restart.
                SharedPreferences sp = AppGlobals.getContext().getSharedPreferences("weather", Context.MODE_PRIVATE);
                PrefsWriter writer = new PrefsWriter(sp.edit(), "");
                info.save(writer);
                writer.commit();
                AppLog.debug("persistWeather lastUpdate=%s", info.lastUpdate);

                if (locationEnabled && !StringUtils.isEmpty(info.locationName))
                {
                	LocationHub.getInstance().getLocation().setName(info.locationName);
                    LocationHub.getInstance().getLocationStore().save();
                }
                HbWallpaperService.notifySettingsChanged(-1, false);
            }
            else
            {
                // After a failed fetch the next try comes in 5 minutes instead of after the full
                // interval.
                timeLeft = 300 * 1000;
            }
        }

        // reschedule the alarm while anything is pending, otherwise cancel it
        if (!WeatherService.pendingLocations.isEmpty())
        {
            if (timeLeft == 0)
            {
                timeLeft = WeatherService.refreshInterval;
            }

            // getWeather loads the stored reading when none is in memory, and that load never
            // yields null, so weatherInfo is non-null in both branches below.
            if (WeatherService.weatherInfo == null)
            {
                WeatherService.getWeather();
            }

            if (WeatherService.isWeatherFresh())
            {
                // Shortens the wait by the reading's age: with the 1 hour interval and a 20 minute
                // old reading, the alarm is set 40 minutes ahead; if 5 minutes or less would
                // remain, the full timeLeft is kept.
                long age = (System.currentTimeMillis() - WeatherService.weatherInfo.lastUpdate);
                long remaining = timeLeft - age;

                if (remaining > 300000)//add some space, to prevent too frequent updates
                {
                    timeLeft = remaining;
                }
            }
            else
            {
                // For a stale reading the age is subtracted and the result is floored at 30 s;
                // e.g. a 5 minute retry against a reading 2 hours old goes negative and becomes 30
                // s.
                long age = (System.currentTimeMillis() - WeatherService.weatherInfo.lastUpdate);
                timeLeft -= age;

                if (timeLeft < WeatherService.minRefreshInterval)
                {
                    timeLeft = WeatherService.minRefreshInterval;
                }
            }

            AlarmManager am = (AlarmManager) AppGlobals.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP counts from boot, matching the SystemClock.elapsedRealtime
            // base used here, and wakes the device to deliver the "update" intent.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeLeft,
                WeatherService.getAlarmIntent());
            AppLog.debug("weather alarm to %.2f mins", timeLeft / 60000.0d);
        }
        else
        {
            AlarmManager am = (AlarmManager) AppGlobals.getSystemService(Context.ALARM_SERVICE);
            // With nothing pending, the alarm from getAlarmIntent is cancelled, so no further
            // alarm-driven updates run.
            am.cancel(WeatherService.getAlarmIntent());
            AppLog.debug("canceling weather alarm");
        }

        try
        {
            // The service stops after each pass; the next alarm or getWeather call starts it
            // again.
            service.stopSelf();
        }
        catch (Exception e)
        {
            AppLog.error("stopSelf()", e);
        }

        // Restamped after the pass, so the 30 s throttle counts from when the work finished.
        WeatherService.lastCheckTime = SystemClock.elapsedRealtime();//update to actual time
    }
}
