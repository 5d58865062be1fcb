/*
 * Registers a personal account from a mobile number, a password entered twice, an SMS code and the
 * optional text in recdCodeET. doGetCode validates the number and requests a code, then runs a
 * 181-second countdown on the code button. doRegist relies on verifyRegister, which copies the
 * trimmed inputs into fields that the network callback reads later. On success the callback makes
 * the new person account the current account in MyApp, merges the credentials into the cached
 * "loginAccount" JSON with auto-login on, posts LoginSuccessEvent and finishes. Callers start it
 * for a result with request code REGISTER.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.event.LoginSuccessEvent;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_Result;

import de.greenrobot.event.EventBus;

/**
 * 个人注册
 */
public class MyPersonRegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText name_editText;
    private EditText pass_editText;
    private EditText confirm_pass_editText;
    private EditText et_vericode;
    private TextView bt_get_vericode;
    private EditText recdCodeET;

    private Button register_button;
    /**
     * These hold values captured when the user clicks, not live input. verifyRegister fills all of
     * them, and doGetCode also overwrites name, so callbacks see whatever was stored last.
     */
    private String name;
    private String password;
    private String conformPassword;
    private String vericode;
    private String recdcode;
    private TextView title_center_title_tv;
    private View title_left_back_btn;
    /**
     * Request code used by both starters; callers compare it in onActivityResult.
     */
    public static final int REGISTER = 110;

    /**
     * 获取验证码时的提示消息的TextView
     **/
    private TextView vericodeTip;

    private CountDownTimer timer;

    /**
     * The Fragment overload sends the result to the fragment's own onActivityResult rather than
     * only to its host activity.
     */
    public static void startActivityForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), MyPersonRegisterActivity.class);
        fragment.startActivityForResult(intent, REGISTER);
    }

    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, MyPersonRegisterActivity.class);
        activity.startActivityForResult(intent, REGISTER);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_person_register);
        
        title_left_back_btn = (View) findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);
        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("个人注册");
        
        initView();

    }

    private void initView() {
    	vericodeTip = (TextView) findViewById(R.id.vericodeTip);
    	name_editText = (EditText) findViewById(R.id.name_editText);
    	pass_editText = (EditText) findViewById(R.id.pass_editText);
    	confirm_pass_editText = (EditText) findViewById(R.id.confirm_pass_editText);
    	et_vericode = (EditText) findViewById(R.id.et_vericode);
    	bt_get_vericode = (TextView) findViewById(R.id.bt_get_vericode);
    	
    	register_button = (Button) findViewById(R.id.register_button);
    	recdCodeET = (EditText) findViewById(R.id.recdCodeET);
    	
    	bt_get_vericode.setOnClickListener(this);
    	register_button.setOnClickListener(this);
    	
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_back_btn:
			MyPersonRegisterActivity.this.onBackPressed();
			break;

		case R.id.bt_get_vericode:
			doGetCode();
			break;

		case R.id.register_button:
			doRegist();
			break;

		default:
            break;
        }
    }

    /**
     * Only the first failing check is toasted: empty name, non-mobile name, empty password, length
     * outside 6–12 after trimming, a password that differs from the confirmation, then an empty
     * code. For example "12345" fails on length 5. recdcode is read only when everything passes
     * and is never checked, so it may be empty.
     */
    private boolean verifyRegister() {
    	boolean canRegist = false;
        name = name_editText.getText().toString().trim();
        password = pass_editText.getText().toString().trim();
        conformPassword = confirm_pass_editText.getText().toString().trim();
        vericode = et_vericode.getText().toString().trim();
        
        if (name == null || name.equals("")) {
	        Util.Toast(MyApp.getInstance(), "用户名不能为空");
	    } else if (!Util.isMobileNO(name)) {
	    	Util.Toast(MyApp.getInstance(), "用户名必须为手机号");
	    } else if (password == null || password.equals("")) {
	    	Util.Toast(MyApp.getInstance(), "密码不能为空");
        } else if (password.length() < 6 || password.length()>12) {
        	Util.Toast(MyApp.getInstance(), "请输入长度为6-12位的密码！");
        } else if (!password.equals(conformPassword)) {
        	Util.Toast(MyApp.getInstance(), "两次输入的密码不一致");
        } else if (vericode == null || vericode.equals("")) {
        	Util.Toast(MyApp.getInstance(), "验证码不能为空");
        }
	    else {
            recdcode = recdCodeET.getText().toString().trim();
            canRegist = true;
	    }
        return canRegist;
    }

    private void doRegist(){
        if (verifyRegister()) {
        	showLoadingDialog();
        	TJYPApi.getInstance().personRegister(name, password, vericode, recdcode, new Response.Listener<Json_Account_Person>() {
				@Override
				public void onResponse(Json_Account_Person data) {
					dismissLoadingDialog();
					if (data != null) {
						// A non-null session marks success. The company account is cleared so the
						// new person account is the only one set.
						if (data.getSession() != null) {
							MyApp.getInstance().setJsonAccountPerson(data);
							MyApp.getInstance().setJsonAccount(null);
	    	                MyApp.getInstance().setJsonCompany(null);
	    	                
                            // 注册成功后保存登录账号，默认自动登录个人账号
                            Gson gson = new Gson();
                            // Starts from the existing cached entry so that fields not set below
                            // keep their values. If parsing gives null, a fresh object is used
                            // instead.
                            JsonLoginAccount jsonLoginAccount = gson.fromJson(CacheManager.queryCache("loginAccount"), JsonLoginAccount.class);
                            if (jsonLoginAccount == null) {
                                jsonLoginAccount = new JsonLoginAccount();
                            }
                            jsonLoginAccount.setPersonLoginname(name);
                            jsonLoginAccount.setPersonPassword(password);
                            // The same value 1 is also passed to LoginSuccessEvent below.
                            jsonLoginAccount.setDefaultLoginType(1);
                            jsonLoginAccount.setIsAutoLogin(true);
                            
                            CacheManager.saveCache("loginAccount", gson.toJson(jsonLoginAccount));

                            // recdmsg is toasted only when it is non-empty, before the event is
                            // posted and the screen closes.
                            if(!TextUtils.isEmpty(data.getRecdmsg())){
                                Util.Toast(MyApp.getInstance(), data.getRecdmsg());
                            }
                            EventBus.getDefault().post(new LoginSuccessEvent(1));
	    	                finish();
						} else if (data.getSuccess() != null && data.getMessage() != null){
							Util.Toast(MyApp.getInstance(), data.getMessage());
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoadingDialog();
					// NetworkError gets the network message; every other Volley error gets the
					// generic registration failure text.
					if (error instanceof NetworkError) {
						Util.Toast(MyApp.getInstance(), "网络异常");
					}else {
						Util.Toast(MyApp.getInstance(), "注册失败");
					}
				}
			});
        }
    }
    
	/**
	 * Repeats the number checks from verifyRegister but writes the shared name field straight
	 * away. It passes false as getVericode's flag, while the recovery screen passes true.
	 */
	private void doGetCode(){
		name = name_editText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
	      Util.Toast(MyApp.getInstance(), "用户名不能为空");
			return;
		}
		if (!Util.isMobileNO(name)) {
			Util.Toast(MyApp.getInstance(), "用户名必须为手机号");
			return;
		}
		//当点击获取验证码以后为了防止频繁提交需要置灰按钮,
		bt_get_vericode.setEnabled(false);
        bt_get_vericode.setTextColor(getResources().getColor(R.color.text_three_color));
        bt_get_vericode.setText("重新获取");
		showLoadingDialog();
        TJYPApi.getInstance().getVericode(name, false, new Response.Listener<Json_Result>() {

            @Override
            public void onResponse(Json_Result result) {
                dismissLoadingDialog();
                if ("true".equals(result.getSuccess())) {
                    
                    // Unlike the recovery screen, this countdown rewrites the tip on every tick.
                    // The tip reads the name field each time, so it shows whatever number was
                    // stored last. The label follows the same rule, e.g. 181000 ms left reads 180.
                    timer = new CountDownTimer(181000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            bt_get_vericode.setEnabled(false);
                            bt_get_vericode.setTextColor(getResources().getColor(R.color.text_three_color));
                            bt_get_vericode.setText("重新获取(" + (millisUntilFinished / 1000 - 1) + ")");
                            vericodeTip.setVisibility(View.VISIBLE);
                            vericodeTip.setText("我们已经给您的手机号"+name+"发送了一条验证码");
                        }

                        @Override
                        public void onFinish() {
                            bt_get_vericode.setEnabled(true);
                            bt_get_vericode.setTextColor(getResources().getColor(R.color.main_bottom_normal));
                            bt_get_vericode.setText("重新获取");
                            // INVISIBLE hides the tip but keeps its layout space, so the form does
                            // not shift when the countdown ends.
                            vericodeTip.setVisibility(View.INVISIBLE);
                            bt_get_vericode.setEnabled(true);
                        }
                    };
                    timer.start();
                }else{
                    // Both branches restore the button the same way. They differ only in whether
                    // the server's message or the fixed failure text is toasted.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        bt_get_vericode.setEnabled(true);
                        bt_get_vericode.setTextColor(getResources().getColor(R.color.main_bottom_normal));
                        bt_get_vericode.setText("重新获取");
                        Util.Toast(MyApp.getInstance(), result.getMessage());
                    } else {
                        bt_get_vericode.setEnabled(true);
                        bt_get_vericode.setTextColor(getResources().getColor(R.color.main_bottom_normal));
                        bt_get_vericode.setText("重新获取");
                        Util.Toast(MyApp.getInstance(), "验证码获取失败");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// This handler does not treat NetworkError separately; every error gets the same
            	// failure toast after the button is restored.
            	bt_get_vericode.setEnabled(true);
                bt_get_vericode.setTextColor(getResources().getColor(R.color.main_bottom_normal));
                bt_get_vericode.setText("重新获取");
                dismissLoadingDialog();
                Util.Toast(MyApp.getInstance(), "验证码获取失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown from updating the views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
    
}
