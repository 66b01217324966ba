package com.galbeto.party.model.pay;

/**
 * An entry of room/filters; the app reads none of it.
 */
public class FilterModel {
}
