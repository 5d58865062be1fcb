/*
 * Builds the app's HTTP calls to its backend and to a few outside services, hands most of them to
 * the shared Volley queue from RequestManager, and reports results through Volley Response
 * listeners. Account-bound calls wrap the account and an optional JSON payload in a manage model
 * that generatePersonPostParam or generateCompanyPostParam signs and sends as the single subgson
 * form field. The resources call instead signs flat query parameters through addPublicParma,
 * addMd5Parma and getSortedParamsString. Several read calls answer first from CacheManager and
 * then refresh it from the network, sharing a one-element boolean array with their callbacks so
 * the caller is not served twice. Uploads and the verification-code call run on plain threads with
 * Apache HttpClient and return through a Handler made on the calling thread, so those methods must
 * be called from a thread that has a Looper.
 */
package com.garvinex.tjyp.client.http;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.Util.UpdateUtils;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.BaseActivity;
import com.garvinex.tjyp.client.config.AppConfig;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.Cate;
import com.garvinex.tjyp.client.model.FormImage;
import com.garvinex.tjyp.client.model.Group;
import com.garvinex.tjyp.client.model.JsonGalleryItem;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_Advertise;
import com.garvinex.tjyp.client.model.Json_Article;
import com.garvinex.tjyp.client.model.Json_City;
import com.garvinex.tjyp.client.model.Json_CityItem;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_CompanyEmployment;
import com.garvinex.tjyp.client.model.Json_CompanyFlow;
import com.garvinex.tjyp.client.model.Json_ConfiguredModule;
import com.garvinex.tjyp.client.model.Json_ConfiguredModuleItem;
import com.garvinex.tjyp.client.model.Json_Count;
import com.garvinex.tjyp.client.model.Json_Job;
import com.garvinex.tjyp.client.model.Json_JobItem;
import com.garvinex.tjyp.client.model.Json_ManageModel;
import com.garvinex.tjyp.client.model.Json_ManageModel_Person;
import com.garvinex.tjyp.client.model.Json_Message;
import com.garvinex.tjyp.client.model.Json_NewCompany;
import com.garvinex.tjyp.client.model.Json_PersonInfo;
import com.garvinex.tjyp.client.model.Json_Pictures;
import com.garvinex.tjyp.client.model.Json_Product;
import com.garvinex.tjyp.client.model.Json_Result;
import com.garvinex.tjyp.client.model.Json_SearchKey;
import com.garvinex.tjyp.client.model.Json_SearchModel;
import com.garvinex.tjyp.client.model.Json_Sort;
import com.garvinex.tjyp.client.model.Json_VerifyCodeDto;
import com.garvinex.tjyp.client.model.State;
import com.garvinex.tjyp.client.model.TelNumberModel;
import com.garvinex.tjyp.client.model.UpdateItem;
import com.garvinex.tjyp.client.model.weather.WeatherResultModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton that holds no per-request state: every method builds its own
 * URI, parameter map and listener wrappers, so methods can be called repeatedly and side by side
 * without sharing anything but the static cache-key prefixes.
 */
public class TJYPApi {

    /**
     * Used only for the query-parameter signature: addMd5Parma sends it as api_key, and
     * getSortedParamsString hashes it together with apiSecret into the tail of the digest.
     */
    private final String apiKey = "YOUR_API_KEY";
    /**
     * Never placed in any request on its own; it reaches the wire only inside the MD5 digest that
     * getSortedParamsString builds from apiKey followed by this value.
     */
    private final String apiSecret = "YOUR_API_SECRET";
    // 服务器 MD5 算法验证的私钥
    public static final String MD5_Key = "YOUR_MD5_KEY";
    // 当POST时，参数名称为该常量
    public static final String POST_KEY = "subgson";

    /**
     * Cache-key prefix for getResources; the full key appends the city name and the position
     * string built from positionNo. Being a non-final static, any reassignment changes which
     * cached entries later calls can find.
     */
    public static String RESOURCES_KEY = "ResourcesKey";
    /**
     * Prefix shared by two caches: getHomeCompany appends the city id, and getSortList appends the
     * sort id and then the city id, both without separators.
     */
    public static String SORTLISTKEY = "sortListKey";

    /**
     * Prefix for getHomeAds cache keys, followed directly by the ad id and the action text; for
     * example id 7 with action "top" gives "adKey7top".
     */
    public static String ADKEY = "adKey";

    /**
     * Filled lazily by getInstance; because it is public and non-final, code elsewhere can also
     * read it before creation (seeing null) or replace it.
     */
    public static TJYPApi instance = null;

    // 广告位置常量
    public static final int HOME_TOP_AD_POSITION_NO = 1100;
    /**
     * Together with the top-ad value above, these five numbers line up with the getData1100 to
     * getData5100 lists that getResources inspects before it caches a resources response.
     */
    public static final int HOME_SORT_POSITION_NO = 2100;
    public static final int HOME_MIDDLE_AD_POSITION_NO = 3100;
    public static final int MORE_TOP_AD_POSITION_NO = 4100;
    public static final int SORT_TOP_AD_POSITION_NO = 5100;


    /**
     * Synchronized so that two threads racing on first use still create only one instance; after
     * that every call just returns the stored field.
     */
    public static synchronized TJYPApi getInstance() {
        if (instance == null)
            instance = new TJYPApi();
        return instance;
    }

    /**
     * Private so that instances come only through getInstance.
     */
    private TJYPApi() {

    }

    // 一小时、一天的毫秒数
    final long ONE_HOUR = 1 * 60 * 60 * 1000;
    /**
     * All operands are int literals, so the product is computed as an int first: 24 * 60 * 60 *
     * 1000 = 86,400,000, one day, which fits in an int before widening; the hour constant above is
     * 3,600,000 ms.
     */
    final long TIME_DELAYED = 1 * 24 * 60 * 60 * 1000;

