/*
 * Application subclass that sets up HTTP requests, the image loader, the saved city choice and
 * Umeng push handling at startup, then serves as a process-wide holder for location, account,
 * person and company data reached through getInstance. The selected city name, line and id are
 * written to CacheManager by their setters and read back by initData, so they survive restarts;
 * every other field lives only in memory. Push payloads are parsed into PushMsg, saved when a
 * notification is built, and marked read when its custom action is clicked. getInstance returns
 * null until onCreate has assigned the instance.
 */
package com.garvinex.tjyp.client;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garvinex.tjyp.client.config.AppConfig;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.http.parser.PushMsgParser;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.manager.LitePalManager;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_City;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_NewCompany;
import com.garvinex.tjyp.client.model.Json_PersonInfo;
import com.garvinex.tjyp.client.model.PushMsg;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.litepal.LitePalApplication;

public class MyApp extends LitePalApplication {

    private static final String TAG = "MyApp";
    /**
     * Static handle to the running application; assigned in onCreate after RequestManager and
     * ImageLoader are initialised, so code run by those two calls cannot reach it yet.
     */
    private static MyApp myApp;
    private Json_City locationCity;
    /**
     * Latitude, longitude and locationCityName are filled by AMapLocationHelper after a successful
     * fix; they stay 0 and null until then.
     */
    private double latitude;
    private double longitude;
    private String locationCityName;
    private Json_Company jsonCompany;
    private Json_Account jsonAccount;
    private Json_Account_Person jsonAccountPerson;
    private Json_PersonInfo jsonPersonInfo;
    /**
     * The three selected-city fields mirror the cache keys selectedcityname, selectedcityline and
     * selectedcityid and are written through their setters.
     */
    private String selectedCityName;
    /**
     * Rebuilt by initData as the fixed default city, with AppConfig.DEFAULT_CITYID_V2 as line and
     * AppConfig.DEFAULT_CITYID as id.
     */
    private Json_City rootCity;
    private long selectedCityline;
    private long selectedCityId;
    /**
     * Not persisted; null until setMyCompanyLogo is called.
     */
    private String myCompanyLogo = null;

    private Json_NewCompany mJson_newCompany;

    public static MyApp getInstance() {
        return myApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before myApp is set, so this init must not depend on getInstance.
        RequestManager.init(MyApp.this);
        initImageLoader(getApplicationContext());
        myApp = this;
        // City state is restored before push handlers are registered, so code reached from a push
        // already sees the saved city.
        initData();
        initUMeng();
    }

    public String getMyCompanyLogo() {
        return myCompanyLogo;
    }

    public void setMyCompanyLogo(String myCompanyLogo) {
        this.myCompanyLogo = myCompanyLogo;
    }

