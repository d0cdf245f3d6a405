/*
 * One weather reading that the service loads from and saves to the "weather" shared preferences;
 * locationHash ties it to the place it was fetched for.
 */
package com.oblatia.weather;

import tiny.lib.sorm.PersistentObject;

import unnamed.StorageOptions;

@StorageOptions(persistent = true)
public class WeatherInfo extends PersistentObject
{
    public String tempUnit;
    public float temp;
    public float tempFeel;
    public int condition;
    public String conditionText;
    public String conditionRaw;
    public float wind;
    public WindDirection windDir;
    public String windUnit;
    /**
     * Wall-clock milliseconds of the reading; WeatherUpdater treats a value of zero or less as a
     * failed fetch.
     */
    public long lastUpdate;
    public String locationName;
    public String locationHash;
}