    /**
     * 广告位信息
     * @param listener
     * @param errorListener
     */
    public void getResources(final long cityId, final String cityname, final Response.Listener<Json_ConfiguredModule> listener, Response.ErrorListener errorListener, final String... positionNo) {

        // Created on the calling thread, so the caller needs a Looper, normally the main thread.
        // Both the cached and the network result arrive here on worker threads and are moved back
        // to that thread before listener runs.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only what 0 is ever sent, always carrying a Json_ConfiguredModule; the error
                // path further down uses post with a Runnable instead of a message.
                if (msg.what == 0) {
                    listener.onResponse((Json_ConfiguredModule) msg.obj);
                }
            }
        };

        // One-element array so the anonymous callbacks can share a mutable flag; the cache reader
        // sets it once a stored copy exists, and from then on the network answer only refreshes
        // the cache and is not delivered a second time.
        final boolean[] hasCache = {false};

        // Wraps the caller's listener for the network request. It moves the work to a fresh thread
        // so that the Gson serialization and the CacheManager write do not run on whichever thread
        // delivers the callback.
        Response.Listener<Json_ConfiguredModule> cachelistener = new Response.Listener<Json_ConfiguredModule>() {
            @Override
            public void onResponse(final Json_ConfiguredModule module) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // The instanceof test also rejects a null module, so a null network
                        // response is neither cached nor delivered, and the caller hears nothing
                        // for it.
                        if (module instanceof Json_ConfiguredModule) {
                            List<Json_ConfiguredModuleItem> data1100 = module.getData1100();
                            List<Json_ConfiguredModuleItem> data2100 = module.getData2100();
                            List<Json_ConfiguredModuleItem> data3100 = module.getData3100();
                            List<Json_ConfiguredModuleItem> data4100 = module.getData4100();
                            List<Json_ConfiguredModuleItem> data5100 = module.getData5100();

                            // A response is cached only when at least one of the five position
                            // lists is non-empty; an answer whose lists are all null or empty
                            // leaves any older cached copy untouched.
                            if (data1100 != null && data1100.size() > 0 || data2100 != null && data2100.size() > 0 || data3100 != null && data3100.size() > 0 || data4100 != null && data4100.size() > 0 || data5100 != null && data5100.size() > 0) {
                                String s = new Gson().toJson(module, Json_ConfiguredModule.class);
                                String pString = "";
                                for (int i = 0; i < positionNo.length; i++) {
                                    // Repeats the reader thread's suffix loop so the write and the
                                    // lookup use one key. With positions "1100" and "3100" the
                                    // loop yields "&1100", then "&&11003100", and the key becomes
                                    // RESOURCES_KEY + city name + that string.
                                    pString = "&" + pString + positionNo[i];
                                }
                                CacheManager.saveCache(RESOURCES_KEY + cityname + pString, s);
                            }

                            // Delivers the network copy only when nothing was served from cache;
                            // when a cached copy was shown, the fresh data reaches the caller only
                            // on a later call, through the cache.
                            if(!hasCache[0]){
                                handler.sendMessage(Message.obtain(handler, 0, module));
                            }
                        }
                    }
                }).start();
            }
        };


        // Runs the cache lookup and all request set-up off the calling thread; any exception
        // thrown in either part is caught below and reported as a ParseError through the handler.
        new Thread() {
            @Override
            public void run() {

                try {

                    String pString = "";

                    for (int i = 0; i < positionNo.length; i++) {
                        pString = "&" + pString + positionNo[i];
                    }

                    // Uses the same key-building loop as the cache writer above; an empty or
                    // missing cache string skips straight to the network request.
                    String cache = CacheManager.queryCache(RESOURCES_KEY + cityname + pString);

                    if (!TextUtils.isEmpty(cache)) {
                        Json_ConfiguredModule cachedModule = new Gson().fromJson(cache, Json_ConfiguredModule.class);
                        if (cachedModule != null) {
                            // The cached copy is handed to the handler before the network request
                            // is even queued, so it is always the first thing the caller sees.
                            handler.sendMessage(Message.obtain(handler, 0, cachedModule));
                        }
                        // Set whenever the stored string is non-empty, even if Gson produced null,
                        // so a non-empty cache entry alone is enough to keep the later network
                        // answer from being delivered.
                        hasCache[0] = true;
                    }


                    Map<String, String> paramsMap = new HashMap<String, String>();
                    // Position numbers are sent pipe-separated: "1100" and "3100" become
                    // positionNo=1100|3100. With no positions the parameter is left out, but the
                    // city and public parameters are still sent.
                    if (positionNo != null && positionNo.length != 0) {
                        StringBuffer positionNoParameter = new StringBuffer();
                        for (int i = 0; i < positionNo.length; i++) {
                            positionNoParameter.append(i == 0 ? positionNo[i] : "|" + positionNo[i]);
                        }
                        paramsMap.put("positionNo", positionNoParameter.toString());
                    }
                    paramsMap.put("cityName", cityname);
                    // addPublicParma on the next line writes cityId again, using the app's
                    // selected city id, so that value replaces this one in the signed map.
                    paramsMap.put("cityId", "" + cityId);
                    addPublicParma(paramsMap);
                    // Must come after every other put, because the digest covers exactly the
                    // entries present when addMd5Parma runs; anything added later would not be
                    // signed.
                    addMd5Parma(paramsMap);
                    // The signed parameters become the query string, and the same map is also
                    // handed to TJYPRequest, so the URL and the map carry identical values.
                    Builder uriBuilder = Uri.parse(AppConfig.CMS + "resource/resource-getResources.action").buildUpon();
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                        uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                    String uri = uriBuilder.build().toString();
                    TJYPRequest<Json_ConfiguredModule> request = new TJYPRequest<Json_ConfiguredModule>(Request.Method.GET, uri, paramsMap, Json_ConfiguredModule.class,
                            cachelistener, errorListener);
                    // Queued from the worker thread; a successful answer goes through
                    // cachelistener, while transport or parse errors go straight to the caller's
                    // errorListener.
                    RequestManager.getRequestQueue().add(request);
                } catch (final Exception e) {
                    // Posted to the handler so that errorListener runs on the caller's thread,
                    // matching the success path.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            errorListener.onErrorResponse(new ParseError(e));
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Adds the app and device identity that signed query calls carry and returns the same map for
     * chaining. productId/productid and deviceId/deviceid are each written under both spellings
     * with identical values; spaces are stripped from the version, device id, market and model,
     * while versonModule keeps the raw version name. The map is changed in place.
     */
    public Map<String,String> addPublicParma(Map<String,String> paramsMap){
        paramsMap.put("cityId",""+ MyApp.getInstance().getSelectedCityId());
        paramsMap.put("version", Util.getAppVersionName(MyApp.getContext()).replace(" ", ""));// 移动端 app 版本号
        paramsMap.put("src", "android");// 移动端类别
        paramsMap.put("productId", "101");// 黄页charid=101
        paramsMap.put("productid", "101");// 黄页charid=101
        paramsMap.put("deviceId", Util.getDeviceId().replace(" ", ""));// 移动设备ID
        paramsMap.put("deviceid", Util.getDeviceId().replace(" ", ""));// 移动设备ID
        paramsMap.put("market",Util.getAppOrigin(MyApp.getContext()).replace(" ",""));//渠道名称
        paramsMap.put("versonModule", Util.getAppVersionName(MyApp.getContext()));
        paramsMap.put("mType", Build.MODEL.replace(" ", ""));
        paramsMap.put("vendor",String.valueOf(Util.getOperators(MyApp.getContext().getApplicationContext())));  // 运营商
        return paramsMap;
    }


    /**
     * 加Md5Parma参数
     * @param paramsMap
     */
    public void addMd5Parma(Map<String,String> paramsMap){
        // A null map is ignored silently. api_key is inserted before the digest is computed, so
        // the key itself is part of the signed text, while api_md5 is not.
        if (paramsMap != null){
            paramsMap.put("api_key", apiKey);
            paramsMap.put("api_md5", getSortedParamsString(paramsMap));
        }

    }


    /**
     * 参数按 key=value 排序后拼成字符串，再与 api_key、api_secret 的 MD5 一起做 MD5
     */
    public String getSortedParamsString(Map<String, String> paramsMap) {
        // A null map yields an empty string rather than a digest.
        if (paramsMap == null) {
            return "";
        }
        List<String> list = new ArrayList<String>();
        for (Entry<String, String> entry : paramsMap.entrySet()) {
            list.add(entry.getKey() + "=" + entry.getValue());
        }

        Collections.sort(list);

        String sorted = "";
        for (String entryString : list) {
            // Pairs are joined with no separator, so {b=2, a=1} becomes "a=1b=2" after sorting.
            sorted += entryString;
        }
        // The result is Util.getMD5 applied to the joined pairs followed by Util.getMD5(apiKey +
        // apiSecret), so the secret enters only in hashed form.
        return Util.getMD5(sorted + Util.getMD5(apiKey + apiSecret));
    }


    // *************************************************person*************************************************************//

    /**
     * 个人登录
     *
     * @param username 用户名->注册手机号
     * @param password 密码
     * @param listener
     * @param errorListener
     */
    public void personLogin(String username, String password, final Response.Listener<Json_Account_Person> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "login");
        String uri = uriBuilder.build().toString();
        // A fresh account carrying only the login name and password; generatePersonPostParam
        // blanks the password for the signature and then replaces it with Util.encryptStr output
        // in the body.
        Json_Account_Person json_Account_Person = new Json_Account_Person();
        json_Account_Person.setLoginname(username);
        json_Account_Person.setPassword(password);
        Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, "");
        // Sent as POST with the single subgson entry; the reply is parsed as Json_Account_Person
        // and passed to listener.
        TJYPRequest<Json_Account_Person> request = new TJYPRequest<Json_Account_Person>(Request.Method.POST, uri, paramsMap, Json_Account_Person.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取验证码
     * @param phoneNumber
     * @param isForget
     * @param listener
     * @param errorListener
     */
    public void getVericode(String phoneNumber, boolean isForget, final Response.Listener<Json_Result> listener, final Response.ErrorListener errorListener) {

        Log.d("@@@@@@", "@@@@@@获取验证码");

        // Bound to the calling thread's Looper. Message what 0 carries the parsed Json_Result to
        // listener; what 1 reports a NetworkError whatever the real cause was.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 0:
                        Json_Result jsonResult = (Json_Result) msg.obj;
                        listener.onResponse(jsonResult);
                        break;
                    case 1:
                        VolleyError error = new NetworkError();
                        errorListener.onErrorResponse(error);
                        break;
                }
            }
        };

        // Uses Apache HttpClient on a separate thread instead of the Volley queue, so the retry
        // policy and parsing of the other calls do not apply here.
        new Thread() {
            @Override
            public void run() {
                try {


                    HttpClient httpClient = new DefaultHttpClient();

                    // The act is part of the URL string itself, and the body holds only subgson,
                    // so none of the query parameters from addPublicParma are sent with this call.
                    HttpPost httpPost = new HttpPost(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action?act=getVerifyCode");

                    Json_Account_Person json_Account_Person = new Json_Account_Person();
                    json_Account_Person.setLoginname(phoneNumber);
                    Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, "");

                    // 转换为表单参数
                    List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                    // Only the subgson value produced by generatePersonPostParam becomes a form
                    // field, encoded as UTF-8; the map holds no other entries.
                    paramsList.add(new BasicNameValuePair(TJYPApi.POST_KEY, paramsMap.get(TJYPApi.POST_KEY)));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsList, "UTF-8");
                    httpPost.setEntity(entity);


                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    // A non-200 status, a body Gson turns into null, or a Json_Result whose
                    // success text is empty all end as message 1.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        HttpEntity responseEntity = httpResponse.getEntity();
                        String response = EntityUtils.toString(responseEntity, "utf-8");//将服务器返回的数据转码
                        Json_Result jsonResult = null;
                        Gson gson = new Gson();
                        jsonResult = gson.fromJson(response, Json_Result.class);
                        if (jsonResult != null && !TextUtils.isEmpty(jsonResult.getSuccess())) {


                            Log.d("@@@@", "@@@@" + response);

                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = jsonResult;
                            handler.sendMessage(msg);//将要更新的数据发送给handler

                        } else {
                            handler.sendEmptyMessage(1);
                        }

                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Exceptions, including connection failures and Gson syntax errors (which are
                    // runtime exceptions), also end as message 1, so the caller cannot tell the
                    // causes apart.
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();


    }

    /**
     * 个人注册
     *
     * @param username
     * @param password
     * @param vericode
     * @param recdcode
     * @param listener
     * @param errorListener
     */
    public void personRegister(final String username, final String password, String vericode, final String recdcode, final Response.Listener<Json_Account_Person> listener, final Response.ErrorListener errorListener) {


        // Registration is two requests in sequence: the code is checked with verifyVericode first,
        // and the register call is queued only from inside that check's success callback.
        verifyVericode(username, vericode, new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {


                // Success means the literal string "true"; any other text, including null, takes
                // the failure branch.
                if ("true".equals(json_result.getSuccess())) {

                    Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action").buildUpon();
                    uriBuilder.appendQueryParameter("act", "register");
                    // The recommendation code is an optional query parameter, added only when
                    // non-empty.
                    if (!TextUtils.isEmpty(recdcode))
                        uriBuilder.appendQueryParameter("recdcode", recdcode);

                    String uri = uriBuilder.build().toString();
                    Json_Account_Person json_Account_Person = new Json_Account_Person();
                    json_Account_Person.setLoginname(username);
                    json_Account_Person.setPassword(password);
                    Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, "");
                    TJYPRequest<Json_Account_Person> request = new TJYPRequest<Json_Account_Person>(Request.Method.POST, uri, paramsMap, Json_Account_Person.class, listener, errorListener);
                    // DefaultRetryPolicy(4000, 0, 1) gives a four-second timeout, zero retries and
                    // a backoff multiplier of 1, so a slow register attempt fails after four
                    // seconds and is never resent.
                    request.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 1));
                    RequestManager.getRequestQueue().add(request);
                } else {

                    // A rejected code is reported through the success listener, not errorListener:
                    // the check's success, message and code are copied into an otherwise empty
                    // Json_Account_Person, so callers must inspect getSuccess.
                    Json_Account_Person jsonAccountPerson = new Json_Account_Person();
                    jsonAccountPerson.setSuccess(json_result.getSuccess());
                    jsonAccountPerson.setMessage(json_result.getMessage());
                    jsonAccountPerson.setCode(json_result.getCode());
                    listener.onResponse(jsonAccountPerson);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors from the verification step are passed straight through to the
                // caller.
                errorListener.onErrorResponse(error);
            }
        });
    }

    /**
     * 验证验证码
     *
     * @param username
     * @param vericode
     * @param listener
     * @param errorListener
     */
    public void verifyVericode(String username, String vericode, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "validationVerifyCode");
        String uri = uriBuilder.build().toString();
        // The mobile number and code travel as JSON of Json_VerifyCodeDto placed in the manage
        // model's model field; the account part carries only the login name, so no password is
        // blanked or encrypted.
        Json_VerifyCodeDto json_VerifyCodeDto = new Json_VerifyCodeDto();
        json_VerifyCodeDto.setMobile(username);
        json_VerifyCodeDto.setCode(vericode);
        Gson gson = new Gson();
        String model = gson.toJson(json_VerifyCodeDto);
        Json_Account_Person json_Account_Person = new Json_Account_Person();
        json_Account_Person.setLoginname(username);
        Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, model);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 个人修改密码(忘记密码)
     *
     * @param phoneNumber
     * @param newPWD
     * @param listener
     * @param errorListener
     */
    public void personChangePWDForget(String phoneNumber, String newPWD, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "modifypwd");
        // param=forget is the only URL difference from personChangePWD, which also sends the
        // current password.
        uriBuilder.appendQueryParameter("param", "forget");
        String uri = uriBuilder.build().toString();
        Json_Account_Person json_Account_Person = new Json_Account_Person();
        json_Account_Person.setLoginname(phoneNumber);
        // An empty password is skipped by the isEmpty checks in generatePersonPostParam, so only
        // the new password is blanked for signing and then encrypted.
        json_Account_Person.setPassword("");
        json_Account_Person.setNewpassword(newPWD);
        Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, "");
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 个人修改密码
     *
     * @param json_Account_Person
     * @param pwd
     * @param newpwd
     * @param listener
     * @param errorListener
     */
    public void personChangePWD(Json_Account_Person json_Account_Person, String pwd, String newpwd, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "modifypwd");
        String uri = uriBuilder.build().toString();
        // Both passwords are set directly on the account object the caller passed in, before it is
        // signed.
        json_Account_Person.setPassword(pwd);
        json_Account_Person.setNewpassword(newpwd);
        Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, "");
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取个人详细信息
     *
     * @param json_Account_Person
     * @param listener
     * @param errorListener
     */
    public void getPersonInfo(Json_Account_Person json_Account_Person, Response.Listener<Json_PersonInfo> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "getUserInfo");
        String uri = uriBuilder.build().toString();
        // The user is identified only by the signed account in subgson; no user id is added to the
        // URL.
        Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, "");
        TJYPRequest<Json_PersonInfo> request = new TJYPRequest<Json_PersonInfo>(Request.Method.POST, uri, paramsMap, Json_PersonInfo.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 更新个人详细信息
     *
     * @param listener
     * @param errorListener
     */
    public void updatePersonInfo(Json_PersonInfo json_PersonInfo, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        // Reads the logged-in person from MyApp instead of taking it as an argument.
        Json_Account_Person json_Account_Person = MyApp.getInstance().getJsonAccountPerson();

        if (json_Account_Person == null) {
            // With no logged-in person only a toast is shown; no request is sent and neither
            // listener is called.
            Util.Toast(MyApp.getInstance(), "请重新登陆");
        } else {

            Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action").buildUpon();
            uriBuilder.appendQueryParameter("act", "editUserInfo");
            String uri = uriBuilder.build().toString();

            Gson gson = new Gson();
            // The profile is sent as JSON text in the manage model's model field, so it is covered
            // by the MD5 permit.
            String model = gson.toJson(json_PersonInfo);
            Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, model);
            TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
            RequestManager.getRequestQueue().add(request);
        }
    }

    /**
     * 个人账户注销
     *
     * @param json_Account_Person
     * @param listener
     * @param errorListener
     */
    public void personLogout(Json_Account_Person json_Account_Person, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "user.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "logout");
        String uri = uriBuilder.toString();
        // Signs with whatever password fields the passed account still holds; non-empty ones are
        // blanked and encrypted as usual.
        Map<String, String> paramsMap = generatePersonPostParam(json_Account_Person, "");
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 生成数字签名
     * <p>
     * step 1: 生成签名前先将密码置为空串
     *
     * @param json_Account_Person
     * @return
     */
    private Map<String, String> generatePersonPostParam(Json_Account_Person json_Account_Person, String model) {

        // Both passwords are read before anything changes, since they are blanked on the model
        // next and their plain values are needed again for encryption after hashing.
        String password = json_Account_Person.getPassword();
        String newpassword = json_Account_Person.getNewpassword();

        Json_ManageModel_Person manageModel = new Json_ManageModel_Person();
        // The account is placed in the model as given; every later edit goes through
        // getPersonAccount.
        manageModel.setPersonAccount(json_Account_Person);

        // Blanked only when present; an empty or null password is left as it is and never
        // encrypted.
        if (!TextUtils.isEmpty(password)) {
            manageModel.getPersonAccount().setPassword("");
        }
        // An empty model string leaves the model field unset rather than setting it to an empty
        // string.
        if (!TextUtils.isEmpty(model)) {
            manageModel.setModel(model);
        }

        // 修改密码用
        if (!TextUtils.isEmpty(newpassword)) {
            manageModel.getPersonAccount().setNewpassword("");
        }

        /**
         * step 2: 生成verify
         *
         *         生成 Json_Verify对象，用于 生成 MD5 加密的参数，P.S.：此处需要注意，生成verify的时候，Json_Account_Person中的password为空串
         */

        long now = System.currentTimeMillis();
        // The fixed pattern gives a 14-digit local time stamp: four-digit year, then two digits
        // each for month, day, hour (0 to 23), minute and second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
        String timeStr = sdf.format(now);

        manageModel.getVerify().setTime(timeStr);
        // For hashing, the permit temporarily holds the shared MD5_Key, so the digest covers key,
        // time, blanked account and model together.
        manageModel.getVerify().setPermit(TJYPApi.MD5_Key);

        // HTML escaping is off so characters such as <, >, & and = are written literally; the same
        // Gson produces both the hashed text and the sent text, so both use one encoding.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The digest is taken while passwords are blank and the permit holds MD5_Key; moving any
        // of the neighbouring steps across this line changes the signature.
        String md5String = Util.getMD5(gson.toJson(manageModel));

        /**
         * step 3: 生成data，并设置字段的 Verify MD5值
         *
         *         生成 数字签名，包括 MD5 加密的参数值verify、加密后的密码 password
         */

        if (!TextUtils.isEmpty(password)) {
            // Only after hashing are the plain passwords replaced with Util.encryptStr output, so
            // the encrypted values lie outside the signed text.
            String mipassword = Util.encryptStr(password);;
            manageModel.getPersonAccount().setPassword(mipassword);
        }
        if (!TextUtils.isEmpty(newpassword)) {
            String newmipassword = Util.encryptStr(newpassword);;
            manageModel.getPersonAccount().setNewpassword(newmipassword);
        }



        // The MD5 digest replaces MD5_Key, so the key itself never appears in the request body.
        manageModel.getVerify().setPermit(md5String);

        Map<String, String> paramsMap = new HashMap<String, String>();
        // The whole signed model becomes the single subgson value; every person call sends just
        // this one entry.
        paramsMap.put(TJYPApi.POST_KEY, gson.toJson(manageModel));

        return paramsMap;

    }

    // *************************************************company **********************************************************//
    /**
     * 企业登陆
     *
     * @param username      用户名
     * @param password      密码
     * @param listener
     * @param errorListener
     */
    public void companyLogin(String username, String password, final Response.Listener<Json_Account> listener, Response.ErrorListener errorListener) {
        // Company accounts log in at login.action rather than user.action and are signed with
        // generateCompanyPostParam.
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "login.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "login");
        String uri = uriBuilder.build().toString();
        Json_Account json_Account = new Json_Account();
        json_Account.setLoginname(username);
        json_Account.setPassword(password);
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        TJYPRequest<Json_Account> request = new TJYPRequest<Json_Account>(Request.Method.POST, uri, paramsMap, Json_Account.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 新的企业登陆
     *
     * @param username
     * @param password
     * @param listener
     * @param errorListener
     */
    public void newCompanyLogin(String username, String password, final Response.Listener<Json_NewCompany> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "login.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "login");
        String uri = uriBuilder.build().toString();
        Json_Account json_Account = new Json_Account();
        json_Account.setLoginname(username);
        json_Account.setPassword(password);
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        // Same endpoint and signed body as companyLogin; only the class the reply is parsed into
        // differs, here Json_NewCompany.
        TJYPRequest<Json_NewCompany> request = new TJYPRequest<Json_NewCompany>(Request.Method.POST, uri, paramsMap, Json_NewCompany.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取我的企业信息
     */
    public void getMyCompanyInfo(Json_Account jsonAccount, Response.Listener<Json_Company> listener, Response.ErrorListener errorListener) {


        // Uses the URL_TJYP_V2 base with module and act as query parameters; the account inside
        // subgson decides which company is returned.
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage.action").buildUpon();
        uriBuilder.appendQueryParameter("module", "company");
        uriBuilder.appendQueryParameter("act", "getmodel");
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");
        TJYPRequest<Json_Company> request = new TJYPRequest<Json_Company>(Request.Method.POST, uri, paramsMap, Json_Company.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取我的家园中的数字
     */
    public void getMyCompanyCount(Json_Account jsonAccount, Response.Listener<Json_Count> listener, Response.ErrorListener errorListener) {


        // This path has no .action suffix, and isManage=1 is sent alongside module and act; the
        // reply is parsed as Json_Count.
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "company");
        uriBuilder.appendQueryParameter("isManage", "1");

        uriBuilder.appendQueryParameter("act", "getcount");
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");
        TJYPRequest<Json_Count> request = new TJYPRequest<Json_Count>(Request.Method.POST, uri, paramsMap, Json_Count.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 获取企业消息列表-->我的消息列表
     *
     * @param json_Account
     * @param id
     * @param listener
     * @param errorListener
     */
    public void getMyCompanyMessageList(Json_Account json_Account, long id, int pagefirst, int pagesize, Response.Listener<List<Json_Message>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "message");
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("id", "" + id);
        uriBuilder.appendQueryParameter("pagefirst", "" + pagefirst);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        String uri = uriBuilder.build().toString();
        // The message filter is a State built from AppConfig.SHOW_UNPASSED_STATE_MESSAGES and
        // serialized into the signed model; paging uses pagefirst and pagesize in the query.
        String model = new Gson().toJson(new State(AppConfig.SHOW_UNPASSED_STATE_MESSAGES));
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, model);
        // TJYPRequestOfArray takes a Type rather than a Class; the anonymous TypeToken subclass
        // keeps the List<Json_Message> element type that erasure would otherwise lose.
        TJYPRequestOfArray<List<Json_Message>> request = new TJYPRequestOfArray<List<Json_Message>>(Request.Method.POST, uri, paramsMap, new TypeToken<List<Json_Message>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取我的企业-->我的产品列表
     */
    public void getMyCompanyProducts(Json_Account json_Account, long id, int pagefirst, int pagesize, Response.Listener<List<Json_Product>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "product");
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("isManage", "1");
        uriBuilder.appendQueryParameter("type", "company");
        // Sends both the id and the signed account; type=company and isManage=1 are query
        // parameters, with paging by pagefirst and pagesize.
        uriBuilder.appendQueryParameter("id", "" + id);
        uriBuilder.appendQueryParameter("pagefirst", "" + pagefirst);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        TJYPRequestOfArray<List<Json_Product>> request = new TJYPRequestOfArray<List<Json_Product>>(Request.Method.POST, uri, paramsMap, new TypeToken<List<Json_Product>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取我的企业-->我的招聘列表
     */
    public void getMyCompanyJobList(Json_Account json_Account, int pagefirst, int pagesize, Response.Listener<Json_JobItem> listener, Response.ErrorListener errorListener) {
        String baseUrl = AppConfig.URL_AUTHENTICATION_INTERFACE + "jobinfo.action";
        Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("act", "list");
        uriBuilder.appendQueryParameter("pagefirst", "" + pagefirst);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        // Unlike the other list calls, the reply here is a single Json_JobItem object, parsed with
        // TJYPRequest rather than a list type.
        TJYPRequest<Json_JobItem> request = new TJYPRequest<Json_JobItem>(Request.Method.POST, uri, paramsMap, Json_JobItem.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取我的企业-->我的新闻列表
     */
    public void getMyCompanyNews(Json_Account json_Account, long id, int pagefirst, int pagesize, Response.Listener<List<Json_Article>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "news");
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("isManage", "1");
        uriBuilder.appendQueryParameter("type", "company");
        uriBuilder.appendQueryParameter("id", "" + id);
        uriBuilder.appendQueryParameter("pagefirst", "" + pagefirst);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        TJYPRequestOfArray<List<Json_Article>> request = new TJYPRequestOfArray<List<Json_Article>>(Request.Method.POST, uri, paramsMap, new TypeToken<List<Json_Article>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取集锦
     *
     * @param json_Account
     * @param pageindex
     * @param pagesize
     * @param listener
     * @param errorListener
     */
    public void getMyCompanyGallery(Json_Account json_Account, int pageindex, int pagesize, Response.Listener<List<JsonGalleryItem>> listener, Response.ErrorListener errorListener) {

        // Pages by pageindex rather than pagefirst and uses a different base URL from the manage
        // calls; the reply is a list of JsonGalleryItem.
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "photo.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "get_list");
        uriBuilder.appendQueryParameter("isManage", "1");
        uriBuilder.appendQueryParameter("pageindex", "" + pageindex);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        TJYPRequestOfArray<List<JsonGalleryItem>> request = new TJYPRequestOfArray<List<JsonGalleryItem>>(Request.Method.POST, uri, paramsMap, new TypeToken<List<JsonGalleryItem>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);

    }

    /**
     * 企业图片列表
     *
     * @param json_Account
     * @param picCateid
     * @param pagefirst
     * @param pagesize
     * @param listener
     * @param errorListener
     */
    public void getMyCompanyPictures(Json_Account json_Account, long picCateid, int pagefirst, int pagesize, Response.Listener<List<Json_Pictures>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "photo.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "get_more");
        // cateid selects which category of pictures is listed; the account in subgson ties the
        // list to the logged-in company.
        uriBuilder.appendQueryParameter("cateid", "" + picCateid);
        uriBuilder.appendQueryParameter("pagefirst", "" + pagefirst);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        uriBuilder.appendQueryParameter("isManage", "1");
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        TJYPRequestOfArray<List<Json_Pictures>> request = new TJYPRequestOfArray<List<Json_Pictures>>(Request.Method.POST, uri, paramsMap, new TypeToken<List<Json_Pictures>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 修改企业密码
     *
     * @param json_Account
     * @param listener
     * @param errorListener
     */
    public void companyChangePWD(Json_Account json_Account, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "member.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "modifypwd");
        String uri = uriBuilder.build().toString();
        // The caller must already have set the current and new passwords on the account;
        // generateCompanyPostParam blanks both for the MD5 and then encrypts them.
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 注销
     *
     * @param json_Account
     * @param listener
     * @param errorListener
     */
    public void companyLogout(Json_Account json_Account, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "member.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "logout");
        String uri = uriBuilder.build().toString();
        // Signed like every other company call; any passwords still set on the account are
        // encrypted into the body.
        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 修改企业信息
     *
     * @param jsonAccount
     * @param jsonCompany
     * @param listener
     * @param errorListener
     */
    public void updateCompanyInfo(Json_Account jsonAccount, Json_Company jsonCompany, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "company");
        uriBuilder.appendQueryParameter("act", "save");
        // The company id goes into the query as companyid and the full company JSON into the
        // signed model.
        uriBuilder.appendQueryParameter("companyid", "" + jsonCompany.getId());
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        String model = gson.toJson(jsonCompany);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 删除企业消息
     *
     * @param jsonAccount
     * @param jsonMessage
     * @param listener
     * @param errorListener
     */
    public void deleteMyCompanyMessage(Json_Account jsonAccount, Json_Message jsonMessage, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {

        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "message");
        uriBuilder.appendQueryParameter("act", "delete");
        uriBuilder.appendQueryParameter("messageid", "" + jsonMessage.getMessageid());
        String uri = uriBuilder.build().toString();
        // The caller's message object is set to MESSAGE_STATE_DELETEED before serializing, so it
        // stays in that state even if the request fails.
        jsonMessage.setState(Json_Message.MESSAGE_STATE_DELETEED);
        Gson gson = new Gson();
        String model = gson.toJson(jsonMessage);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 删除企业产品
     *
     * @param ids
     */
    public void deleteMyCompanyProduct(Json_Account jsonAccount, String ids, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        String baseUrl = AppConfig.URL_AUTHENTICATION_INTERFACE + "managedelete.action";
        Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("module", "product");
        uriBuilder.appendQueryParameter("act", "delete");
        // ids is passed through as given, neither split nor checked, and the signed model is
        // empty.
        uriBuilder.appendQueryParameter("ids", ids);
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 删除我的招聘
     *
     * @param jsonAccount
     * @param ids
     * @param listener
     * @param errorListener
     */
    public void deleteMyCompanyJob(Json_Account jsonAccount, String ids, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        String baseUrl = AppConfig.HCD_PC_URL + "jobinfo.action";
        Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("act", "del");
        String uri = uriBuilder.build().toString();
        // Here the ids string itself becomes the model, so it is inside the signed body rather
        // than in the URL, unlike the product, picture and news deletes.
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, ids);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 新增或修改我的招聘
     *
     * @param jsonAccount
     * @param json_job
     * @param listener
     * @param errorListener
     */
    public void addOrSaveMyCompanyJob(Json_Account jsonAccount, Json_Job json_job, final Response.Listener<Json_Job> listener, Response.ErrorListener errorListener) {
        String baseUrl = AppConfig.HCD_PC_URL + "jobinfo.action";
        Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("act", "save");
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        // One call covers add and update alike: the whole Json_Job is the model, and the reply is
        // parsed back into a Json_Job.
        String model = gson.toJson(json_job);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Job> request = new TJYPRequest<Json_Job>(Request.Method.POST, uri, paramsMap, Json_Job.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 删除我的图片
     *
     * @param jsonAccount
     * @param ids
     * @param listener
     * @param errorListener
     */
    public void deleteMyCompanyPictures(Json_Account jsonAccount, String ids, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        String baseUrl = AppConfig.HCD_PC_URL + "managedelete.action";
        Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        // Same managedelete.action path as product and news deletes, told apart only by module.
        uriBuilder.appendQueryParameter("module", "photo");
        uriBuilder.appendQueryParameter("act", "delete");
        uriBuilder.appendQueryParameter("ids", ids);
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 删除我的新闻
     */
    public void deleteMyCompanyNews(Json_Account jsonAccount, String ids, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        String baseUrl = AppConfig.HCD_PC_URL + "managedelete.action";
        Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("module", "news");
        uriBuilder.appendQueryParameter("act", "delete");
        uriBuilder.appendQueryParameter("ids", ids);
        String uri = uriBuilder.build().toString();
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 查阅企业消息
     *
     * @param jsonAccount
     * @param jsonMessage
     * @param listener
     * @param errorListener
     */
    public void checkMyCompanyMessage(Json_Account jsonAccount, Json_Message jsonMessage, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "message");
        uriBuilder.appendQueryParameter("act", "save");
        uriBuilder.appendQueryParameter("id", "" + jsonMessage.getMessageid());
        String uri = uriBuilder.build().toString();
        // Marks the caller's message MESSAGE_STATE_PASSED and saves it; URL and act match
        // replyMyCompanyMessage, only this state change differs.
        jsonMessage.setState(Json_Message.MESSAGE_STATE_PASSED);
        Gson gson = new Gson();
        String model = gson.toJson(jsonMessage);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 回复企业消息
     */
    public void replyMyCompanyMessage(Json_Account jsonAccount, Json_Message jsonMessage, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "message");
        uriBuilder.appendQueryParameter("act", "save");
        uriBuilder.appendQueryParameter("id", "" + jsonMessage.getMessageid());
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        // Sends the message exactly as the caller filled it, reply text included, without touching
        // its state.
        String model = gson.toJson(jsonMessage);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 新增图片
     *
     * @param jsonAccount
     * @param picCateid     公司相册图片分类-->servermodule--cateid
     * @param name          图片名       servermodule--medianame
     * @param detail        详情       servermodule--summary
     * @param imagepath     本地图片路径 multipart--图片流            name="image"
     * @param listener
     * @param errorListener
     */
    public void addPicture(final Json_Account jsonAccount, final long picCateid, final String name, final String detail, final String imagepath, final Response.Listener<Json_Pictures> listener, final Response.ErrorListener errorListener) {

        // Made on the calling thread; any message it receives means the upload step failed, and it
        // is turned into a ParseError.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                errorListener.onErrorResponse(new ParseError());
            }
        };

        // The upload is blocking HttpClient work, so it runs on its own thread; the follow-up
        // metadata request is queued from that thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "upload").buildUpon();
                uriBuilder.appendQueryParameter("module", "uploadphoto");
                String uri = uriBuilder.build().toString();
                // A signed model with an empty payload authorizes the raw file upload; a second,
                // separately signed request later carries the picture's metadata.
                Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");

                System.out.println("uri = " + uri);

                // 上传图片
                Json_Pictures jsonPicture = uploadFile(imagepath, uri, paramsMap.get(POST_KEY));
                // uploadFile returns null on a compression failure or any network or parse error,
                // and that ends in errorListener through the handler.
                if (jsonPicture != null) {
                    Json_Pictures jsonPictureR = new Json_Pictures();
                    // 设置form表单中的参数
                    jsonPictureR.setMediaName(name);// servermodule--medianame
                    jsonPictureR.setSummary(detail);// servermodule--summary
                    jsonPictureR.setPath(jsonPicture.getPath());
                    jsonPictureR.setCateid(picCateid);

                    // The file type is always recorded as jpg, whether the image was re-encoded or
                    // sent unchanged.
                    jsonPictureR.setFileType("jpg");
                    // Registers the uploaded path under the chosen category; listener gets the
                    // Json_Pictures returned by this second request.
                    updatePictureInfo(jsonAccount, jsonPictureR, listener, errorListener);

                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Posts to manage with act=add and cateid=0 in the URL; the chosen category travels in the
     * model's cateid field set by addPicture.
     */
    private void updatePictureInfo(Json_Account jsonAccount, Json_Pictures jsonPictures, final Response.Listener<Json_Pictures> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "photo");
        uriBuilder.appendQueryParameter("act", "add");
        uriBuilder.appendQueryParameter("cateid", "0");
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        String model = gson.toJson(jsonPictures);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Pictures> request = new TJYPRequest<Json_Pictures>(Request.Method.POST, uri, paramsMap, Json_Pictures.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 添加产品
     *
     * @param name:    产品名称    servermodule--productname
     * @param detail:  介绍:    servermodule--content
     * @param imagepath : 本地图片路径 multipart--图片流            name="image"
     * @param listener
     * @param errorListener
     */
    public void addProduct(final Json_Account jsonAccount, final String name, final String detail, final String imagepath, final Response.Listener<Json_Product> listener, final Response.ErrorListener errorListener) {

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                errorListener.onErrorResponse(new ParseError());
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "upload").buildUpon();
                uriBuilder.appendQueryParameter("module", "uploadphoto");
                String uri = uriBuilder.build().toString();
                Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");
                // 上传图片
                System.out.println("uri = " + uri);

                // Same upload step as addPicture; only the server path from the reply is used
                // afterwards.
                Json_Pictures jsonPicture = uploadFile(imagepath, uri, paramsMap.get(POST_KEY));
                if (jsonPicture != null) {
                    System.out.println("jsonpicture = " + jsonPicture);
                    Json_Product jsonProduct = new Json_Product();
                    // 设置form表单中的参数
                    jsonProduct.setProductName(name);// servermodule--productname
                    jsonProduct.setContent(detail);// servermodule--content
                    // The uploaded image's server path becomes the product's image field, next to
                    // the name and content set above.
                    jsonProduct.setImage(jsonPicture.getPath());// servermodule--image

                    updateProductInfo(jsonAccount, jsonProduct, listener, errorListener);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 更新企业图片信息
     *
     * @param jsonAccount
     * @param jsonPictures
     * @param imagepath
     * @param listener
     * @param errorListener
     */
    public void updateMyCompanyPicture(final Json_Account jsonAccount, final Json_Pictures jsonPictures, final String imagepath, final Response.Listener<Json_Result> listener, final Response.ErrorListener errorListener) {

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                errorListener.onErrorResponse(new ParseError());
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                // A null imagepath skips uploading and sets the path to an empty string before
                // saving; a non-null one must upload first, and a failed upload reports ParseError
                // and returns without saving.
                if (imagepath != null) {
                    Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "upload").buildUpon();
                    uriBuilder.appendQueryParameter("module", "uploadphoto");
                    String uri = uriBuilder.build().toString();
                    Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");

                    // 上传图片
                    Json_Pictures jsonPicture = uploadFile(imagepath, uri, paramsMap.get(POST_KEY));
                    if (jsonPicture != null) {
                        jsonPictures.setPath(jsonPicture.getPath());
                    } else {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                } else {
                    jsonPictures.setPath("");
                }
                updatePicture(jsonAccount, jsonPictures, listener, errorListener);
            }
        }).start();
    }

    /**
     * Saves the picture identified by its id, sent as mediaid, with the whole object as the signed
     * model.
     */
    private void updatePicture(Json_Account jsonAccount, Json_Pictures jsonPictures, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "photo");
        uriBuilder.appendQueryParameter("act", "save");
        uriBuilder.appendQueryParameter("mediaid", "" + jsonPictures.getId());
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        String model = gson.toJson(jsonPictures);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 更新企业产品信息
     *
     * @param jsonAccount
     * @param jsonProduct
     * @param imagepath
     * @param listener
     * @param errorListener
     */
    public void updateMyCompanyProduct(final Json_Account jsonAccount, final Json_Product jsonProduct, final String imagepath, final Response.Listener<Json_Result> listener, final Response.ErrorListener errorListener) {

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                errorListener.onErrorResponse(new ParseError());
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Same flow as updateMyCompanyPicture, but the uploaded path, or an empty string
                // when imagepath is null, goes into the product's image field.
                if (imagepath != null) {
                    Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "upload").buildUpon();
                    uriBuilder.appendQueryParameter("module", "uploadphoto");
                    String uri = uriBuilder.build().toString();
                    Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, "");

                    // 上传图片
                    Json_Pictures jsonPicture = uploadFile(imagepath, uri, paramsMap.get(POST_KEY));
                    if (jsonPicture != null) {
                        jsonProduct.setImage(jsonPicture.getPath());
                    } else {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                } else {
                    jsonProduct.setImage("");
                }
                updateProduct(jsonAccount, jsonProduct, listener, errorListener);
            }
        }).start();
    }

    /**
     * Saves by productid with act=save; the reply is only a Json_Result, unlike
     * editMyCompanyProduct, which returns the product.
     */
    private void updateProduct(Json_Account jsonAccount, Json_Product jsonProduct, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "product");
        uriBuilder.appendQueryParameter("act", "save");
        uriBuilder.appendQueryParameter("productid", "" + jsonProduct.getProductId());
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        String model = gson.toJson(jsonProduct);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 新增企业产品
     *
     * @param jsonAccount
     * @param jsonProduct
     * @param listener
     * @param errorListener
     */
    private void updateProductInfo(Json_Account jsonAccount, Json_Product jsonProduct, final Response.Listener<Json_Product> listener, Response.ErrorListener errorListener) {
        // Adds a product with act=add and cateid=0 and returns the created Json_Product to
        // addProduct's caller.
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "product");
        uriBuilder.appendQueryParameter("act", "add");
        uriBuilder.appendQueryParameter("cateid", "0");
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        String model = gson.toJson(jsonProduct);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Product> request = new TJYPRequest<Json_Product>(Request.Method.POST, uri, paramsMap, Json_Product.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    // 上传图片，较大的图片先压缩到临时文件
    public Json_Pictures uploadFile(String imagepath, String requestUrl, String subgson) {
        // Called from worker threads only; every step here blocks.
        File file = new File(imagepath);
        // Compressed copies go into a sharecache folder under the external storage root, created
        // on first use.
        File dirs = new File(Environment.getExternalStorageDirectory().getPath() + "/TJYP/sharecache");
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        // The temporary name is the current time in milliseconds with a .jpg suffix.
        File output = new File(Environment.getExternalStorageDirectory().getPath() + "/TJYP/sharecache/" + System.currentTimeMillis() + ".jpg");

        // The threshold is 250 * 1024 = 256,000 bytes: a 300 KB photo (307,200 bytes) is
        // re-encoded, while a 200 KB one is sent unchanged.
        if (file.length() > 250 * 1024) {

            FileOutputStream out = null;
            try {
                // Loads through Util.loadBitmap with 400 by 400 and writes the bitmap as JPEG at
                // quality 100 into the temporary file.
                Bitmap bitmap = Util.loadBitmap(imagepath, 400, 400);
                out = new FileOutputStream(output);
                if (bitmap.compress(CompressFormat.JPEG, 100, out)) {
                    out.flush();
                }
                out.close();// 记得关闭
            } catch (Exception e) {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                // Any exception while loading or writing shows a toast and returns null, which
                // every caller here treats as an upload failure.
                Util.Toast(MyApp.getInstance(), "上传失败");
                return null;
            }
        } else {
            // Small files are sent directly; output then refers to the same File object as file,
            // which the later identity checks rely on to leave the user's original alone.
            output = file;
        }

        HttpClient httpclient = new DefaultHttpClient();

        // Forces HTTP/1.1 on this client before the multipart post.
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httpPost = new HttpPost(requestUrl);

        MultipartEntity mpEntity = new MultipartEntity();
        ContentBody cbFile = new FileBody(output, "image/*");
        try {

            StringBody comment = new StringBody(subgson);

            mpEntity.addPart("image", cbFile);
            // Two parts: the image under "image" and the signed model under "subgson", written
            // literally here, though it is the same text as POST_KEY.
            mpEntity.addPart("subgson", comment);

        } catch (UnsupportedEncodingException e) {
            // If the text part cannot be built, the request still goes out with whatever parts
            // were already added.
            e.printStackTrace();
        }
        httpPost.setEntity(mpEntity);
        HttpResponse response;
        Json_Pictures pic = null;
        try {
            response = httpclient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            String strReply = EntityUtils.toString(resEntity);
            System.out.println("strReply = " + strReply);
            // The reply is parsed into Json_Pictures; the callers here read only its path.
            pic = new Gson().fromJson(strReply, Json_Pictures.class);
            // The connection manager is shut down only on this success path.
            httpclient.getConnectionManager().shutdown();
            try {
                // 只删除压缩生成的临时文件，不删除用户的原图
                if (output != file && output.exists()) {
                    output.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
            Log.d("", "");
        } catch (Exception e) {
        }
        // Cleanup repeats after the try so a temporary file is also removed when the request
        // throws; when the earlier delete already ran, exists() is false and nothing happens.
        try {
            if (output != file && output.exists()) {
                output.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null unless a reply was read and parsed; Gson also yields null for an empty body.
        return pic;
    }

    /**
     * 统计企业展示信息
     *
     * @param companyid
     * @param type      0-->产品  1-->集锦 2-->新闻  3-->电子名片
     * @param id
     * @param listener
     * @param errorListener
     */
    public void updateCompanyFlowCount(long companyid, int type, long id, final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        // An unsigned GET to a separate statistics endpoint, carrying only query parameters.
        Builder uriBuilder = Uri.parse("http://stats.example/flow/flow").buildUpon();
        uriBuilder.appendQueryParameter("companyId", "" + companyid);
        uriBuilder.appendQueryParameter("en", "n");
        uriBuilder.appendQueryParameter("se", "android");

        // Types 0 to 3 choose the act and, for the first three, the name of the id parameter; any
        // other value sends the request with no act at all.
        switch (type) {
            case 0:
                uriBuilder.appendQueryParameter("act", "pdt");
                uriBuilder.appendQueryParameter("productId", "" + id);
                break;
            case 1:
                uriBuilder.appendQueryParameter("act", "media");
                uriBuilder.appendQueryParameter("mediaId", "" + id);
                break;
            case 2:
                uriBuilder.appendQueryParameter("act", "news");
                uriBuilder.appendQueryParameter("newsId", "" + id);
                break;
            case 3:
                // The site case ignores id.
                uriBuilder.appendQueryParameter("act", "site");
                break;
        }
        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.GET, uri, null, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 编辑企业产品
     *
     * @param jsonAccount
     * @param jsonProduct
     * @param listener
     * @param errorListener
     */
    public void editMyCompanyProduct(Json_Account jsonAccount, Json_Product jsonProduct, Response.Listener<Json_Product> listener, Response.ErrorListener errorListener) {

        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "product");
        uriBuilder.appendQueryParameter("act", "edit");
        // act=edit with productid in the query; the reply is parsed back into a Json_Product.
        uriBuilder.appendQueryParameter("productid", "" + jsonProduct.getProductId());
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        String model = gson.toJson(jsonProduct);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Product> request = new TJYPRequest<Json_Product>(Request.Method.POST, uri, paramsMap, Json_Product.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 添加企业新闻
     */
    public void addMyCompanyNews(Json_Account jsonAccount, Json_Article jsonArticle, Response.Listener<Json_Article> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "news");
        uriBuilder.appendQueryParameter("act", "add");
        // New articles use cateid=0 in the query, as product and picture adds do; the reply is the
        // created Json_Article.
        uriBuilder.appendQueryParameter("cateid", "0");
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        String model = gson.toJson(jsonArticle);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Article> request = new TJYPRequest<Json_Article>(Request.Method.POST, uri, paramsMap, Json_Article.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 更新企业新闻
     */
    public void updateMyCompanyNews(Json_Account jsonAccount, Json_Article jsonArticle, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "manage").buildUpon();
        uriBuilder.appendQueryParameter("module", "news");
        uriBuilder.appendQueryParameter("act", "save");
        uriBuilder.appendQueryParameter("articleid", "" + jsonArticle.getArticleid());
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        String model = gson.toJson(jsonArticle);
        Map<String, String> paramsMap = generateCompanyPostParam(jsonAccount, model);
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 添加到心收藏
     *
     * @param companyid
     * @param listener
     * @param errorListener
     */
    public void addCompanyToHeart(long companyid, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "mycb.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "up_my_collect");
        uriBuilder.appendQueryParameter("companyId", "" + companyid);

        // A company login takes precedence: when both accounts exist, the company one decides
        // userId, userType 0 and the signing method; a person gets userType 1.
        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        Map<String, String> paramsMap = null;
        boolean hasLogin = false;

        if (jsonAccount != null) {

            // userid usertype
            uriBuilder.appendQueryParameter("userId", "" + jsonAccount.getUaid());
            uriBuilder.appendQueryParameter("userType", "0");
            paramsMap = generateCompanyPostParam(jsonAccount, "");
            hasLogin = true;
        } else {
            Json_Account_Person jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
            if (jsonAccountPerson != null) {
                uriBuilder.appendQueryParameter("userId", "" + jsonAccountPerson.getUaid());
                uriBuilder.appendQueryParameter("userType", "1");
                paramsMap = generatePersonPostParam(jsonAccountPerson, "");
                hasLogin = true;
            }
        }
        if (!hasLogin) {
            // Without any login only a toast is shown, and the request is still queued, with a
            // null parameter map.
            Util.Toast(MyApp.getInstance(), "尚未登录");
        }
        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 添加浏览历史
     */
    public void addCompanyToHistory(long companyid, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "mycb.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "up_my_browse");
        uriBuilder.appendQueryParameter("companyId", "" + companyid);

        // Same account resolution as addCompanyToHeart; only act differs, here up_my_browse.
        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        Map<String, String> paramsMap = null;
        boolean hasLogin = false;

        if (jsonAccount != null) {

            // userid usertype
            uriBuilder.appendQueryParameter("userId", "" + jsonAccount.getUaid());
            uriBuilder.appendQueryParameter("userType", "0");
            paramsMap = generateCompanyPostParam(jsonAccount, "");
            hasLogin = true;
        } else {
            Json_Account_Person jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
            if (jsonAccountPerson != null) {
                uriBuilder.appendQueryParameter("userId", "" + jsonAccountPerson.getUaid());
                uriBuilder.appendQueryParameter("userType", "1");
                paramsMap = generatePersonPostParam(jsonAccountPerson, "");
                hasLogin = true;
            }
        }
        if (!hasLogin) {
            Util.Toast(MyApp.getInstance(), "尚未登录");
        }
        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 从心中删除
     *
     * @param listener
     * @param errorListener
     * @param companyIds
     */
    public void deleteHearts(Response.Listener<Json_Result> listener, Response.ErrorListener errorListener, String companyIds) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "mycb.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "del_my_collect");

        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        Map<String, String> paramsMap = null;
        boolean hasLogin = false;

        if (jsonAccount != null) {

            // userid usertype
            uriBuilder.appendQueryParameter("userId", "" + jsonAccount.getUaid());
            uriBuilder.appendQueryParameter("userType", "0");
            // companyIds goes into the signed model rather than the URL, for either account type.
            paramsMap = generateCompanyPostParam(jsonAccount, companyIds);
            hasLogin = true;
        } else {
            Json_Account_Person jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
            if (jsonAccountPerson != null) {
                uriBuilder.appendQueryParameter("userId", "" + jsonAccountPerson.getUaid());
                uriBuilder.appendQueryParameter("userType", "1");
                paramsMap = generatePersonPostParam(jsonAccountPerson, companyIds);
                hasLogin = true;
            }
        }
        if (!hasLogin) {
            Util.Toast(MyApp.getInstance(), "尚未登录");
        }

        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 从历史删除
     *
     * @param listener
     * @param errorListener
     * @param companyIds
     */
    public void deleteHistorys(Response.Listener<Json_Result> listener, Response.ErrorListener errorListener, String companyIds) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "mycb.action").buildUpon();
        // Mirrors deleteHearts with act del_my_browse; companyIds again rides in the signed model.
        uriBuilder.appendQueryParameter("act", "del_my_browse");

        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        Map<String, String> paramsMap = null;
        boolean hasLogin = false;

        if (jsonAccount != null) {

            // userid usertype
            uriBuilder.appendQueryParameter("userId", "" + jsonAccount.getUaid());
            uriBuilder.appendQueryParameter("userType", "0");
            paramsMap = generateCompanyPostParam(jsonAccount, companyIds);
            hasLogin = true;
        } else {
            Json_Account_Person jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
            if (jsonAccountPerson != null) {
                uriBuilder.appendQueryParameter("userId", "" + jsonAccountPerson.getUaid());
                uriBuilder.appendQueryParameter("userType", "1");
                paramsMap = generatePersonPostParam(jsonAccountPerson, companyIds);
                hasLogin = true;
            }
        }
        if (!hasLogin) {
            Util.Toast(MyApp.getInstance(), "尚未登录");
        }

        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, paramsMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取心中企业
     */
    public void getMyHeartCompany(int pagefirst, int pagesize, Response.Listener<List<Json_Company>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "mycb.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "get_my_collect");
        uriBuilder.appendQueryParameter("pagefirst", "" + pagefirst);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);

        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        Map<String, String> paramsMap = null;
        boolean hasLogin = false;

        // Unlike the add and delete calls, no userId goes into the URL; the user is identified
        // only by the signed account.
        if (jsonAccount != null) {
            uriBuilder.appendQueryParameter("userType", "0");
            paramsMap = generateCompanyPostParam(jsonAccount, "");
            hasLogin = true;
        } else {
            Json_Account_Person jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
            if (jsonAccountPerson != null) {
                uriBuilder.appendQueryParameter("userType", "1");
                paramsMap = generatePersonPostParam(jsonAccountPerson, "");
                hasLogin = true;
            }
        }
        if (!hasLogin) {
            Util.Toast(MyApp.getInstance(), "尚未登录");
        }
        String uri = uriBuilder.build().toString();
        System.out.println("uri = " + uri);
        TJYPRequestOfArray<List<Json_Company>> request = new TJYPRequestOfArray<List<Json_Company>>(Request.Method.POST, uri, paramsMap, new TypeToken<List<Json_Company>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取历史企业
     */
    public void getMyHistoryCompany(int pagefirst, int pagesize, Response.Listener<List<Json_Company>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "mycb.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "get_my_browse");
        uriBuilder.appendQueryParameter("pagefirst", "" + pagefirst);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);

        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        Map<String, String> paramsMap = null;
        boolean hasLogin = false;

        if (jsonAccount != null) {
            uriBuilder.appendQueryParameter("userType", "0");
            paramsMap = generateCompanyPostParam(jsonAccount, "");
            hasLogin = true;
        } else {
            Json_Account_Person jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
            if (jsonAccountPerson != null) {
                uriBuilder.appendQueryParameter("userType", "1");
                paramsMap = generatePersonPostParam(jsonAccountPerson, "");
                hasLogin = true;
            }
        }
        if (!hasLogin) {
            Util.Toast(MyApp.getInstance(), "尚未登录");
        }
        String uri = uriBuilder.build().toString();
        System.out.println("uri = " + uri);
        TJYPRequestOfArray<List<Json_Company>> request = new TJYPRequestOfArray<List<Json_Company>>(Request.Method.POST, uri, paramsMap, new TypeToken<List<Json_Company>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 生成数字签名
     * <p>
     * 生成签名时密码置空，签名后再写入加密后的密码
     */
    private Map<String, String> generateCompanyPostParam(Json_Account json_Account, String model) {

        // Mirrors generatePersonPostParam for a Json_Account in a Json_ManageModel. Both blanking
        // steps happen before hashing, so their order relative to setting the model does not
        // change the digest.
        String password = json_Account.getPassword();
        String newpassword = json_Account.getNewpassword();

        Json_ManageModel json_model = new Json_ManageModel();
        json_model.setAccount(json_Account);

        if (!TextUtils.isEmpty(password)) {
            json_model.getAccount().setPassword("");
        }
        if (!TextUtils.isEmpty(newpassword)) {
            json_model.getAccount().setNewPassword("");
        }
        if (!TextUtils.isEmpty(model)) {
            json_model.setModel(model);
        }

        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
        // Same 14-digit yyyyMMddHHmmss local time stamp as the person variant.
        String timeStr = sdf.format(now);

        json_model.getVerify().setTime(timeStr);
        json_model.getVerify().setPermit(TJYPApi.MD5_Key);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Hashed while passwords are blank and the permit holds MD5_Key; encryption and the permit
        // swap must stay after this line.
        String md5String = Util.getMD5(gson.toJson(json_model));

        if (!TextUtils.isEmpty(password)) {
            String mipassword = Util.encryptStr(password);;
            json_model.getAccount().setPassword(mipassword);
        }
        if (!TextUtils.isEmpty(newpassword)) {
            String newmipassword = Util.encryptStr(newpassword);;
            json_model.getAccount().setNewPassword(newmipassword);
        }

        // The digest replaces MD5_Key before the model is serialized again into subgson.
        json_model.getVerify().setPermit(md5String);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(TJYPApi.POST_KEY, gson.toJson(json_model));
        return paramsMap;
    }

    // 子分类 获取分类接口
    public void getSearchSubsort(String cityid, String cateid, Response.Listener<List<Cate>> listener, Response.ErrorListener errorListener) {
        // Unsigned GET; cityid and cateid are passed as the strings given.
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "cate").buildUpon();
        uriBuilder.appendQueryParameter("act", "getcatelist");
        uriBuilder.appendQueryParameter("cityid", cityid);
        uriBuilder.appendQueryParameter("id", cateid);
        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<Cate>> request = new TJYPRequestOfArray<List<Cate>>(Request.Method.GET, uri, null, new TypeToken<List<Cate>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getHomeAds(int id, String action, final Response.Listener<Json_Advertise> listener, final Response.ErrorListener errorListener) {
        // The cache key joins prefix, id and action, e.g. id 3 with action "home" gives
        // "adKey3home".
        final String cacheKey = ADKEY + id + action;
        final Gson gson = new Gson();

        final boolean[] hasCache = {false};

        // The cache is read synchronously on the calling thread, and if present, listener fires
        // before this method returns.
        String cache = CacheManager.queryCache(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            Json_Advertise jsonAdvertise = gson.fromJson(cache, Json_Advertise.class);
            listener.onResponse(jsonAdvertise);
            hasCache[0] = true;
        }


        Response.Listener<Json_Advertise> cacheListener = new Response.Listener<Json_Advertise>() {
            @Override
            public void onResponse(Json_Advertise jsonAdvertise) {
                // Only answers with a non-empty subads group are cached or delivered; an empty
                // answer is dropped silently, so with no cache the caller hears nothing.
                if (jsonAdvertise != null) {
                    Group<Json_Advertise> subads = jsonAdvertise.getSubads();
                    if (subads != null && subads.size() != 0) {
                        String cache = gson.toJson(jsonAdvertise);
                        CacheManager.saveCache(cacheKey, cache);
                        if (!hasCache[0]) {
                            listener.onResponse(jsonAdvertise);
                        }
                    }
                }
            }
        };

        Response.ErrorListener cacheErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are hidden whenever a cached copy was already shown.
                if (!hasCache[0]) {
                    errorListener.onErrorResponse(error);
                }
            }
        };

        // An unsigned GET to a separate ad endpoint with id and action only.
        Builder uriBuilder = Uri.parse("http://stats.example/api/s1/newad").buildUpon();
        uriBuilder.appendQueryParameter("id", "" + id);
        uriBuilder.appendQueryParameter("action", action);
        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_Advertise> request = new TJYPRequest<Json_Advertise>(Request.Method.GET, uri, null, Json_Advertise.class, cacheListener, cacheErrorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getCityByCityname(String cityname, Response.Listener<Json_City> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "city.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "get_city_id");
        uriBuilder.appendQueryParameter("name", cityname);
        String uri = uriBuilder.build().toString();
        // The city name is the only lookup input; the reply is one Json_City.
        TJYPRequest<Json_City> request = new TJYPRequest<Json_City>(Request.Method.GET, uri, null, Json_City.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getHomeCompany(long cityid, Response.Listener<List<Json_Company>> listener, Response.ErrorListener errorListener) {
        // The key is the prefix followed by the city id, e.g. city 23 gives "sortListKey23".
        final String sortKey = SORTLISTKEY + cityid;
        final Gson gson = new Gson();

        final boolean[] hasCache = {false};


        String cache = CacheManager.queryCache(sortKey);
        if (!TextUtils.isEmpty(cache)) {
            List<Json_Company> list = gson.fromJson(cache, new TypeToken<List<Json_Company>>() {
            }.getType());
            listener.onResponse(list);
            hasCache[0] = true;
        }


        Response.Listener<List<Json_Company>> cacheListener = new Response.Listener<List<Json_Company>>() {
            @Override
            public void onResponse(List<Json_Company> jsonCompanies) {
                if (jsonCompanies != null && jsonCompanies.size() > 0) {
                    String cache = gson.toJson(jsonCompanies);
                    CacheManager.saveCache(sortKey, cache);
                    if (!hasCache[0]) {
                        listener.onResponse(jsonCompanies);
                    }
                }
            }
        };

        Response.ErrorListener cacheErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!hasCache[0]) {
                    errorListener.onErrorResponse(error);
                }
            }
        };


        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "company.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("cityid", cityid + "");
        uriBuilder.appendQueryParameter("type", "homepage");
        // fixnum is 4 here and 20 in getHomeCompanyMore, which sends the same other parameters
        // without any cache.
        uriBuilder.appendQueryParameter("fixnum", 4 + "");

        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<Json_Company>> request = new TJYPRequestOfArray<List<Json_Company>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Company>>() {
        }.getType(), cacheListener, cacheErrorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getHomeCompanyMore(long cityid, Response.Listener<List<Json_Company>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "company.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("cityid", cityid + "");
        uriBuilder.appendQueryParameter("type", "homepage");
        uriBuilder.appendQueryParameter("fixnum", 20 + "");

        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<Json_Company>> request = new TJYPRequestOfArray<List<Json_Company>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Company>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    public void getSortList(long sortid, long cityid, final Response.Listener<List<Json_Sort>> listener, Response.ErrorListener errorListener) {
        // The key joins sort id then city id with no separator: sort 5 in city 23 gives
        // "sortListKey523", and sortid -1 gives "sortListKey-123".
        final String sortKey = SORTLISTKEY + sortid + cityid;
        final Gson gson = new Gson();

        final boolean[] hasCache = {false};


        String cache = CacheManager.queryCache(sortKey);
        if (!TextUtils.isEmpty(cache)) {
            List<Json_Sort> list = gson.fromJson(cache, new TypeToken<List<Json_Sort>>() {
            }.getType());
            listener.onResponse(list);
            hasCache[0] = true;
        }


        Response.Listener<List<Json_Sort>> cacheListener = new Response.Listener<List<Json_Sort>>() {
            @Override
            public void onResponse(List<Json_Sort> json_sorts) {
                if (json_sorts != null && json_sorts.size() > 0) {
                    String cache = gson.toJson(json_sorts);
                    CacheManager.saveCache(sortKey, cache);
                    if (!hasCache[0]) {
                        listener.onResponse(json_sorts);
                    }
                }
            }
        };

        Response.ErrorListener cacheErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!hasCache[0]) {
                    errorListener.onErrorResponse(error);
                }
            }
        };

        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "cate").buildUpon();
        uriBuilder.appendQueryParameter("act", "getlistnew");
        uriBuilder.appendQueryParameter("cityid", cityid + "");
        uriBuilder.appendQueryParameter("type", "id");
        // -1 means no category, and the id parameter is left out.
        if (sortid != -1)
            uriBuilder.appendQueryParameter("id", sortid + "");
        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<Json_Sort>> request = new TJYPRequestOfArray<List<Json_Sort>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Sort>>() {
        }.getType(), cacheListener, cacheErrorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取某个分类下的商家列表
     */
    public void getSortCompanyList(String searchKey, long cateid, long cityid, int pageindex, int pagesize, Response.Listener<Json_SearchModel> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "search.action").buildUpon();
        // A -1 category and an empty keyword each drop their parameter, so a search can be by
        // keyword, by category, both or neither within the city.
        if (cateid != -1)
            uriBuilder.appendQueryParameter("cateid", cateid + "");
        if (!TextUtils.isEmpty(searchKey))
            uriBuilder.appendQueryParameter("keyword", searchKey);
        uriBuilder.appendQueryParameter("cityid", cityid + "");
        uriBuilder.appendQueryParameter("pageindex", pageindex + "");
        uriBuilder.appendQueryParameter("pagesize", pagesize + "");
        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_SearchModel> request = new TJYPRequest<Json_SearchModel>(Request.Method.GET, uri, null, Json_SearchModel.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    /*
     * 附近搜索
     */
    public void getNearCompanyList(String searchKey, double lat, double lng, long radius, String cityname, int pageindex, int pagesize, Response.Listener<Json_SearchModel> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "ent.action").buildUpon();
        if (!TextUtils.isEmpty(searchKey))
            uriBuilder.appendQueryParameter("keyword", "" + searchKey);
        // Coordinates use Java's default double-to-string form, and cityname is always sent, as
        // "null" when null.
        uriBuilder.appendQueryParameter("lat", "" + lat);
        uriBuilder.appendQueryParameter("lng", "" + lng);
        uriBuilder.appendQueryParameter("radius", radius + "");
        uriBuilder.appendQueryParameter("cityname", "" + cityname);
        uriBuilder.appendQueryParameter("pageindex", pageindex + "");
        uriBuilder.appendQueryParameter("pagesize", pagesize + "");
        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_SearchModel> request = new TJYPRequest<Json_SearchModel>(Request.Method.GET, uri, null, Json_SearchModel.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getCompanyByUrl(String url, final Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "resolveurl").buildUpon();
        uriBuilder.appendQueryParameter("url", url);
        uriBuilder.appendQueryParameter("showinfo", "1");
        String uri = uriBuilder.build().toString();
        // Uses a StringRequest so the reply can be parsed by hand, with type choosing the class
        // for entity.
        StringRequest request = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Object parsed = null;
                try {
                    Gson gson = new Gson();
                    JSONObject obj = new JSONObject(result);
                    // Types product, photo, company and news select Json_Product, Json_Pictures,
                    // Json_Company and Json_Article; any other type, a missing field or a
                    // JSONException leaves parsed null.
                    if (obj.has("type") && obj.has("entity")) {
                        String type = obj.getString("type");
                        if ("product".equals(type)) {
                            parsed = gson.fromJson(obj.getString("entity"), Json_Product.class);
                        } else if ("photo".equals(type)) {
                            parsed = gson.fromJson(obj.getString("entity"), Json_Pictures.class);
                        } else if ("company".equals(type)) {
                            parsed = gson.fromJson(obj.getString("entity"), Json_Company.class);
                        } else if ("news".equals(type)) {
                            parsed = gson.fromJson(obj.getString("entity"), Json_Article.class);
                        }
                    }

                } catch (JSONException e) {

                }
                // listener always receives the result, null included, and must check its runtime
                // class.
                listener.onResponse(parsed);
            }
        }, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    /*
     * 获取公司信息
	 */
    public void getCompanyInfo(long companyid, Response.Listener<Json_Company> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "company").buildUpon();
        uriBuilder.appendQueryParameter("act", "getmodel");
        uriBuilder.appendQueryParameter("type", "company");
        uriBuilder.appendQueryParameter("id", "" + companyid);


        // When logged in, the viewer's id and type (0 company, 1 person) are added as lowercase
        // userid and usertype; anonymous viewers send neither.
        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();
        if (jsonAccount != null) {

            // userid usertype
            uriBuilder.appendQueryParameter("userid", "" + jsonAccount.getUaid());
            uriBuilder.appendQueryParameter("usertype", "0");
        } else {
            Json_Account_Person jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
            if (jsonAccountPerson != null) {
                uriBuilder.appendQueryParameter("userid", "" + jsonAccountPerson.getUaid());
                uriBuilder.appendQueryParameter("usertype", "1");
            }
        }
        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_Company> request = new TJYPRequest<Json_Company>(Request.Method.GET, uri, null, Json_Company.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /*
     * 获取某公司产品列表
     */
    public void getCompanyProductsByCompanyid(long companyid, int pageindex, int pagesize, final Response.Listener<List<Json_Product>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "product").buildUpon();
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("id", "" + companyid);
        uriBuilder.appendQueryParameter("type", "company");
        uriBuilder.appendQueryParameter("pageindex", "" + pageindex);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        String uri = uriBuilder.build().toString();
        System.out.println("uri = " + uri);
        // Unsigned GET paged by pageindex and pagesize; the reply is a list of products.
        TJYPRequestOfArray<List<Json_Product>> request = new TJYPRequestOfArray<List<Json_Product>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Product>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 获取某个公司的图片
     *
     * @param companyid
     * @param pageindex
     * @param pagesize
     * @param listener
     * @param errorListener
     */
    public void getCompanyPhotosByCompanyid(long companyid, int pageindex, int pagesize, Response.Listener<List<Json_Pictures>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "photo").buildUpon();
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("type", "company");
        uriBuilder.appendQueryParameter("id", "" + companyid);
        uriBuilder.appendQueryParameter("pageindex", "" + pageindex);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);

        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<Json_Pictures>> request = new TJYPRequestOfArray<List<Json_Pictures>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Pictures>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取集锦
     *
     * @param companyid
     * @param pageindex
     * @param pagesize
     * @param listener
     * @param errorListener
     */
    public void getCompanyGallery(long companyid, int pageindex, int pagesize, final Response.Listener<List<JsonGalleryItem>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "allphoto.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "get_list");
        uriBuilder.appendQueryParameter("companyid", "" + companyid);
        // Sends isManage=0 where getMyCompanyGallery sends 1, and names the company by companyid
        // instead of a signed account.
        uriBuilder.appendQueryParameter("isManage", "0");
        uriBuilder.appendQueryParameter("pageindex", "" + pageindex);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<JsonGalleryItem>> request = new TJYPRequestOfArray<List<JsonGalleryItem>>(Request.Method.GET, uri, null, new TypeToken<List<JsonGalleryItem>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);

    }

    /**
     * 获取图片
     *
     * @param companyid
     * @param cateid
     * @param pageindex
     * @param pagesize
     * @param listener
     * @param errorListener
     */
    public void getCompanyPictures(long companyid, long cateid, int pageindex, int pagesize, final Response.Listener<List<Json_Pictures>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "allphoto.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "get_more");
        uriBuilder.appendQueryParameter("companyid", "" + companyid);
        uriBuilder.appendQueryParameter("cateid", "" + cateid);
        uriBuilder.appendQueryParameter("isManage", "0");
        uriBuilder.appendQueryParameter("pageindex", "" + pageindex);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);

        String uri = uriBuilder.build().toString();
        // Same base and isManage=0 as getCompanyGallery, with act=get_more and a cateid picking
        // the category.
        TJYPRequestOfArray<List<Json_Pictures>> request = new TJYPRequestOfArray<List<Json_Pictures>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Pictures>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /*
     * 获取企业招聘信息
	 */
    public void getCompanyRecruitmentsByCompanyid(long companyid, Response.Listener<Json_CompanyEmployment> listener, Response.ErrorListener errorListener) {
        // Returns a single Json_CompanyEmployment object for the company.
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "jobinfo_getjobinfo.action").buildUpon();
        uriBuilder.appendQueryParameter("companyid", "" + companyid);
        String uri = uriBuilder.build().toString();
        TJYPRequest<Json_CompanyEmployment> request = new TJYPRequest<Json_CompanyEmployment>(Request.Method.GET, uri, null, Json_CompanyEmployment.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取公司消息列表
     *
     * @param companyid
     * @param pageindex
     * @param pagesize
     * @param listener
     * @param errorListener
     */
    public void getCompanyMessagesByCompanyid(long companyid, int pageindex, int pagesize, Response.Listener<List<Json_Message>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "message").buildUpon();
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("type", "company");
        uriBuilder.appendQueryParameter("id", "" + companyid);
        uriBuilder.appendQueryParameter("pageindex", "" + pageindex);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);

        String uri = uriBuilder.build().toString();
        // Unsigned public list of a company's messages, paged by pageindex and pagesize.
        TJYPRequestOfArray<List<Json_Message>> request = new TJYPRequestOfArray<List<Json_Message>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Message>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 给公司留言
     *
     * @param jsonMessage
     * @param listener
     * @param errorListener
     */
    public void leaveMessage(Json_Message jsonMessage, Response.Listener<Json_Result> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "message.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "add");
        String uri = uriBuilder.build().toString();
        Gson gson = new Gson();
        Map<String, String> hashMap = new HashMap<String, String>();
        // The message JSON is posted directly as subgson, without an account wrapper, time stamp
        // or permit.
        hashMap.put(POST_KEY, gson.toJson(jsonMessage));
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.POST, uri, hashMap, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取某个公司的新闻资讯
     */
    public void getCompanyNewsByCompanyid(long companyid, int pageindex, int pagesize, Response.Listener<List<Json_Article>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "news").buildUpon();
        uriBuilder.appendQueryParameter("act", "getlist");
        uriBuilder.appendQueryParameter("id", "" + companyid);// 公司或者产品的ID
        uriBuilder.appendQueryParameter("type", "company");
        uriBuilder.appendQueryParameter("pageindex", "" + pageindex);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);
        String uri = uriBuilder.build().toString();
        System.out.println("uri = " + uri);
        TJYPRequestOfArray<List<Json_Article>> request = new TJYPRequestOfArray<List<Json_Article>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Article>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getCompanyNewsDetail(long newsId, Response.Listener<Json_Article> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "news").buildUpon();
        uriBuilder.appendQueryParameter("act", "getmodel");
        uriBuilder.appendQueryParameter("id", "" + newsId);
        String uri = uriBuilder.build().toString();
        // Fetches one article by id with act=getmodel.
        TJYPRequest<Json_Article> request = new TJYPRequest<Json_Article>(Request.Method.GET, uri, null, Json_Article.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取公司消息数量
     *
     * @param companyid
     * @param listener
     * @param errorListener
     */
    public void getCompanyCount(long companyid, Response.Listener<Json_Count> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "company.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "getcount");
        uriBuilder.appendQueryParameter("type", "company");
        uriBuilder.appendQueryParameter("id", "" + companyid);
        String uri = uriBuilder.build().toString();
        // Reads the company's counts without a signed account, unlike getMyCompanyCount.
        TJYPRequest<Json_Count> request = new TJYPRequest<Json_Count>(Request.Method.GET, uri, null, Json_Count.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 附近的同类企业
     *
     * @param lat           纬度
     * @param lng           经度
     * @param cateid        分类id
     * @param companyid     企业id
     * @param cityname      城市名
     * @param listener
     * @param errorListener
     */
    public void getSimilarCompany(double lat, double lng, String cateid, long companyid, String cityname, Response.Listener<List<Json_Company>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "simcate").buildUpon();
        uriBuilder.appendQueryParameter("lat", "" + lat);
        uriBuilder.appendQueryParameter("lng", "" + lng);
        // cateid is a String here and is sent as "null" when null; cityname is dropped when empty.
        uriBuilder.appendQueryParameter("cateid", "" + cateid);
        uriBuilder.appendQueryParameter("companyid", "" + companyid);
        if (!TextUtils.isEmpty(cityname))
            uriBuilder.appendQueryParameter("cityname", "" + cityname);
        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<Json_Company>> request = new TJYPRequestOfArray<List<Json_Company>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Company>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取分店列表
     *
     * @param companyid
     * @param pageindex
     * @param pagesize
     * @param listener
     * @param errorListener
     */
    public void getSubCompany(long companyid, final int pageindex, final int pagesize, Response.Listener<List<Json_Company>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_AUTHENTICATION_INTERFACE + "subbranch").buildUpon();
        uriBuilder.appendQueryParameter("companyid", "" + companyid);
        uriBuilder.appendQueryParameter("pageindex", "" + pageindex);
        uriBuilder.appendQueryParameter("pagesize", "" + pagesize);

        String uri = uriBuilder.build().toString();
        // Paged list of a company's branches, unsigned GET.
        TJYPRequestOfArray<List<Json_Company>> request = new TJYPRequestOfArray<List<Json_Company>>(Request.Method.GET, uri, null, new TypeToken<List<Json_Company>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取商家流量
     *
     * @param companyid
     * @param type
     * @param listener
     * @param errorListener
     */
    public void getCompanyFlow(long companyid, String type, final Response.Listener<Json_CompanyFlow> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse("http://stats.example/flow/getFlow").buildUpon();
        uriBuilder.appendQueryParameter("view", "mobile");
        uriBuilder.appendQueryParameter("id", "" + companyid);
        if (!TextUtils.isEmpty(type))
            uriBuilder.appendQueryParameter("type", type);
        String uri = uriBuilder.build().toString();
        // Parsed by hand: d, m, y and t fill day, month, year and total; s and k are arrays of key
        // and views objects for search engines and keywords.
        StringRequest request = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Json_CompanyFlow flow = new Json_CompanyFlow();
                try {

                    JSONObject obj = new JSONObject(result);
                    if (obj.has("d")) {
                        flow.setDay(obj.getLong("d"));
                    }
                    if (obj.has("m")) {
                        flow.setMonth(obj.getLong("m"));
                    }
                    if (obj.has("y")) {
                        flow.setYear(obj.getLong("y"));
                    }
                    if (obj.has("t")) {
                        flow.setTotal(obj.getLong("t"));
                    }
                    if (obj.has("s")) {
                        JSONArray array = obj.getJSONArray("s");
                        List<Json_CompanyFlow.KV> engines = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // views is cast to Integer, so each value must come back as a JSON
                            // integer within int range.
                            JSONObject item = (JSONObject) array.get(i);
                            Json_CompanyFlow.KV kv = flow.new KV();
                            kv.setKey((String) item.get("key"));
                            kv.setView(((Integer) item.get("views")).intValue());
                            engines.add(kv);
                        }
                        flow.setSearchEngines(engines);
                    }
                    if (obj.has("k")) {
                        JSONArray array = obj.getJSONArray("k");
                        List<Json_CompanyFlow.KV> keywords = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = (JSONObject) array.get(i);
                            Json_CompanyFlow.KV kv = flow.new KV();
                            kv.setKey((String) item.get("key"));
                            kv.setView(((Integer) item.get("views")).intValue());
                            keywords.add(kv);
                        }
                        flow.setKeywords(keywords);
                    }
                } catch (JSONException e) {
                    // Reaching this catch stops parsing at that point; listener still receives the
                    // partly filled flow.
                    Log.d("", "");
                }
                listener.onResponse(flow);
            }
        }, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取城市列表
     *
     * @param cityLine
     * @param listener
     * @param errorListener
     */
    public void getCityList(long cityLine, Response.Listener<List<Json_City>> listener, Response.ErrorListener errorListener) {
        final String cacheKey = "citylist" + cityLine;
        final Gson gson = new Gson();

        final boolean[] hasCache = {false};


        String cache = CacheManager.queryCache(cacheKey);
        if (!TextUtils.isEmpty(cache)) {
            List<Json_City> jsonCities = gson.fromJson(cache, new TypeToken<List<Json_City>>() {
            }.getType());
            listener.onResponse(jsonCities);
            hasCache[0] = true;
        }


        Response.Listener<List<Json_City>> cacheListener = new Response.Listener<List<Json_City>>() {
            @Override
            public void onResponse(List<Json_City> jsonCities) {
                if (jsonCities != null && jsonCities.size() != 0) {
                    String cache = gson.toJson(jsonCities);
                    CacheManager.saveCache(cacheKey, cache);
                    if (!hasCache[0]) {
                        listener.onResponse(jsonCities);
                    }
                }
            }
        };

        Response.ErrorListener cacheErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!hasCache[0]) {
                    errorListener.onErrorResponse(error);
                }
            }
        };


        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "city.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "get_city");
        // project=gdyp here, while getNewCityList sends project=tjyp.
        uriBuilder.appendQueryParameter("project", "gdyp");
        uriBuilder.appendQueryParameter("id", cityLine + "");
        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<Json_City>> request = new TJYPRequestOfArray<List<Json_City>>(Request.Method.GET, uri, null, new TypeToken<List<Json_City>>() {
        }.getType(), cacheListener, cacheErrorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getNewCityList(Response.Listener<List<Json_CityItem>> listener, Response.ErrorListener errorListener) {
        final Gson gson = new Gson();

        final boolean[] hasCache = {false};


        String cache = CacheManager.queryCache("citylist");
        if (!TextUtils.isEmpty(cache)) {
            List<Json_CityItem> jsonCities = gson.fromJson(cache, new TypeToken<List<Json_CityItem>>() {
            }.getType());
            listener.onResponse(jsonCities);
            hasCache[0] = true;
        }


        Response.Listener<List<Json_CityItem>> cacheListener = new Response.Listener<List<Json_CityItem>>() {
            @Override
            public void onResponse(List<Json_CityItem> jsonCities) {
                if (jsonCities != null && jsonCities.size() != 0) {
                    String cache = gson.toJson(jsonCities);
                    CacheManager.saveCache("citylist", cache);
                    if (!hasCache[0]) {
                        listener.onResponse(jsonCities);
                    }
                }
            }
        };

        Response.ErrorListener cacheErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!hasCache[0]) {
                    errorListener.onErrorResponse(error);
                }
            }
        };


        // Same cache-first pattern as getCityList but keyed by plain "citylist" and parsed into
        // Json_CityItem.
        String baseUrl = AppConfig.HCD_PC_URL + "allcity.action";
        Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendQueryParameter("act", "get_all");
        uriBuilder.appendQueryParameter("project", "tjyp");
        String uri = uriBuilder.build().toString();
        TJYPRequestOfArray<List<Json_CityItem>> request = new TJYPRequestOfArray<List<Json_CityItem>>(Request.Method.GET, uri, null, new TypeToken<List<Json_CityItem>>() {
        }.getType(), cacheListener, cacheErrorListener);
        RequestManager.getRequestQueue().add(request);
    }


    public void getWeatherByCityname(String cityname, Response.Listener<WeatherResultModel> listener, Response.ErrorListener errorListener) {
        // An unsigned GET to an outside weather service, with the city name as address.
        Builder uriBuilder = Uri.parse("http://weather.example/city-weather/weather").buildUpon();
        uriBuilder.appendQueryParameter("cmd", "weather.get.local.weather.info");
        uriBuilder.appendQueryParameter("address", cityname);
        uriBuilder.appendQueryParameter("source", "yellowpages");
        String uri = uriBuilder.build().toString();
        TJYPRequest<WeatherResultModel> request = new TJYPRequest<WeatherResultModel>(Request.Method.GET, uri, null, WeatherResultModel.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getWeatherByCityline(long cityline, Response.Listener<WeatherResultModel> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse("http://weather.example/city-weather/weather").buildUpon();
        uriBuilder.appendQueryParameter("cmd", "weather.get.weather.info");
        uriBuilder.appendQueryParameter("cityid", cityline + "");
        uriBuilder.appendQueryParameter("mode", "0");
        uriBuilder.appendQueryParameter("source", "yellowpages");
        String uri = uriBuilder.build().toString();
        // The cityline value identifies the city here, with mode=0.
        TJYPRequest<WeatherResultModel> request = new TJYPRequest<WeatherResultModel>(Request.Method.GET, uri, null, WeatherResultModel.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void getNumberHome(String telNumber, Response.Listener<TelNumberModel> listener, Response.ErrorListener errorListener) {
        // Asks an outside service for the attribution of a phone number, given as mobilenum.
        Builder uriBuilder = Uri.parse("http://weather.example:80/city-service/service").buildUpon();
        uriBuilder.appendQueryParameter("cmd", "common.number.attribution");
        uriBuilder.appendQueryParameter("mobilenum", telNumber);
        String uri = uriBuilder.build().toString();
        TJYPRequest<TelNumberModel> request = new TJYPRequest<TelNumberModel>(Request.Method.GET, uri, null, TelNumberModel.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    public void checkUpdate(BaseActivity activity, Response.Listener<UpdateItem> listener, Response.ErrorListener errorListener) {

        // The query text from UpdateUtils is concatenated as is; the Builder only reparses it.
        String updateUrl = "http://update.example/publish/checkversion?" + UpdateUtils.genUpdateParamsString(activity);
        System.out.println("updateUrl = " + updateUrl);
        Builder uriBuilder = Uri.parse(updateUrl).buildUpon();
        String uri = uriBuilder.build().toString();
        TJYPRequest<UpdateItem> request = new TJYPRequest<UpdateItem>(Request.Method.GET, uri, null, UpdateItem.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取热搜词
     * @param pageindex
     * @param pagesize
     * @param listener
     * @param errorListener
     */
    public void getHotSearchKeys(int pageindex, int pagesize, Response.Listener<List<Json_SearchKey>> listener, Response.ErrorListener errorListener) {
        Builder uriBuilder = Uri.parse(AppConfig.URL_TJYP_V2 + "flow.action").buildUpon();
        uriBuilder.appendQueryParameter("module", "hotsearchword");
        uriBuilder.appendQueryParameter("pageindex", pageindex+"");
        uriBuilder.appendQueryParameter("pagesize", pagesize + "");

        String uri = uriBuilder.build().toString();
        // Unsigned list of hot search words, paged by pageindex and pagesize.
        TJYPRequestOfArray<List<Json_SearchKey>> request = new TJYPRequestOfArray<List<Json_SearchKey>>(Request.Method.GET, uri, null, new TypeToken<List<Json_SearchKey>>() {
        }.getType(), listener, errorListener);
        RequestManager.getRequestQueue().add(request);

    }

    /**
     * 更新公司logo
     * @param json_Account
     * @param formImage
     * @param listener
     * @param errorListener
     */
    public void uploadImage(Json_Account json_Account, FormImage formImage,final Response.Listener listener,
                            final Response.ErrorListener errorListener){
        // Same uploadlogo endpoint as upload, but through PostUploadRequest on the Volley queue,
        // with the signed map and a one-element image list.
        String uploadUrl = AppConfig.URL_TJYP_V2 + "upload" + "?module=uploadlogo";
        List<FormImage> imageList = new ArrayList<FormImage>();
        imageList.add(formImage);

        Map<String, String> paramsMap = generateCompanyPostParam(json_Account, "");

        PostUploadRequest<Object> request = new PostUploadRequest<Object>
                (Request.Method.POST, uploadUrl, paramsMap, Object.class, listener,
                        errorListener, imageList);
        RequestManager.getRequestQueue().add(request);

    }

    /**
     * 更新公司logo
     * @param json_account
     * @param imagepath
     */
    public void upload(final Json_Account json_account, final String imagepath, final Response.Listener<Json_Pictures> listener, final Response.ErrorListener errorListener){
        // Handler on the calling thread: what 0 carries the reply text, parsed here into
        // Json_Pictures, and what 1 carries an exception's text, wrapped in a VolleyError.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Json_Pictures pic = null;

                        try {
                            pic = new Gson().fromJson(
                                    msg.obj.toString(), Json_Pictures.class);
                        } catch (Exception e) {
                            // A body Gson cannot parse becomes a ParseError, and the success
                            // listener is skipped.
                            errorListener.onErrorResponse(new ParseError(e));
                            break;
                        }
                        listener.onResponse(pic);
                        break;
                    case 1:
                        errorListener.onErrorResponse(new VolleyError(msg.obj.toString()));
                        break;
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                String uploadUrl = AppConfig.URL_TJYP_V2 + "upload" + "?module=uploadlogo";
                // Same signing as other company calls; only the subgson value is kept for the
                // multipart body.
                String subgson = generateCompanyPostParam(json_account, "").get("subgson");
                File file = new File(imagepath);
                // The compressed copy always goes to one fixed name, tmp.jpg, under
                // AppConfig.UP_CACHE_IMAGE_PATH, replacing whatever was there.
                File output = new File(AppConfig.UP_CACHE_IMAGE_PATH + "/" + "tmp.jpg");

                // Same 256,000-byte threshold as uploadFile.
                if (file.length() > 250 * 1024) {

                    FileOutputStream out = null;
                    try {
                        Bitmap bitmap = Util.loadBitmap(imagepath, 400, 400);
                        out = new FileOutputStream(output);
                        if (bitmap.compress(CompressFormat.JPEG, 100, out)) {
                            out.flush();
                        }
                        out.close();
                    } catch (Exception e) {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException ignored) {
                        }
                        Util.Toast(MyApp.getInstance(), "上传失败");
                    }
                } else {
                    output = file;
                }
                HttpClient httpclient = new DefaultHttpClient();
                httpclient.getParams().setParameter(
                        CoreProtocolPNames.PROTOCOL_VERSION,
                        HttpVersion.HTTP_1_1);
                HttpPost httpPost = new HttpPost(uploadUrl);
                MultipartEntity mpEntity = new MultipartEntity();
                ContentBody cbFile = new FileBody(output, "image/*");
                try {
                    StringBody comment = new StringBody(subgson);
                    mpEntity.addPart("image", cbFile);
                    // Uses POST_KEY for the text part, the same name uploadFile writes literally.
                    mpEntity.addPart(TJYPApi.POST_KEY, comment);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                httpPost.setEntity(mpEntity);
                HttpResponse response;
                try {
                    response = httpclient.execute(httpPost);
                    HttpEntity resEntity = response.getEntity();
                    String strReply = EntityUtils.toString(resEntity);
                    // The raw reply is handed over unparsed; parsing happens on the handler
                    // thread.
                    httpclient.getConnectionManager().shutdown();
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = strReply;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Any failure of the request or of reading the reply is sent as message 1 with
                    // the exception's toString.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = e.toString();
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 意见反馈
     * @param content
     * @param listener
     * @param errorListener
     */
    public void commitFeedBack(String content,final Response.Listener<Json_Result> listener, Response.ErrorListener errorListener){
        Builder uriBuilder = Uri.parse(AppConfig.URL_TEST_HANCHAODONG + "advice.action").buildUpon();
        uriBuilder.appendQueryParameter("act", "add");

        Json_Account jsonAccount = MyApp.getInstance().getJsonAccount();

        // Resolves the sender like getCompanyInfo, plus an anonymous case that sends an empty
        // userid and usertype -1.
        if (jsonAccount != null) {

            // userid usertype
            uriBuilder.appendQueryParameter("userid", "" + jsonAccount.getUaid());
            uriBuilder.appendQueryParameter("usertype", "0");
        } else {
            Json_Account_Person jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
            if (jsonAccountPerson != null) {
                uriBuilder.appendQueryParameter("userid", "" + jsonAccountPerson.getUaid());
                uriBuilder.appendQueryParameter("usertype", "1");
            }else{
                uriBuilder.appendQueryParameter("userid", "" );
                uriBuilder.appendQueryParameter("usertype", "-1");

            }
        }

        // The feedback text travels in the GET query string, percent-encoded by Uri.Builder.
        uriBuilder.appendQueryParameter("content",content);

        String uri = uriBuilder.build().toString();
        // Unsigned GET; the reply is parsed as a Json_Result.
        TJYPRequest<Json_Result> request = new TJYPRequest<Json_Result>(Request.Method.GET, uri, null, Json_Result.class, listener, errorListener);
        RequestManager.getRequestQueue().add(request);
    }



}
