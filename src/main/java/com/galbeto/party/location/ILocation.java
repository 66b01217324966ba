package com.galbeto.party.location;

import android.location.Location;

import unnamed.sv;

/**
 * ILocation
 */

public interface ILocation extends sv.a<Location> {

}
