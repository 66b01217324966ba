/*
 * Drives the purchase screen: after the base presenter initializes it loads the server's product
 * list, sends the product ids to mService.a, merges the returned details with the server's fields
 * and hands the list to the view. buyGoods obtains a PendingIntent for one product and passes it
 * to the view; consumeGoods then has the server check the purchase JSON, passes its token to
 * mService.b and, if that returns 0, reports the purchase to the server and shows the new balance.
 * Query results and query errors are held back by delayPost until DELAY_TIME ms after the base
 * class's mStartTime. mGoodsList and mGoodsModel carry state from the query and buy steps into the
 * later ones. postMatchHistory separately uploads stored match history.
 */
package com.galbeto.party.presenter;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.R;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.model.pay.CheckModel;
import com.galbeto.party.model.pay.GoodsModel;
import com.galbeto.party.model.pay.PayModel;
import com.galbeto.party.model.pay.ProductsModel;
import com.galbeto.party.ui.IConsumeView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.LogUtils;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;


public class ConsumePresenter extends BaseConsumePresenter{
	/**
	 * Minimum time in ms, counted from mStartTime, before query results or query errors reach the
	 * view.
	 */
	private static final int DELAY_TIME = 1000; // ms
	/**
	 * Server product list from the latest successful query; the detail merge reads it to choose
	 * and order products.
	 */
	private List<GoodsModel> mGoodsList; // 商品列表
	/**
	 * Goods from the latest buyGoods call, read only for the amount logged after a successful
	 * consume.
	 */
	private GoodsModel mGoodsModel; // 商品
	public ConsumePresenter(@NonNull IConsumeView view) {
		super(view);
	}

	@Override
	protected void initSuccess() {
		super.initSuccess();
		queryList();
	}

