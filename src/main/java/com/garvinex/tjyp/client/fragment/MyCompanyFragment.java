/*
 * Shows the signed-in company's home page: a header with the name, website, verification stars,
 * membership level and logo; counters for visits, messages, news, products and photos; and a grid
 * of management shortcuts that open other screens. On creation it draws from the company data that
 * MyApp cached at login. When no account is cached, it replays a saved company login and draws
 * from that answer instead. getData and updateData refetch the company record, and every record
 * shown also triggers requests for the visit total and the item counts, so the header and counters
 * fill in as the answers arrive. The field mJsonCompany holds the last record shown and feeds the
 * map, preview and visit screens, and the host activity is told through
 * OnMyCompanyFragmentListener when the page should log out.
 */
package com.garvinex.tjyp.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.AMapActivity;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.activity.MyCompanyBusinessScopeActivity;
import com.garvinex.tjyp.client.activity.MyCompanyChangePasswordActivity;
import com.garvinex.tjyp.client.activity.MyCompanyECodeActivity;
import com.garvinex.tjyp.client.activity.MyCompanyFlowActivity;
import com.garvinex.tjyp.client.activity.MyCompanyGalleryActivity;
import com.garvinex.tjyp.client.activity.MyCompanyImageActivity;
import com.garvinex.tjyp.client.activity.MyCompanyInfoEditActivity;
import com.garvinex.tjyp.client.activity.MyCompanyIntroductionActivity;
import com.garvinex.tjyp.client.activity.MyCompanyJobsActivity;
import com.garvinex.tjyp.client.activity.MyCompanyMessagesActivity;
import com.garvinex.tjyp.client.activity.MyCompanyNewsActivity;
import com.garvinex.tjyp.client.activity.MyCompanyProductsActivity;
import com.garvinex.tjyp.client.designView.MyGridView;
import com.garvinex.tjyp.client.designView.MyScrollViewTwo;
import com.garvinex.tjyp.client.designView.MyScrollViewTwo.OnScrollChangedListener;
import com.garvinex.tjyp.client.designView.NoDataLayout;
import com.garvinex.tjyp.client.designView.NoDataLayout.OnNoDataListener;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.JsonLoginAccount;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_CompanyFlow;
import com.garvinex.tjyp.client.model.Json_Count;
import com.garvinex.tjyp.client.model.Json_NewCompany;
import com.garvinex.tjyp.client.model.Json_Result;

/**
 * 我的公司页面
 */
