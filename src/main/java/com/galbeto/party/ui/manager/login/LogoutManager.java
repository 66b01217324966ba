package com.galbeto.party.ui.manager.login;

import android.content.Context;
import android.content.Intent;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.activity.LoginActivity;

public class LogoutManager {

    /**
     * Forgets the signed-in user, stops the socket service and opens the login screen as a new
     * task, closing every other screen.
     */
    public static void reLogin() {
        UserInfoManager.getInstance().clearCurrentUser();
        Context context = PartyApp.getContext();
        SocketService.stopService(context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The account signed in on another device.
     */
    public static void multiplyLogout() {
        reLogin();
    }
}
