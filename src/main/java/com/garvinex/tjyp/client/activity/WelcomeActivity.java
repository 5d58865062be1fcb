/*
 * Launch screen that chooses between a paged guide and a short splash. isShowGuide compares the
 * installed version code with the one saved in CacheManager. When the app is newer, it migrates
 * search history and login settings from the old local storage, and onCreate builds a ViewPager of
 * guide pages whose last page has a start button. Otherwise a one-second delayed task opens
 * MainActivity and finishes this screen. The current version code is saved on both paths, so the
 * guide appears once after each version increase.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.manager.OldLocalData;
import com.garvinex.tjyp.client.model.JsonLoginAccount;

import java.util.ArrayList;

public class WelcomeActivity extends Activity {
    private ViewPager viewPager;

    private ViewPagerAdapter vpAdapter;

    private ArrayList<View> views;

    private ImageView[] points;

    private ImageView welcomeIV;

    /**
     * Read with the same index as docs in initViewPager, so docs needs at least as many entries as
     * pics.
     */
    private static final int pics[] = { R.drawable.pre_01, R.drawable.pre_02, R.drawable.pre_03, R.drawable.pre_04 };

    private static final int docs[] = { R.drawable.doc_01, R.drawable.doc_02, R.drawable.doc_03, R.drawable.pre_04 };

    private int currentIndex;

    /**
     * Posts run on the main thread, and onDestroy clears them.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        welcomeIV = (ImageView) findViewById(R.id.welcomeIV);

        // isShowGuide also writes the cache and may run the migration, so it is called exactly
        // once per onCreate here.
        if (isShowGuide()) {
            welcomeIV.setVisibility(ImageView.GONE);
            initViewPager();
        } else {
            handler.postDelayed(new Runnable() {
                public void run() {
                    MainActivity.startActivity(WelcomeActivity.this);
                    WelcomeActivity.this.finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back during the splash delay must not still open the main screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * init ViewPager
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < pics.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.welcome_item, null);
            ImageView gudieIV = (ImageView) view.findViewById(R.id.guideIV);
            gudieIV.setImageResource(pics[i]);

            ImageView numberIV = (ImageView) view.findViewById(R.id.numberIV);
            numberIV.setImageResource(docs[i]);
            // Only the last page shows the start button, which opens MainActivity and finishes
            // this screen, the same as the splash path.
            if (i == pics.length - 1) {
                ImageView guideStartIV = (ImageView) view.findViewById(R.id.guideStartIV);
                guideStartIV.setVisibility(View.VISIBLE);
                guideStartIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.startActivity(WelcomeActivity.this);
                        WelcomeActivity.this.finish();
                    }
                });
            }
            views.add(view);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * whether to display the guide page
     * 
     * @return true if the guide page should be shown
     */
    private boolean isShowGuide() {

        boolean isGuide = false;

        int versionCode = getVersionCode();
        int cacheVersionCode = getCacheVersonCode();

        // On a fresh install no code is saved, so getCacheVersonCode returns 10000; any higher
        // installed version then shows the guide and runs both migrations. An equal or lower
        // version only saves the code again.
        if (versionCode > cacheVersionCode) {
            copySearchHistoryCache(cacheVersionCode);
            copyOldLoginCache(cacheVersionCode);
            CacheManager.saveCache("savedVersionCode", "" + versionCode);
            isGuide = true;
        } else {
            CacheManager.saveCache("savedVersionCode", "" + versionCode);
            isGuide = false;
        }
        return isGuide;
    }

    private void copySearchHistoryCache(int cacheVersionCode) {
        // Runs only when the saved code is below 31000, which includes the 10000 default used when
        // nothing is saved yet.
        if (cacheVersionCode < 31000) {
            String json = OldLocalData.readString(MyApp.getInstance(), "searchlist",
                    "searchhistorylist");
            CacheManager.saveCache("swarchHistory", json);
        }
    }

    private void copyOldLoginCache(int cacheVersionCode) {
        if (cacheVersionCode < 31000) {
            JsonLoginAccount loginAccount = new JsonLoginAccount();
            int defaultType = OldLocalData.readInt(MyApp.getInstance(), "En_Login",
                    "defaultLoginAccount");
            // Type 0 takes the company auto-login flag and type 1 the person flag, where a stored
            // 1 means true. Any other type leaves both type and flag unset, but the names and
            // passwords below are still copied.
            switch (defaultType) {
                case 0:
                    loginAccount.setDefaultLoginType(defaultType);
                    int companyAutoLogin = OldLocalData.readInt(MyApp.getInstance(), "En_Login",
                            "ischeckedCompany");
                    if (companyAutoLogin == 1) {
                        loginAccount.setIsAutoLogin(true);
                    } else {
                        loginAccount.setIsAutoLogin(false);
                    }
                    break;

                case 1:
                    loginAccount.setDefaultLoginType(defaultType);
                    int personAutologin = OldLocalData.readInt(MyApp.getInstance(), "En_Login",
                            "ischeckedPerson");
                    if (personAutologin == 1) {
                        loginAccount.setIsAutoLogin(true);
                    } else {
                        loginAccount.setIsAutoLogin(false);
                    }
                    break;

                default:
                    break;
            }
            loginAccount.setCompanyLoginname(OldLocalData.readString(MyApp.getInstance(), "En_Login",
                    "usernameCompany"));
            loginAccount.setCompanyPassword(OldLocalData.readString(MyApp.getInstance(), "En_Login",
                    "userpswdCompany"));
            loginAccount.setPersonLoginname(OldLocalData.readString(MyApp.getInstance(), "En_Login",
                    "usernamePerson"));
            loginAccount.setPersonPassword(OldLocalData.readString(MyApp.getInstance(), "En_Login",
                    "userpswdPerson"));
            // The merged account is saved once, as JSON, under its own cache key.
            CacheManager.saveCache("loginAccount", new Gson().toJson(loginAccount));
        }
    }

    /**
     * get verison code
     */
    private int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;

        // Falls back to 20100 when the package lookup fails.
        int version = 20100;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * get version code in cache
     * 
     * @return version code
     */
    private int getCacheVersonCode() {
        // Stays at 10000 when the cache is missing or unparsable, because Integer.parseInt throws
        // NumberFormatException for null as well as for bad text.
        int code = 10000;
        try {
            String cache = CacheManager.queryCache("savedVersionCode");
            code = Integer.parseInt(cache);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Serves the pre-inflated guide pages; it keeps every view in its list, so a page removed
     * while paging is added back as the same object.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }

            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

    }

}