    /**
     * Public, so calling it again resets rootCity and reloads all three selections from the cache,
     * discarding unsaved in-memory changes.
     */
    public void initData() {
        rootCity = new Json_City();
        rootCity.setName("天津");
        rootCity.setLine(AppConfig.DEFAULT_CITYID_V2);
        rootCity.setId(AppConfig.DEFAULT_CITYID);
        selectedCityName = CacheManager.queryCache("selectedcityname");
        Log.d(TAG, selectedCityName);
        // A null or empty cached name falls back to the default city name.
        if (TextUtils.isEmpty(selectedCityName)) {
            selectedCityName = "天津";
        }
        String cityline = CacheManager.queryCache("selectedcityline");
        Log.d(TAG, cityline);
        // The cached line must be a decimal long, as setSelectedCityline writes it; for example, a
        // stored "12" is parsed back to 12, while a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        if (TextUtils.isEmpty(cityline)) {
            selectedCityline = AppConfig.DEFAULT_CITYID_V2;
        } else {
            selectedCityline = Long.parseLong(cityline);
        }
        String cityId = CacheManager.queryCache("selectedcityid");
        // Same rule as the line: empty gives AppConfig.DEFAULT_CITYID, otherwise the text must
        // parse as a long.
        if (TextUtils.isEmpty(cityId)) {
            selectedCityId = AppConfig.DEFAULT_CITYID;
        } else {
            selectedCityId = Long.parseLong(cityId);
        }
    }

    /**
     * Registers a message handler that builds notifications and a click handler that routes custom
     * actions.
     */
    private void initUMeng() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context,
                                              final UMessage msg) {
                // The click count for a custom message is recorded on the main thread by posting
                // to the main looper.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // 自定义消息的点击统计
                        UTrack.getInstance(getApplicationContext())
                                .trackMsgClick(msg);
                    }
                });
            }

            @Override
            public void dealWithNotificationMessage(final Context context,
                                                    final UMessage msg) {
                // Notification messages keep Umeng's default handling.
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public Notification getNotification(final Context context,
                                                final UMessage msg) {
                // Every incoming notification is parsed and stored before its layout is chosen, so
                // the stored message list includes pushes the user never opens.
                PushMsg pushMsg = PushMsgParser.parsePushMsg(msg.custom);
                LitePalManager.savePushMsg(pushMsg);
                Notification mNotification;
                // builder_id 1 selects the custom notification_view layout; any other id falls
                // through to the library's default style.
                switch (msg.builder_id) {
                    case 1:
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                context);
                        RemoteViews myNotificationView = new RemoteViews(
                                context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(
                                R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(
                                R.id.notification_text, msg.text);
                        // getLargeIcon and getSmallIconId are inherited from UmengMessageHandler;
                        // the same small-icon id is used in the layout and by the builder.
                        myNotificationView.setImageViewBitmap(
                                R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(
                                R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);
                        builder.setSmallIcon(getSmallIconId(context, msg));

                        // The notification is removed from the status bar once the user taps it.
                        builder.setAutoCancel(true);

                        // builder.build() is followed by assigning contentView, so the custom
                        // RemoteViews become the displayed content.
                        mNotification = builder.build();
                        // 显式设置自定义的RemoteViews
                        mNotification.contentView = myNotificationView;
                        break;
                    default:
                        // 其他builder_id使用默认通知样式
                        mNotification = super.getNotification(context, msg);
                        break;
                }
                return mNotification;
            }

        };
        mPushAgent.setMessageHandler(messageHandler);

        // Handles taps on push notifications; only the custom-action path is customised, the other
        // three callbacks defer to the library.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            /**
             * 自定义行为的点击处理：wap类型的消息打开网页
             */
            @Override
            public void dealWithCustomAction(final Context context,
                                             final UMessage msg) {
                // A null parse result means the tap does nothing.
                PushMsg pushMsg = PushMsgParser.parsePushMsg(msg.custom);
                if (pushMsg != null) {
                    String msgtype = pushMsg.getMsgtype();
                    // The message is marked read for every msgtype, before the wap check.
                    LitePalManager.updatePushMsgRead(pushMsg);
                    // Only msgtype "wap" opens WebActivity, passing the pushed url and a
                    // fromNotification flag it can read.
                    if ("wap".equals(msgtype)) {
                        Intent intent = new Intent();
                        intent.setClassName("com.garvinex.tjyp.client",
                                "com.garvinex.tjyp.client.activity.WebActivity");
                        intent.putExtra("url", pushMsg.getMsgurl());
                        intent.putExtra("fromNotification", true);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an
                        // Activity, and starting an activity from a non-Activity context requires
                        // a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        context.startActivity(intent);
                    }

                }
            }

            @Override
            public void launchApp(final Context context, final UMessage message) {
                super.launchApp(context, message);
            }

            @Override
            public void openActivity(final Context context,
                                     final UMessage message) {
                super.openActivity(context, message);
            }

            @Override
            public void openUrl(final Context context, final UMessage message) {
                super.openUrl(context, message);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    // 定义一个初始化ImageLoader的方法：
    public static void initImageLoader(Context context) {
        // Static so it can be called with any Context; onCreate calls it once with the application
        // context before any image load.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps one decoded size per image URI in the memory cache instead of one per requested
        // view size.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO makes the most recently requested image load first, which suits fast-scrolling
        // lists.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    public Json_City getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(Json_City locationCity) {
        this.locationCity = locationCity;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationCityName() {
        return locationCityName;
    }

    public void setLocationCityName(String locationCityName) {
        this.locationCityName = locationCityName;
    }

    public Json_Company getJsonCompany() {
        return jsonCompany;
    }

    public void setJsonCompany(Json_Company jsonCompany) {
        this.jsonCompany = jsonCompany;
    }

    public Json_Account getJsonAccount() {
        return jsonAccount;
    }

    public void setJsonAccount(Json_Account jsonAccount) {
        this.jsonAccount = jsonAccount;
    }

    public String getSelectedCityName() {
        return selectedCityName;
    }

    public void setSelectedCityName(String selectedCityName) {
        this.selectedCityName = selectedCityName;
        // Each change is saved at once, so initData restores it on the next start.
        CacheManager.saveCache("selectedcityname", selectedCityName);
    }

    public Json_City getRootCity() {
        return rootCity;
    }

    public void setRootCity(Json_City rootCity) {
        this.rootCity = rootCity;
    }

    public long getSelectedCityline() {
        return selectedCityline;
    }

    public void setSelectedCityline(long selectedCityline) {
        this.selectedCityline = selectedCityline;
        // selectedCityline + "" writes the decimal text that initData parses back with
        // Long.parseLong.
        CacheManager.saveCache("selectedcityline", selectedCityline + "");
    }

    public long getSelectedCityId() {
        return selectedCityId;
    }

    public void setSelectedCityId(long selectedCityId) {
        this.selectedCityId = selectedCityId;
        // Stored the same way as the line, as decimal text under selectedcityid.
        CacheManager.saveCache("selectedcityid", selectedCityId + "");
    }

    public Json_Account_Person getJsonAccountPerson() {
        return jsonAccountPerson;
    }

    public void setJsonAccountPerson(Json_Account_Person jsonAccountPerson) {
        this.jsonAccountPerson = jsonAccountPerson;
    }

    public Json_PersonInfo getJsonPersonInfo() {
        return jsonPersonInfo;
    }

    public void setJsonPersonInfo(Json_PersonInfo jsonPersonInfo) {
        this.jsonPersonInfo = jsonPersonInfo;
    }

    public Json_NewCompany getJson_newCompany() {
        return mJson_newCompany;
    }

    public void setJson_newCompany(Json_NewCompany json_newCompany) {
        mJson_newCompany = json_newCompany;
    }


}
