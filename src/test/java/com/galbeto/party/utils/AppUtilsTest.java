/*
 * Checks AppUtils against state stored in AppSetting and UserInfoManager. One test signs in,
 * stores the settings parsed from a 2206 push and a filter price of 20, then moves the balance
 * from 10 to 20 and expects the coin checks to change with it. The other test expects the
 * one-argument fromJson to yield a message's code, and 0 when the code is missing or the text is
 * not JSON.
 */
package com.galbeto.party.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.model.SettingModel;
import com.galbeto.party.ui.manager.login.UserInfoManager;

import org.junit.Test;

/** The coin checks the jobs gate on, and the type of a socket message. */
public class AppUtilsTest extends AppTestCase {

    @Test
    public void coinChecksCompareStoredBalanceWithStoredPrices() {
        signIn("ann");
        // the settings as a 2206 push brings them (SocketService reads them so)
        String push = "{\"code\":2206,\"message\":\"\",\"data\":{\"consume\":"
                + "{\"chat_send\":10,\"one_on_one\":50,\"friend_add\":11,\"friend_apply\":30}}}";
        AppSetting.setSetting(AppUtils.fromJson(push, SettingModel.class).getData());
        AppSetting.setFilter("1,0", 20);
        UserInfoManager.getInstance().setBalance(10);
        assertTrue(AppUtils.isLetterChargeEnough());
        assertFalse(AppUtils.isRich(1));
        assertFalse(AppUtils.isBalanceEnough());

        // At 20 the balance equals the filter price, and the test expects isRich to pass for 1 but
        // not for 2.
        UserInfoManager.getInstance().setBalance(20);
        assertTrue(AppUtils.isRich(1));
        assertFalse(AppUtils.isRich(2));
        assertTrue(AppUtils.isBalanceEnough());
    }

    @Test
    public void socketMessageTypeIsItsCode() {
        assertEquals(2205, AppUtils.fromJson("{\"code\":2205,\"message\":\"\",\"data\":{\"uid\":\"7\"}}"));
        assertEquals(0, AppUtils.fromJson("{\"data\":{}}"));
        assertEquals(0, AppUtils.fromJson("pong"));
    }
}
