/*
 * Shows the signed-in person's nickname, phone and address, fetched from the server using the
 * account session held by MyApp. When no account is present, it first tries an automatic person
 * login from the cached "loginAccount" JSON and fetches the details once that login returns a
 * session. showData is fed by these fetches, by PersonInfoChangeEvent on the EventBus (registered
 * in onCreate, unregistered in onDestroy) and by updateData(Json_PersonInfo). Logout and a
 * rejected auto-login are reported to the host activity through OnMyPersonFragmentListener. The
 * title refresh button repeats the fetch behind a loading dialog, and tapping the no-data layout
 * retries through getData.
 */
package com.garvinex.tjyp.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.MypersonInfoEditActivity;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.event.PersonInfoChangeEvent;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_PersonInfo;
import com.garvinex.tjyp.client.model.Json_Result;

import de.greenrobot.event.EventBus;

/**
 * 个人中心
 */
public class MyPersonFragment extends BaseFragment implements View.OnClickListener, NoDataLayout.OnNoDataListener {

    /**
     * Set in onAttach only when the activity implements the interface, and cleared in onDetach, so
     * it can be null while requests are still running.
     */
    private OnMyPersonFragmentListener onMyPersonFragmentListener;

    private View infoLY;
    private TextView person_nickname_et;
    private TextView person_phone_et;
    private TextView person_addr_et;

    private Button person_update_info;
    private Button person_login_out;

    private Activity activity;

    /**
     * Session used by every server call here; null means not logged in. It is read from MyApp in
     * onCreate and replaced by a successful auto-login.
     */
    private Json_Account_Person jsonAccountPerson;

    private NoDataLayout noDataLayout;

    private TextView title_center_title_tv;
    private TextView title_right_refresh_tv;

    public static MyPersonFragment newInstance() {
        return new MyPersonFragment();
    }

    /**
     * Last person details shown on screen, also passed to the edit activity; it stays null until a
     * fetch, event or updateData call supplies it.
     */
    private Json_PersonInfo jsonPersonInfo;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering events to
        // a destroyed fragment.
        EventBus.getDefault().register(this);
        jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus calls this by its method name on the main thread, so it can touch views directly; a
     * null event is ignored.
     */
    public void onEventMainThread(PersonInfoChangeEvent person) {

        if (person == null) {
            return;
        }

        jsonPersonInfo = person.getJsonPersonInfo();
        showData();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_person, container, false);

        title_center_title_tv = (TextView) view.findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("个人中心");
        title_right_refresh_tv = (TextView) view.findViewById(R.id.title_right_refresh_tv);
        title_right_refresh_tv.setVisibility(View.VISIBLE);
        title_right_refresh_tv.setOnClickListener(this);

        infoLY = view.findViewById(R.id.infoLY);
        person_nickname_et = (TextView) view.findViewById(R.id.person_nickname_et);
        person_phone_et = (TextView) view.findViewById(R.id.person_phone_et);
        person_addr_et = (TextView) view.findViewById(R.id.person_addr_et);

        person_update_info = (Button) view.findViewById(R.id.person_update_info);
        person_update_info.setOnClickListener(this);

        person_login_out = (Button) view.findViewById(R.id.person_login_out);
        person_login_out.setOnClickListener(this);

        noDataLayout = (NoDataLayout) view.findViewById(R.id.noDataLayout);
        noDataLayout.setOnNoDataListener(this);

