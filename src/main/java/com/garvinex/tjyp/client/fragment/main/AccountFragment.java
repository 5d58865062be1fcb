/*
 * Holds the account tab's child container R.id.accountContent and swaps which child fragment fills
 * it. The login screen goes in at first, a company or person page comes in through the show
 * methods, and the login screen returns after a logout. The logout methods clear the matching
 * account in MyApp and rewrite the cached "loginAccount" record, so the fresh LoginFragment opens
 * on the right tab without signing in again. updateMyPersonInfo passes new person data to the
 * person page only while that page is in the container.
 */
package com.garvinex.tjyp.client.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.fragment.MyCompanyFragment;
import com.garvinex.tjyp.client.fragment.MyPersonFragment;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.garvinex.tjyp.client.model.Json_PersonInfo;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AccountFragment extends Fragment {
    /**
     * Stays null when the host activity does not implement the interface, because the cast failure
     * in onAttach is caught and ignored.
     */
    private OnAccountFragmentListener onAccountFragmentListener;

    private LoginFragment loginFragment;
    private Activity activity;
    private Gson gson;
    private JsonLoginAccount jsonLoginAccount;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AccountFragment.
     */
    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    public AccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // This runs only on a fresh start. After recreation, the child fragment manager restores
        // whatever child was in the container, and adding a LoginFragment again would replace it.
        if (savedInstanceState == null) {
            loginFragment = LoginFragment.newInstance();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.accountContent, loginFragment);
            ft.commit();

        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        try {
            onAccountFragmentListener = (OnAccountFragmentListener) activity;

        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onAccountFragmentListener = null;
        activity = null;
    }

    public void showMyCompanyFragment() {
        MyCompanyFragment myCompanyFragment = MyCompanyFragment.newInstance();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.accountContent, myCompanyFragment, "myCompanyFragment");
        // commitAllowingStateLoss lets the switch run even after the host has saved its state, at
        // the cost that the switch may be missing if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    public void showMyPersonFragment() {
        MyPersonFragment myPersonFragment = MyPersonFragment.newInstance();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The tag must match the one updateMyPersonInfo looks up; with a different tag, updates
        // would silently do nothing.
        ft.replace(R.id.accountContent, myPersonFragment, "MyPersonFragment");
        ft.commitAllowingStateLoss();
    }

    public void updateMyPersonInfo(Json_PersonInfo jsonPersonInfo) {
        // Null when the person page is not in the container, for example while the login screen is
        // shown; then, or with null data, the call does nothing.
        MyPersonFragment myPersonFragment = (MyPersonFragment) getChildFragmentManager().findFragmentByTag("MyPersonFragment");
        if (myPersonFragment != null && jsonPersonInfo != null) {
            myPersonFragment.updateData(jsonPersonInfo);
        }
    }

    public void logoutMyCompanyFragment() {
        // Only the company account is cleared here; the person account held in MyApp is left as it
        // is.
        MyApp.getInstance().setJsonAccount(null);

        gson = new Gson();
        // The cached record is read back and edited rather than rebuilt, so the saved login names
        // and passwords for both types survive; when Gson yields null, a blank record is used.
        jsonLoginAccount = gson.fromJson(CacheManager.queryCache("loginAccount"), JsonLoginAccount.class);
        if (jsonLoginAccount == null) {
            jsonLoginAccount = new JsonLoginAccount();
        }
        jsonLoginAccount.setDefaultLoginType(JsonLoginAccount.COMPANY_TYPE);
        // Auto-login must be off before saving, because the LoginFragment created below reads this
        // record and would otherwise call login() at once with the saved credentials.
        jsonLoginAccount.setIsAutoLogin(false);
        CacheManager.saveCache("loginAccount", gson.toJson(jsonLoginAccount));

        // A new fragment is created each time, so its onCreate reloads the record just written and
        // it opens on the company tab.
        loginFragment = LoginFragment.newInstance();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.accountContent, loginFragment);
        ft.commit();
    }

    public void logoutMyPersonFragment() {
        MyApp.getInstance().setJsonAccountPerson(null);

        gson = new Gson();
        jsonLoginAccount = gson.fromJson(CacheManager.queryCache("loginAccount"), JsonLoginAccount.class);
        if (jsonLoginAccount == null) {
            jsonLoginAccount = new JsonLoginAccount();
        }
        jsonLoginAccount.setDefaultLoginType(JsonLoginAccount.PERSON_TYPE);
        jsonLoginAccount.setIsAutoLogin(false);
        CacheManager.saveCache("loginAccount", gson.toJson(jsonLoginAccount));

        // This mirrors the company logout for the person type: LoginFragment reopens on the person
        // tab with auto-login off.
        loginFragment = LoginFragment.newInstance();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.accountContent, loginFragment);
        ft.commit();
    }

    public interface OnAccountFragmentListener {
        void onAccountFragmentClick();
    }

}
