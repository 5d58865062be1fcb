/*
 * Base activity shared by the screens: it locks portrait orientation and pan-style keyboard
 * handling, and owns one loading dialog that subclasses show before asynchronous work and dismiss
 * in its callbacks. Static helpers tint the status bar by making it translucent and laying a
 * coloured view over it.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garvinex.tjyp.client.fragment.dialog.LoadingDialogFragment;

public class BaseActivity extends AppCompatActivity {

    protected LoadingDialogFragment loadingDialogFragment ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖向
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // One dialog instance per activity, reused by every show and dismiss call.
        loadingDialogFragment = LoadingDialogFragment.newInstance();
    }

    protected void showLoadingDialog(){
        // Skips showing while the fragment is already added, so overlapping requests show it once.
        // Adding it again would make the FragmentManager throw; showNow adds it at once, so a
        // second call right after sees it added.
        if(loadingDialogFragment != null && !loadingDialogFragment.isDetached() && !loadingDialogFragment.isAdded()){
            loadingDialogFragment.showNow(getSupportFragmentManager(), "loadingDialog");
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * dismissAllowingStateLoss does not throw when the state has already been saved, so network
     * and location callbacks can close the dialog after the activity has gone to the background.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialogFragment != null) {
            loadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    public void doSelectImageFromLoacal() {
    }

    public void doTakePhoto() {

    }


    public static void alphaStatusBar(Activity activity, int statusColor) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, hence the check for SDK above 18; older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT > 18) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            changeStatusBarColor(activity, statusColor);
        }
    }

    /**
     * 改变状态栏的颜色
     *
     * @param activity    activity
     * @param statusColor 状态栏颜色
     */
    private static void changeStatusBarColor(Activity activity, int statusColor) {
            // A plain view sized to the status bar height is pinned to the top of the decor view,
            // a FrameLayout, and painted the colour; every call adds another such view.
            View statusBarTintView = new View(activity);
            int statusbarHeight = getStatusBarHeight(activity);
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                statusbarHeight);
            statusParams.gravity = Gravity.TOP;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        System.out.println("decorView = " + decorView);
            statusBarTintView.setLayoutParams(statusParams);
            statusBarTintView.setBackgroundColor(statusColor);
            decorView.addView(statusBarTintView);

    }

    /**
     * 获取通知栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // complexToFloat yields the dimension's number without unit conversion; it is capped at
        // 25, then scaled by density and rounded. For example, 24 at density 3.0 gives
        // 24*3+0.5=72.5, truncated to 72, while 30 is capped to 25 and gives 75. A missing
        // resource leaves 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            TypedValue value = new TypedValue();
            context.getResources().getValue(resourceId, value, true);
            result = (int) TypedValue.complexToFloat(value.data);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        if (result > 25) result = 25;
        return (int) (result * scale + 0.5f);
    }
}
