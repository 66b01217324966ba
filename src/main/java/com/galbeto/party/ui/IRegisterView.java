/*
 * Callbacks for the step that completes registration info. The interface extends ILocationView
 * rather than IView directly, so implementers also take the callbacks that ILocationView declares.
 */
package com.galbeto.party.ui;

import com.galbeto.party.location.ILocationView;

/***********************************************
 * 完善信息UI接口
 * 
 ***********************************************/


public interface IRegisterView extends ILocationView {

    void registerFail();

    void registerSuccess();

}
