package unnamed;

import com.oblatia.weather.WeatherInfo;

/** A source of current weather for a position {latitude, longitude}. */
public interface WeatherProvider {

	/** The weather at the position, or null when it can't be had. */
	WeatherInfo fetchWeather(float[] position);

	/** Positions with the same hash share one weather report; null for no position. */
	String getLocationHash(float[] position);
}
