/*
 * Connects to the in-app billing service, reads the purchases it reports as owned, and settles
 * each one before telling the screen whether it can proceed. init checks Play services and binds
 * through startService when there is no connection, and the connection callback then calls
 * checkPurchase. An existing connection goes straight to checkPurchase. Each owned
 * purchase/signature pair goes through getPurchaseObservable: a server check, a JSON parse, a call
 * on the service, then a server report. Results reach subclasses only through the empty hooks
 * noSupportApply, initSuccess and initError, and the callbacks first check that the view is still
 * bound, calling onDestroy instead when it is not.
 */
package com.galbeto.party.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.android.vending.billing.IInAppBillingService;
import com.galbeto.party.R;
import com.galbeto.party.constant.ConsumeAPIService;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.model.pay.CheckModel;
import com.galbeto.party.model.pay.PayModel;
import com.galbeto.party.model.pay.ProductsModel;
import com.galbeto.party.ui.IConsumeView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import rx.Observable;


public class BaseConsumePresenter extends Presenter<IConsumeView> {
    protected ConsumeAPIService mAPIService;
    /**
     * Holds the result of bindService; onDestroy unbinds only while this is true and then clears
     * it.
     */
    private boolean mBoundState;
    protected IInAppBillingService mService;
    protected ServiceConnection mServiceConnection;
    protected long mStartTime;
    /**
     * Counts pairs still waiting to be settled: consumePurchase sets it, getPurchaseObservable
     * decrements it, and initSuccess fires only once it reaches zero.
     */
    private int mMaxPurchase;

    public BaseConsumePresenter(@NonNull IConsumeView view) {
        mAPIService = RetrofitManager.getDefault().create(ConsumeAPIService.class);
        bindView(view);
    }

