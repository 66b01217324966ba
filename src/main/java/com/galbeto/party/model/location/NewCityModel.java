package com.galbeto.party.model.location;

/**
 * Answer of city/search; the app reads none of it.
 */
public class NewCityModel {
}
