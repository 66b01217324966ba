/*
 * Collects the app-wide constants: storage paths computed from external storage when the class is
 * first loaded, the flavor names that Api switches on, the isTest switch, request and result codes
 * for activities and permissions, numeric codes returned by the REST API and the socket, and push
 * action strings. A few fields are public non-final statics, such as the PRP settings,
 * VIDEO_PROFILES and DATA_COUNT, so any class can change them and every reader sees the change.
 */
package com.galbeto.party.constant;

import android.Manifest;
import android.os.Environment;

import com.galbeto.party.base.PartyApp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    public static final String SW_SIGN_GIFT = "GIFT";


    /**
     * The array is final but its elements are not, so any caller could overwrite an entry that
     * every other user of this field shares.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    private static String getRoot() {
        return getRoot(true);
    }

    /**
     * 获取相应的目录
     */
    private static String getRoot(boolean externalStorageCard) {
        // With true the root is a Party folder on external storage; with false it is the app's
        // private files directory, obtained through PartyApp's context.
        if (externalStorageCard) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Party";
        } else {
            return PartyApp.getContext().getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Evaluated once during class initialisation, so the path is fixed to the external storage
     * location at that moment, for example the storage root followed by /Party/Room/.
     */
    public static final String mPhotoFile = getRoot() + "/Room/";
    public static final String mLogFiles = getRoot() + "/Log/";

    /**
     * Static initialisers run in textual order, so this must stay below mLogFiles; the result is
     * the Log folder followed by rtc.log.
     */
    public static final String mLogFile = mLogFiles + "rtc.log";

    public static final String CLIENT_ID_KEY = "CLIENT_ID_KEY";
    public static final String CLIENT_SECRET_KEY = "CLIENT_SECRET_KEY";
    public static final String CLIENT_REDIRECT_URL = "CLIENT_REDIRECT_URL";


    /**
     * These must equal the values BuildConfig.FLAVOR takes, and they must stay compile-time
     * constants because Api uses them as switch case labels.
     */
    public static final String FALVOR_MUSC = "main_musc";
    public static final String FLAVOR_GULO = "main_gulo";
    public static final String FLAVOR_TERE = "main_tere";
    public static final String FLAVOR_KOLA = "main_kola";

    /**********************test**************************/
    public static final boolean isTest = true;
    /**********************test**************************/


    public static boolean PRP_ENABLED = true;

    public static boolean LIVE_ENABLED = true;

    public static float PRP_DEFAULT_LIGHTNESS = 0.5f;

    public static float PRP_DEFAULT_SMOOTHNESS = 0.5f;

    /**
     * 显示操作信息
     */
    public static boolean SHOW_VIDEO_INFO = true;
    /**
     * 默认视频清晰度信息
     * 35*640*360  15 1000
     * 48*854*480  15 1500
     * 12*320*180  15 600
     */
    public static int DEFAULT_PROFILE_IDX = 0;
    /**
     * DEFAULT_PROFILE_IDX selects an entry: 0 gives 35, 1 gives 48 and 2 gives 12. Any other index
     * throws ArrayIndexOutOfBoundsException when used on this array.
     */
    public static int[] VIDEO_PROFILES = new int[]{
            35, // 640*360 15 1000
            48, // 854*480    15 1500
            12, // 320*180 15 600
    };


    /**
     * CHAT_RESULT is a result code and shares the value 200 with CODE_SUCCESS and
     * LOCATION_PERMISSION_CODE, so a bare 200 only has meaning next to the call that produced it.
     */
    public final static int REQUEST_CHAT_CODE = 1024;
    public static final int REQUEST_GLIDE_CODE = 1025;
    public final static int CHAT_RESULT = 200;
    public static final String EXTRA_CHAT_DATA = "pChat_key_uid";
    public static final String EXTRA_LETTER_DATA = "Letter_bean";
    public static final String WAIT_VIDEO_DATA = "from_data";
    public static final String WAIT_VIDEO_TYPE = "from_type";
    public static final String PREF_PROPERTY_UID = "pOCXx_uid";
    public static final String PREF_PROPERTY_PROFILE_IDX = "pref_profile_index";
    //Constants for indicates data source
    public static final int DATA_NUM = 5;
    public static final int Send_MAIL_LENGH = 500;
    public static final int DATA_TIMER = 15;
    /**
     * The FROM_ values are 1, 3 and 4, so comparisons must not assume a contiguous range.
     */
    public static final int FROM_CHAT = 1;
    public static final int FROM_FRIEND = 3;
    public static final int FROM_MEET = 4;
    public static final int LOCATION_PERMISSION_CODE = 200;
    public static final String ANDROID = "Android";
    public static final String FCM_ACTION_SPLASH_ACTION = "PARTY.SPLASH.ACTION";
    public static final String FCM_ACTION_LETTER_ACTION = "PARTY.LETTER.SEND.ACTION";
    public static final String FCM_ACTION_APPLY_ACTION = "PARTY.FRIEND.APPLY.ACTION";
    public static final String FCM_ACTION_VIDEO_ACTION = "PARTY.VIDEO.SEND.ACTION";
    public static final String FCM_ACTION_VIDEO_EXTRA = "VIDEO_SEND_EXTRA";
    public static final String MY_IN_API_SETVICE_VERSION = "1.1";   //my接口版本号

    /**
     * request token标识
     */
    public static final int REQUEST_CODE = 205;
    /**
     * GLIDE_CODE, LIKE_CODE and REQUEST_CODE run from 205 to 207 and are separate from
     * REQUEST_GLIDE_CODE (1025), so the two Glide codes are not interchangeable.
     */
    public static final int GLIDE_CODE = 206;
    public static final int LIKE_CODE = 207;
    /**
     * 投票状态
     */
    public static final String ROOM_VOTE = "vote";
    public static final String ROOM_ENV = "room/env";
    /**
     * 接口返回  token过期
     */
    public static final int CODE_AUTH_FAIL = 401;
    /**
     * 接口返回  执行出错
     */
    public static final int CODE_FAIL_MSG = 403;
    /**
     * 接口返回  服务器出错
     */
    public static final int CODE_SERVICE_ERROR = 500;
    /**
     * 接口返回  执行成功
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * 接口返回  金币不足
     */
    public static final int CODE_GOLD_COINS_ERROR = 1101;
    /**
     * 接口返回  未找到用户
     */
    public static final int CODE_STEP_OUT_USER = 1100;
    /**
     * 接口返回  未在自己服务器注册
     */
    public static final int CODE_NO_REGISTER_MYSELF_SERVER = 1000;
    /**
     * Codes 1002 to 1005 overlap the socket values SW_ERROR_CODE_MEDIA (1002) and
     * SW_ERROR_CODE_CAMERA (1003), so a code must be read together with the channel that produced
     * it.
     */
    public static final int CONSUME_CODE_ORDER_CANCEL = 1002;
    public static final int CONSUME_CODE_ORDER_OVERTIME = 1003;
    public static final int CONSUME_CODE_ORDER_ERROR = 1004;
    public static final int CONSUME_CODE_ORDER_RESUBMIT = 1005;
    /**
     * Fb推送Action  发送自己朋友列表信息
     */
    public static final String ACTION_SEND_FB_FRIENDS = "SEND_FB_FRIENDS";
    /**
     * 推送接口  同意语音通话
     */
    public static final String SEND_VIDEO_ACCEPT = "room/1on1/accept";
    /**
     * 推送接口  拒绝语音通话
     */
    public static final String SEND_VIDEO_REJECT = "room/1on1/refuse";
    /**
     * 推送接口  取消语音通话
     */
    public static final String SEND_VIDEO_CANCEL = "room/1on1/cancel";
    /**
     * 推送接口  请求语音通话
     */
    public static final String SEND_VIDEO = "room/1on1/request";
    /**
     * 推送接口  通话结束
     */
    public static final String VIDEO_FINISH = "room/video/finish";
    /**
     * 推送标识  同意语音通话
     */
    public static final String VIDEO_ACTION_ACCEPT = "accept";
    /**
     * 推送标识  取消语音通话
     */
    public static final String VIDEO_ACTION_CANCEL = "cancel";
    /**
     * 推送标识  拒绝语音通话
     */
    public static final String VIDEO_ACTION_REJECT = "refuse";
    /**
     * 推送标识  请求语音通话
     */
    public static final String VIDEO_ACTION_REQUEST = "request";
    /**
     * 推送标识  失败类型—1 对方验证不通过
     */
    public static final String VIDEO_ACTION_FAIL_1 = "forbid";
    /**
     * 推送标识  失败类型—2 对方不在线
     */
    public static final String VIDEO_ACTION_FAIL_2 = "offline";
    /**
     * 推送标识  失败类型—3 其他错误
     */
    public static final String VIDEO_ACTION_FAIL_3 = "error";
    /**
     * Letter签名Order   系统公告
     */
    public static final int SEND_MSG_TYPE_ADD_FRIEND = 0;
    /**
     * Letter签名Order   举报
     */
    public static final int SEND_MSG_TYPE_REPORTED = 1;
    /**
     * Letter签名Order   表情
     */
    public static final int SEND_MSG_TYPE_EXPRESSION = 2;
    /**
     * Letter签名Order   投票
     */
    public static final int SEND_MSG_TYPE_START_VOTE = 3;
    /**
     * Letter签名Order   点赞
     */
    public static final int SEND_MSG_TYPE_PRAISE = 4;
    /**
     * Socket加入房间成功
     */
    public static final int SW_ERROR_CODE_JOIN = 17;
    /**
     * Socket退出房间成功
     */
    public static final int SW_ERROR_CODE_LEAVE = 18;
    /**
     * socket  秘钥无效
     */
    public static final int SW_ERROR_CODE_KEY = 110;
    /**
     * Socket  打开摄像头失败
     */
    public static final int SW_ERROR_CODE_CAMERA = 1003;
    /**
     * Socket  密钥过期
     */
    public static final int SW_ERROR_CODE_MEDIA = 1002;
    /**
     * Socket 有人在对方不在线情况下已请求过视频发过来的信息 而且没消息确认
     */
    public static final int SW_ERROR_CODE_MEDIA_RECORD = 1108;
    /**
     * Socket 对方已和其他人通话
     */
    public static final int SW_ERROR_CODE_MEDIA_PLAY = 1109;
    /**
     * socket退出
     */
    public static final int SOCKET_FAIL = 2004;
    /**
     * socket连接
     */
    public static final int SOCKET_CONNECT = 2001;
    /**
     * socket视频未接
     */
    public static final int SOCKET_VIDEO_HAS_CANCELED = 2208;
    /**
     * socket加入房间
     */
    public static final int SOCKET_INIT_FRIEND_LIST = 2002;
    /**
     * socket来信/私信
     */
    public static final int SOCKET_LETTER_CHANEG = 2205;
    /**
     * socket系统设置
     */
    public static final int SOCKET_SETTING = 2206;
    /**
     * socket  追求
     */
    public static final int SOCKET_REQUEST_FRIEND = 2204;
    /**
     * socket  投票踢人
     */
    public static final int SOCKET_VOTE_OUT = 2203;
    /**
     * socket 邀请通知
     */
    public static final int SOCKET_INVITE_NOTICE = 2202;
    /**
     * socket 加好友
     */
    public static final int SOCKET_FRIEND_OPERATE = 2201;
    /**
     * Socket视频交友  模拟至联网收到的模拟信息
     */
    public static final int SOCKET_VIDEO_VIRTUAL = 2209;
    /**
     * socket视频通讯
     */
    public static final int SOCKET_VIDEO_REQUEST = 2207;
    /**
     * 登录方式FB
     */
    public static final int LOGIN_TYPE_FB = 1;
    /**
     * 登录方式Insatgram
     */
    public static final int LOGIN_TYPE_INSTAGRAM = 2;
    /**
     * 登录方式  短信
     */
    public static final int LOGIN_TYPE_PHONE = 3;
    /**
     * add friend
     */
    public static final String FRIEND_ADD = "add";
    /**
     * remove friend
     */
    public static final String FRIEND_REMOVE = "remove";
    /**
     * update friend
     */
    public static final String FRIEND_UPDATE = "update";
    /**
     * 长链接  重复登录
     */
    public static final int SOCKET_DOUBLE_LOAGING = 2101;
    /**
     * Socket交互登录信息失败
     */
    public static final int SOCKET_AUTH_FAIL = 2103;
    /**
     * These provider labels are Strings, so they must be compared with equals and not ==.
     */
    public static final String CUSTOM_LOCATION_PROVIDER_ANDROID = "AndroidSDK";
    public static final String CUSTOM_LOCATION_PROVIDER_GAODE = "GaoDe";
    public static final String CUSTOM_LOCATION_PROVIDER_API = "API";
    public static final String OPERATE_FRIEND_DIALOG_BUNDLE_KEY = "item_bundle";
    public static final int BASE_VALUE_PERMISSION = 0x01;
    /**
     * Shares the value 3 with FROM_FRIEND, LOGIN_TYPE_PHONE and PERMISSION_REQ_ID_CAMERA, so it
     * only has meaning next to the code that set it.
     */
    public static final int NO_NETWORK_CONNECTION = 3;
    public static final String PRE_LEAVE = "room/leave/pre";
    /**
     * Mutable static that starts at 0 and is shared by every class that reads or writes it for the
     * life of the process.
     */
    public static int DATA_COUNT = 0;
    /**
     * Facebook 登录权限
     */
    public static final String FACEBOOK_PERMISSION = "public_profile";
    /**
     * Passed as a list of three names, unlike the single FACEBOOK_PERMISSION string. As with
     * PERMISSIONS, the final array's entries can still be reassigned.
     */
    public static final String[] FACEBOOK_PERMISSION_TERE = {
            "user_friends",
            "public_profile",
            "user_birthday"
    };
    /**
     * Facebook 拿到头像请求地址
     */
    public static final String FACEBOOK_LARGE_PICKTURE_URL_FORMAT = "https://graph.facebook.com/%s/picture?type=large&redirect=true";
    public static final String FACEBOOK_PACKAGENAME = "com.facebook.katana";
    /**
     * Instagram 请求Code码
     */
    public static final int INSTAGRAM_LOGIN_RUESTCODE = 38;
    public static final int APP_REQUEST_CODE = 39;
    /**
     * Request IDs 2, 3 and 4 belong to audio, camera and storage, the same three permissions
     * listed in PERMISSIONS but in a different order.
     */
    public static final int PERMISSION_REQ_ID_RECORD_AUDIO = 2;
    public static final int PERMISSION_REQ_ID_CAMERA = 3;
    public static final int PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 4;
    public static final int MAX_PEER_COUNT = 6;

    /**
     * Runtime retention keeps this annotation, which has no members, visible to reflection, so
     * code can test for it with isAnnotationPresent.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PUSH_SERVICE_ACTION {
    }
}
