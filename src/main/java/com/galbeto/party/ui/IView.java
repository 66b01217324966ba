/*
 * Base view contract that exposes the implementer's Context through context().
 */
package com.galbeto.party.ui;

import android.content.Context;

public interface IView {

    Context context();

}
