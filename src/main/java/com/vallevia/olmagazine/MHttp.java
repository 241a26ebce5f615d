/*
 * Wraps one shared asynchronous HTTP client to call a single API endpoint, where each request is
 * named by a module and action pair. get and post build the query through getAbsoluteUrl and
 * addSkeyToURL. addSkeyToURL appends app and device details, then sends the whole query only in
 * natively encrypted, URL-encoded form as the s parameter. Each JSON reply is split into module,
 * action, code, message and data and routed to the caller's MHttpRespons callbacks, with failures
 * reported as ERR_NETWORK or ERR_SERVER. The reply's time field is copied into the DataServer
 * singleton, by post only for non-error replies.
 */
package com.vallevia.olmagazine;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.vallevia.ManifestData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MHttp {

    private static final String BASE_URL = "http://magazine-api.example/";
    /**
     * One client instance serves every get and post call made through this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Error kinds passed as the first argument of onMHttpError: ERR_NETWORK when the transport
     * fails, ERR_SERVER when the reply names the error module or cannot be parsed.
     */
    public static Integer ERR_NETWORK = 1;
    public static Integer ERR_SERVER = 2;

    /**
     * Callback base whose methods all have empty bodies; callers subclass it and override only the
     * hooks they need, and any hook left alone ignores its event. onMHttpStart and onMHttpEnd
     * bracket each request, and the success overload called depends on the shape of the reply's
     * data.
     */
    public static class MHttpRespons {
        public void onMHttpStart(String module, String action, String url) { 
        }

        public void onMHttpEnd() { 
        }
    
        public void onMHttpSucc(String module, String action, Integer code, String status, JSONObject data) { 
        }

        public void onMHttpSucc(String module, String action, Integer code, String status, JSONArray data) {
        }

        public void onMHttpSucc(String module, String action, Integer code, String status, String data) {
        }
        
        public void onMHttpSucc(String module, String action, Integer code, String status) {
        }

        public void onMHttpError(Integer errorType, Object data) {
        }
    }

    public static void get(
            final Context context, 
            final String module, 
            final String action, 
            RequestParams requestParams, 
            final MHttpRespons responseHandler) {

        // With null params the string stays empty, so the query still gets a trailing '&' after
        // the action.
        String paramStr = "";
        if (requestParams != null) {
            paramStr = requestParams.toString();
        }
        // get carries its parameters inside the encrypted query: params page=2 and cid=5 give
        // module=M&action=A&page=2&cid=5, in RequestParams' order, before device fields and
        // encryption are added.
        final String urlStr = getAbsoluteUrl(context, module, action, "&" + paramStr);
        // No separate params are sent, since everything the server needs is already inside urlStr.
        client.get(urlStr, null, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

                // The requested module and action are reported together with the final encrypted
                // URL.
                responseHandler.onMHttpStart(module, action, urlStr);
            }

            @Override
            public void onFinish() {
                responseHandler.onMHttpEnd();
            }

            @Override
            public void onSuccess(JSONObject response) {

                // These locals shadow the method parameters, so the callbacks receive the module
                // and action the server echoes back, not the ones requested.
                String module = null;
                String action = null;
                Integer code = null;
                String status = null;
                try {
                    module = response.getString("module");
                    // The time is stored before the error check, so even an error reply updates
                    // it; post stores it only for non-error replies.
                    DataServer.getInstance().mTime = response.getString("time");
                    // A reply whose module equals Const.M_ERROR is a server-side error, and the
                    // whole JSON object is passed on as data.
                    if (module.equals(Const.M_ERROR)) {
                        responseHandler.onMHttpError(ERR_SERVER, response);
                    } else {
                        action = response.getString("action");
                        code = response.getInt("code");
                        status = response.getString("message"); 
                        // org.json's getString turns a JSON null into the text null and a nested
                        // array or object into its JSON text, so the first character picks the
                        // overload: '[' gives JSONArray, '{' gives JSONObject, anything else is
                        // passed as a string.
                        if (!response.getString("data").equals("null")) {
                            if (response.getString("data").startsWith("[")) {
                                JSONArray j = response.getJSONArray("data");
                                responseHandler.onMHttpSucc(module, action, code, status, j);
                            } else if (response.getString("data").startsWith("{")) {
                                JSONObject j = response.getJSONObject("data");
                                responseHandler.onMHttpSucc(module, action, code, status, j);
                            } else {
                                String d = response.getString("data");
                                responseHandler.onMHttpSucc(module, action, code, status, d);
                            }
                        } else {
                            // With no data every overload is called once, so a handler overriding
                            // any single one still learns of the success; a handler overriding
                            // several sees several calls.
                            responseHandler.onMHttpSucc(module, action, code, status, (String) null);
                            responseHandler.onMHttpSucc(module, action, code, status, (JSONObject) null);
                            responseHandler.onMHttpSucc(module, action, code, status, (JSONArray) null);
                            responseHandler.onMHttpSucc(module, action, code, status);
                        }
                    }
                } catch (JSONException e) {
                    // A missing field or a wrong type anywhere in the reply, including inside
                    // data, is reported as a server error.
                    responseHandler.onMHttpError(ERR_SERVER, response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // The library's content string, not the exception, is handed to the callback as
                // data.
                error.printStackTrace();
                responseHandler.onMHttpError(ERR_NETWORK, content);
            }

        });
    }

    public static void post(
            Context context, 
            final String module, 
            final String action, 
            RequestParams requestParams, 
            final MHttpRespons responseHandler) {

        // post sends its parameters in the request body, so the encrypted query holds only module,
        // action and the device fields.
        final String urlStr = getAbsoluteUrl(context, module, action);

        client.post(urlStr, requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

                responseHandler.onMHttpStart(module, action, urlStr);
            }

            @Override
            public void onFinish() {
                responseHandler.onMHttpEnd();
            }

            @Override
            public void onSuccess(JSONObject response) {

                String module = null;
                String action = null;
                Integer code = null;
                String status = null;
                // post expects data to be an object or JSON null; an array or plain value makes
                // getJSONObject throw and is reported as ERR_SERVER.
                JSONObject data = null;
                try {
                    module = response.getString("module");
                    if (module.equals(Const.M_ERROR)) {
                        responseHandler.onMHttpError(ERR_SERVER, response);
                    } else {
                        DataServer.getInstance().mTime = response.getString("time");
                        action = response.getString("action");
                        code = response.getInt("code");
                        status = response.getString("message"); 
                        data = null;
                        if (!response.getString("data").equals("null")) {
                            data = response.getJSONObject("data");
                        }
                        // Only the JSONObject overload is used, called with null when the reply
                        // has no data.
                        responseHandler.onMHttpSucc(module, action, code, status, data);
                    } 
                } catch (JSONException e) {
                    responseHandler.onMHttpError(ERR_SERVER, response);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                error.printStackTrace();
                responseHandler.onMHttpError(ERR_NETWORK, content);
            }
        });
    }

    private static String getAbsoluteUrl(Context context, String module, String action) {
        // Variant without extra parameters, used by post.
        return getAbsoluteUrl(context, module, action, "");
    }

    private static String getAbsoluteUrl(Context context, String module, String action, String paramStr) {
        // paramStr must be empty or begin with '&' so it joins the action field correctly.
        return addSkeyToURL(context, "module=" + module + "&action=" + action + paramStr);
    }

    /**
     * Appends app_id, the screen size as width_height (a 480x800 display gives screen=480_800),
     * device model, SDK level, release and app version to the plain query. It then passes the
     * whole string to the native encrypt together with the DataServer singleton. Only the
     * encrypted result is sent, as s, so apart from encrypt=2 no field appears in clear text.
     */
    public static String addSkeyToURL(Context context, String url) {
        String versionName = ManifestData.getVersionName(context);
        // The context must supply the window service; the display size is read again for every
        // request.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        url += "&app_id=" + Const.APP_ID;
        url += "&screen=" + display.getWidth() + "_" + display.getHeight();
        url += "&android=" + Build.MODEL + "," + Build.VERSION.SDK + ","
                + Build.VERSION.RELEASE;
        url += "&version=" + versionName;
        String key = encrypt(context, DataServer.getInstance(), url);
        try {
            url = BASE_URL + "?encrypt=2&s=" + URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = BASE_URL + "?encrypt=2&s=" + key;
        }
        return url;
    }

    /**
     * Implemented in the native library loaded below; besides the plain query it receives the
     * context and the DataServer singleton.
     */
    public static native String  encrypt(Context application, DataServer dataServer, String str);
    
    static {
        // Runs when MHttp is first used, so encrypt is bound before any URL is built; a missing
        // library makes class loading fail with UnsatisfiedLinkError.
        System.loadLibrary("mencrypt");
    } 
}
