package com.galbeto.party.model.location;

/**
 * Answer of data/2.5/find; the app reads none of it.
 */
public class WeatherSearchResult {
}
