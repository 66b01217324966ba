/*
 * Runs an Instagram OAuth authorization-code login inside a WebView and returns the account data
 * from the token exchange to the calling activity. init() reads the client id, secret and redirect
 * URL from the intent extras, builds the authorize URL and loads it. AuthWebViewClient watches
 * each navigation: a URL starting with the redirect URL yields the code, which is exchanged
 * through LoginAPIService, and the resulting bean is set as a RESULT_OK extra before finishing.
 * URLs containing "error" or "success" just close the screen. A 7-second Timer, armed when the
 * started page itself is loaded as a resource and cancelled by other resources or by page finish,
 * posts to a Handler that closes the screen; onDestroy tears down the subscription, pending
 * messages, HUD and timer.
 */
package com.galbeto.party.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.constant.LoginAPIService;
import com.galbeto.party.model.InstagramBean;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;

public class InstagramLoginActivity extends BaseActivity {


    /**
     * INSTAGRAM_BASEURL is the Retrofit base for LoginAPIService; AUTHURL is the page the WebView
     * opens.
     */
    private final static String INSTAGRAM_BASEURL = "https://api.instagram.com/oauth/";
    private final static String AUTHURL = "https://api.instagram.com/oauth/authorize/";
    private final static String TOKENURL = "https://api.instagram.com/oauth/access_token";

    /**
     * Grant type sent as the first argument of getInstagramBean.
     */
    private final static String AUTHORIZATION_CODE = "authorization_code";
    public static final String ACCESS_TOKEN = "access_token";
    LoginAPIService loginAPIService;
    @BindView(R.id.web)
    WebView webView;
    // values obtained from the intent extras in init()

    private String client_id = "";
    private String client_secret = "";
    /**
     * Prefix that shouldOverrideUrlLoading matches to recognise the OAuth callback.
     */
    public String REDIRECT_URL = "";

    private KProgressHUD progressbar;

    // authURL and tokenURL are computed from the constants above and the intent extras
    private String authURLString;
    private String tokenURLString;
    /**
     * Code parsed from the redirect URL; it stays at its previous value (initially null) if no
     * part containing "code" is followed by another part, and is sent to the exchange either way.
     */
    private String request_code;