public class MyCompanyFragment extends BaseFragment implements OnClickListener,
		OnNoDataListener, OnItemClickListener, OnScrollChangedListener {
	private RelativeLayout myCompanyTopLY;
	private ImageView companyLogo;
	private TextView companyName;
	private LinearLayout starLY;
	private TextView netAddress;

	private View viewCountLY;
	private TextView viewCountNumberTV;
	private View messageLY;
	private TextView messageNumberTV;
	private TextView levelTV;
	private ImageView levelIV;
	private ImageView levelAuthenticateIV;
	private TextView companyProductsTV;
	private LinearLayout companyNewsLY;
	private TextView companyNewsTV;
	private TextView companyPicturesTV;

	private LinearLayout companyProductsLY;
	private LinearLayout companyPicturesLY;

	private MyGridView companyManageGridView;
	private CompanyManageAdapter companyManageAdapter;
	private TextView companyChPasswordTV;
	private TextView companyLogoutTV;
	private NoDataLayout myCompanyNoDataLY;
	/**
	 * Company record last drawn. It is set from the login answer or from getData/updateData, and
	 * read by the map, preview and visit-count clicks and by onResume.
	 */
	private Json_Company mJsonCompany;

	private OnMyCompanyFragmentListener onMyCompanyFragmentListener;
	/**
	 * Account sent with the info, count and logout requests. It is read from MyApp in onCreate and
	 * replaced after an automatic login.
	 */
	private Json_Account jsonAccount;

	private static final String TAG = "MyCompanyFragment";
	private TextView refreshTV;

	private RelativeLayout titleLY;
	private MyScrollViewTwo scrollView;
	private TextView title_center_title_tv;
	/**
	 * Both scroll offsets are in dp until onCreateView turns them into pixels. Below bottom the
	 * title bar is hidden; from top onward it is fully shown.
	 */
	private int bottom = 40;
	private float top = 190;
	/**
	 * Host activity kept from onAttach until onDetach. It is the context for the pixel conversion
	 * and the grid adapter, and for every screen launch.
	 */
	private Activity activity;

	/**
	 * Factory with no arguments; all data comes from MyApp.
	 */
	public static MyCompanyFragment newInstance() {
		return new MyCompanyFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null here means the app holds no session, and onViewCreated then starts the saved login.
		jsonAccount = MyApp.getInstance().getJsonAccount();
		Log.d(TAG, "####jsonAccount:" + jsonAccount);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_company, container,
				false);
		// activity is already set, because onAttach runs before onCreateView.
		top = Util.dip2px(activity, top);
		bottom = Util.dip2px(activity, bottom);
		titleLY = (RelativeLayout) view.findViewById(R.id.titleLY);
		title_center_title_tv = (TextView) view
				.findViewById(R.id.title_center_title_tv);
		title_center_title_tv.setVisibility(View.VISIBLE);

		refreshTV = (TextView) view.findViewById(R.id.refreshTV);
		refreshTV.setOnClickListener(this);
		scrollView = (MyScrollViewTwo) view.findViewById(R.id.scrollView);
		scrollView.setOnScrollChangedListener(this);
		myCompanyTopLY = (RelativeLayout) view
				.findViewById(R.id.myCompanyTopLY);
		// The header height keeps a 720:372 ratio to the screen width. On a screen 1080 pixels
		// wide it is 1080 * 372 / 720 = 558 pixels.
		LayoutParams params = (LayoutParams) myCompanyTopLY.getLayoutParams();
		params.width = Util.getScreenWidth();
		params.height = Util.getScreenWidth() * 372 / 720;
		myCompanyTopLY.setLayoutParams(params);

		companyLogo = (ImageView) view.findViewById(R.id.companyLogo);
		companyName = (TextView) view.findViewById(R.id.companyName);
		starLY = (LinearLayout) view.findViewById(R.id.starLY);

		netAddress = (TextView) view.findViewById(R.id.netAddress);

		viewCountLY = view.findViewById(R.id.viewCountLY);
		viewCountLY.setOnClickListener(this);
		viewCountNumberTV = (TextView) view
				.findViewById(R.id.viewCountNumberTV);

		messageLY = view.findViewById(R.id.messageLY);
		messageLY.setOnClickListener(this);
		messageNumberTV = (TextView) view.findViewById(R.id.messageNumberTV);

		levelTV = (TextView) view.findViewById(R.id.levelTV);
		levelIV = (ImageView) view.findViewById(R.id.levelIV);
		levelAuthenticateIV = (ImageView) view
				.findViewById(R.id.levelAuthenticateIV);

		companyProductsTV = (TextView) view
				.findViewById(R.id.companyProductsTV);

		companyNewsLY = (LinearLayout) view.findViewById(R.id.companyNewsLY);
		companyNewsLY.setOnClickListener(this);
		companyNewsTV = (TextView) view.findViewById(R.id.companyNewsTV);
		companyPicturesTV = (TextView) view
				.findViewById(R.id.companyPicturesTV);
		companyProductsLY = (LinearLayout) view
				.findViewById(R.id.companyProductsLY);
		companyProductsLY.setOnClickListener(this);

		companyPicturesLY = (LinearLayout) view
				.findViewById(R.id.companyPicturesLY);
		companyPicturesLY.setOnClickListener(this);

		companyManageGridView = (MyGridView) view
				.findViewById(R.id.companyManageGridView);
		// The adapter takes the host activity as its context, which again relies on onAttach
		// having run.
		companyManageAdapter = new CompanyManageAdapter(activity);
		companyManageGridView.setAdapter(companyManageAdapter);
		companyManageGridView.setOnItemClickListener(this);

		myCompanyNoDataLY = (NoDataLayout) view
				.findViewById(R.id.myCompanyNoDataLY);
		myCompanyNoDataLY.setOnNoDataListener(this);

		companyChPasswordTV = (TextView) view
				.findViewById(R.id.companyChPasswordTV);
		companyChPasswordTV.setOnClickListener(this);
		companyLogoutTV = (TextView) view.findViewById(R.id.companyLogoutTV);
		companyLogoutTV.setOnClickListener(this);
		// Draws at once from the company answer cached at login, so the page fills before any new
		// request returns.
		Json_NewCompany json_newCompany = MyApp.getInstance()
				.getJson_newCompany();
		Log.d(TAG, "#### json_newCompany:" + json_newCompany);
		showMyCompanyInfo(json_newCompany);

		return view;
	}

	/**
	 * For null it does nothing, leaving the no-data layout as it is. Otherwise it hides that
	 * layout, stores the company in MyApp, draws the header and copies the four counters from the
	 * login answer.
	 */
	private void showMyCompanyInfo(Json_NewCompany json_newCompany) {
		if (json_newCompany != null) {
			mJsonCompany = json_newCompany.company;
			Json_Count json_count = json_newCompany.count;
			myCompanyNoDataLY.setVisibility(View.GONE);
			MyApp.getInstance().setJsonCompany(mJsonCompany);
			showCompanyInfo(mJsonCompany);
			companyNewsTV.setText(json_count.getNewscount());
			companyProductsTV.setText(json_count.getProcount());
			companyPicturesTV
					.setText(String.valueOf(json_count.getPhotocount() + ""));
			messageNumberTV.setText(String.valueOf(json_count.getMesgcount()
					+ ""));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The account is missing only when MyApp had none at onCreate; the saved login then
		// restores it.
		if (jsonAccount == null) {
			reLogin();
		}
	}

	/**
	 * 重新自动登录
	 */
	private void reLogin() {
		Gson gson = new Gson();
		// A missing cache entry makes Gson return null, which falls through to the else branch
		// below.
		String json = CacheManager.queryCache("loginAccount");
		JsonLoginAccount jsonLoginAccount = gson.fromJson(json,
				JsonLoginAccount.class);

		if (jsonLoginAccount != null) {
			// Only a saved auto-login of the company type sends a request. Other types, or a
			// cleared auto-login flag, leave the page as drawn.
			if (jsonLoginAccount.isAutoLogin()) {
				// true,自动登录
				switch (jsonLoginAccount.getDefaultLoginType()) {
				case JsonLoginAccount.COMPANY_TYPE:
					// 企业
					Log.d(TAG, "####JsonLoginAccount: name/"
							+ jsonLoginAccount.getCompanyLoginname());
					TJYPApi.getInstance().newCompanyLogin(
							jsonLoginAccount.getCompanyLoginname(),
							jsonLoginAccount.getCompanyPassword(),
							new Listener<Json_NewCompany>() {
								@Override
								public void onResponse(
										Json_NewCompany json_newCompany) {
									// Success needs both the account part and the company part.
									// The new account is built from the session, the uaid and the
									// company id, which is parsed from text to a long.
									if (json_newCompany.account != null
											&& json_newCompany.company != null) {
										Json_Account json_account = new Json_Account();
										json_account
												.setSession(json_newCompany.account.session);
										json_account
												.setUaid(json_newCompany.account.uaid);
										json_account
												.setCompanyid(Long
														.parseLong(json_newCompany.account.companyid));

										MyApp.getInstance().setJsonAccount(
												json_account);

										// Clearing the person account and person info leaves only
										// the company session in MyApp.
										MyApp.getInstance()
												.setJsonAccountPerson(null);

										MyApp.getInstance().setJsonPersonInfo(
												null);
										MyApp.getInstance().setJson_newCompany(
												json_newCompany);
										// The field is updated before drawing, because
										// showCompanyInfo sends jsonAccount with the count
										// request.
										jsonAccount = json_account;
										showMyCompanyInfo(json_newCompany);
									} else {
										// A reply missing the account or company but carrying a
										// message is treated as a refused login. Without a
										// message, nothing happens.
										if (!TextUtils.isEmpty(json_newCompany
												.getMessage())
												&& onMyCompanyFragmentListener != null) {
											onMyCompanyFragmentListener
													.onMyCompanyFragmentLogout();
										}
									}
								}
							}, new ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError volleyError) {
									// Any network or server error on the login also tells the host
									// to log out.
									if (onMyCompanyFragmentListener != null) {
										onMyCompanyFragmentListener
												.onMyCompanyFragmentLogout();
									}
								}
							});

					break;

				default:
					break;
				}
			}
		} else {
			onMyCompanyFragmentListener.onMyCompanyFragmentLogout();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "#####activity:" + activity);
		try {
			// If the host activity does not implement OnMyCompanyFragmentListener, the listener
			// stays null. Every logout path but the auto-login answers then fails with a
			// NullPointerException.
			onMyCompanyFragmentListener = (OnMyCompanyFragmentListener) activity;
			Log.d(TAG,
					"#####onMyCompanyFragmentListener:"
							+ onMyCompanyFragmentListener);
		} catch (ClassCastException e) {
		}
		// The activity is kept whether or not the cast succeeded, so screen launches still work.
		this.activity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A non-empty logo path in MyApp replaces the logo of the shown record and reloads the
		// image on every resume.
		if (!TextUtils.isEmpty(MyApp.getInstance().getMyCompanyLogo())) {
			mJsonCompany.setLogo(MyApp.getInstance().getMyCompanyLogo());
			// The {0} in the path is filled with 3, as in showCompanyInfo. A width and height of 0
			// keep the image at its own size, and RGB_565 uses two bytes per pixel.
			String imgpath = MyApp.getInstance().getMyCompanyLogo()
					.replace("{0}", "3");
			ImageRequest imageRequest = new ImageRequest(imgpath,
					new Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							companyLogo.setImageBitmap(response);
						}
					}, 0, 0, Config.RGB_565, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			RequestManager.getRequestQueue().add(imageRequest);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the activity references on detach. Callbacks arriving later see null listener and
		// activity, and leave the page alone.
		onMyCompanyFragmentListener = null;
		activity = null;
		Log.d(TAG, "#####onDetach/onMyCompanyFragmentListener:"
				+ onMyCompanyFragmentListener);
	}

	/**
	 * Full load used by the no-data retry; failures are shown in the no-data layout rather than as
	 * toasts.
	 */
	public void getData() {
		showLoadingDialog();
		TJYPApi.getInstance().getMyCompanyInfo(jsonAccount,
				new Listener<Json_Company>() {
					@Override
					public void onResponse(Json_Company jsonCompany) {
						dismissLoadingDialog();
						if (jsonCompany != null) {
							// A reply carrying both success and message is read as a server error.
							// A reply with an empty company name and no error changes nothing
							// beyond closing the dialog.
							if (jsonCompany.getSuccess() != null
									&& jsonCompany.getMessage() != null) {
								myCompanyNoDataLY.showNoDataReason(NoDataLayout.DATA_ERROR);
							} else if (!TextUtils.isEmpty(jsonCompany
									.getCompanyname())) {
								myCompanyNoDataLY.setVisibility(View.GONE);
								mJsonCompany = jsonCompany;
								MyApp.getInstance()
										.setJsonCompany(jsonCompany);
								showCompanyInfo(mJsonCompany);
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissLoadingDialog();
						if (volleyError instanceof NetworkError) {
							myCompanyNoDataLY.showNoDataReason(NoDataLayout.NET_ERROR);
						} else {
							myCompanyNoDataLY.showNoDataReason(NoDataLayout.DATA_ERROR);

						}
					}
				});
	}

	/**
	 * Same request as getData, but for the refresh button. The page stays visible, the no-data
	 * layout is never touched, and failures show only a toast.
	 */
	public void updateData() {
		showLoadingDialog();

		TJYPApi.getInstance().getMyCompanyInfo(jsonAccount,
				new Listener<Json_Company>() {
					@Override
					public void onResponse(Json_Company jsonCompany) {
						dismissLoadingDialog();
						if (jsonCompany != null) {
							// The server's message is shown as a toast and the current drawing is
							// kept.
							if (jsonCompany.getSuccess() != null
									&& jsonCompany.getMessage() != null) {
								 Util.Toast(MyApp.getInstance(),jsonCompany.getMessage());
							} else if (!TextUtils.isEmpty(jsonCompany.getCompanyname())) {
								mJsonCompany = jsonCompany;
								MyApp.getInstance().setJsonCompany(jsonCompany);
								showCompanyInfo(mJsonCompany);
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissLoadingDialog();
						if (volleyError instanceof NetworkError) {
							Util.Toast(MyApp.getInstance(),MyApp.getInstance().getString(R.string.network_error));
						} else {
							Util.Toast(MyApp.getInstance(),"刷新失败");
						}
					}
				});
	}

	/**
	 * Redraws the header, then issues two more requests for the visit total and the item counts.
	 * Each call repeats all three requests. Does nothing once the fragment is detached.
	 */
	private void showCompanyInfo(final Json_Company jsonCompany) {
		if (activity == null) {
			return;
		}
		companyName.setText(jsonCompany.getCompanyName());
		netAddress.setText(TextUtils.isEmpty(jsonCompany.getWebsiteurl()) ? ""
				: jsonCompany.getWebsiteurl());

		// State 1 shows the verification badge here and five stars below. Any other state hides
		// the badge and leaves the star row empty.
		if (jsonCompany.getState() == 1) {
			levelAuthenticateIV.setVisibility(View.VISIBLE);
		} else {
			levelAuthenticateIV.setVisibility(View.GONE);
		}
		showVip(jsonCompany);

		String logoString = jsonCompany.getLogo();
		if (!TextUtils.isEmpty(logoString)) {
			String imgpath = logoString.replace("{0}", "3");
			ImageRequest imageRequest = new ImageRequest(imgpath,
					new Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							companyLogo.setImageBitmap(response);
						}
					}, 0, 0, Config.RGB_565, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			RequestManager.getRequestQueue().add(imageRequest);
		}

		// Cleared first so that repeated calls do not stack extra stars.
		starLY.removeAllViews();
		if (jsonCompany.getState() == 1) {
			for (int i = 0; i < 5; i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT);

				int padding_3;
				// 3 dp in pixels, rounded to nearest. At density 2 it is 6; at density 1.5 it is
				// (int)(4.5 + 0.5) = 5.
				final float scale = getResources().getDisplayMetrics().density;
				padding_3 = (int) (3 * scale + 0.5f);

				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.ic_star);
				// The first star gets no padding, so the row starts flush with the layout edge.
				if (i > 0) {
					imageView.setPadding(padding_3, padding_3, padding_3,
							padding_3);
				}
				starLY.addView(imageView, layoutParams);
			}
		}

		// Visit total for this company id. If the request fails, the old number stays in place.
		TJYPApi.getInstance().getCompanyFlow(jsonCompany.getId(), "a",
				new Listener<Json_CompanyFlow>() {
					@Override
					public void onResponse(Json_CompanyFlow json_companyFlow) {
						viewCountNumberTV.setText(json_companyFlow.getTotal()
								+ "");
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.d("", "");
					}
				});

		TJYPApi.getInstance().getMyCompanyCount(jsonAccount,
				new Listener<Json_Count>() {
					@Override
					public void onResponse(Json_Count jsonCount) {

						// A non-empty product count marks a good answer, and then all four
						// counters are set. Otherwise a non-empty message is shown as a toast, and
						// request errors are ignored.
						if (!TextUtils.isEmpty(jsonCount.getProcount())) {
							companyNewsTV.setText(jsonCount.getNewscount());
							companyProductsTV.setText(jsonCount.getProcount());
							companyPicturesTV.setText(String.valueOf(jsonCount
									.getPhotocount() + ""));
							messageNumberTV.setText(String.valueOf(jsonCount
									.getMesgcount() + ""));
						} else if (!TextUtils.isEmpty(jsonCount.getMessage())) {
							Util.Toast(MyApp.getContext(),
									jsonCount.getMessage());
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});
	}

	/**
	 * Util.getVipIcons maps show_icon to a drawable id, and the switch picks the label and badge
	 * from that id. The free case shows the closed badge rather than its own drawable.
	 */
	public void showVip(Json_Company jsonCompany) {
		switch (Util.getVipIcons(jsonCompany.getShow_icon())) {
		case R.drawable.vip_experience:
			levelIV.setVisibility(View.VISIBLE);
			levelTV.setText("体验会员");
			levelIV.setBackgroundResource(R.drawable.vip_experience);
			break;
		case R.drawable.vip_free:
			levelIV.setVisibility(View.VISIBLE);
			levelTV.setText("非会员");
			levelIV.setBackgroundResource(R.drawable.vip_closed);
			break;
		case R.drawable.vip_gold:
			levelIV.setVisibility(View.VISIBLE);
			levelTV.setText("金牌会员");
			levelIV.setBackgroundResource(R.drawable.vip_gold);
			break;
		case R.drawable.vip_normal:
			levelIV.setVisibility(View.VISIBLE);
			levelTV.setText("普通会员");
			levelIV.setBackgroundResource(R.drawable.vip_normal);
			break;
		case R.drawable.vip_silver:
			levelIV.setVisibility(View.VISIBLE);
			levelTV.setText("银牌会员");
			levelIV.setBackgroundResource(R.drawable.vip_silver);
			break;
		case R.drawable.vip_vip:
			levelIV.setVisibility(View.VISIBLE);
			levelTV.setText("VIP会员");
			levelIV.setBackgroundResource(R.drawable.vip_vip);
			break;
		// Any id not matched above gets the non-member label and the closed badge.
		default:
			levelTV.setText("非会员");
			levelTV.setVisibility(View.VISIBLE);
			levelIV.setBackgroundResource(R.drawable.vip_closed);
			break;
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		fadeTitleLayout(l, t, oldl, oldt);
	}

	/**
	 * Splits the vertical offset t into three bands. Above bottom the title is transparent and the
	 * refresh icon white; between bottom and top it fades in linearly with a black icon; from top
	 * onward it is opaque.
	 */
	private void fadeTitleLayout(int l, int t, int oldl, int oldt) {
		if (t < bottom) {
			refreshTV.setTextColor(getResources().getColor(R.color.white));
			Drawable drawable = getResources().getDrawable(R.drawable.refresh);
			// setCompoundDrawables draws nothing without bounds, so the icon is given a 28 by 28
			// pixel box by hand.
			drawable.setBounds(0, 0, 28, 28);
			refreshTV.setCompoundDrawables(drawable, null, null, null);
			setViewAlpha(0);
		} else if (t >= bottom && t < top) {
			refreshTV.setTextColor(getResources().getColor(R.color.black));
			Drawable drawable = getResources().getDrawable(
					R.drawable.refresh_black);
			drawable.setBounds(0, 0, 28, 28);
			refreshTV.setCompoundDrawables(drawable, null, null, null);

			// Linear fade: if bottom is 80 and top is 380 pixels, then t = 230 gives (230 - 80) /
			// 300 = 0.5.
			float alpha = (float) (t - bottom) / (top - bottom);
			Log.d("", "alpha" + alpha);
			setViewAlpha(alpha);
		} else if (t >= top) {
			refreshTV.setTextColor(getResources().getColor(R.color.black));
			Drawable drawable = getResources().getDrawable(
					R.drawable.refresh_black);
			drawable.setBounds(0, 0, 28, 28);
			refreshTV.setCompoundDrawables(drawable, null, null, null);
			setViewAlpha(1);
		}
	}

	/**
	 * View.setAlpha does not exist below API 11, so older systems use a zero-length AlphaAnimation
	 * with fillAfter to hold the view at the given alpha.
	 */
	@SuppressLint("NewApi")
	private void setViewAlpha(float alpha) {
		if (Build.VERSION.SDK_INT >= 11) {
			titleLY.setAlpha(alpha);
		} else {
			AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
			alphaAnim.setDuration(0);
			alphaAnim.setFillAfter(true);
			titleLY.startAnimation(alphaAnim);
		}
	}

	/**
	 * Grid of eight management shortcuts, each cell pairing an icon with a label by index.
	 */
	public class CompanyManageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CompanyManageAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		private Context mContext;

		/**
		 * The icon ids double as item values, because onItemClick switches on them. getCount reads
		 * only manages, so managesString must keep the same length and order.
		 */
		public int[] manages = { R.drawable.company_data,
				R.drawable.company_introduction, R.drawable.company_main_product,
				R.drawable.company_logo, R.drawable.company_preview,
				R.drawable.company_map, R.drawable.company_job,
				R.drawable.company_ecode };
		public String[] managesString = { "企业资料", "企业介绍", "主营产品", "企业形象",
				"企业预览", "企业地图", "招聘信息", "二维码" };

		@Override
		public int getCount() {
			return manages.length;
		}

		@Override
		public Object getItem(int position) {
			return manages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled cells reuse the ViewHolder stored in their tag, which avoids findViewById
			// on every bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.company_manage_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.companyManageItemIV = (ImageView) convertView
						.findViewById(R.id.companyManageItemIV);
				viewHolder.companyManageItemTV = (TextView) convertView
						.findViewById(R.id.companyManageItemTV);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.companyManageItemIV
					.setBackgroundResource(manages[position]);
			viewHolder.companyManageItemTV.setText(managesString[position]);

			return convertView;
		}

		class ViewHolder {
			private ImageView companyManageItemIV;
			private TextView companyManageItemTV;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItem returns the boxed drawable id, so the action follows the icon rather than the
		// grid position.
		int type = (Integer) companyManageAdapter.getItem(position);
		switch (type) {
		case R.drawable.company_data:
			MyCompanyInfoEditActivity.startActivity(activity);
			break;
		case R.drawable.company_ecode:
			MyCompanyECodeActivity.startActivity(activity);
			break;
		case R.drawable.company_introduction:
			MyCompanyIntroductionActivity.startActivity(activity);
			break;
		case R.drawable.company_job:
			MyCompanyJobsActivity.startActivity(activity);
			break;
		case R.drawable.company_logo:
			MyCompanyImageActivity.startActivity(activity);
			break;
		case R.drawable.company_main_product:
			MyCompanyBusinessScopeActivity.startActivity(activity);

			break;
		case R.drawable.company_map:
			// Opens the map with the stored coordinates and a "city,address" text taken from the
			// last record shown.
			AMapActivity.startActivity(activity, mJsonCompany.getMapXY(),
					mJsonCompany.getCity() + "," + mJsonCompany.getOriginAddress(), true);
			break;
		case R.drawable.company_preview:
			// The preview screen receives the whole record last shown.
			CompanyActivity.startActivity(activity, mJsonCompany);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messageLY:
			MyCompanyMessagesActivity.startActivity(activity);
			break;
		case R.id.viewCountLY:
			// The visit screen receives the company id of the record last shown.
			MyCompanyFlowActivity.startActivity(activity,
					mJsonCompany.getCompanyid());
			break;
		case R.id.companyProductsLY:
			MyCompanyProductsActivity.startActivity(activity);
			break;
		case R.id.companyNewsLY:
			MyCompanyNewsActivity.startActivity(activity);
			break;
		case R.id.companyPicturesLY:
			try {
				Integer.parseInt(companyPicturesTV.getText().toString());
			} catch (NumberFormatException e) {
			}
			MyCompanyGalleryActivity.startActivity(activity);
			break;
		case R.id.companyChPasswordTV:
			MyCompanyChangePasswordActivity.startActivity(activity);
			break;
		// The logout request is sent and the host is told at once, without waiting for the answer.
		case R.id.companyLogoutTV:
			logout();
			onMyCompanyFragmentListener.onMyCompanyFragmentLogout();
			break;
		case R.id.refreshTV:
			updateData();
			break;
		case R.id.title_left_back_btn:
			onMyCompanyFragmentListener.onMyCompanyFragmentLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * Both the answer and any error are ignored; clearing local state is left to the host.
	 */
	private void logout() {
		TJYPApi.getInstance().companyLogout(jsonAccount,
				new Listener<Json_Result>() {
					@Override
					public void onResponse(Json_Result json_result) {
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * A retry from the no-data layout reruns the full load.
	 */
	@Override
	public void onNoDataClick() {
		getData();
	}

	/**
	 * Callback the host activity implements. It is called on a logout click, on the back-button
	 * id, and when the automatic login is refused or fails.
	 */
	public interface OnMyCompanyFragmentListener {
		public void onMyCompanyFragmentLogout();
	}

}
