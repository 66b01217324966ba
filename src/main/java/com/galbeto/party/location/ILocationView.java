package com.galbeto.party.location;

import android.location.Location;

import com.galbeto.party.ui.IView;

/**
 * view location
 */

public interface ILocationView extends IView {
    //申请权限
    void requesetPermission(String[] permissions);
    //定位报错
    void locationError(String error);
    //定位成功
    void locationSuccess(Location location);
}