    @Override
    protected void init() {
        super.init();
        mStartTime = System.currentTimeMillis();
        mMaxPurchase = 0;//最大有效支付的数量
        // Without Play services no binding is attempted and the screen is told payment is
        // unsupported.
        if (!AppUtils.checkPlayServices(getContext())) {
            noSupportApply();
            return;
        }
        // A missing service or connection means a fresh bind, whose callback runs checkPurchase;
        // otherwise the live binding is reused.
        if (mService == null || mServiceConnection == null) {
            startService();
        } else
            checkPurchase();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 检查购物
     */
    protected void checkPurchase() {
        // Reached with no binding, for example after a disconnect, so initError is reported
        // instead of querying.
        if (mService == null) {
            if (view == null) {
                onDestroy();
                return;
            }
            initError();
            return;
        }
        // The binder call runs on the io scheduler through RxUtil; a RemoteException becomes
        // onError and so leads to initError.
        addSubscription(Observable.create((Observable.OnSubscribe<Bundle>) subscriber -> {
            try {
                subscriber.onNext(mService.a(3, getContext().getPackageName(), "inapp", (String) null));
            } catch (RemoteException e) {
                e.printStackTrace();
                subscriber.onError(e);
            }
        })
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(bundle -> bundle != null)
                .subscribe(ownedItems -> {
                    // Response 0 reads the two parallel lists; 2 shows a network toast then
                    // initError, 6 gives initError, and every other code is treated as
                    // unsupported.
                    int response = ownedItems.getInt("RESPONSE_CODE");
                    switch (response) {
                        case 0:
                            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            // A null or empty list on either side counts as nothing to settle, so
                            // the page initialises at once.
                            if (purchaseDataList == null || purchaseDataList.size() <= 0 || signatureList == null || signatureList.size() <= 0) {
                                if (view == null) {
                                    onDestroy();
                                    return;
                                }
                                initSuccess();
                            } else
                                consumePurchase(purchaseDataList, signatureList);
                            break;
                        case 2://网络错误
                            ToastUtils.showToast(getContext().getString(R.string.network_fail));
                            if (view == null) {
                                onDestroy();
                                return;
                            }
                            initError();
                            break;
                        case 6://请求发生了错误，请稍后再试
                            if (view == null) {
                                onDestroy();
                                return;
                            }
                            initError();
                            break;
                        default:
                            if (view == null) {
                                onDestroy();
                                return;
                            }
                            noSupportApply();
                            break;
                    }
                }, e -> {
                    // The view may have been unbound while the query ran, so resources are
                    // released instead of calling a hook; any exception from that cleanup is
                    // swallowed.
                    if (view == null) {
                        try {
                            onDestroy();
                        } catch (Exception ex) {
                        }
                        return;
                    }
                    initError();
                }));
    }

    /**
     * 不支持支付
     */
    protected void noSupportApply() {
    }

    /**
     * 开始初始化页面成功
     */
    protected void initSuccess() {
    }

    /**
     * 开始初始化页面失败
     */
    protected void initError() {

    }


    /**
     * 消耗购买并通知服务端
     *
     * @param inAppPurchaseList 购物列表
     * @param dataSignatureList 购物列表对应的验签签名
     */
    private void consumePurchase(ArrayList<String> inAppPurchaseList, ArrayList<String> dataSignatureList) {
        // Only indexes present in both lists are used: 3 purchase strings with 2 signatures gives
        // 2.
        mMaxPurchase = inAppPurchaseList.size() > dataSignatureList.size() ? dataSignatureList.size() : inAppPurchaseList.size();
        addSubscription(Observable.range(0, mMaxPurchase)
                .flatMap(integer -> getPurchaseObservable(inAppPurchaseList.get(integer), dataSignatureList.get(integer)))
                .compose(RxUtil.ioThreadAndMainThread())
                .subscribe(wrapData -> {
                    if (view == null) {
                        onDestroy();
                        return;
                    }
                    // Each emission is one purchase settled with the service and reported to the
                    // server; with two pairs, initSuccess runs on the first emission after both
                    // have decremented the counter to 0.
                    if (mMaxPurchase == 0)
                        initSuccess();
                }, e -> {
                    if (view == null) {
                        try {
                            onDestroy();
                        } catch (Exception ex) {
                        }
                        return;
                    }
                    // An error after every pair has been decremented still counts as success,
                    // since all purchases were already settled with the service; an earlier error
                    // reports initError.
                    if (mMaxPurchase == 0) {
                        initSuccess();
                        return;
                    }
                    initError();
                }));
    }

    /**
     * 通知服务端
     *
     * @param dataS 操作返回对象
     * @param sign  验签
     * @return 通知服务端的结果
     */
    private Observable<WrapData<ProductsModel>> getPurchaseObservable(String dataS, String sign) {
        // A pair continues only if the server response is present, successful, carries data and
        // its CheckModel reports isCheck true; otherwise it is dropped without an error.
        return mAPIService.check(UserInfoManager.getInstance().getCurrentUserAuth(), dataS, sign)
                .filter(checkModelWrapData -> checkModelWrapData != null && checkModelWrapData.isSuccessed() && checkModelWrapData.getData() != null && ((CheckModel) checkModelWrapData.getData()).isCheck())
                .map(checkModelWrapData -> {
                    PayModel model = null;
                    Gson gson = new Gson();
                    try {
                        // Malformed purchase JSON leaves model null, and the next filter drops
                        // that pair.
                        model = gson.fromJson(dataS, PayModel.class);
                    } catch (JsonSyntaxException e) {
                    }
                    return model;
                })
                .filter(payModel -> payModel != null)
                .map(payModel -> {
                    try {
                        // A zero result decrements mMaxPurchase; any other result, or a
                        // RemoteException, nulls the model so the pair is dropped and the server
                        // is not told.
                        if (mService.b(3, payModel.getPackageName(), payModel.getPurchaseToken()) == 0)
                            mMaxPurchase--;
                        else payModel = null;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        payModel = null;
                    }
                    // A surviving model is reported through consumeChange with the user uid,
                    // package, token, product id and order id, and that response is what
                    // consumePurchase's subscriber receives.
                    return payModel;
                })
                .filter(payModel -> payModel != null)
                .flatMap(payModel -> mAPIService.consumeChange(UserInfoManager.getInstance().getCurrentUserUid(), payModel.getPackageName(), payModel.getPurchaseToken(), payModel.getProductId(), payModel.getOrderId()));
    }

    /**
     * 开始连接
     */
    private void startService() {
        // Connecting stores the binder and starts checkPurchase; a disconnect clears mService and
        // reports initError, so a later init finds no service and binds again.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.a(service);
                checkPurchase();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                initError();
            }
        };
        // The package is set explicitly because bindService rejects implicit intents on current
        // Android releases.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        mBoundState = getContext().bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // The fields are cleared so the next init sees no service and binds again.
        if (mService != null && mBoundState) {
            mBoundState = false;
            getContext().unbindService(mServiceConnection);
            mServiceConnection = null;
            mService = null;
        }
        super.onDestroy();
    }

    /**
     * Re-runs init, resetting mStartTime and mMaxPurchase and reusing or recreating the binding.
     */
    public void refreshInit() {
        init();
    }

}