        // Started only after every view above is bound, because the response callbacks write to
        // infoLY, noDataLayout and the text fields.
        getData();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (jsonAccountPerson == null) {
            reLogin();
        }
    }

    /**
     * Auto-login only runs when a cached account exists, its autoLogin flag is set and its default
     * type is PERSON_TYPE; other types fall to default and do nothing. A missing cache entry asks
     * the host to log out instead.
     */
    private void reLogin() {

        Gson gson = new Gson();
        JsonLoginAccount jsonLoginAccount = gson.fromJson(CacheManager.queryCache("loginAccount"), JsonLoginAccount.class);

        if (jsonLoginAccount != null) {
            if (jsonLoginAccount.isAutoLogin()) {
                switch (jsonLoginAccount.getDefaultLoginType()) {
                    case JsonLoginAccount.PERSON_TYPE://个人
                    {
                        TJYPApi.getInstance().personLogin(jsonLoginAccount.getPersonLoginname(), jsonLoginAccount.getPersonPassword(), new Response.Listener<Json_Account_Person>() {
                            @Override
                            public void onResponse(Json_Account_Person json_account_person) {

                                if (json_account_person != null) {
                                    if (json_account_person.getSession() != null) {

                                        // The person session becomes the only active login: the
                                        // company account and company fields in MyApp are cleared.
                                        MyApp.getInstance().setJsonAccountPerson(json_account_person);
                                        MyApp.getInstance().setJsonAccount(null);
                                        MyApp.getInstance().setJsonCompany(null);

                                        jsonAccountPerson = json_account_person;

                                        // jsonAccountPerson is now non-null, so getData goes
                                        // straight to the fetch instead of back into reLogin.
                                        getData();

                                    } else {
                                        // A reply carrying both success and message counts as a
                                        // failed login, so the host is told to log out. Any other
                                        // reply without a session, or one that comes after the
                                        // fragment was detached, is ignored.
                                        if (json_account_person.getSuccess() != null && json_account_person.getMessage() != null
                                                && onMyPersonFragmentListener != null) {

                                            onMyPersonFragmentListener.onMyPersonFragmentLogout();

                                        }
                                    }
                                }

                            }
                        }, new Response.ErrorListener() {
                            // Login network errors are dropped, which leaves the screen as it was
                            // with no retry.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        });
                    }
                    break;
                    default:
                        break;
                }
            }
        } else {
            // With no saved credentials there is nothing to log in with, so the host is told to
            // log out.
            onMyPersonFragmentListener.onMyPersonFragmentLogout();
        }

    }

    /**
     * Single entry point for loading: it logs in again when there is no session, otherwise it
     * fetches the person details.
     */
    private void getData() {
        if (jsonAccountPerson == null) {
            reLogin();
        } else {
            TJYPApi.getInstance().getPersonInfo(jsonAccountPerson, new Response.Listener<Json_PersonInfo>() {
                @Override
                public void onResponse(Json_PersonInfo json_personInfo) {
                    if (json_personInfo != null) {
                        // The server signals failure by filling both success and message. The
                        // message is toasted and the no-data layout shows a data error.
                        if (json_personInfo.getSuccess() != null && json_personInfo.getMessage() != null) {
                            Util.Toast(MyApp.getInstance(), json_personInfo.getMessage());
                            noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                        } else {
                            // On success the info block replaces the no-data layout, and the
                            // details are also stored in MyApp for other screens.
                            infoLY.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            MyApp.getInstance().setJsonPersonInfo(json_personInfo);
                            jsonPersonInfo = json_personInfo;
                            showData();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A NetworkError (no connection) is shown as a network problem; any other
                    // VolleyError is shown as a data error.
                    if (volleyError instanceof NetworkError) {
                        noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                    } else {
                        noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Same fetch as getData but behind a loading dialog. With no session it does nothing, rather
     * than attempting a login.
     */
    private void updateData() {
        if (jsonAccountPerson != null) {

            showLoadingDialog();

            TJYPApi.getInstance().getPersonInfo(jsonAccountPerson, new Response.Listener<Json_PersonInfo>() {
                @Override
                public void onResponse(Json_PersonInfo json_personInfo) {

                    // Dismissed first in both callbacks, so the dialog closes whatever the
                    // outcome.
                    dismissLoadingDialog();

                    if (json_personInfo != null) {
                        if (json_personInfo.getSuccess() != null && json_personInfo.getMessage() != null) {
                            Util.Toast(MyApp.getInstance(), json_personInfo.getMessage());
                            noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                        } else {
                            infoLY.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            MyApp.getInstance().setJsonPersonInfo(json_personInfo);
                            jsonPersonInfo = json_personInfo;
                            showData();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    dismissLoadingDialog();

                    if (volleyError instanceof NetworkError) {
                        noDataLayout.showNoDataReason(NoDataLayout.NET_ERROR);
                    } else {
                        noDataLayout.showNoDataReason(NoDataLayout.DATA_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Requires jsonPersonInfo to be non-null and the views to be bound, that is, called after
     * onCreateView.
     */
    private void showData() {

        person_nickname_et.setText(jsonPersonInfo.getNickname());
        person_addr_et.setText(jsonPersonInfo.getAddress());
        person_phone_et.setText(jsonPersonInfo.getMobile());

    }

    /**
     * Lets callers push new details straight onto the screen without a server call.
     */
    public void updateData(Json_PersonInfo json_personInfo) {

        jsonPersonInfo = json_personInfo;
        showData();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.person_update_info: {
                Intent intent = new Intent(getActivity(), MypersonInfoEditActivity.class);
                // The current details go to the editor as an extra. Request code 1000 identifies
                // its result, though onActivityResult only defers to super.
                intent.putExtra("personInfo", jsonPersonInfo);
                startActivityForResult(intent, 1000);
                break;
            }

            case R.id.person_login_out: {//注销

                logout();

                break;
            }
            case R.id.title_right_refresh_tv:
                updateData();
                break;
            default:
                break;
        }

    }

    /**
     * The logout request is fire-and-forget: the host is told at once, without waiting for or
     * checking the server reply.
     */
    private void logout() {
        TJYPApi.getInstance().personLogout(jsonAccountPerson, new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        onMyPersonFragmentListener.onMyPersonFragmentLogout();
    }

    @Override
    public void onNoDataClick() {
        getData();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        try {
            // If the activity does not implement the interface, the cast fails and the listener
            // stays null.
            onMyPersonFragmentListener = (OnMyPersonFragmentListener) activity;
        } catch (ClassCastException e) {
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detachment do not reach the old activity
        // through the null-checked paths.
        this.onMyPersonFragmentListener = null;
        this.activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    public interface OnMyPersonFragmentListener {
        public void onMyPersonFragmentLogout();
    }
}
