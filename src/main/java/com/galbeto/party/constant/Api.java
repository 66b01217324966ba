/*
 * Resolves server addresses for the current build. When Constants.isTest is set, the test REST and
 * WebSocket hosts win; otherwise BuildConfig.FLAVOR is matched against the flavor names in
 * Constants. The terms link, the privacy link and the Flurry key are chosen per flavor in the same
 * way. Everything is static with no state, so the results depend only on compile-time settings.
 */
package com.galbeto.party.constant;

import com.galbeto.party.BuildConfig;

public class Api {
    public static final int API_VERSION = 3;//后台API接口版本号


    //Facebook请求地址
    public static final String FACEBOOK_REQUEST = "https://m.facebook.com/";
    private static final String BASE_TERE_API = "https://alt.api.example/";
    private static final String BASE_FORMAL_API = "https://main.api.example/";
    private static final String BASE_TEST_API = "https://dev.api.example/";


    public static String getBaseUrl() {
        // Constants.isTest is a final true, so this branch is always taken and the flavor switch
        // below is not reached.
        if (Constants.isTest) {
            return BASE_TEST_API;
        } else {
            // A String switch needs every case label to be a compile-time constant, so the flavor
            // names in Constants must stay static final literals. An unknown flavor falls through
            // to the main host.
            switch (BuildConfig.FLAVOR) {
                case Constants.FLAVOR_GULO:
                    return BASE_FORMAL_API;
                case Constants.FALVOR_MUSC:
                    return BASE_TERE_API;
                case Constants.FLAVOR_KOLA:
                    return BASE_TERE_API;
                case Constants.FLAVOR_TERE:
                    return BASE_TERE_API;
                default:
                    return BASE_FORMAL_API;
            }
        }
    }

    public static String getBaseSocket() {
        if (Constants.isTest) {
            return SOCKET_TEST_URI;
        } else {
            // Outside test mode every flavor, unknown ones included, gets SOCKET_FORMAL_API, so
            // the switch does not change the result.
            switch (BuildConfig.FLAVOR) {
                case Constants.FLAVOR_GULO:
                    return SOCKET_FORMAL_API;
                case Constants.FALVOR_MUSC:
                    return SOCKET_FORMAL_API;
                case Constants.FLAVOR_KOLA:
                    return SOCKET_FORMAL_API;
                case Constants.FLAVOR_TERE:
                    return SOCKET_FORMAL_API;
                default:
                    return SOCKET_FORMAL_API;
            }
        }
    }

    //Socket端口
    public static final String SOCKET_PORT = "9500";
    /**
     * SOCKET_PORT is a literal, so this is a constant expression that ends in a colon followed by
     * 9500.
     */
    public static final String SOCKET_FORMAL_API = "ws://main.api.example:" + SOCKET_PORT;
    public static final String SOCKET_TEST_URI = "ws://dev.api.example:" + SOCKET_PORT;

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    private static final String FLURRY_API_KEY_TERE = "YOUR_FLURRY_API_KEY_TERE";
    private static final String FLURRY_API_KEY_KOLA = "YOUR_FLURRY_API_KEY_KOLA";

    public static final String getFlurryID(){
        // The musc flavor shares the kola key; gulo and unknown flavors use FLURRY_API_KEY.
        switch (BuildConfig.FLAVOR){
            case Constants.FLAVOR_GULO:
                return FLURRY_API_KEY;
            case Constants.FALVOR_MUSC:
                return FLURRY_API_KEY_KOLA;
            case Constants.FLAVOR_KOLA:
                return FLURRY_API_KEY_KOLA;
            case Constants.FLAVOR_TERE:
                return FLURRY_API_KEY_TERE;
            default:
                return FLURRY_API_KEY;
        }
    }


    public static final String getServiceUrl() {
        String url;
        switch (BuildConfig.FLAVOR) {
            case Constants.FLAVOR_GULO:
                // Only gulo and the default case go through getBaseUrl, so only they follow
                // isTest. The other three flavors use BASE_TERE_API directly whatever isTest says,
                // each with its own page under terms/.
                url = Api.getBaseUrl() + "terms.html";
                break;
            case Constants.FALVOR_MUSC:
                url = BASE_TERE_API + "terms/musc.html";
                break;
            case Constants.FLAVOR_KOLA:
                url = BASE_TERE_API + "terms/kola.html";
                break;
            case Constants.FLAVOR_TERE:
                url = BASE_TERE_API + "terms/tere.html";
                break;
            default:
                url = Api.getBaseUrl() + "terms.html";
                break;
        }
        return url;
    }

    public static final String getPolicyUrl() {
        String url;
        switch (BuildConfig.FLAVOR) {
            case Constants.FLAVOR_GULO:
                // Mirrors getServiceUrl: gulo and unknown flavors follow getBaseUrl and isTest,
                // and the rest get a per-flavor page under privacy/ on BASE_TERE_API.
                url = Api.getBaseUrl() + "privacy.html";
                break;
            case Constants.FALVOR_MUSC:
                url = BASE_TERE_API + "privacy/musc.html";
                break;
            case Constants.FLAVOR_KOLA:
                url = BASE_TERE_API + "privacy/kola.html";
                break;
            case Constants.FLAVOR_TERE:
                url = BASE_TERE_API + "privacy/tere.html";
                break;
            default:
                url = Api.getBaseUrl() + "privacy.html";
                break;
        }
        return url;
    }

    /**
     * Fixed base that, unlike the other addresses here, varies with neither isTest nor the flavor.
     */
    public static final String API_SERVICE_LOCATION_BASE = "https://api.mylnikov.org/";

}