	@Override
	protected void initError() {
		super.initError();
		// The error goes through delayPost like query results, so both reach the view no earlier
		// than DELAY_TIME after start.
		addSubscription(delayPost().subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				if(view != null) {
					view.queryError();
				}
			}
		}));
	}

	@Override
	protected void noSupportApply() {
		super.noSupportApply();
		if(view != null) {
			((IConsumeView)view).noSupportApply();
		}
	}

	private void queryList() {
		if(view != null) {
			// showRefresh runs before the mService check, so the null-service branch still ends
			// with a delayed queryError.
			view.showRefresh();
		}
		if(mService == null) {
			// 失败
			addSubscription(
					delayPost().subscribe(new Action1<Object>() {
						@Override
						public void call(Object o) {
							if(view != null) {
								view.queryError();
							}
						}
					})
			);
		} else {
			addSubscription(
					mAPIService.getConsumeList(UserInfoManager.getInstance().getCurrentUserAuth())
							.filter(new Func1<WrapData<ProductsModel>, Boolean>() {
								@Override
								public Boolean call(WrapData<ProductsModel> data) {
									// Filters that drop an item end the stream without emitting
									// anything, so neither querySuccess nor queryError is called;
									// only thrown errors reach queryError.
									return data != null && data.isSuccessed() && data.getData() != null;
								}
							})
							.doOnNext(new Action1<WrapData<ProductsModel>>() {
								@Override
								public void call(WrapData<ProductsModel> data) {
									// The balance is shown and saved in UserInfoManager before the
									// products are checked, so it updates even when the product
									// list is empty; it is saved only while a view is attached.
									if(view != null) {
										((IConsumeView)view).balanceResult(data.getData().getBalance());
										UserInfoManager.getInstance().setBalance(data.getData().getBalance());
									}
								}
							})
							.filter(new Func1<WrapData<ProductsModel>, Boolean>() {
								@Override
								public Boolean call(WrapData<ProductsModel> data) {
									return data.getData().getProducts() != null && !data.getData().getProducts().isEmpty();
								}
							})
							.map(new Func1<WrapData<ProductsModel>, Bundle>() {
								@Override
								public Bundle call(WrapData<ProductsModel> data) {
									// Saves the server list for the later merge step and collects
									// its product ids, in order, under ITEM_ID_LIST.
									mGoodsList = data.getData().getProducts();
									ArrayList<String> skuList = new ArrayList<String>();
									Bundle querySkus = new Bundle();
									for(GoodsModel model : mGoodsList) {
										skuList.add(model.getProductId());
									}
									querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
									return querySkus;
								}
							})
							.filter(new Func1<Bundle, Boolean>() {
								@Override
								public Boolean call(Bundle bundle) {
									// mService is checked again because it may have become null
									// after the earlier check.
									return bundle != null && mService != null;
								}
							})
							.map(new Func1<Bundle, Bundle>() {
								@Override
								public Bundle call(Bundle bundle) {
									Bundle skuDetails;
									// Any failure, including non-remote exceptions, becomes null
									// and is then dropped by the next filter instead of reaching
									// the error handler.
									try {
										skuDetails = mService.a(3, getContext().getPackageName(), "inapp", bundle);
									} catch (RemoteException e) {
										e.printStackTrace();
										skuDetails = null;
									} catch (Throwable th) {
										skuDetails = null;
									}
									return skuDetails;
								}
							})
							.compose(RxUtil.ioThreadAndMainThread())
							.filter(new Func1<Bundle, Boolean>() {
								@Override
								public Boolean call(Bundle bundle) {
									return bundle != null;
								}
							})
							.doOnNext(new Action1<Bundle>() {
								@Override
								public void call(Bundle bundle) {
									int toBuyResponse = bundle.getInt("RESPONSE_CODE");
									// Only response code 2 shows the network-failure toast; other
									// nonzero codes are dropped silently by the next filter.
									if(toBuyResponse == 2) {
										ToastUtils.showToast(getContext().getString(R.string.network_fail));
									}
								}
							})
							.filter(new Func1<Bundle, Boolean>() {
								@Override
								public Boolean call(Bundle bundle) {
									// Bundle.getInt returns 0 for a missing key, so a bundle with
									// no RESPONSE_CODE also passes here.
									return bundle != null && bundle.getInt("RESPONSE_CODE") == 0;
								}
							})
							.map(new Func1<Bundle, List<GoodsModel>>() {
								@Override
								public List<GoodsModel> call(Bundle bundle) {
									List<GoodsModel> skuDetails = null;
									// Each DETAILS_LIST entry is parsed as JSON into a GoodsModel;
									// empty strings and malformed JSON are skipped, and a missing
									// list yields null, which the next filter drops.
									ArrayList<String> responseList = bundle.getStringArrayList("DETAILS_LIST");
									if(responseList != null) {
										skuDetails = new ArrayList<GoodsModel>();
										Gson mGson = new Gson();
										for(String messageObj : responseList) {
											if(!TextUtils.isEmpty(messageObj)) {
												try {
													GoodsModel model = mGson.fromJson(messageObj, GoodsModel.class);
													if(model != null) {
														skuDetails.add(model);
													}
												} catch (JsonSyntaxException e) {}
											}
										}
									}
									return skuDetails;
								}
							})
							.filter(new Func1<List<GoodsModel>, Boolean>() {
								@Override
								public Boolean call(List<GoodsModel> skuDetails) {
									return skuDetails != null && !skuDetails.isEmpty() && mGoodsList != null && !mGoodsList.isEmpty();
								}
							})
							.map(new Func1<List<GoodsModel>, List<GoodsModel>>() {
								@Override
								public List<GoodsModel> call(List<GoodsModel> skuDetails) {
                                    // Walks the server list in order and keeps each detail that
                                    // equals a product, copying exchange into gold along with
                                    // badge and give; for example server [A, B, C] with details
                                    // [C, A] gives [A, C], and B, having no detail, is left out.
                                    List<GoodsModel> newList = new ArrayList<GoodsModel>();
                                    for(GoodsModel product : mGoodsList) {
                                        for(GoodsModel mDetail : skuDetails) {
                                            if(product.equals(mDetail)) {
                                                mDetail.setGold(product.getExchange());
                                                mDetail.setBadge(product.getBadge());
                                                mDetail.setGive(product.getGive());
                                                newList.add(mDetail);
                                            }
                                        }
                                    }
									return newList;
								}
							})
							.filter(new Func1<List<GoodsModel>, Boolean>() {
								@Override
								public Boolean call(List<GoodsModel> goodsModels) {
									return goodsModels != null && !goodsModels.isEmpty();
								}
							})
							.subscribe(new Action1<List<GoodsModel>>() {
								@Override
								public void call(List<GoodsModel> list) {
									// Success is also routed through delayPost to keep the minimum
									// display delay.
									addSubscription(delayPost().subscribe(new Action1<Object>() {
										@Override
										public void call(Object o) {
											if(view != null) {
												view.querySuccess(list);
											}
										}
									}));
								}
							},
							new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
									addSubscription(delayPost().subscribe(new Action1<Object>() {
										@Override
										public void call(Object o) {
											if(view != null) {
												view.queryError();
											}
										}
									}));
								}
							}
					)
			);

		}

	}

	/**
	 * 买东西
	 * @param goodsModel
	 */
	public void buyGoods(final GoodsModel goodsModel) {
		// mGoodsModel is set only on this path, so a rejected call leaves the previously bought
		// goods in place.
		if(goodsModel != null && mService != null) {
			this.mGoodsModel = goodsModel;
			addSubscription(
					Observable.create(new Observable.OnSubscribe<Bundle>() {
						@Override public void call(Subscriber<? super Bundle> subscriber) {
							try {
								// A RemoteException completes the stream with no item, so neither
								// buyCallback nor buyError runs; other exceptions reach the error
								// handler as buyError.
								subscriber.onNext(mService.a(3, getContext().getPackageName(), goodsModel.getProductId(), goodsModel.getType(), AppUtils.getOrderMsg()));
							} catch (RemoteException e) {
								e.printStackTrace();
								subscriber.onCompleted();
							}
						}
					}).compose(RxUtil.ioThreadAndMainThread()).map(new Func1<Bundle, PendingIntent>() {
						@Override public PendingIntent call(Bundle bundle) {
							// getParcelable returns null when BUY_INTENT is absent, and the filter
							// below drops that case without calling the view.
							return bundle.getParcelable("BUY_INTENT");
						}
					}).filter(new Func1<PendingIntent, Boolean>() {
						@Override public Boolean call(PendingIntent pendingIntent) {
							return pendingIntent != null;
						}
					}).subscribe(new Action1<PendingIntent>() {
						@Override public void call(PendingIntent pendingIntent) {
							if (view != null) {
								view.buyCallback(pendingIntent);
							}
						}
					}, new Action1<Throwable>() {
						@Override public void call(Throwable throwable) {
							if(view != null) {
								view.buyError();
							}
						}
					})
			);
		} else if(view != null){
			view.buyError();
		}
	}

	private Observable delayPost() {
		// Waits only for the rest of DELAY_TIME: started 300 ms ago gives a 700 ms timer; started
		// 1500 ms ago gives -500, which is clamped to 0.
		long delay = DELAY_TIME - (System.currentTimeMillis() - mStartTime);
		return Observable.timer(delay >= 0 ? delay : 0, TimeUnit.MILLISECONDS).compose(RxUtil.ioThreadAndMainThread());
	}


	/**
	 * 购买商品
	 * @param response json格式门票
	 */
	public void consumeGoods(final String response, final String signature) {
		// With no mService the progress is hidden and an error toast shown at once, with no server
		// call.
		if(mService == null) {
			// 提示错误
			if(view != null) {
				view.hideProgress();
				ToastUtils.showToast(getContext().getString(R.string.consume_error));
			}
		} else {
			LogUtils.i("=============开始消费商品");
			mAPIService.check(UserInfoManager.getInstance().getCurrentUserAuth(), response, signature)
					.filter(new Func1<WrapData<CheckModel>, Boolean>() {
						@Override
						public Boolean call(WrapData<CheckModel> data) {
							// Continues only when the server reports success and its CheckModel
							// says isCheck; a failed check ends the stream without hideProgress or
							// a toast.
							return data != null && data.isSuccessed() && data.getData() != null && data.getData().isCheck();
						}
					})
					.map(new Func1<WrapData<CheckModel>, PayModel>() {
						@Override
						public PayModel call(WrapData<CheckModel> data) {
							Gson mGson = new Gson();
							PayModel model = null;
							try {
								// 解析json格式的订单信息
								model = mGson.fromJson(response, PayModel.class);
							} catch (JsonSyntaxException e) {
								model = null;
							}
							return model;
						}
					})
					.filter(new Func1<PayModel, Boolean>() {
						@Override
						public Boolean call(PayModel payModel) {
							return payModel != null;
						}
					})
					.map(new Func1<PayModel, PayModel>() {
						@Override
						public PayModel call(PayModel model) {
							int consumeResponse;
							try {
								// Only a return value of 0 keeps the model; any other value or a
								// RemoteException turns it into null, which the next filter drops.
								consumeResponse = mService.b(3, model.getPackageName(), model.getPurchaseToken());
								if(consumeResponse == 0) {
									LogUtils.i("========================账户消费Google===" + consumeResponse);
									EventLogUtil.logEvent("账户-Google消费成功");
								} else {
									model = null;
								}
							} catch (RemoteException e) {
								e.printStackTrace();
								model = null;
							}
							return model;
						}
					})
					.filter(new Func1<PayModel, Boolean>() {
						@Override
						public Boolean call(PayModel payModel) {
							return payModel != null;
						}
					})
					.flatMap(new Func1<PayModel, Observable<WrapData<ProductsModel>>>() {
						@Override public Observable<WrapData<ProductsModel>> call(PayModel model) {
							// Reports the consumed purchase to the server, whose returned code and
							// balance are handled in the subscriber.
							return mAPIService.consumeChange(UserInfoManager.getInstance().getCurrentUserAuth(), model.getPackageName(), model.getPurchaseToken(), model.getProductId(), model.getOrderId());
						}
					})
					.compose(RxUtil.ioThreadAndMainThread())
					.filter(new Func1<WrapData<ProductsModel>, Boolean>() {
						@Override
						public Boolean call(WrapData<ProductsModel> data) {
							return data != null;
						}
					})
					.subscribe(new Action1<WrapData<ProductsModel>>() {
						@Override
						public void call(WrapData<ProductsModel> data) {
							LogUtils.i("========================账户消费服务端===" + data.getCode());
							if(view != null) {
								// Code 200 updates the shown and stored balance; codes 1002 to
								// 1005 each show their own toast, and any other code shows the
								// general exception toast.
								switch (data.getCode()) {
									case 200:
										if(view != null) {
											((IConsumeView)view).consumeSuccess(data.getData().getBalance());
											UserInfoManager.getInstance().setBalance(data.getData().getBalance());
										}
										// Logs the gold of the last goods passed to buyGoods, or 0
										// if none was set in this presenter.
										EventLogUtil.logEvent("账户-购买成功", "result", "金额:" + (mGoodsModel == null ? 0 : mGoodsModel.getGold()));
										break;
									case 1002:
										ToastUtils.showToast(getContext().getString(R.string.consume_cancel));
										break;
									case 1003:
										ToastUtils.showToast(getContext().getString(R.string.consume_overtime));
										break;
									case 1004:
										ToastUtils.showToast(getContext().getString(R.string.consuem_order_error));
										break;
									case 1005:
										ToastUtils.showToast(getContext().getString(R.string.consume_resubmit));
										break;
									default:
										ToastUtils.showToast(getContext().getString(R.string.consume_exception));
										break;
								}
								// Progress is hidden after every server code, including the
								// failure codes.
								view.hideProgress();
							}
						}
					},
					new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogUtils.i("========================账户消费服务端===" + throwable.toString());
							if(view != null) {
								view.hideProgress();
								ToastUtils.showToast(getContext().getString(R.string.consume_error));
							}
						}
					});
		}


	}

	/* ==========================================
	 *             配对历史记录上传
	 * =========================================*/

	/**
	 * 上传配对历史记录
	 */
	public void postMatchHistory() {
		// Nothing is sent when the stored match history is empty.
		String history = AppSetting.getMeetJson();
		if(!TextUtils.isEmpty(history)) {
			mAPIService.postMatchHistory(UserInfoManager.getInstance().getCurrentUserAuth(), history)
					.compose(RxUtil.ioThreadAndMainThread())
					.subscribe(new Action1<WrapData<Object>>() {
						@Override
						public void call(WrapData<Object> response) {
							// The outcome is only logged; the stored history is left as it is
							// after success or failure.
							LogUtils.i("=================上传成功" + response.getCode());
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogUtils.i("=================上传失败" + throwable.toString());
						}
					});
		}
	}
}
