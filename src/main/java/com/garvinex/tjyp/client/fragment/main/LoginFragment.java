/*
 * Lets a user sign in as either a company or a person, chosen with a radio group, and reports
 * success to the host activity through OnLoginFragmentListener. onCreate loads the saved
 * JsonLoginAccount from CacheManager under "loginAccount". onCreateView restores the saved tab and
 * credentials from that record and, when its auto-login flag is set, calls login() straight away.
 * login() checks the input and calls TJYPApi; on success it stores the account in MyApp and writes
 * the credentials back to the cache with auto-login on. The firstOpen flag keeps that automatic
 * first attempt quiet, and isLoging keeps at most one request in flight.
 */
package com.garvinex.tjyp.client.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.MyPersonForgetPWDActivity;
import com.garvinex.tjyp.client.activity.MyPersonRegisterActivity;
import com.garvinex.tjyp.client.designView.CirclesSwitcherView;
import com.garvinex.tjyp.client.event.LoginSuccessEvent;
import com.garvinex.tjyp.client.fragment.BaseFragment;
import com.garvinex.tjyp.client.fragment.dialog.TelDialogFragment;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_NewCompany;

import de.greenrobot.event.EventBus;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = "LoginFragment";
    /**
     * Set in onAttach and cleared in onDetach, so every call site checks it for null; responses or
     * events that arrive after detach then reach no one.
     */
    private OnLoginFragmentListener onLoginFragmentListener;

    private Activity activity;
    /**
     * Both dialogs are built once in onCreate and reused by doRegist and doFrogetPassword; they
     * serve only the company tab, while the person tab opens activities instead.
     */
    private TelDialogFragment registCompanyDialogFragment;
    private TelDialogFragment forgetCompanyPWDDialogFragment;
    private Gson gson;
    /**
     * Holds the saved tab, the login name and password for each type, and the auto-login flag. The
     * radio listener and successful logins update it, but it is written back to the cache only
     * after a successful login.
     */
    private JsonLoginAccount jsonLoginAccount;
    /**
     * Stays true only until the first login response or the first tap on the login button; while
     * it is true, the loading dialog and most error toasts are skipped.
     */
    private boolean firstOpen = true;//首次打开不显示提示框
    /**
     * True while a request is outstanding. login() ignores new attempts until a response or error
     * listener resets it, so a double tap cannot send two requests.
     */
    private boolean isLoging = false;

    /* view */
    private TextView title_center_title_tv;
    private TextView title_right_tv;
    private EditText etLoginName;
    private EditText edPassword;
    private Button btLogin;
    private TextView tvForgetPassword;
    private RadioGroup rgAccountType;
    private RadioButton rbCompanyType;
    private RadioButton rdPersonType;

    private RelativeLayout ly_wel;
    private ViewPager viewpager_wel;
    private CirclesSwitcherView circles_wel;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "####LoginFragment onCreate:");
        gson = new Gson();
        // When Gson yields null, a blank JsonLoginAccount is used, so later code never has to
        // check this field for null.
        jsonLoginAccount = gson.fromJson(CacheManager.queryCache("loginAccount"), JsonLoginAccount.class);
        if (jsonLoginAccount == null) {
            jsonLoginAccount = new JsonLoginAccount();
        }
        // The phone number comes from the host activity, which is available here because onCreate
        // runs after onAttach.
        forgetCompanyPWDDialogFragment = TelDialogFragment.newInstance("忘记密码", "企业账户忘记密码请拨打" + getActivity().getString(R.string.about_telephone));
        registCompanyDialogFragment = TelDialogFragment.newInstance("企业注册", "企业账户注册请拨打" + getActivity().getString(R.string.about_telephone));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        title_center_title_tv = (TextView) view.findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("登录");

        title_right_tv = (TextView) view.findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("注册");
        title_right_tv.setOnClickListener(this);

        rgAccountType = (RadioGroup) view.findViewById(R.id.rgAccountType);
        // This listener touches etLoginName, edPassword and tvForgetPassword, which are looked up
        // further down. It fires only on a check change, and the first change comes from
        // setChecked in the switch below, after those views exist.
        rgAccountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbCompanyType:
                        // Switching tabs swaps in that type's cached name and password and records
                        // the tab in memory only; the company tab shows the forget-password link
                        // and the person tab hides it.
                        jsonLoginAccount.setDefaultLoginType(JsonLoginAccount.COMPANY_TYPE);
                        etLoginName.setText(jsonLoginAccount.getCompanyLoginname());
                        etLoginName.setHint(R.string.login_username_company_hint);
                        edPassword.setText(jsonLoginAccount.getCompanyPassword());
                        tvForgetPassword.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rdPersonType:
                        jsonLoginAccount.setDefaultLoginType(JsonLoginAccount.PERSON_TYPE);
                        etLoginName.setText(jsonLoginAccount.getPersonLoginname());
                        etLoginName.setHint("输入手机号码");
                        edPassword.setText(jsonLoginAccount.getPersonPassword());
                        tvForgetPassword.setVisibility(View.GONE);
                        break;
                    default:
                }
            }
        });
        rbCompanyType = (RadioButton) view.findViewById(R.id.rbCompanyType);
        rdPersonType = (RadioButton) view.findViewById(R.id.rdPersonType);

        etLoginName = (EditText) view.findViewById(R.id.etLoginName);
        edPassword = (EditText) view.findViewById(R.id.edPassword);
        btLogin = (Button) view.findViewById(R.id.btLogin);
        btLogin.setOnClickListener(this);
        tvForgetPassword = (TextView) view.findViewById(R.id.tvForgetPassword);
        tvForgetPassword.setOnClickListener(this);

        ly_wel = (RelativeLayout) view.findViewById(R.id.ly_wel);
        viewpager_wel = (ViewPager) view.findViewById(R.id.viewpager_wel);
        circles_wel = (CirclesSwitcherView) view.findViewById(R.id.circles_wel);

        // Restores the saved tab. The fields are also filled here because setChecked fires the
        // listener only when the button was not already checked; for an unknown type this code
        // sets neither button nor the fields.
        switch (jsonLoginAccount.getDefaultLoginType()) {
            case JsonLoginAccount.COMPANY_TYPE:
                rbCompanyType.setChecked(true);
                etLoginName.setText(jsonLoginAccount.getCompanyLoginname());
                etLoginName.setHint(R.string.login_username_company_hint);
                edPassword.setText(jsonLoginAccount.getCompanyPassword());
                tvForgetPassword.setVisibility(View.VISIBLE);
                break;
            case JsonLoginAccount.PERSON_TYPE:
                rdPersonType.setChecked(true);
                etLoginName.setText(jsonLoginAccount.getPersonLoginname());
                etLoginName.setHint("输入手机号码");
                edPassword.setText(jsonLoginAccount.getPersonPassword());
                tvForgetPassword.setVisibility(View.GONE);
                break;
            default:
        }

        // Auto-login runs while firstOpen is still true, so the attempt shows no loading dialog
        // and no network-error toast. It has to come after the view lookups above, because login()
        // reads those fields and radio buttons.
        if (jsonLoginAccount.isAutoLogin()) {
            login();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "####LoginFragment onViewCreated:");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here pairs with unregister in onDetach, so the fragment receives
        // LoginSuccessEvent only while it is attached.
        EventBus.getDefault().register(this);
        // The cast is not caught: the host activity must implement OnLoginFragmentListener, or
        // attaching throws ClassCastException.
        this.onLoginFragmentListener = (OnLoginFragmentListener) activity;
        Log.d(TAG, "####LoginFragment onLoginFragmentListener:" + onLoginFragmentListener);
        this.activity = activity;
    }

    /**
     * EventBus delivers to this method on the main thread because of its name. Type 0 is passed on
     * as a company success and type 1 as a person success; any other type is ignored.
     */
    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent) {
        switch (loginSuccessEvent.getType()) {
            case 0:
                if (onLoginFragmentListener != null)
                    onLoginFragmentListener.onLoginFragmentCompanyLoginSuccess();
                break;
            case 1:
                if (onLoginFragmentListener != null)
                    onLoginFragmentListener.onLoginFragmentPersonLoginSuccess();
                break;
            default:
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        onLoginFragmentListener = null;
        activity = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                // A manual tap ends the quiet first-open mode, so this attempt and later ones show
                // the loading dialog and error toasts.
                firstOpen = false;
                login();
                break;
            case R.id.tvForgetPassword:
                doFrogetPassword();
                break;
            case R.id.title_right_tv:
                doRegist();
                break;
            default:
        }
    }

    private void doRegist() {
        // The action depends on the checked tab: company opens the phone dialog and person starts
        // the registration activity; with neither checked, nothing happens.
        if (rbCompanyType.isChecked()) {
            registCompanyDialogFragment.show(getChildFragmentManager(), "registDialog");
        } else if (rdPersonType.isChecked()) {
            MyPersonRegisterActivity.startActivityForResult(this);
        }
    }

    private void doFrogetPassword() {
        // Same split as doRegist: the company tab shows the phone dialog and the person tab opens
        // the password-reset activity.
        if (rbCompanyType.isChecked()) {
            forgetCompanyPWDDialogFragment.show(getChildFragmentManager(), "forgetDialog");
        } else if (rdPersonType.isChecked()) {
            MyPersonForgetPWDActivity.startActivity(activity);
        }
    }

    /**
     * Must run only after onCreateView, because it reads the input views and radio buttons.
     * Validation toasts still appear while a request is running; only the network call is skipped
     * then.
     */
    public void login() {
        String username = etLoginName.getText().toString().trim();
        String password = edPassword.getText().toString().trim();
        if (!username.equals("") && !password.equals("")) {
            if (rbCompanyType.isChecked()) {//企业登陆，用户名不能超过30个字符
                // Company names are capped at 30 characters, so 30 passes and 31 is rejected;
                // person names must instead satisfy Util.isMobileNO.
                if (username.length() > 30) {
                    Util.Toast(MyApp.getInstance(), "用户名长度不能大于30个字符");
                    return;
                }
            } else {
                if (!Util.isMobileNO(username)) {
                    Util.Toast(MyApp.getInstance(), "用户名为手机号码");
                    return;
                }
            }
            // Password length must be within 6 to 12 inclusive: 6 and 12 pass, while 5 or 13
            // characters are rejected.
            if (password.length() > 12 || password.length() < 6) {
                Util.Toast(MyApp.getInstance(), "密码长度应为6-12个字符");
                return;
            }

            // The keyboard closes only after the input has passed every check.
            Util.closeInput(MyApp.getInstance(), etLoginName);
            Util.closeInput(MyApp.getInstance(), edPassword);

            if (!isLoging) {
                //登录
                if (rbCompanyType.isChecked()) {
                    if (firstOpen) {

                    } else {
                        showLoadingDialog();
                    }
                    isLoging = true;
                    // The request is asynchronous and the listeners below run later, so isLoging,
                    // firstOpen and the loading dialog are reset inside them rather than after
                    // this call.
                    TJYPApi.getInstance().newCompanyLogin(username,
                            password,
                            new Response.Listener<Json_NewCompany>() {
                                @Override
                                public void onResponse(Json_NewCompany json_newCompany) {
                                    isLoging = false;
                                    if (firstOpen) {

                                    } else {
                                        dismissLoadingDialog();
                                    }
                                    // Success needs both the account and company parts. The
                                    // session, uaid and companyid are copied into a Json_Account,
                                    // with the company id parsed to a long from the response's
                                    // string field.
                                    if (json_newCompany.account != null && json_newCompany.company != null) {//企业登陆成功
                                        Json_Account json_account = new Json_Account();
                                        json_account.setSession(json_newCompany.account.session);
                                        json_account.setUaid(json_newCompany.account.uaid);
                                        json_account.setCompanyid(Long.parseLong(json_newCompany.account.companyid));
                                        //设置当前为企业登陆模式
                                        MyApp.getInstance().setJsonAccount(json_account);
                                        // Clearing the person account and person info here means
                                        // MyApp holds only one signed-in type at a time; the
                                        // person path does the mirror image.
                                        MyApp.getInstance().setJsonAccountPerson(null);
                                        MyApp.getInstance().setJsonPersonInfo(null);
                                        MyApp.getInstance().setJson_newCompany(json_newCompany);

                                        //缓存当前登陆信息
                                        jsonLoginAccount.setCompanyLoginname(username);
                                        // The trimmed input is cached with auto-login on, so the
                                        // next LoginFragment signs in again with it until a logout
                                        // in AccountFragment turns the flag off.
                                        jsonLoginAccount.setCompanyPassword(password);
                                        jsonLoginAccount.setDefaultLoginType(JsonLoginAccount.COMPANY_TYPE);
                                        jsonLoginAccount.setIsAutoLogin(true);
                                        CacheManager.saveCache("loginAccount", gson.toJson(jsonLoginAccount));
                                        if (onLoginFragmentListener != null)
                                            onLoginFragmentListener.onLoginFragmentCompanyLoginSuccess();

                                    } else {
                                        // Failure messages are chosen in order: the server's own
                                        // message, then a companyid of "-1", then a null
                                        // companyid; any other shape shows nothing. These toasts
                                        // are not gated by firstOpen.
                                        if (!TextUtils.isEmpty(json_newCompany.getMessage())) {
                                            Util.Toast(MyApp.getInstance(), json_newCompany.getMessage());
                                        } else if (json_newCompany.account != null && "-1".equals(json_newCompany.account.companyid)) {//服务异常
                                            Util.Toast(MyApp.getInstance(), "服务器异常");
                                        } else if (json_newCompany.account != null && json_newCompany.account.companyid == null) {
                                            Util.Toast(MyApp.getInstance(), "账号或密码错误");
                                        }
                                    }
                                    // firstOpen is cleared on every response, so only the very
                                    // first attempt is quiet.
                                    firstOpen = false;
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    isLoging = false;
                                    // isLoging is reset above so that a new attempt is possible.
                                    // During the first-open attempt errors stay silent; after
                                    // that, a NetworkError gets the network message and any other
                                    // error a generic failure message.
                                    if (firstOpen) {

                                    } else {
                                        dismissLoadingDialog();
                                        if (volleyError instanceof NetworkError) {
                                            Util.Toast(MyApp.getInstance(), "网络异常");
                                        } else {
                                            Util.Toast(MyApp.getInstance(), "登录失败");
                                        }
                                    }
                                    firstOpen = false;
                                }
                            }
                    );
                } else {//个人登陆
                    if (firstOpen) {

                    } else {
                        showLoadingDialog();
                    }
                    isLoging = true;
                    TJYPApi.getInstance().personLogin(username,
                            password,
                            new Response.Listener<Json_Account_Person>() {
                                @Override
                                public void onResponse(Json_Account_Person json_Account_Person) {
                                    isLoging = false;
                                    if (firstOpen) {

                                    } else {
                                        dismissLoadingDialog();
                                    }
                                    // A null response, or one without a session, counts as a
                                    // failure; a message is shown only when both success and
                                    // message are present and the first-open attempt is over.
                                    if (json_Account_Person != null) {
                                        if (json_Account_Person.getSession() != null) {//登陆成功
                                            // Mirror of the company path: the person account is
                                            // stored, and the company account and company object
                                            // are cleared.
                                            MyApp.getInstance().setJsonAccountPerson(json_Account_Person);
                                            MyApp.getInstance().setJsonAccount(null);
                                            MyApp.getInstance().setJsonCompany(null);

                                            //缓存当前登陆信息
                                            jsonLoginAccount.setPersonLoginname(username);
                                            jsonLoginAccount.setPersonPassword(password);
                                            jsonLoginAccount.setDefaultLoginType(JsonLoginAccount.PERSON_TYPE);
                                            jsonLoginAccount.setIsAutoLogin(true);
                                            CacheManager.saveCache("loginAccount", gson.toJson(jsonLoginAccount));
                                            if (onLoginFragmentListener != null)
                                                onLoginFragmentListener.onLoginFragmentPersonLoginSuccess();
                                        } else {
                                            if (json_Account_Person.getSuccess() != null && json_Account_Person.getMessage() != null) {
                                                if (firstOpen) {

                                                } else {
                                                    Util.Toast(MyApp.getInstance(), json_Account_Person.getMessage());
                                                }
                                            }
                                        }
                                    }
                                    firstOpen = false;
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    isLoging = false;
                                    // Same handling as the company error path: silent during the
                                    // first-open attempt, and otherwise a network message or a
                                    // generic failure message.
                                    if (firstOpen) {

                                    } else {
                                        dismissLoadingDialog();
                                        if (error instanceof NetworkError) {
                                            Util.Toast(MyApp.getInstance(), "网络异常");
                                        } else {
                                            Util.Toast(MyApp.getInstance(), "登录失败");
                                        }
                                    }
                                    firstOpen = false;
                                }
                            }
                    );
                }
            }
        } else {
            Util.Toast(MyApp.getInstance(), "请输入用户名/密码");
        }
    }

    /**
     * The host activity implements this interface. Both methods are called from the login
     * responses and from onEventMainThread.
     */
    public interface OnLoginFragmentListener {
        void onLoginFragmentCompanyLoginSuccess();

        void onLoginFragmentPersonLoginSuccess();
    }
}
