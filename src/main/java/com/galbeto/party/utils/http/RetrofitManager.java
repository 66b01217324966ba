/*
 * RetrofitManager builds and caches one instance per base url, each with its own OkHttpClient
 * timeouts, Gson conversion and ObservableCallAdapterFactory. That factory wraps adapter-rxjava's
 * Observable adapter, which runs the call and decodes successful bodies. When the call fails with
 * an HttpException and the item type is WrapData, readError converts the error body and emits it
 * as an ordinary item. getDefault reads Api.getBaseUrl() on every call, so a different base url
 * gets its own instance.
 */
package com.galbeto.party.utils.http;

import com.galbeto.party.constant.Api;
import com.galbeto.party.model.WrapData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * One Retrofit per base url. The services return rx.Observable; an answer with an error status whose body is
 * the server's envelope (or no envelope at all) still arrives as a WrapData carrying the code, so
 * the presenters' code checks (401 and the others) see it.
 */
public class RetrofitManager {

    /**
     * The map is keyed by the exact url string, is touched only inside the synchronized
     * getInstance, and never evicts an instance.
     */
    private static final Map<String, RetrofitManager> sManagers = new HashMap<>();

    private final Retrofit mRetrofit;

    private RetrofitManager(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new ObservableCallAdapterFactory())
                .build();
    }

    public static RetrofitManager getDefault() {
        return getInstance(Api.getBaseUrl());
    }

    /**
     * synchronized keeps two threads from building two managers for the same url.
     */
    public static synchronized RetrofitManager getInstance(String baseUrl) {
        RetrofitManager manager = sManagers.get(baseUrl);
        if (manager == null) {
            manager = new RetrofitManager(baseUrl);
            sManagers.put(baseUrl, manager);
        }
        return manager;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * Adapts calls through the rx.Observable adapter of adapter-rxjava, reading an error status's
     * body as the WrapData the service asks for.
     */
    private static final class ObservableCallAdapterFactory extends CallAdapter.Factory {
        private final RxJavaCallAdapterFactory mRxFactory = RxJavaCallAdapterFactory.create();

        @Override
        public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the type. Other return
            // types, and a bare Observable without a type argument, are left to Retrofit's other
            // adapters.
            if (getRawType(returnType) != Observable.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            // dataType is the T of Observable<T>: for Observable<WrapData<User>> it is
            // WrapData<User>, while Observable<Response<...>> gives Response, which gets no
            // converter and so no rescue.
            Type dataType = getParameterUpperBound(0, (ParameterizedType) returnType);
            CallAdapter<?> delegate = mRxFactory.get(returnType, annotations, retrofit);
            // The converter is looked up once per service method and uses the same Gson converter
            // as successful bodies.
            Converter<ResponseBody, Object> converter = getRawType(dataType) == WrapData.class
                    ? retrofit.responseBodyConverter(dataType, annotations) : null;
            return new CallAdapter<Observable<?>>() {
                @Override
                public Type responseType() {
                    // The delegate's responseType is passed on so that Retrofit decodes successful
                    // bodies exactly as the delegate expects.
                    return delegate.responseType();
                }

                @Override
                public <R> Observable<?> adapt(Call<R> call) {
                    // cast(Object.class) widens the item type, so onErrorResumeNext may return the
                    // Observable<Object> made by readError.
                    return ((Observable<?>) delegate.adapt(call)).cast(Object.class)
                            .onErrorResumeNext(t -> readError(t, converter));
                }
            };
        }

        private static Observable<Object> readError(Throwable t, Converter<ResponseBody, Object> converter) {
            // Only HTTP status errors are read; network failures such as IOException pass through
            // unchanged.
            if (converter != null && t instanceof HttpException) {
                Response<?> response = ((HttpException) t).response();
                try {
                    // string() consumes the error body, so it can be read only once.
                    String body = response.errorBody() == null ? "" : response.errorBody().string();
                    // A body that is not a JSON object is replaced. A 502 with an HTML page, or a
                    // 401 with an empty body, becomes {"code":502} or {"code":401}, while a JSON
                    // error body is converted as it stands.
                    if (!body.trim().startsWith("{")) {
                        body = "{\"code\":" + response.code() + "}";
                    }
                    Object data = converter.convert(ResponseBody.create(MediaType.parse("application/json"), body));
                    // A null conversion result falls through to the original error.
                    if (data != null) {
                        return Observable.just(data);
                    }
                } catch (Exception e) {
                    // A conversion failure is printed, and the original HttpException is emitted
                    // again.
                    e.printStackTrace();
                }
            }
            return Observable.error(t);
        }
    }
}
