/*
 * Describes a place and builds two labels for it: toString joins city and region, and
 * getDisplayName joins region and country and caches the result.
 */
package com.oblatia.weather;

import tiny.lib.misc.utils.StringUtils;

public final class WeatherLocation
{
    public String city;
    public String region;
    public String country;
    public String postalCode;
    public float latitude = -360.0f;
    public float longitude = -360.0f;
    private String cachedDisplayName;

    /**
     * Gives the city alone when region is null or empty, e.g. "Springfield"; otherwise
     * "Springfield, Illinois".
     */
    public final String toString()
    {
        if (StringUtils.isEmpty(region))
        {
            return city;
        }
        else
        {
            return city + ", " + region;
        }
    }

    /**
     * Built once and then cached, so later edits to region or country do not change it; e.g.
     * region "Ontario" and country "Canada" give "Ontario, Canada", and neither set gives an empty
     * string.
     */
    public final String getDisplayName()
    {
        if (cachedDisplayName != null)
        {
            return cachedDisplayName;
        }
        else
        {
            final boolean hasCountry = !StringUtils.isEmpty(country);
            final boolean hasRegion = !StringUtils.isEmpty(region);

            if (hasCountry || hasRegion)
            {
                if (hasCountry && hasRegion)
                {
                    cachedDisplayName = region + ", " + country;
                }
                else if (hasCountry)
                {
                    cachedDisplayName = country;
                }
                else
                {
                    cachedDisplayName = region;
                }
            }
            else
            {
                cachedDisplayName = "";
            }

            return cachedDisplayName;
        }
    }
}
