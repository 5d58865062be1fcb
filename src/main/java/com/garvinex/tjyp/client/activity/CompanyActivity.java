/*
 * Builds a company detail screen from a numeric company id passed in the launching intent. The id
 * is read in onCreate and one request for the company record is sent. A set of independent
 * requests also goes out for the visit total, news, products, photos, jobs, messages and branch
 * count. Each callback fills and reveals its own section on the main thread. Once the company
 * record arrives, it is stored in mJsonCompany, drives the header and contact views, and serves
 * the later click handlers for map, share and introduction. The favourite toggle keeps isCollect
 * and the heart icon in step with the server's add and delete responses.
 */
package com.garvinex.tjyp.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.adapter.CompanyListAdapter;
import com.garvinex.tjyp.client.adapter.CompanyMessagesOneListAdapter;
import com.garvinex.tjyp.client.adapter.CompanyNewsOneListAdapter;
import com.garvinex.tjyp.client.adapter.CompanyPicturesOneListAdapter;
import com.garvinex.tjyp.client.adapter.CompanyProductsOneAdapter;
import com.garvinex.tjyp.client.adapter.CompanyRecruitmentOneListAdapter;
import com.garvinex.tjyp.client.designView.FullyGridLayoutManager;
import com.garvinex.tjyp.client.designView.MyListView;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Account_Person;
import com.garvinex.tjyp.client.model.Json_Article;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_CompanyEmployment;
import com.garvinex.tjyp.client.model.Json_CompanyFlow;
import com.garvinex.tjyp.client.model.Json_Count;
import com.garvinex.tjyp.client.model.Json_Job;
import com.garvinex.tjyp.client.model.Json_Message;
import com.garvinex.tjyp.client.model.Json_Pictures;
import com.garvinex.tjyp.client.model.Json_Product;
import com.garvinex.tjyp.client.model.Json_Result;
import com.garvinex.tjyp.sharemodule.ShareActivity;
import com.garvinex.tjyp.sharemodule.model.ShareContent;

import java.util.List;

/**
 * Acts as the click listener for every static button wired in initView, dispatched by view id in
 * onClick. Also implements the photo-item callback so the photo adapter can report taps back to
 * this activity.
 */
public class CompanyActivity extends BaseActivity implements OnClickListener, CompanyPicturesOneListAdapter.OnCompanyPicturesOneItemClickListener {
    public static final String IMAGE_URL_SUFFIX = "_225x225";

    // 头部标题布局
    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private ImageView title_right_iv;

    private Animation showAnimation;

    // 标题下方获取公司基本信息布局
    private ImageView logoIV;
    private TextView vipTV;
    private TextView nameTV;
    private LinearLayout startLY;
    private ImageView heartIV;
    private TextView flowTV;
    private TextView websiteTV;
    private TextView introduceTV;
    private View introduceSplit;

    // 地图布局
    private TextView cityTV;
    private LinearLayout addressLY;
    private TextView addressTV;
    private LinearLayout phoneLY;
    private ImageView phoneIV;


    // 新闻动态布局
    private LinearLayout newsLY;
    private TextView newsMoreTV;
    private MyListView newsListView;

    // 产品列表布局
    private LinearLayout productLY;
    private TextView productMoreTV;
    private MyListView productListView;

    // 企业图集布局
    private LinearLayout photoLY;
    private TextView photoMoreTV;
    private RecyclerView photoRecyclerView;

    // 企业招聘布局
    private LinearLayout recruitmentLY;
    private TextView recruitmentMoreTV;
    private MyListView recruitmenListView;

    //企业资讯
    private LinearLayout messageLY;
    private TextView messageMoreTV;
    private MyListView messageListView;

    //分店
    private LinearLayout subCompanyLayout;
    private TextView subCompanyCountTV;

    //可能喜欢的企业
    private LinearLayout likeCompanyLayout;
    private MyListView likeListview;

    /**
     * Logo URL after its "{0}" placeholder has been replaced. Set only when the company record
     * carries a non-empty logo string.
     */
    private String imgpath;

