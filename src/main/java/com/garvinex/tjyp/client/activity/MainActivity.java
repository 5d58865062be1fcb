/*
 * Hosts the app's main screen: a ViewPager of five fragments driven by five bottom TextView tabs,
 * with the two kept in step in both directions. Tab clicks and fragment callbacks move the pager
 * with setCurrentItem, and page changes mark the matching tab selected and refresh the home or
 * sort data. Fragment instances are either built fresh or restored from the saved Bundle under
 * fixed keys that onSaveInstanceState writes. onCreate also enables push, records the screen width
 * and starts a location lookup whose city result reaches the static MainActivityHandler.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.AMapLocationHelper;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.adapter.NormalFragmentAdapter;
import com.garvinex.tjyp.client.fragment.MyCompanyFragment;
import com.garvinex.tjyp.client.fragment.MyPersonFragment;
import com.garvinex.tjyp.client.fragment.main.AccountFragment;
import com.garvinex.tjyp.client.fragment.main.HomeFragment;
import com.garvinex.tjyp.client.fragment.main.LoginFragment;
import com.garvinex.tjyp.client.fragment.main.MoreFragment;
import com.garvinex.tjyp.client.fragment.main.SearchFragment;
import com.garvinex.tjyp.client.fragment.main.SortFragment;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of the home, sort, login and two account fragments, so those
 * fragments call back into it to switch pages or to swap the account page's content.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
        ,HomeFragment.OnHomeFragmentListener
        ,SortFragment.OnSortFragmentListener
        ,LoginFragment.OnLoginFragmentListener
    ,MyCompanyFragment.OnMyCompanyFragmentListener
    ,MyPersonFragment.OnMyPersonFragmentListener{

    private static final String TAG = "MainActivity";

    /**
     * Page positions, which must follow the order in which initViewPager adds fragments to the
     * list, because onClick, the fragment callbacks and onPageSelected all use them as pager
     * indexes.
     */
    private final static int HOME_INDEX=0;
    private final static int SORT_INDEX=1;
    private final static int SEARCH_INDEX=2;
    private final static int MYCOMPANY_INDEX=3;
    private final static int MORE_INDEX=4;

    /**
     * Window in milliseconds within which a second back press exits; see onBackPressed.
     */
    private static final long BACK_DELAY_TIME = 2000;
    private long lastBackClickTime = 0;//记录上一次返回键点击的时间

    private ViewPager mainPager;
    private TextView rdhome;
    private TextView rdsort;
    private TextView rdsearch;
    private TextView rdmyep;
    private TextView rdmore;

    private List<Fragment> fragments;
    private NormalFragmentAdapter normalFragmentAdapter;

    private HomeFragment homeFragment;
    private SortFragment sortFragment;
    private SearchFragment searchFragment;
    private AccountFragment accountFragment;
    private MoreFragment moreFragment;

    /**
     * Static so other code can reach it; each onCreate replaces it with a handler bound to the
     * newest instance.
     */
    public static MainActivityHandler mainActivityHandler;



    /**
     * Only forwards to the superclass; the fragments are saved in the single-argument
     * onSaveInstanceState below.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Launches the main screen from any Context with a plain explicit Intent that carries no
     * extras.
     */
    public static void startActivity(Context context){

        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_main);

        Log.d(TAG, "####MainActivity onCreate()");

        mainPager = (ViewPager) findViewById(R.id.mainPager);
        rdhome = (TextView) findViewById(R.id.rdhome);
        rdhome.setOnClickListener(this);
        rdsort= (TextView) findViewById(R.id.rdsort);
        rdsort.setOnClickListener(this);
        rdsearch= (TextView) findViewById(R.id.rdsearch);
        rdsearch.setOnClickListener(this);
        rdmyep= (TextView) findViewById(R.id.rdmyep);
        rdmyep.setOnClickListener(this);
        rdmore= (TextView) findViewById(R.id.rdmore);
        rdmore.setOnClickListener(this);


        // Runs after the tab views are found, because initViewPager calls changeRGState, which
        // uses all five of them.
        initViewPager(savedInstanceState);

        // Created before the location helper, which is given this handler as the target for its
        // results.
        mainActivityHandler = new MainActivityHandler(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();

        //初始化一些配置
        initConfig();

        //开启高德定位，结果发送到 mainActivityHandler
        AMapLocationHelper aMapLocationHelper = new AMapLocationHelper(mainActivityHandler, this);
        aMapLocationHelper.startLocation();

    }

    @Override
    protected void onResume() {
        super.onResume();



    }


    /**
     * Fills the five fragment fields, either with new instances or, after recreation, with the
     * ones the FragmentManager restores under the keys onSaveInstanceState used, so the key
     * strings in both places must match. The order of the list fixes each page's index.
     */
    public void initViewPager(Bundle savedInstanceState) {
        Log.d(TAG, "####MainActivity savedInstanceState:"+savedInstanceState);
        if(savedInstanceState==null) {
            homeFragment = HomeFragment.newInstance();
            sortFragment = SortFragment.newInstance();
            searchFragment = SearchFragment.newInstance();
            accountFragment = AccountFragment.newInstance();
            moreFragment = MoreFragment.newInstance();
        }else{
            homeFragment = (HomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "homeFragment");
            sortFragment = (SortFragment) getSupportFragmentManager().getFragment(savedInstanceState, "sortFragment");
            searchFragment = (SearchFragment) getSupportFragmentManager().getFragment(savedInstanceState, "searchFragment");
            accountFragment = (AccountFragment) getSupportFragmentManager().getFragment(savedInstanceState, "accountFragment");
            moreFragment = (MoreFragment) getSupportFragmentManager().getFragment(savedInstanceState, "moreFragment");
        }

        fragments = new ArrayList<Fragment>();
        fragments.add(homeFragment);
        fragments.add(sortFragment);
        fragments.add(searchFragment);
        fragments.add(accountFragment);
        fragments.add(moreFragment);

        Log.d(TAG, "####fragments: "+fragments.size());

        normalFragmentAdapter = new NormalFragmentAdapter(getSupportFragmentManager(), fragments);

        mainPager.setAdapter(normalFragmentAdapter);
        // A limit of 5 with five pages keeps every fragment in memory while swiping, so switching
        // tabs does not rebuild a page.
        mainPager.setOffscreenPageLimit(5);
        // The pager opens on page 0, so the home tab is marked to match.
        changeRGState(R.id.rdhome);

        mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step whenever the page changes, by swipe or by
                // setCurrentItem. Only home and sort reload their data on each visit, and null
                // checks guard those two fields.
                switch (position) {
                    case HOME_INDEX:
                        changeRGState(R.id.rdhome);
                        if(homeFragment!=null){
                            homeFragment.refreshData();
                        }
                        break;
                    case SORT_INDEX:
                        changeRGState(R.id.rdsort);
                        if(sortFragment!=null){
                            sortFragment.refreshData();
                        }
                        break;
                    case SEARCH_INDEX:
                        changeRGState(R.id.rdsearch);
                        break;
                    case MYCOMPANY_INDEX:
                        changeRGState(R.id.rdmyep);
                        break;
                    case MORE_INDEX:
                        changeRGState(R.id.rdmore);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Stores each non-null fragment in the Bundle by key, so initViewPager can fetch the same
     * instances back when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(homeFragment!=null){
            getSupportFragmentManager().putFragment(outState, "homeFragment", homeFragment);
        }
        if(sortFragment!=null){
            getSupportFragmentManager().putFragment(outState, "sortFragment", sortFragment);
        }
        if(searchFragment!=null){
            getSupportFragmentManager().putFragment(outState, "searchFragment", searchFragment);
        }
        if(accountFragment!=null){
            getSupportFragmentManager().putFragment(outState, "accountFragment", accountFragment);
        }
        if(moreFragment!=null){
            getSupportFragmentManager().putFragment(outState, "moreFragment", moreFragment);
        }
    }

    @Override
    public void onClick(View v) {

        // Tab clicks only move the pager; tab highlighting and data refresh follow from
        // onPageSelected.
        switch (v.getId()) {
            case R.id.rdhome:
                mainPager.setCurrentItem(HOME_INDEX);

                break;
            case R.id.rdsort:
                mainPager.setCurrentItem(SORT_INDEX);
                break;
            case R.id.rdmyep:
                mainPager.setCurrentItem(MYCOMPANY_INDEX);

                break;
            case R.id.rdmore:
                mainPager.setCurrentItem(MORE_INDEX);
                break;
            case R.id.rdsearch:
                mainPager.setCurrentItem(SEARCH_INDEX);
                break;
        }
    }

    /**
     * Reads the display's width in pixels and stores it through Util.setScreenWidth, which makes
     * it available from Util.
     */
    public void initConfig() {


        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        Util.setScreenWidth(width);

    }

    /**
     * The home and sort fragments both route their click callback to the search page.
     */
    @Override
    public void onHomeFragmentClick() {
        mainPager.setCurrentItem(SEARCH_INDEX);
    }

    @Override
    public void onSortFragmentClick() {
        mainPager.setCurrentItem(SEARCH_INDEX);
    }

    @Override
    public void onBackPressed() {
         // A press counts as the confirming one only when it comes within BACK_DELAY_TIME of the
         // last recorded press. Example: a first press at 10000 ms with lastBackClickTime 0 gives
         // 10000 > 2000, so the time is stored and a toast asks for another press. A press at
         // 11500 ms then gives 1500, so super.onBackPressed runs. A gap of exactly 2000 ms also
         // exits.
         long currentBackClickTime = System.currentTimeMillis();
         if (currentBackClickTime - lastBackClickTime > BACK_DELAY_TIME) {
             lastBackClickTime = currentBackClickTime;
             Util.Toast(MyApp.getContext(), "再按一次退出津门搜");
         } else {
             super.onBackPressed();
         }
    }

    /**
     * These four callbacks forward login and logout events to accountFragment, which swaps its
     * company or person page; they rely on initViewPager having set accountFragment.
     */
    @Override
    public void onLoginFragmentCompanyLoginSuccess() {
        accountFragment.showMyCompanyFragment();
    }

    @Override
    public void onLoginFragmentPersonLoginSuccess() {
        accountFragment.showMyPersonFragment();
    }

    @Override
    public void onMyPersonFragmentLogout() {
        accountFragment.logoutMyPersonFragment();
    }

    @Override
    public void onMyCompanyFragmentLogout() {
        Log.d(TAG,"#####mainPager:"+mainPager);
        Log.d(TAG,"#####accountFragment:"+accountFragment);
        accountFragment.logoutMyCompanyFragment();
    }

    /**
     * Sets exactly one of the five tabs selected by matching checkId against the tab view ids; an
     * id outside these five changes nothing.
     */
    private void changeRGState(int checkId) {
        switch (checkId) {
            case R.id.rdhome:
                rdhome.setSelected(true);
                rdsort.setSelected(false);
                rdsearch.setSelected(false);
                rdmyep.setSelected(false);
                rdmore.setSelected(false);
                break;
            case R.id.rdsort:
                rdhome.setSelected(false);
                rdsort.setSelected(true);
                rdsearch.setSelected(false);
                rdmyep.setSelected(false);
                rdmore.setSelected(false);
                break;
            case R.id.rdmyep:
                rdhome.setSelected(false);
                rdsort.setSelected(false);
                rdsearch.setSelected(false);
                rdmyep.setSelected(true);
                rdmore.setSelected(false);
                break;
            case R.id.rdmore:
                rdhome.setSelected(false);
                rdsort.setSelected(false);
                rdsearch.setSelected(false);
                rdmyep.setSelected(false);
                rdmore.setSelected(true);
                break;
            case R.id.rdsearch:
                rdhome.setSelected(false);
                rdsort.setSelected(false);
                rdsearch.setSelected(true);
                rdmyep.setSelected(false);
                rdmore.setSelected(false);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "####MainActivity onDestroy()");

    }


    /**
     * Static, and holds the activity only through a WeakReference, so a pending message does not
     * keep a destroyed activity alive; messages are dropped once the activity has been collected.
     */
    public static class MainActivityHandler extends Handler {
        private WeakReference<MainActivity> weakMainActivity;

        public MainActivityHandler(MainActivity mainActivity) {
            weakMainActivity = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity mainActivity = weakMainActivity.get();

            if (mainActivity != null) {
                // Only LOCATION_CITY_ID is handled: the city name arrives as a String in msg.obj,
                // which may be null, and is only logged. Other what values are ignored.
                switch (msg.what) {

                    case AMapLocationHelper.LOCATION_CITY_ID:
                        if(msg.obj==null){
                            Log.d(TAG, "MainActivity:msg.obj == null");
                        }else{
                            String city = (String)msg.obj;
                            Log.d(TAG, "MainActivity:msg.obj == "+city);
                        }


                        break;

                }

            }
        }

    }


}