    /**
     * Token-exchange subscription; replaced on each redirect and cancelled in onDestroy.
     */
    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_login);
        ButterKnife.bind(this);

    }

    @Override
    protected void init(){

        loginAPIService= RetrofitManager.getInstance(INSTAGRAM_BASEURL).create(LoginAPIService.class);
        // The launching intent must carry CLIENT_REDIRECT_URL, CLIENT_ID_KEY and CLIENT_SECRET_KEY
        // extras; their values are concatenated into the URLs exactly as given.
        Bundle extras=getIntent().getExtras();
        REDIRECT_URL=extras.getString("CLIENT_REDIRECT_URL");
        client_id=extras.getString("CLIENT_ID_KEY");
        client_secret=extras.getString("CLIENT_SECRET_KEY");
        //construct an authURL
        authURLString = AUTHURL + "?client_id=" + client_id + "&redirect_uri="+ REDIRECT_URL +"&response_type=code&display=touch";
        // construct a tokenURL
        tokenURLString = TOKENURL + "?client_id=" + client_id + "&client_secret=" + client_secret +
                "&redirect_uri="+ REDIRECT_URL + "&grant_type=authorization_code";
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AuthWebViewClient());
        // JavaScript on and caching off, so the authorize page is fetched fresh on every launch.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(authURLString);
        // The HUD stays up until onPageFinished, the exchange result or finish() dismisses it.
        showProgressbar();

    }



    @Override
    public void finish() {
        // The HUD is dismissed before the window goes away so the dialog is not left attached to a
        // finishing activity.
        dismissProgressbar();
        super.finish();

    }

    @Override
    protected void onDestroy() {
        if(null!=subscription&&!subscription.isUnsubscribed()){
            subscription.unsubscribe();
            subscription=null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissProgressbar();
        stopTimer();
        super.onDestroy();

    }

    /**
     * AuthWebViewClient is a WebViewClient
     * onReceivedError is notified when error occurs
     * shouldOverrideUrlLoading is called when the url is loaded
     * we can look at the error message and the url content to determine the authorization status
     * onPageFinished is used to hide the progress bar
     */
    public class AuthWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView webView,int errorCode, String description, String failingUrl){
            super.onReceivedError(webView,errorCode, description, failingUrl);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean hasOverridden=false;
            if(url.contains("error")){
                Toast.makeText(InstagramLoginActivity.this, "User Cancelled", Toast.LENGTH_LONG).show();
                finish();
                hasOverridden=true;
            }else if(url.contains("success")){
                finish();
                hasOverridden=true;
            }else if(url.startsWith(REDIRECT_URL)){
                String[] parts = url.split("=");
                for(int i=0; i< parts.length;i++){
                    String part=parts[i];
                    if(part.contains("code")){
                        if(i<parts.length-1){
                            request_code= parts[i+1];
                            break;
                        }

                    }
                }
                // An exchange still running from an earlier redirect is cancelled so only one
                // result can be delivered.
                if(null!=subscription&&!subscription.isUnsubscribed()){
                    subscription.unsubscribe();
                    subscription=null;
                }
                showProgressbar();
                // The request runs on an IO thread with results on the main thread and stops at
                // DESTROY; a null bean is dropped by the filter, so neither callback runs for it.
                subscription=loginAPIService.getInstagramBean(AUTHORIZATION_CODE
                        , client_id, client_secret, REDIRECT_URL, request_code)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(instagramBean -> instagramBean!=null)
                .subscribe(instagramBean -> {
                    dismissProgressbar();
                    Intent data=new Intent();
                    data.putExtra("ITTENT_CODE_INSTAGRAMBEAN",instagramBean);
                    setResult(RESULT_OK,data);
                    finish();
                }, throwable -> {
                    // No result is set on failure, so the caller receives the default
                    // RESULT_CANCELED.
                    finish();
                });

                hasOverridden =true;
            }
            return hasOverridden;
        }

        @Override
        public void onPageStarted(WebView view, String url,Bitmap bitmap){
            // Records the page being started so onLoadResource can tell the page itself apart from
            // its sub-resources.
            webView.setAlpha(successAlpha);
            startUrl=url;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // stopTimer also clears startUrl, so resources loaded after this neither arm nor stop
            // the timer.
            dismissProgressbar();
            stopTimer();
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            // a resource other than the started page means loading progresses; the page itself arms the timeout
            if(null!=startUrl&&!startUrl.equals(url)){
                // stopTimer nulls startUrl, so after the first other resource neither check
                // matches again until the next onPageStarted.
                stopTimer();
            }
            if(null!=startUrl&&startUrl.equals(url)){
                startTimer();
            }
            super.onLoadResource(view, url);

        }
    }
    /**
     * Each call builds a new HUD, falling back to the built-in text if the string resource is
     * missing.
     */
    public void showProgressbar(){
        // a HUD still showing from an earlier redirect goes first
        dismissProgressbar();
        String msg="Please wait..";
        try {
            msg=getResources().getString(R.string.please_wait);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        progressbar= KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)

                .setDimAmount(0.5f);
        progressbar.show();
    }

    /**
     * Called from finish, onDestroy, page finish and the exchange result; it only checks for null
     * and keeps the reference, so repeated calls just dismiss the same HUD again.
     */
    public void dismissProgressbar(){

        if(null!=progressbar){
            progressbar.dismiss();
        }
    }
    /**
     * Created on the thread that builds the activity, so MESS posted from the timer thread is
     * handled there and finish() runs on the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESS:{
                    // Pending messages are cleared so a second MESS cannot finish the activity
                    // again.
                    handler.removeCallbacksAndMessages(null);
                    stopTimer();
                    dismissProgressbar();
                    finish();
                    break;
                }
            }
        }
    };
    private final static int MESS=1;
    private final static float successAlpha=1.0f;

    private Timer timer;
    // closes the screen if the page has not finished loading within 7 seconds
    private void startTimer(){
        TimerTask timerTask=new TimerTask() {

            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it hands the UI work to handler
                // instead of finishing directly.
                stopTimer();
                handler.sendEmptyMessage(MESS);
            }
        };
        // Any earlier countdown is cancelled so only one 7000 ms timeout is live at a time.
        if(null!=timer){
            timer.cancel();
        }
        timer=new Timer();
        timer.schedule(timerTask,7*1000);
    }
    private void stopTimer(){
        // Clearing startUrl here is what stops onLoadResource from rearming the timer for the same
        // page.
        startUrl=null;
        if(null!=timer){
            timer.cancel();
            timer.purge();
            timer=null;
        }
    }
    private String startUrl;



}