    /**
     * Set from the intent extra, or -1 when the extra is missing. Every request and every "more"
     * screen uses it, so it must be set before getCompanyInfo runs.
     */
    private long companyid;
    /**
     * Null until the company-info response brings a record with a non-empty name. The click
     * handlers for introduction, map and share check it for null, so taps before the load finishes
     * do nothing.
     */
    private Json_Company mJsonCompany;
    /**
     * Read once in onCreate. If either this or jsonAccountPerson is non-null, the user counts as
     * logged in for history recording and for favouriting.
     */
    private Json_Account jsonAccount;
    private Json_Account_Person jsonAccountPerson;
    /**
     * Favourite flag from the server, 1 for collected and 0 for not. onClick acts only on these
     * two values, so any other value makes the heart tap a no-op.
     */
    private int isCollect;
    /**
     * Becomes true only after the logo bitmap is shown. share() relies on it before it reads the
     * logo view's drawing cache, so an empty image is never exported.
     */
    private boolean hasGetLogo = false;

    /**
     * Opens the screen for a company object, but passes only its id under the key "companyid". The
     * record is fetched again instead of reused, so the detail page always shows the server's
     * current data.
     */
    public static void startActivity(Context context, Json_Company jsonCompany) {
        Intent intent = new Intent(context, CompanyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("companyid", jsonCompany.getId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload, for callers that hold only the id. Both write the long extra
     * that handleIntent reads back.
     */
    public static void startActivity(Context context, long companyid) {
        Intent intent = new Intent(context, CompanyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("companyid", companyid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        jsonAccount = MyApp.getInstance().getJsonAccount();
        jsonAccountPerson = MyApp.getInstance().getJsonAccountPerson();
        // The requests start before initView looks up the views, and this is still safe. Volley
        // delivers responses on the main thread, so no callback can run until onCreate has
        // returned and every view field is assigned.
        handleIntent();
        initView();
    }

    /**
     * Looks up every view and attaches this activity as the click listener for the static buttons.
     * Sections stay in their layout-defined visibility until a response reveals or hides them.
     */
    private void initView() {
        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);

        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业详情");

        heartIV = (ImageView) findViewById(R.id.heartIV);
        heartIV.setVisibility(View.VISIBLE);
        heartIV.setOnClickListener(this);

        title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setVisibility(View.VISIBLE);
        title_right_iv.setOnClickListener(this);

        logoIV = (ImageView) findViewById(R.id.logoIV);
        vipTV = (TextView) findViewById(R.id.vipTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        startLY = (LinearLayout) findViewById(R.id.startLY);
        flowTV = (TextView) findViewById(R.id.flowTV);
        websiteTV = (TextView) findViewById(R.id.websiteTV);
        websiteTV.setOnClickListener(this);

        introduceTV = (TextView) findViewById(R.id.introduceTV);
        introduceTV.setOnClickListener(this);
        introduceSplit = findViewById(R.id.introduceSplit);

        cityTV = (TextView) findViewById(R.id.cityTV);
        addressLY = (LinearLayout) findViewById(R.id.addressLY);
        addressLY.setOnClickListener(this);
        addressTV = (TextView) findViewById(R.id.addressTV);
        phoneLY = (LinearLayout) findViewById(R.id.phoneLY);
        phoneIV = (ImageView) findViewById(R.id.phoneIV);

        newsLY = (LinearLayout) findViewById(R.id.newsLY);
        newsMoreTV = (TextView) findViewById(R.id.newsMoreTV);
        newsMoreTV.setOnClickListener(this);
        newsListView = (MyListView) findViewById(R.id.newsListView);

        productLY = (LinearLayout) findViewById(R.id.productLY);
        productMoreTV = (TextView) findViewById(R.id.productMoreTV);
        productMoreTV.setOnClickListener(this);
        productListView = (MyListView) findViewById(R.id.productListView);

        photoLY = (LinearLayout) findViewById(R.id.photoLY);
        photoMoreTV = (TextView) findViewById(R.id.photoMoreTV);
        photoMoreTV.setOnClickListener(this);
        photoRecyclerView = (RecyclerView) findViewById(R.id.photoRecyclerView);

        recruitmentLY = (LinearLayout) findViewById(R.id.recruitmentLY);
        recruitmentMoreTV = (TextView) findViewById(R.id.recruitmentMoreTV);
        recruitmentMoreTV.setOnClickListener(this);
        recruitmenListView = (MyListView) findViewById(R.id.recruitmenListView);

        messageLY = (LinearLayout) findViewById(R.id.messageLY);
        messageMoreTV = (TextView) findViewById(R.id.messageMoreTV);
        messageMoreTV.setOnClickListener(this);
        messageListView = (MyListView) findViewById(R.id.messageListView);

        subCompanyLayout = (LinearLayout) findViewById(R.id.subCompanyLayout);
        subCompanyCountTV = (TextView) findViewById(R.id.subCompanyCountTV);

        likeCompanyLayout = (LinearLayout) findViewById(R.id.likeCompanyLayout);
        likeListview = (MyListView) findViewById(R.id.likeListview);

        showAnimation = AnimationUtils.loadAnimation(this, R.anim.view_show_top_to_bottom);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Uses -1 as the "missing" sentinel. An intent with no company id shows the empty
            // layout and sends no requests.
            companyid = bundle.getLong("companyid", -1);
            if (companyid != -1) {
                getCompanyInfo();
            }
        }
    }

    /**
     * Sends all requests for the page at once, with no ordering between them; each callback
     * touches only its own section. Only the company-info request shows and dismisses the loading
     * dialog. The other sections can fill in before or after it closes.
     */
    private void getCompanyInfo() {
        // Visit history is recorded only for a logged-in user, meaning either account type is
        // present.
        if (jsonAccount != null || jsonAccountPerson != null) {
            addToHistory();
        }
        // Reports a view to the server; both listeners ignore the outcome, so a failure here never
        // affects the page.
        TJYPApi.getInstance().updateCompanyFlowCount(companyid, 3, 0, new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        showLoadingDialog();
        TJYPApi.getInstance().getCompanyInfo(companyid, new Response.Listener<Json_Company>() {
            @Override
            public void onResponse(final Json_Company jsonCompany) {
                dismissLoadingDialog();
                // A response counts as a real company only when it is non-null and has a non-empty
                // name. Otherwise the server's message is shown if it supplied both a success flag
                // and a message.
                if (jsonCompany != null) {
                    if (!TextUtils.isEmpty(jsonCompany.getCompanyName())) {
                        mJsonCompany = jsonCompany;
                        //获取相似企业
                        TJYPApi.getInstance().getSimilarCompany(0, 0, jsonCompany.getCateid(), jsonCompany.getId(), MyApp.getInstance().getLocationCityName(),
                                new Response.Listener<List<Json_Company>>() {
                                    @Override
                                    public void onResponse(List<Json_Company> companys) {
                                        // Looks for similar companies in the same category, near
                                        // the user's city first. A null list does nothing. An
                                        // empty list triggers a second request with an empty city
                                        // string, which widens the search beyond the local city.
                                        if (companys != null) {
                                            if (companys.size() > 0) {
                                                final CompanyListAdapter adapter = new CompanyListAdapter(CompanyActivity.this);
                                                adapter.addDatas(companys);
                                                likeListview.setAdapter(adapter);
                                                likeCompanyLayout.setVisibility(View.VISIBLE);
                                                likeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        // A tap opens another instance of this activity for
                                                        // the chosen company. Detail pages stack on top of
                                                        // each other.
                                                        CompanyActivity.startActivity(CompanyActivity.this, adapter.getItem(position));
                                                    }
                                                });

                                            } else {
                                                TJYPApi.getInstance().getSimilarCompany(0, 0, jsonCompany.getCateid(), jsonCompany.getId(), "",
                                                        new Response.Listener<List<Json_Company>>() {
                                                            @Override
                                                            public void onResponse(List<Json_Company> companys) {
                                                                // Fallback result: the section appears only when
                                                                // this wider search returns at least one company. If
                                                                // it finds nothing, the "may like" layout keeps its
                                                                // layout-defined visibility.
                                                                if (companys != null && companys.size() > 0) {
                                                                    likeCompanyLayout.setVisibility(View.VISIBLE);
                                                                    final CompanyListAdapter adapter = new CompanyListAdapter(CompanyActivity.this);
                                                                    adapter.addDatas(companys);
                                                                    likeListview.setAdapter(adapter);
                                                                    likeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                        @Override
                                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                            CompanyActivity.startActivity(CompanyActivity.this, adapter.getItem(position));
                                                                        }
                                                                    });
                                                                }

                                                            }
                                                        }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {

                                                            }
                                                        }
                                                );
                                            }
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                }

                        );

                        // Runs right after the similar-company request is queued, without waiting
                        // for it. The header therefore never depends on that lookup succeeding.
                        showCompanyInfo(jsonCompany);
                    } else {
                        // Both the success field and the message must be non-empty for a toast to
                        // appear. A bare failure with no message closes the dialog and shows
                        // nothing.
                        if (!TextUtils.isEmpty(jsonCompany.getSuccess()) && !TextUtils.isEmpty(jsonCompany.getMessage())) {
                            Util.Toast(MyApp.getContext(), jsonCompany.getMessage());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // NetworkError, which covers no connection and similar transport failures, gets
                // the shared network string. Any other Volley error, such as a parse or server
                // error, gets the generic load-failure toast.
                if (error instanceof NetworkError) {
                    Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                } else {
                    Util.Toast(MyApp.getContext(), "获取企业信息失败");
                }
            }
        });

        TJYPApi.getInstance().getCompanyFlow(companyid, "a", new Response.Listener<Json_CompanyFlow>() {
            @Override
            public void onResponse(Json_CompanyFlow json_companyFlow) {
                // The total is appended to an empty string, so the number shows as its text form;
                // for example, a total of 128 is shown as "128".
                flowTV.setText(json_companyFlow.getTotal() + "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // Fetches a short preview of news articles. The section is made visible when the list is
        // non-empty and explicitly gone when it is empty.
        TJYPApi.getInstance().getCompanyNewsByCompanyid(companyid, 1, 2,
                new Response.Listener<List<Json_Article>>() {
                    @Override
                    public void onResponse(List<Json_Article> jsonArticles) {
                        boolean isVisible = jsonArticles.size() > 0;
                        if (isVisible) {
                            final CompanyNewsOneListAdapter adapter = new CompanyNewsOneListAdapter(CompanyActivity.this);
                            newsListView.setAdapter(adapter);
                            adapter.setAdapterData(jsonArticles);
                            newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The adapter is captured as final so the click can map a row
                                    // position back to its article id. The detail screen receives
                                    // only that id.
                                    CompanyNewsDetailActivity.startActivity(CompanyActivity.this, adapter.getItem(position).
                                            getArticleid());
                                }
                            });
                            newsLY.setVisibility(View.VISIBLE);
                        } else {
                            newsLY.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );

        // Product preview. Unlike news, an empty result leaves the layout as defined rather than
        // setting it to gone.
        TJYPApi.getInstance().getCompanyProductsByCompanyid(companyid, 1, 2,
                new Response.Listener<List<Json_Product>>() {
                    @Override
                    public void onResponse(List<Json_Product> jsonProducts) {
                        boolean isVisible = jsonProducts.size() > 0;
                        if (isVisible) {
                            productLY.setVisibility(View.VISIBLE);
                            final CompanyProductsOneAdapter adapter = new CompanyProductsOneAdapter(CompanyActivity.this);
                            productListView.setAdapter(adapter);
                            // The listener is set before the data; it reads the adapter at click
                            // time, so it sees the full product list. A tap opens the image pager
                            // at the tapped position with all loaded products.
                            productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ImagePagerActivity.startActivity(CompanyActivity.this, position,
                                            adapter.getCount(), adapter.getProducts(), "产品浏览");
                                }
                            });
                            adapter.setAdapterData(jsonProducts);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );

        // Photo preview, laid out in a grid of four columns. Taps are forwarded to
        // onCompanyPicturesOneItemClick through the adapter's listener.
        TJYPApi.getInstance().getCompanyPhotosByCompanyid(companyid, 1, 4,
                new Response.Listener<List<Json_Pictures>>() {
                    @Override
                    public void onResponse(List<Json_Pictures> jsonPictures) {
                        boolean isVisible = jsonPictures.size() > 0;
                        if (isVisible) {
                            photoLY.setVisibility(View.VISIBLE);
                            // FullyGridLayoutManager is used in place of the stock grid manager,
                            // with the column count set to 4.
                            photoRecyclerView.setLayoutManager(new FullyGridLayoutManager(CompanyActivity.this, 4));
                            photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            final CompanyPicturesOneListAdapter companyPicturesOneListAdapter = new CompanyPicturesOneListAdapter(
                                    CompanyActivity.this, jsonPictures);
                            companyPicturesOneListAdapter.setOnCompanyPicturesOneItemClickListener(CompanyActivity.this);
                            photoRecyclerView.setAdapter(companyPicturesOneListAdapter);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );

        // The recruitment response wraps the job list in an object, so both the wrapper and the
        // list are null-checked before use.
        TJYPApi.getInstance().getCompanyRecruitmentsByCompanyid(companyid,
                new Response.Listener<Json_CompanyEmployment>() {
                    @Override
                    public void onResponse(Json_CompanyEmployment jsonCompanyEmployment) {
                        if (jsonCompanyEmployment != null) {
                            List<Json_Job> jsonJobs = jsonCompanyEmployment.getJoblist();
                            if (jsonJobs != null && jsonJobs.size() > 0) {
                                // Keeps only the first job, however many came back; a list of 5
                                // jobs shows one row. subList returns a view over the original
                                // list, not a copy.
                                jsonJobs = jsonJobs.subList(0, 1);
                                recruitmentLY.setVisibility(View.VISIBLE);
                                final CompanyRecruitmentOneListAdapter
                                        companyRecruitmentOneListAdapter = new CompanyRecruitmentOneListAdapter(CompanyActivity.this);
                                recruitmenListView.setAdapter(companyRecruitmentOneListAdapter);
                                companyRecruitmentOneListAdapter.setAdapterData(jsonJobs);
                                recruitmenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        CompanyRecruitmentDetailActivity.startActivity(CompanyActivity.this, companyRecruitmentOneListAdapter
                                                .getItem(position));
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        );

        // Message preview. It follows the news pattern: shown when non-empty, explicitly gone when
        // empty, and a tap passes the whole message item to the detail screen.
        TJYPApi.getInstance().getCompanyMessagesByCompanyid(companyid, 1, 2, new Response.Listener<List<Json_Message>>() {
            @Override
            public void onResponse(List<Json_Message> jsonMessages) {
                boolean isVisible = jsonMessages.size() > 0;
                if (isVisible) {
                    messageLY.setVisibility(View.VISIBLE);
                    final CompanyMessagesOneListAdapter companyMessagesOneListAdapter = new CompanyMessagesOneListAdapter(CompanyActivity.this);
                    CompanyActivity.this.messageListView.setAdapter(companyMessagesOneListAdapter);
                    companyMessagesOneListAdapter.addJsonMessages(jsonMessages);
                    CompanyActivity.this.messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CompanyMessageDetailActivity.startActivity(CompanyActivity.this, companyMessagesOneListAdapter.getItem(position));
                        }
                    });
                } else {
                    messageLY.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        // The branch count arrives as a string. It is checked for emptiness before
        // Integer.parseInt, so an empty value keeps the branch row hidden.
        TJYPApi.getInstance().getCompanyCount(companyid, new Response.Listener<Json_Count>() {
            @Override
            public void onResponse(Json_Count jsonCount) {
                if (!TextUtils.isEmpty(jsonCount.getSubcount())) {
                    // Only a positive count reveals the branch row. For example, "3" shows the row
                    // with the text "其它3家分店", and "0" leaves it hidden.
                    if (Integer.parseInt(jsonCount.getSubcount()) > 0) {
                        subCompanyLayout.setVisibility(View.VISIBLE);
                        subCompanyLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the activity's companyid field, not a value from the
                                // response, to open the branch list.
                                CompanyListSubActivity.startActivity(CompanyActivity.this, companyid);
                            }
                        });

                        subCompanyCountTV.setText("其它" + jsonCount.getSubcount() + "家分店");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });


    }

    /**
     * 获取收藏状态，初始化企业
     */
    protected void showCompanyInfo(Json_Company jsonCompany) {
        // Fills the header from the loaded company. The heart icon must match isCollect here
        // because onClick later chooses add or delete from that same field.
        isCollect = jsonCompany.getIsCollect();
        if (isCollect == 1) {
            heartIV.setBackgroundResource(R.drawable.heart_already);//若已收藏，使图片变为实心
        } else {
            heartIV.setBackgroundResource(R.drawable.heart_not);//若没收藏，使图片变为空心
        }
        String logoString = jsonCompany.getLogo();
        if (!TextUtils.isEmpty(logoString)) {
            // The logo string is a URL template, and its "{0}" placeholder is filled with "3"
            // before the image is requested.
            imgpath = logoString.replace("{0}", "3");
            // Loaded through a direct ImageRequest, not an image-loading view, so the bitmap's
            // arrival can set hasGetLogo. Max width and height of 0 mean no downscaling, and
            // RGB_565 halves memory per pixel compared with ARGB_8888.
            ImageRequest imageRequest = new ImageRequest(imgpath
                    , new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    logoIV.setImageBitmap(response);
                    hasGetLogo = true;
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Goes through the app's shared request queue, like the TJYPApi calls, so it is
            // delivered on the main thread.
            RequestManager.getRequestQueue().add(imageRequest);
        }

        showVip(jsonCompany);

        nameTV.setText(jsonCompany.getCompanyName());

        // The star row is cleared first, so a repeat call never appends a second set of stars.
        startLY.removeAllViews();
        // Five stars are added only when the company state is 1; any other state leaves the row
        // empty.
        if (jsonCompany.getState() == 1) {
            for (int i = 0; i < 5; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Converts 3dp to pixels, rounded to nearest. At density 2.0 it gives (int)(6 +
                // 0.5) = 6 px; at density 1.5 it gives (int)(4.5 + 0.5) = 5 px.
                int px = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
                final ImageView imageView = new ImageView(CompanyActivity.this);
                imageView.setImageResource(R.drawable.ic_star);
                // The first star has no padding and each later one is padded on all four sides, so
                // stars from index 1 on look smaller and spaced.
                if (i > 0) {
                    imageView.setPadding(px, px, px, px);
                }
                startLY.addView(imageView, layoutParams);
            }
        }

        // A null or empty URL becomes "", so the website click handler sees empty text and does
        // nothing.
        websiteTV.setText(TextUtils.isEmpty(jsonCompany.getWebsiteurl()) ? "" : jsonCompany.getWebsiteurl());

        // Reads the field, not the parameter; getCompanyInfo assigns the field to this same object
        // before calling here. The introduction and its divider are hidden together when there is
        // no text, and otherwise keep their layout-defined visibility.
        if (TextUtils.isEmpty(mJsonCompany.getInfo())) {
            introduceTV.setVisibility(View.GONE);
            introduceSplit.setVisibility(View.GONE);
        }
        cityTV.setText(jsonCompany.getAreaString());
        addressTV.setText(jsonCompany.getShow_address());

        String phone = jsonCompany.getTelephone();
        // Null is turned into "" first, so the emptiness check below handles both cases the same
        // way.
        if (phone == null) {
            phone = "";
        }
        // The phone row is revealed and made tappable only when a number exists; otherwise it
        // keeps its layout-defined visibility.
        if (!TextUtils.isEmpty(phone)) {
            phoneLY.setVisibility(View.VISIBLE);
            final String finalTelephone = phone;
            phoneIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. It needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + finalTelephone));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onCompanyPicturesOneItemClick(View view, Json_Pictures jsonPicture) {

    }

    /**
     * Util.getVipIcons maps the company's icon code to a drawable id. The switch compares that id
     * with the known membership drawables to pick the label text and background shape.
     */
    public void showVip(Json_Company companyInit) {
        int vip = Util.getVipIcons(companyInit.getShow_icon());
        switch (vip) {
            case R.drawable.vip_experience:
                vipTV.setText("体验会员");
                vipTV.setBackgroundResource(R.drawable.shape_hui_0_background);
                break;
            case R.drawable.vip_normal:
                vipTV.setText("普通会员");
                vipTV.setBackgroundResource(R.drawable.shape_hui_1_background);
                break;
            case R.drawable.vip_silver:
                vipTV.setText("银牌会员");
                vipTV.setBackgroundResource(R.drawable.shape_hui_2_background);
                break;
            case R.drawable.vip_gold:
                vipTV.setText("金牌会员");
                vipTV.setBackgroundResource(R.drawable.shape_hui_3_background);
                break;
            case R.drawable.vip_vip:
                vipTV.setText("VIP会员");
                vipTV.setBackgroundResource(R.drawable.shape_hui_4_background);
                break;
            // Any unrecognised level hides the badge. The text and background are still set, so
            // they show only if later code makes the view visible again.
            default:
                vipTV.setVisibility(View.GONE);
                vipTV.setText("免费会员");
                vipTV.setBackgroundResource(R.drawable.shape_hui_5_background);
                break;
        }
    }

    /**
     * One handler for every static clickable view, matched by view id; ids not listed here do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.websiteTV:
                String url = websiteTV.getText().toString().trim();
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    WebActivity.startActivity(CompanyActivity.this, url);
                }
                break;
            case R.id.introduceTV:
                // The introduction screen gets only the info text, and only after the company has
                // loaded.
                if (mJsonCompany != null) {
                    CompanyIntroduceActivity.startActivity(CompanyActivity.this, mJsonCompany.getInfo());
                }
                break;
            case R.id.addressLY:
                doMapClicked();
                break;
            case R.id.newsMoreTV:
                CompanyNewsActivity.startActivity(CompanyActivity.this, companyid);
                break;
            case R.id.productMoreTV:
                CompanyProductsActivity.startActivity(CompanyActivity.this, companyid);
                break;
            case R.id.photoMoreTV:
                CompanyGalleryActivity.startActivity(CompanyActivity.this, companyid);
                break;
            case R.id.recruitmentMoreTV:
                CompanyRecruitmentActivity.startActivity(CompanyActivity.this, companyid);
                break;
            case R.id.messageMoreTV:
                CompanyMessagesActivity.startActivity(CompanyActivity.this, companyid);
                break;
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.title_right_iv:
                share();
                break;
            // Adding or deleting is chosen from the current isCollect value. Both branches require
            // a logged-in account, and a logged-out user only sees a toast.
            case R.id.heartIV:
                if (isCollect == 0) {
                    if ((jsonAccount == null) && (jsonAccountPerson == null)) {
                        Util.Toast(MyApp.getInstance(), "尚未登录");
                        return;
                    } else {
                        addToHeart();
                    }
                } else if (isCollect == 1) {
                    if (jsonAccount == null && (jsonAccountPerson == null)) {
                        Util.Toast(MyApp.getInstance(), "尚未登录");
                        return;
                    } else {
                        deleteHeart();
                    }
                }
                break;
        }
    }

    /**
     * Picks how to open the map from the stored coordinates. A two-element pair other than "0","0"
     * opens the map at those coordinates. With no usable coordinates, a VIP company with a
     * non-empty address opens the map by address text only, and a non-VIP company gets a "no map"
     * toast.
     */
    private void doMapClicked() {
        if (mJsonCompany != null) {
            String[] xy = mJsonCompany.getMapXY();
            // Address text for the map, built as city, comma, original address; for example, city
            // "A" and address "B 1" give "A,B 1".
            String address = mJsonCompany.getCity() + "," + mJsonCompany.getOriginAddress();
            try {
                if (xy != null) {
                    if (xy.length == 2) {
                        // A pair of "0" strings is treated as no coordinates, the same as a null
                        // array or one of the wrong length.
                        if ("0".equals(xy[0]) && "0".equals(xy[1])) {
                            if (!mJsonCompany.isVip()) {
                                Util.Toast(this, "该企业无地图信息");
                            } else {
                                // A VIP company whose address is empty falls through silently,
                                // with no toast and no map.
                                if (mJsonCompany.isVip() && !TextUtils.isEmpty(mJsonCompany.getAddress())) {
                                    AMapActivity.startActivity(this, null, address, false);
                                }
                            }
                        } else {
                            AMapActivity.startActivity(this, xy, address, false);
                        }
                    } else {
                        if (!mJsonCompany.isVip()) {
                            Util.Toast(this, "该企业无地图信息");
                        } else {
                            if (mJsonCompany.isVip() && !TextUtils.isEmpty(mJsonCompany.getAddress())) {
                                AMapActivity.startActivity(this, null, address, false);
                            }
                        }
                    }
                } else {
                    if (!mJsonCompany.isVip()) {
                        Util.Toast(this, "该企业无地图信息");
                    } else {
                        if (mJsonCompany.isVip() && !TextUtils.isEmpty(mJsonCompany.getAddress())) {
                            AMapActivity.startActivity(this, null, address, false);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the share payload from the loaded company and opens the share screen; it does nothing
     * before the company has loaded.
     */
    private void share() {
        if (mJsonCompany == null) {
            return;
        }
        String title = mJsonCompany.getCompanyName();
        String content = String.format("我在津门搜上发现了%s,快来看看吧", mJsonCompany.getCompanyName());
        String share_tel = mJsonCompany.getTelephone();
        if (!TextUtils.isEmpty(share_tel)) {
            content += String.format(",电话:%s,", share_tel);
        }
        String share_websiteurl = mJsonCompany.getWebSiteUrl();
        if (!TextUtils.isEmpty(share_websiteurl)) {
            content += String.format("网址:%s", share_websiteurl);
        }
        String imagePath = "";
        // The logo is exported from the view's drawing cache, which is enabled just before it is
        // read. This runs only when the logo request succeeded, and otherwise the image path stays
        // empty.
        if (hasGetLogo) {
            logoIV.setDrawingCacheEnabled(true);
            imagePath = Util.decodeBitmapToFile(logoIV.getDrawingCache());
        }
        // Seven share type codes, 0 through 6, are passed together to ShareContent, which builds
        // the JSON for the share screen.
        int[] types = new int[]{0, 1, 2, 3, 4, 5, 6};
        String jsonShareContent = ShareContent.getShareJsonByTypes(types, title, imagePath, content, share_websiteurl);
        ShareActivity.startActivity(this, jsonShareContent, false);
        // The cache is turned off again after the share screen is started. The file has already
        // been written by then, so the cached bitmap is no longer needed.
        logoIV.setDrawingCacheEnabled(false);
    }

    //收藏企业
    private void addToHeart() {
        // Adds the company to the favourites. Only a success value of exactly "true" flips
        // isCollect to 1 and fills the heart. "false" shows the server's message, and anything
        // else, including null, shows a generic failure.
        showLoadingDialog();
        TJYPApi.getInstance().addCompanyToHeart(companyid, new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {
                dismissLoadingDialog();
                if ("true".equals(json_result.getSuccess())) {
                    Util.Toast(MyApp.getInstance(), json_result.getMessage());
                    //已收藏
                    isCollect = 1;//设为已收藏
                    heartIV.setBackgroundResource(R.drawable.heart_already);//若已收藏，使图片变为实心
                } else if ("false".equals(json_result.getSuccess())) {
                    Util.Toast(MyApp.getInstance(), json_result.getMessage());
                } else {
                    Util.Toast(MyApp.getInstance(), "收藏失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                // Both listeners close the dialog opened above, so it cannot stay on screen after
                // a failure.
                if (volleyError instanceof NetworkError) {
                    Util.Toast(MyApp.getInstance(), "网络异常");
                } else {
                    Util.Toast(MyApp.getInstance(), "收藏失败");
                }
            }
        });
    }


    //添加历史浏览记录
    private void addToHistory() {
        // Records the visit; both outcomes are ignored, so the page never waits on it or reports
        // it.
        TJYPApi.getInstance().addCompanyToHistory(companyid, new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    //取消收藏
    private void deleteHeart() {
        // Mirror of addToHeart for removal. It takes the same "true"/"false"/other branches, and
        // only on "true" resets isCollect to 0 and empties the heart.
        showLoadingDialog();
        // The company id is passed as the last argument, converted to a string, not as a long as
        // in addCompanyToHeart.
        TJYPApi.getInstance().deleteHearts(new Response.Listener<Json_Result>() {
            @Override
            public void onResponse(Json_Result json_result) {
                dismissLoadingDialog();
                if ("true".equals(json_result.getSuccess())) {
                    Util.Toast(MyApp.getInstance(), json_result.getMessage());
                    //已取消收藏
                    isCollect = 0;//设为未收藏
                    heartIV.setBackgroundResource(R.drawable.heart_not);//若已取消收藏，使图片变为空心
                } else if ("false".equals(json_result.getSuccess())) {
                    Util.Toast(MyApp.getInstance(), json_result.getMessage());
                } else {
                    Util.Toast(MyApp.getInstance(), "取消收藏失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoadingDialog();
                if (volleyError instanceof NetworkError) {
                    Util.Toast(MyApp.getInstance(), "网络异常");
                } else {
                    Util.Toast(MyApp.getInstance(), "取消收藏失败");
                }
            }
        }, companyid + "");
    }
}
