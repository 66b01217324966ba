package com.galbeto.party.location;

import android.location.Location;
import rx.Observable;


/**
 * ILocation
 */

public interface ILocation extends Observable.OnSubscribe<Location> {

}
