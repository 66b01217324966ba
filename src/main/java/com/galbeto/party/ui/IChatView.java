/*
 * Declares the callbacks a chat screen implements to receive the results of room joins, gifts,
 * reports, invitations, mail, friend requests and identification pushes. Several come in outcome
 * groups, such as joinSuc with joinError and joinErrorNotPay.
 */
package com.galbeto.party.ui;

import com.galbeto.party.model.IdentifyModel;
import com.galbeto.party.model.ReportModel;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.model.UserInfo;

public interface IChatView extends IView {

    void agreeRequest(boolean isAgree);

    void joinSuc(RoomModel data);

    void joinError();

    void joinErrorNotPay();

    void addUserSuc(int uid);

    void inviteSuccess(boolean succ);

    void sendGiftSuc(String name, int count);

    void reportSuccess(ReportModel bean);

    void managerReportSuccess(String msg);

    void requestSuccess(UserInfo bean);

    void sendMail(boolean succ);

    void agreeBack(UserInfo bean, UserInfo myInfo, boolean userAgree, boolean addFriend);

    void pushResult(IdentifyModel bean);

}
