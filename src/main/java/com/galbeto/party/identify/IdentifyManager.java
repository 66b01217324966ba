/*
 * Uploads identity images as multipart form parts with the current user's auth value and a
 * caller-given parameter map, and turns the response into an IdentifyModel. Both upload overloads
 * share one flow: missing paths give an Observable that fails on subscribe; otherwise
 * UploadAPIService.upload runs through RxUtil's IO/main thread transformer, responses whose
 * WrapData or data is null are dropped, and the model's identify flag is set from the response
 * code. A dropped response means the subscriber sees completion with no model.
 */
package com.galbeto.party.identify;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.UploadAPIService;
import com.galbeto.party.model.IdentifyModel;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;


public class IdentifyManager {

    /**
     * 单张图片多张截屏的key值
     */
    private static String SINGLE_IMG_KEY = "img1", MULTIPLY_IMG_KEY = "img";
    private static IdentifyManager sManager;
    /**
     * Built once in the private constructor and reused for every upload.
     */
    private UploadAPIService mUploadAPIService;

    private IdentifyManager() {
        mUploadAPIService = RetrofitManager.getDefault().create(UploadAPIService.class);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static IdentifyManager getInstance() {
        if (null == sManager) {
            synchronized (IdentifyManager.class) {
                sManager = new IdentifyManager();
            }
        }
        return sManager;
    }

    /**
     * Single-file upload sent under the part name img1; null and empty paths both take the error
     * branch despite the annotation.
     */
    public Observable<IdentifyModel> upload(@NonNull final String imgsPath, final HashMap<String, String > paramMap) {
        if (TextUtils.isEmpty(imgsPath)) {
            // The error reaches a subscriber only when it subscribes, not when upload is called.
            return Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    ((Subscriber) o).onError(new Throwable("file path is not valuable"));
                }
            });
        }
        return mUploadAPIService.upload(UserInfoManager.getInstance().getCurrentUserAuth(),
                paramMap, prepareFilePart(SINGLE_IMG_KEY, imgsPath))
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        WrapData wrapData = (WrapData) o;
                        return null != wrapData && null != wrapData.getData();
                    }
                })
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        WrapData wrapData = (WrapData) o;
                        IdentifyModel model = (IdentifyModel) wrapData.getData();
                        if (null != model) {
                            // CODE_SUCCESS sets the flag false and code 1100 sets it true; any
                            // other code leaves whatever value the model already had.
                            if(wrapData.getCode() == Constants.CODE_SUCCESS){
                                model.setIdentifyValue(false);
                            }else if(wrapData.getCode() == 1100){
                                model.setIdentifyValue(true);
                            }
                        }
                        return model;
                    }
                });
    }

    /**
     * Multi-file upload: each non-empty path becomes a part named img followed by its list index.
     */
    public Observable<IdentifyModel> upload(final List<String> screenShotsPath, HashMap<String, String > paramMap) {
        Observable<IdentifyModel> wrapDataObservable;
        if (screenShotsPath == null || screenShotsPath.size() <= 0) {
            // Logged only for a null or empty list; a list holding only empty strings reaches the
            // later error branch without this log.
            EventLogUtil.logEvent("上传截图—路径出错");
            wrapDataObservable = Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    ((Subscriber) o).onError(new Throwable("file path is not valuable"));
                }
            });
        } else {
            List<MultipartBody.Part> filesparts = new ArrayList<>();

            for (int i = 0; i < screenShotsPath.size(); i++) {
                String path = screenShotsPath.get(i);
                if (!TextUtils.isEmpty(path)) {
                    // The index counts over the whole list, so blanks leave gaps: [a, "", c]
                    // yields parts img0 and img2.
                    MultipartBody.Part part = prepareFilePart(MULTIPLY_IMG_KEY + i, path);
                    filesparts.add(part);
                }
            }

            if (filesparts.size() <= 0) {
               wrapDataObservable =  Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        ((Subscriber) o).onError(new Throwable("file path is not valuable"));
                    }
                });
            } else {
                // Same filtering and code-to-flag mapping as the single-file overload.
                wrapDataObservable = mUploadAPIService.upload(UserInfoManager.getInstance().getCurrentUserAuth(),
                        paramMap, filesparts)
                        .compose(RxUtil.ioThreadAndMainThread())
                        .filter(new Func1() {
                            @Override
                            public Object call(Object o) {
                                WrapData wrapData = (WrapData) o;
                                return null != wrapData && null != wrapData.getData();
                            }
                        })
                        .map(new Func1() {
                            @Override
                            public Object call(Object o) {
                                WrapData wrapData = (WrapData) o;
                                IdentifyModel model = (IdentifyModel) wrapData.getData();
                                if (null != model) {
                                    if(wrapData.getCode() == Constants.CODE_SUCCESS){
                                        model.setIdentifyValue(false);
                                    }else if(wrapData.getCode() == 1100){
                                        model.setIdentifyValue(true);
                                    }
                                }
                                return model;
                            }
                        });
            }
        }

        return wrapDataObservable;
    }

    /**
     * Wraps the file at fileUri as a form part named partName, using the file's own name as
     * filename; the file is not checked here and is read only when OkHttp writes the request body.
     */
    private MultipartBody.Part prepareFilePart(String partName, String fileUri) {
        File file = new File(fileUri);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

}
