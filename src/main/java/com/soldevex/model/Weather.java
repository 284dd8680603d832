/*
 * Gson fills the private fields by reflection from JSON keys of the same names, so renaming a
 * field breaks the mapping, and no setters are needed.
 */
package com.soldevex.model;

import java.util.List;

/**
 * The current-weather reply read with Gson: main.temp in Kelvin and the weather conditions,
 * each with its main group such as "Clear".
 */
public class Weather {
	private Main main;
	private List<WeatherItem> weather;

	public Main getMain() {
		return main;
	}

	public List<WeatherItem> getWeather() {
		return weather;
	}

	public static class Main {
		private double temp;

		public double getTemp() {
			return temp;
		}
	}

	public static class WeatherItem {
		private String main;

		public String getMain() {
			return main;
		}
	}
}
