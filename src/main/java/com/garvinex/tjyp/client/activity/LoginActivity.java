/*
 * Signs in either a company account or a person account, chosen with a radio group, and stores the
 * session in MyApp. Saved credentials are read from CacheManager under "loginAccount" as a
 * JsonLoginAccount. They fill in the fields for the last-used account type and start login() at
 * once when auto-login is set. login() checks the input, uses isLoging to block overlapping
 * requests, and calls newCompanyLogin or personLogin. A successful response clears the other
 * account type's state in MyApp, saves the credentials with auto-login on, may post a
 * LoginSuccessEvent, and finishes. firstOpen keeps the automatic attempt quiet: no loading dialog
 * and no failure toasts.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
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
import com.garvinex.tjyp.client.designView.CirclesSwitcherView;
import com.garvinex.tjyp.client.event.LoginSuccessEvent;
import com.garvinex.tjyp.client.fragment.dialog.TelDialogFragment;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_NewCompany;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener  {
    /**
     * When the launching requestCode equals this value, a successful login posts a
     * LoginSuccessEvent so EventBus subscribers hear of it.
     */
    public static final int H5_LOGIN = 0xA;
    private static final String TAG = "LoginActivity";
    private TextView title_right_tv;
    private TextView title_center_title_tv;
    private RadioGroup rgAccountType;
    private RadioButton rbCompanyType;
    private RadioButton rdPersonType;
    private EditText etLoginName;
    private EditText edPassword;
    private Button btLogin;
    private TextView tvForgetPassword;
    /**
     * -1 means no requestCode extra was given; it matches no case, so no event is posted.
     */
    private int requestCode = -1;
    private RelativeLayout ly_wel;
    private ViewPager viewpager_wel;
    private CirclesSwitcherView circles_wel;
    private Gson gson;
    /**
     * Stays true until the first login response or the first press of the login button. While it
     * is true, the loading dialog and failure toasts are held back, so the startup auto-login
     * stays silent.
     */
    private boolean firstOpen = true;
    private TelDialogFragment forgetCompanyPWDDialogFragment;
    private TelDialogFragment registCompanyDialogFragment;
    /**
     * Holds the saved login names and passwords for both account types, plus the default type and
     * the auto-login flag. It is changed in place and saved again after each successful login.
     */
    private JsonLoginAccount jsonLoginAccount;
    /**
     * Set just before a request and cleared in both callbacks. While it is set, later login()
     * calls stop after validation.
     */
    private boolean isLoging = false;

    /**
     * Only the requestCode extra is passed. This uses startActivity, so the caller gets no result
     * back.
     */
    public static void  startActivity(Context context, int requestCode){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.putExtra("requestCode",requestCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registered here and unregistered in onDestroy, so onEventMainThread can close this
        // screen while it exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("requestCode")){
            requestCode = bundle.getInt("requestCode");
        }
        gson = new Gson();
        // When Gson returns null, for example for null or empty JSON, a fresh empty account is
        // used instead.
        jsonLoginAccount = gson.fromJson(CacheManager.queryCache("loginAccount"),JsonLoginAccount.class);
        if(jsonLoginAccount == null){
            jsonLoginAccount = new JsonLoginAccount();
        }
        forgetCompanyPWDDialogFragment = TelDialogFragment.newInstance("忘记密码","企业账户忘记密码请拨打"+getString(R.string.about_telephone));
        registCompanyDialogFragment = TelDialogFragment.newInstance("企业注册","企业账户注册请拨打"+getString(R.string.about_telephone));
         title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
         title_center_title_tv.setVisibility(View.VISIBLE);
         title_center_title_tv.setText("登录");
         title_right_tv = (TextView) findViewById(R.id.title_right_tv);
         title_right_tv.setVisibility(View.VISIBLE);
         title_right_tv.setText("注册");
         title_right_tv.setOnClickListener(this);
         rgAccountType = (RadioGroup) findViewById(R.id.rgAccountType);
         // Switching account type loads that type's saved name and password and records the new
         // default type in memory only. It is saved on the next successful login. This listener
         // uses etLoginName and edPassword, which are assigned below, so it relies on no change
         // firing before those lookups.
         rgAccountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(RadioGroup group, int checkedId) {
                 switch (checkedId){
                     case R.id.rbCompanyType:
                         jsonLoginAccount.setDefaultLoginType(0);
                         etLoginName.setText(jsonLoginAccount.getCompanyLoginname());
                         edPassword.setText(jsonLoginAccount.getCompanyPassword());
                         break;
                     case R.id.rdPersonType:
                         jsonLoginAccount.setDefaultLoginType(1);
                         etLoginName.setText(jsonLoginAccount.getPersonLoginname());
                         edPassword.setText(jsonLoginAccount.getPersonPassword());
                         break;
                 }
             }
         });
        rbCompanyType = (RadioButton) findViewById(R.id.rbCompanyType);
        rdPersonType = (RadioButton) findViewById(R.id.rdPersonType);
        etLoginName = (EditText) findViewById(R.id.etLoginName);
        edPassword = (EditText) findViewById(R.id.edPassword);
        btLogin = (Button) findViewById(R.id.btLogin);
        btLogin.setOnClickListener(this);
        tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
        tvForgetPassword.setOnClickListener(this);

        ly_wel = (RelativeLayout) findViewById(R.id.ly_wel);
        viewpager_wel = (ViewPager) findViewById(R.id.viewpager_wel);
        circles_wel = (CirclesSwitcherView) findViewById(R.id.circles_wel);

        // Checking a radio button here may also fire the listener above, which sets the same
        // values. Only type 0 (company) and type 1 (person) are handled; any other value leaves
        // the radio buttons and fields as the layout defines them.
        switch (jsonLoginAccount.getDefaultLoginType()){
            case 0:
                rbCompanyType.setChecked(true);
                etLoginName.setText(jsonLoginAccount.getCompanyLoginname());
                edPassword.setText(jsonLoginAccount.getCompanyPassword());
                break;
            case 1:
                rdPersonType.setChecked(true);
                etLoginName.setText(jsonLoginAccount.getPersonLoginname());
                edPassword.setText(jsonLoginAccount.getPersonPassword());
                break;
        }
        // Runs while firstOpen is still true, so this attempt shows no dialog and no failure
        // toast.
        if(jsonLoginAccount.isAutoLogin()){
            login();
        }
    }
    /**
     * Called by EventBus on the main thread, and only type 1 closes the screen. A person login
     * started with H5_LOGIN posts exactly that type.
     */
    public void onEventMainThread(LoginSuccessEvent event){
        switch (event.getType()){
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btLogin:
                // Cleared before login() so a manual attempt shows its dialog and toasts, even if
                // an auto-login is still pending.
                firstOpen = false;
                login();
                break;
            case R.id.tvForgetPassword:
                doFrogetPassword();
                break;
            case R.id.title_right_tv:
                doRegist();
                break;
        }
    }

    /**
     * Company registration is done by phone, so that type shows a dialog with the number; the
     * person type opens the registration screen. If neither button is checked, nothing happens.
     */
    private void doRegist() {
        if(rbCompanyType.isChecked()) {
            registCompanyDialogFragment.show(getSupportFragmentManager(), "registDialog");
        }else if(rdPersonType.isChecked()){
            MyPersonRegisterActivity.startActivityForResult(this);
        }
    }

    private void doFrogetPassword() {
        if(rbCompanyType.isChecked()){
            forgetCompanyPWDDialogFragment.show(getSupportFragmentManager(),"forgetDialog");
        }else if(rdPersonType.isChecked()){
            MyPersonForgetPWDActivity.startActivity(this);
        }
    }

    public void login() {
        String username = etLoginName.getText().toString().trim();
        String password = edPassword.getText().toString().trim();
        // Checks run in order: both fields non-empty after trimming, then the name rule for the
        // account type, then the password length. Company names may be up to 30 characters. In any
        // other state, including neither button checked, the name must pass Util.isMobileNO.
        if(!username.equals("") && !password.equals("")){
            if(rbCompanyType.isChecked()){
                if(username.length()>30){
                    Util.Toast(MyApp.getInstance(),"用户名长度不能大于30个字符");
                    return;
                }
            }else{
                if(!Util.isMobileNO(username)){
                    Util.Toast(MyApp.getInstance(),"用户名为手机号码");
                    return;
                }
            }
            // The password must be 6 to 12 characters after trimming: "abc12" (5 characters) is
            // rejected and "abc123" (6) is accepted.
            if(password.length()>12 || password.length()<6){
                Util.Toast(MyApp.getInstance(),"密码长度应为6-12个字符");
            }else{
                Util.closeInput(MyApp.getInstance(),etLoginName);
                Util.closeInput(MyApp.getInstance(),edPassword);
                // A second tap while a request is running still passes validation and closes the
                // keyboard, but sends nothing.
                if(!isLoging){
                    if(rbCompanyType.isChecked()) {
                        if (!firstOpen) {
                            showLoadingDialog();
                        }
                        isLoging = true;
                        TJYPApi.getInstance().newCompanyLogin(username, password, new Response.Listener<Json_NewCompany>() {
                            @Override
                            public void onResponse(Json_NewCompany json_newCompany) {
                                isLoging = false;
                                if (!firstOpen) {
                                    dismissLoadingDialog();
                                }
                                // Success needs both the account part and the company part. The
                                // account's companyid arrives as a string and is parsed into
                                // Json_Account's long field. Person state in MyApp is cleared so
                                // only the company login remains.
                                if (json_newCompany.account != null && json_newCompany.company != null) {
                                    Json_Account json_account = new Json_Account();
                                    json_account.setSession(json_newCompany.account.session);
                                    json_account.setUaid(json_newCompany.account.uaid);
                                    json_account.setCompanyid(Long.parseLong(json_newCompany.account.companyid));
                                    MyApp.getInstance().setJsonAccount(json_account);
                                    MyApp.getInstance().setJsonAccountPerson(null);
                                    MyApp.getInstance().setJsonPersonInfo(null);
                                    MyApp.getInstance().setJson_newCompany(json_newCompany);

                                    jsonLoginAccount.setCompanyLoginname(username);
                                    jsonLoginAccount.setCompanyPassword(password);
                                    jsonLoginAccount.setDefaultLoginType(0);
                                    jsonLoginAccount.setIsAutoLogin(true);
                                    // The whole JsonLoginAccount is written back, including any
                                    // person credentials saved earlier, so switching type keeps
                                    // the other saved login.
                                    CacheManager.saveCache("loginAccount",gson.toJson(jsonLoginAccount));
                                    switch (requestCode) {
                                        case H5_LOGIN:
                                            EventBus.getDefault().post(new LoginSuccessEvent(0));
                                            break;
                                    }
                                    LoginActivity.this.finish();
                                } else {
                                    // Unlike the person path, this toast also appears during the
                                    // silent auto-login attempt.
                                    if (!TextUtils.isEmpty(json_newCompany.getMessage())) {
                                        Util.Toast(MyApp.getInstance(), json_newCompany.getMessage());
                                    }
                                }
                                // Cleared after any response so that later attempts act as manual
                                // ones.
                                firstOpen = false;
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                isLoging = false;
                                // During the silent first attempt the failure shows no toast, and
                                // the filled-in form is left for the user.
                                if (!firstOpen) {
                                    dismissLoadingDialog();
                                    if (volleyError instanceof NetworkError) {
                                        Util.Toast(MyApp.getInstance(), "网络异常");
                                    } else {
                                        Util.Toast(MyApp.getInstance(), "登录失败");
                                    }
                                }
                                firstOpen = false;
                            }
                        });
                    }else{
                        if (!firstOpen) {
                            showLoadingDialog();
                        }
                        isLoging = true;
                        TJYPApi.getInstance().personLogin(username, password, new Response.Listener<Json_Account_Person>() {
                            @Override
                            public void onResponse(Json_Account_Person json_Account_Person) {
                                isLoging = false;
                                if (!firstOpen) {
                                    dismissLoadingDialog();
                                }
                                // A non-null session means success, and on success MyApp's company
                                // account state is cleared. Otherwise the server message is shown
                                // only when both success and message are present and this is not
                                // the silent first attempt.
                                if (json_Account_Person != null) {
                                    if (json_Account_Person.getSession() != null) {
                                        MyApp.getInstance().setJsonAccountPerson(json_Account_Person);
                                        MyApp.getInstance().setJsonAccount(null);
                                        MyApp.getInstance().setJsonCompany(null);

                                        jsonLoginAccount.setPersonLoginname(username);
                                        jsonLoginAccount.setPersonPassword(password);
                                        jsonLoginAccount.setDefaultLoginType(1);
                                        jsonLoginAccount.setIsAutoLogin(true);
                                        CacheManager.saveCache("loginAccount", gson.toJson(jsonLoginAccount));
                                        switch (requestCode) {
                                            case H5_LOGIN:
                                                EventBus.getDefault().post(new LoginSuccessEvent(1));
                                                break;
                                        }
                                        LoginActivity.this.finish();
                                    } else {
                                        if (json_Account_Person.getSuccess() != null && json_Account_Person.getMessage() != null) {
                                            if (!firstOpen) {
                                                Util.Toast(MyApp.getInstance(), json_Account_Person.getMessage());
                                            }
                                        }
                                    }
                                }
                                firstOpen = false;
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                isLoging = false;
                                if (!firstOpen) {
                                    dismissLoadingDialog();
                                    if (volleyError instanceof NetworkError) {
                                        Util.Toast(MyApp.getInstance(), "网络异常");
                                    } else {
                                        Util.Toast(MyApp.getInstance(), "登录失败");
                                    }
                                }
                                firstOpen = false;
                            }
                        });
                    }
                }
            }
        }else{
            Util.Toast(MyApp.getInstance(),"请输入用户名/密码");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so EventBus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
