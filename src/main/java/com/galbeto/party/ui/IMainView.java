/*
 * Callbacks for the main screen: room requests and joins, refresh and loading, network, coin and
 * version messages, and permission prompts keyed by request code. The view also supplies state
 * back to its caller: an identification flag, and an rx Observable that emits the identification
 * image as a String.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.RoomModel;
import rx.Observable;


/***********************************************
 * 主页面UI操作
 *
 ***********************************************/

public interface IMainView extends IView {
    void requestRoom();

    void resetView();

    void networkError();

    void goldCoinsError();

    void onRefresh();

    void joinError();

    void joinRoom(RoomModel data);

    void loadView();

    void showMessage(String msg);

    void cancelLoading();

    void showCamera();

    void showGlide();

    void updateVersion(boolean isDownload);

    void showClose();

    void networkTips();

    void permissionSetting(int requestCode);

    boolean getIdentifyState();

    Observable<String> getIdentifyImg();

    void showDot(boolean show);
}
