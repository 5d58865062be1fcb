/*
 * Gives its subclass fragments a shared loading dialog, created in onCreate and shown or dismissed
 * through the child fragment manager under a single tag, plus two helpers that set the left or the
 * right push animations on a transaction.
 */
package com.garvinex.tjyp.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.fragment.dialog.LoadingDialogFragment;

public class BaseFragment extends Fragment {

    /**
     * Created once per fragment in onCreate, so the show and dismiss helpers must not be called
     * before onCreate has run.
     */
    protected LoadingDialogFragment loadingDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialogFragment = LoadingDialogFragment.newInstance();
    }

    /**
     * 加载数据显示对话框
     */
    protected void showLoadingDialog() {
        // Shows the dialog only while attached to an activity and not already added, so a second
        // call while it is visible, or right after showNow added it, does nothing.
        if (loadingDialogFragment != null && getActivity() != null
                && !loadingDialogFragment.isDetached() && !loadingDialogFragment.isAdded()) {
            loadingDialogFragment.showNow(getChildFragmentManager(), "loadingDialog");
        }
    }

    /**
     * Adds the dialog in a child transaction that is committed even after state is saved; the
     * commit runs later, and no isAdded check is made here.
     */
    protected void showStateLossLoadingDialog() {
        if (getActivity() != null) {
            FragmentTransaction fts = getChildFragmentManager().beginTransaction();
            fts.add(loadingDialogFragment, "loadingDialog");
            fts.commitAllowingStateLoss();
        }
    }

    /**
     * 取消加载数据显示对话框
     */
    protected void dismissLoadingDialog() {
        // Uses dismissAllowingStateLoss so a response arriving after state is saved can still
        // close the dialog.
        if (loadingDialogFragment != null && getActivity() != null
                && loadingDialogFragment.isAdded()) {
            loadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    protected void setFragmentAnimation(FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void setFragmentAnimationOppsite(FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
    }

}
