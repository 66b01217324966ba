/*
 * Marker view that declares nothing beyond the Context required by IView.
 */
package com.galbeto.party.ui;

public interface IWaitView extends IView {

}
