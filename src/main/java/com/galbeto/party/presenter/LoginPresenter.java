/*
 * Signs the user in to the app's own server from Facebook, Instagram or phone credentials and
 * reports the outcome to the bound ILoginActivityView. Facebook results arrive through the
 * LogInStateListener callbacks, Instagram results through onActivityResult, and phone numbers
 * through phoneLoginMyServer. Each of these paths builds a UserInfo and ends in loginMyServer. If
 * the server replies that the account is not registered, the view gets that UserInfo through
 * registerMyselfServer. login registers the account with the profile values stored in AppSetting.
 * Server calls are tracked with addSubscription, and their outcomes are logged as analytics
 * events.
 */
package com.galbeto.party.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.model.InstagramBean;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.ui.manager.ILoginActivityView;
import com.galbeto.party.ui.manager.login.FacebookLoginManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.ui.manager.login.listener.LogInStateListener;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.TCommUtil;

import java.util.HashMap;

public class LoginPresenter extends BaseLoginPresenter implements LogInStateListener {

    public LoginPresenter(@NonNull ILoginActivityView view) {
        super(view);
        bindView(view);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void OnLoginSuccess(UserInfo userInfo) {
        HashMap<String, String> map = new HashMap<>();
        // Records whether the Facebook app package is present on the device.
        map.put("是否安装了facebook", TCommUtil.isInstalled(PartyApp.getContext(), "com.facebook.katana") ? "true" : "false");
        EventLogUtil.logEvent("登陆界面_facebook成功拿到用户信息", map);
        loginMyServer(userInfo);
    }

    @Override
    public void OnLoginError(String messege) {
        HashMap<String, String> map = new HashMap<>();
        map.put("是否安装了facebook", TCommUtil.isInstalled(PartyApp.getContext(), "com.facebook.katana") ? "true" : "false");
        map.put("是否有网络", TCommUtil.checkNetWorkConnection(PartyApp.getContext()) ? "true" : "false");
        EventLogUtil.logEvent("登陆界面_拿到facebooktoken、获取用户信息失败", map);
        // Only this exact message counts as a user cancellation; any other text, including null,
        // is treated as a failure.
        if ("user cancle log in facebook!".equals(messege)) {
            if (view != null) {
                view.loginCancel();
            }
        } else {
            if (view != null) {
                view.loginFail();
            }
        }
    }

    @Override
    public void OnLoginButtonOnCllick(View view) {
        // Forwards the click to the activity view; nothing happens while no view is bound.
        if (this.view != null) {
            this.view.OnLoginButtonOnClick(view);
        }

    }


    @Override
    public void showProgress() {
        if (view != null) {
            view.showProgress();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook's manager sees every activity result first. This method handles only the
        // Instagram request code further and ignores any other code.
        FacebookLoginManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.INSTAGRAM_LOGIN_RUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The Instagram screen returns its result as a parcelable InstagramBean under this
                // extra key. A missing bean, user or user id each ends in loginFail.
                InstagramBean instagramBean = data.getParcelableExtra("ITTENT_CODE_INSTAGRAMBEAN");
                if (instagramBean != null) {
                    if (instagramBean.getUser() != null) {
                        if (instagramBean.getUser().getId() != null) {
                            InstagramBean.UserBean user = instagramBean.getUser();
                            if (user.getId() != null) {
                                EventLogUtil.logEvent("登陆界面_成功拿到Instagram用户信息");
                                // The Instagram user id becomes the universal id, with the
                                // username, the Instagram login type and the device's country code
                                // attached.
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUniversalId(user.getId());
                                userInfo.setName(user.getUsername());
                                userInfo.setType(Constants.LOGIN_TYPE_INSTAGRAM);
                                userInfo.setCountry(AppUtils.getCountryCode());
                                loginMyServer(userInfo);
                            } else {
                                if (view != null) {
                                    view.loginFail();
                                }
                                //拿不到第三方账号信息
                            }
                        } else {
                            if (view != null) {
                                view.loginFail();
                            }
                            //拿不到第三方账号信息
                        }
                    } else {
                        if (view != null) {
                            view.loginFail();
                        }
                        //拿不到第三方账号信息
                    }

                } else {
                    if (view != null) {
                        view.loginFail();
                    }
                    //拿不到第三方账号信息
                }
            } else {
                // Any result other than RESULT_OK is logged with its code; for example,
                // RESULT_CANCELED is logged as "0".
                EventLogUtil.logEvent("登陆界面_Instagram获取用户信息失败", "resultCode", resultCode + "");
                if (view != null) {
                    view.loginFail();
                }
            }
        }
    }

