package com.galbeto.party.model;

/**
 * Answer of room/number; the app reads none of it.
 */
public class NumModel {
}