    /**
     * 登录成功，获取或创建自己的信息，如果所以ID错误判断为创建信息，故进行注册。
     */
    public void loginMyServer(UserInfo userInfo) {
        // Both checks fail without a network call, because the server login needs a universal id.
        if (userInfo == null) {
            if (view != null) {
                view.loginFail();
            }
            return;
        }
        if (userInfo.getUniversalId() == null) {
            if (view != null) {
                view.loginFail();
            }
            return;
        }
        // Sends the platform name, the identity and login type, device details, time zone,
        // registration id and stored avatar.
        addSubscription(mLoginApi.login(
                "Android",
                userInfo.getUniversalId(),
                userInfo.getType(),
                AppUtils.getDeviceInfo(),
                AppUtils.getTimeZone(),
                AppSetting.getRegistrationId(),
                AppSetting.getAvatar())
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(data -> data != null)
                .subscribe(
                        data -> {
                            // A null reply is filtered out before this point, so it reaches
                            // neither callback on the view. A success code with data replaces the
                            // current user. The not-registered code hands the same userInfo to the
                            // view so that it can register. Any other code, and success without
                            // data, is a failure.
                            switch (data.getCode()) {
                                case Constants.CODE_SUCCESS:
                                    if (data.getData() != null) {
                                        UserInfoManager.getInstance().clearCurrentUser();
                                        UserInfoManager.getInstance().setCurrentUser(data.getData());
                                        if (view != null) {
                                            view.loginSuccess();
                                        }
                                    } else {
                                        if (view != null) {
                                            view.loginFail();
                                        }
                                    }
                                    break;
                                case Constants.CODE_NO_REGISTER_MYSELF_SERVER:
                                    if (view != null) {
                                        view.registerMyselfServer(userInfo);
                                    }
                                    break;
                                default:
                                    if (view != null) {
                                        view.loginFail();
                                    }
                                    break;
                            }
                            // Logged after the switch, so every non-null reply records its code; a
                            // reply with code 5 is logged as "code5".
                            EventLogUtil.logEvent("登录页登录接口", "result", "code" + data.getCode());
                        },
                        e -> {
                            if (view != null) {
                                view.loginFail();
                            }
                            // A null throwable is logged as a plain failure instead of calling
                            // toString on it.
                            if (e == null) {
                                EventLogUtil.logEvent("登录页登录接口", "result", "失败null");
                            } else {
                                EventLogUtil.logEvent("登录页登录接口", "result", "失败" + e.toString());
                            }
                        }));
    }

    /**
     * Registers the account on the server from the stored AppSetting profile, plus the device
     * country, language and time zone. The two empty strings fill parameters this flow leaves
     * blank.
     */
    public void login() {
        addSubscription(mLoginApi.register(
                "Android",
                AppSetting.getUniversalId(),
                AppSetting.getType(),
                AppSetting.getName(),
                AppSetting.getAvatar(),
                AppSetting.getAge(),
                AppSetting.getGender(),
                AppUtils.getCountryCode(),
                AppUtils.getLocalLan(),
                "",
                "",
                AppUtils.getTimeZone(),
                AppSetting.getRegistrationId())
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(data -> {
                    // Throwing inside filter turns a null, unsuccessful or data-less reply into an
                    // error. That error goes to the error callback, which reports loginFail and a
                    // registration-failure event instead of dropping the reply silently.
                    if (!(data != null && data.getCode() == Constants.CODE_SUCCESS && data.getData() != null)) throw new IllegalStateException("unsuccessful reply");
                    return true;
                })
                .subscribe(
                        data -> {
                            // Unlike loginMyServer, this sets the current user without clearing
                            // the previous one first.
                            UserInfoManager.getInstance().setCurrentUser(data.getData());
                            if (view != null) {
                                view.loginSuccess();
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("第三方平台类型", "" + data.getData().getType());
                            EventLogUtil.logEvent("注册成功", map);
                        },
                        e -> {
                            if (view != null) {
                                view.loginFail();
                            }
                            HashMap<String, String> map = new HashMap<>();
                            // The failure event records network availability and the stored login
                            // type.
                            map.put("是否有网络", TCommUtil.checkNetWorkConnection(PartyApp.getContext()) ? "true" : "false");
                            map.put("第三方平台类型", "" + AppSetting.getType());
                            EventLogUtil.logEvent("注册失败", map);
                        }));
    }

    public void phoneLoginMyServer(String number) {
        // The phone number itself serves as the universal id, so a null number ends in loginFail
        // inside loginMyServer.
        UserInfo userInfo = new UserInfo();
        userInfo.setUniversalId(number);
        userInfo.setType(Constants.LOGIN_TYPE_PHONE);
        loginMyServer(userInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
