/*
 * Lets the logged-in company add or edit one product. onCreate reads the company and account from
 * MyApp and, in edit mode, fills the fields from the product in the intent. Tapping the picture
 * opens a pick dialog. A camera or gallery photo then goes to the crop screen, and the cropped
 * Bitmap is written to a JPEG whose path reaches imageFilePath through handler. Submit checks the
 * fields, then calls addProduct or updateMyCompanyProduct on TJYPApi; on success it returns the
 * product to the caller and finishes.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.PhotoTakeHelper;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.config.AppConfig;
import com.garvinex.tjyp.client.fragment.dialog.PhotoPickFragment;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Product;
import com.garvinex.tjyp.client.model.Json_Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Adds a product of the logged-in company (name, detail and picture), or edits one when a product
 * is passed in. The result carries OPERATION (ADD_OPERATION or EDIT_OPERATION), PRODUCT and, for an
 * edit, the POSITION it was opened with.
 */
public class MyCompanyProductEditActivity extends BaseActivity implements View.OnClickListener {
    public static final int ADD_OPERATION = 0;
    public static final int EDIT_OPERATION = 1;
    public static final String OPERATION = "operation";
    public static final String PRODUCT = "product";
    public static final String POSITION = "position";

    /**
     * Request codes that onActivityResult switches on; they must differ from one another so that
     * camera, gallery and crop results don't mix.
     */
    private static final int CAMERA = 11;// 拍照
    private static final int PHOTO_PICKED = 12;// 从相册选择
    private static final int CROP = 2;// 裁剪

    /**
     * Both are taken from MyApp in onCreate, and jsonAccount is passed to both API calls.
     */
    private Json_Account jsonAccount;
    private Json_Company jsonCompany;
    /**
     * null in add mode.
     */
    private Json_Product editProduct;
    /**
     * Defaults to 0 when the intent has no POSITION, as in add mode; it is only sent back after an
     * edit.
     */
    private int position;

    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private EditText productNameET;
    private ImageView productIV;
    private EditText productDetailET;
    private TextView submitTV;

    private PhotoPickFragment photoPickFragment;
    /**
     * The newly picked picture, saved under AppConfig.UP_CACHE_IMAGE_PATH; null until one is
     * picked.
     */
    private String imageFilePath;
    /**
     * File the camera is told to write to; onSaveInstanceState stores it so that the CAMERA result
     * can find the picture after the activity is recreated.
     */
    private String cameraSavePath;

    /**
     * Opens the screen in add mode.
     */
    public static void startActivity(Activity activity, int requestCode) {
        // No PRODUCT extra is put, so getParcelableExtra in onCreate yields null and the screen
        // runs in add mode.
        Intent intent = new Intent(activity, MyCompanyProductEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen in edit mode; position comes back in the result.
     */
    public static void startActivity(Activity activity, int requestCode, int position, Json_Product jsonProduct) {
        Intent intent = new Intent(activity, MyCompanyProductEditActivity.class);
        intent.putExtra(POSITION, position);
        // Json_Product travels as a Parcelable extra and is read back with getParcelableExtra in
        // onCreate.
        intent.putExtra(PRODUCT, jsonProduct);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this screen; its output path comes back with the saved state.
        if (savedInstanceState != null) {
            // Restored before anything else so that a pending CAMERA result still has its path.
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.activity_my_company_product_edit);
        // Both the company and the account must be present; otherwise the screen closes with
        // RESULT_CANCELED.
        jsonCompany = MyApp.getInstance().getJsonCompany();
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            // finish() only schedules the close; the else branches are what keep the rest of
            // onCreate from running without an account.
            finish();
        } else {
            jsonAccount = MyApp.getInstance().getJsonAccount();
            if (jsonAccount == null) {
                Util.Toast(MyApp.getInstance(), "登陆异常");
                finish();
            } else {
                // null here selects add mode in showProduct and submitProduct.
                editProduct = getIntent().getParcelableExtra(PRODUCT);
                position = getIntent().getIntExtra(POSITION, 0);
                title_left_back_btn = findViewById(R.id.title_left_back_btn);
                title_left_back_btn.setVisibility(View.VISIBLE);
                title_left_back_btn.setOnClickListener(this);
                title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
                title_center_title_tv.setVisibility(View.VISIBLE);
                title_center_title_tv.setText("企业产品");

                photoPickFragment = PhotoPickFragment.newInstance();

                productNameET = (EditText) findViewById(R.id.productNameET);
                productIV = (ImageView) findViewById(R.id.productIV);
                productIV.setOnClickListener(this);
                productDetailET = (EditText) findViewById(R.id.productDetailET);
                submitTV = (TextView) findViewById(R.id.submitTV);
                submitTV.setOnClickListener(this);
                // Must run after the fields are looked up, since it writes into them.
                showProduct();
            }
        }
    }

    /**
     * Pre-fills the fields in edit mode. Like the product list, the image url gets "3" for its
     * "{0}" placeholder.
     */
    private void showProduct() {
        if (editProduct != null) {
            productNameET.setText(editProduct.getProductName());
            productDetailET.setText(editProduct.getContent());
            if (!TextUtils.isEmpty(editProduct.getImage())) {
                ImageLoader.getInstance().displayImage(editProduct.getImage().replace("{0}", "3"), productIV);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitTV:
                submitProduct();
                break;
            case R.id.productIV:
                // The dialog lets the user choose between the camera and the gallery, which lead
                // to doTakePhoto and doSelectImageFromLoacal.
                photoPickFragment.show(getSupportFragmentManager(), "photoPickDialog");
                break;
            case R.id.title_left_back_btn:
                // Leaves without calling setResult, so the caller gets no product.
                onBackPressed();
                break;
        }
    }

    /**
     * Name and detail must not be empty, and a new product needs a picture. An edit without a new
     * picture sends the product with its fields as edited.
     */
    private void submitProduct() {
        // Trimmed, so a name or detail of only spaces counts as empty.
        String productName = productNameET.getText().toString().trim();
        String productDetail = productDetailET.getText().toString().trim();
        if (TextUtils.isEmpty(productName)) {
            Util.Toast(MyApp.getInstance(), "产品名称不能为空");
        } else if (TextUtils.isEmpty(productDetail)) {
            Util.Toast(MyApp.getInstance(), "产品介绍不能为空");
        } else if (TextUtils.isEmpty(imageFilePath) && editProduct == null) {
            Util.Toast(MyApp.getInstance(), "产品图片不能为空");
        } else if (editProduct == null) {
            showLoadingDialog();
            // imageFilePath is the saved crop of the picked picture, and it is set whenever this
            // branch is reached.
            TJYPApi.getInstance().addProduct(jsonAccount, productName, productDetail, imageFilePath, new Response.Listener<Json_Product>() {
                @Override
                public void onResponse(Json_Product jsonProduct) {
                    dismissLoadingDialog();
                    // The add counts as done only when the reply carries the product's image.
                    if (!TextUtils.isEmpty(jsonProduct.getImage())) {
                        Util.Toast(MyApp.getInstance(), "产品添加成功");
                        Intent intent = new Intent();
                        intent.putExtra(PRODUCT, jsonProduct);
                        intent.putExtra(OPERATION, ADD_OPERATION);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (!TextUtils.isEmpty(jsonProduct.getMessage())) {
                        Util.Toast(MyApp.getInstance(), jsonProduct.getMessage());
                    } else {
                        Util.Toast(MyApp.getInstance(), "产品添加失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoadingDialog();
                    // A NetworkError gets the network-error text; any other Volley error, such as
                    // a server error, gets the generic failure text.
                    if (volleyError instanceof NetworkError) {
                        Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                    } else {
                        Util.Toast(MyApp.getInstance(), "产品添加失败");
                    }
                }
            });
        } else {
            // The held product is changed before it is sent, and goes back to the caller on
            // success.
            editProduct.setProductName(productName);
            editProduct.setContent(productDetail);
            showLoadingDialog();
            // imageFilePath may be null here, when the edit keeps the old picture.
            TJYPApi.getInstance().updateMyCompanyProduct(jsonAccount, editProduct, imageFilePath, new Response.Listener<Json_Result>() {
                @Override
                public void onResponse(Json_Result jsonResult) {
                    dismissLoadingDialog();
                    // success arrives as text; "false" shows the server's message, and any other
                    // value, including null, shows the generic failure.
                    if ("true".equals(jsonResult.getSuccess())) {
                        Util.Toast(MyApp.getInstance(), "产品修改成功");
                        Intent intent = new Intent();
                        intent.putExtra(PRODUCT, editProduct);
                        intent.putExtra(OPERATION, EDIT_OPERATION);
                        // The position the screen was opened with lets the caller tell which row
                        // of its list to replace.
                        intent.putExtra(POSITION, position);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if ("false".equals(jsonResult.getSuccess())) {
                        Util.Toast(MyApp.getInstance(), jsonResult.getMessage());
                    } else {
                        Util.Toast(MyApp.getInstance(), "产品修改失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissLoadingDialog();
                    if (volleyError instanceof NetworkError) {
                        Util.Toast(MyApp.getInstance(), getString(R.string.network_error));
                    } else {
                        Util.Toast(MyApp.getInstance(), "产品修改失败");
                    }
                }
            });
        }
    }

    @Override
    public void doSelectImageFromLoacal() {
        super.doSelectImageFromLoacal();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // The chooser, titled "选择图片", lets the user pick any app that serves images; its result
        // returns under PHOTO_PICKED.
        Intent chooser = Intent.createChooser(intent, "选择图片");
        startActivityForResult(chooser, PHOTO_PICKED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraSavePath", cameraSavePath);
    }

    @Override
    public void doTakePhoto() {
        super.doTakePhoto();
        // The camera output and the crop cache both live on external storage, so nothing starts
        // unless it is mounted.
        if (!Util.isSDCardAvaliable()) {
            Util.Toast(MyApp.getInstance(), MyApp.getInstance().getString(R.string.sdcard_stage));
        } else {
            try {
                // The camera writes the full picture to cameraSavePath (EXTRA_OUTPUT).
                cameraSavePath = AppConfig.UP_CACHE_IMAGE_PATH + "/" + System.currentTimeMillis();
                // createSDCardDir makes the parent folder, here UP_CACHE_IMAGE_PATH; if that
                // fails, the camera is not started.
                if (Util.createSDCardDir(cameraSavePath)) {
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraSavePath)));
                    startActivityForResult(it, CAMERA);
                }
            } catch (Exception e) {
                // As in the other editors: no camera, or a file Uri the system refuses, leaves
                // the picture as it was.
            }
        }
    }

    /**
     * Message 1 carries the saved path of the cropped picture in obj.
     */
    Handler.Callback handler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 1 is the message saveBitmap sends once the JPEG is written.
            switch (msg.what) {
                case 1:
                    imageFilePath = (String) msg.obj;
                    // Runs on the main thread, because saveBitmap builds its Handler on the main
                    // looper, so touching the view is allowed.
                    productIV.setImageURI(Uri.fromFile(new File(imageFilePath)));
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    };

    /**
     * A photo from the camera or the gallery goes through the crop screen; the cropped Bitmap is
     * saved by PhotoTakeHelper, which reports the file through handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop leaves the current picture and imageFilePath as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    // data is not read: with EXTRA_OUTPUT the picture lands in cameraSavePath, and
                    // the exists check skips a camera that wrote nothing.
                    File file = new File(cameraSavePath);
                    if (file.exists()) {
                        // The crop screen returns a 400x400 square that comes back under CROP.
                        startActivityForResult(PhotoTakeHelper.getCropImageIntent(Uri.fromFile(file)), CROP);
                    }
                    break;
                case PHOTO_PICKED:
                    if (data != null && data.getData() != null) {
                        // The content Uri from the picker goes to the crop screen as it is; an
                        // empty result is skipped.
                        startActivityForResult(PhotoTakeHelper.getCropImageIntent(data.getData()), CROP);
                    }
                    break;
                case CROP:
                    if (data != null) {
                        // The crop screen puts the Bitmap in "data" because getCropImageIntent
                        // asks for return-data.
                        Bitmap photo = data.getParcelableExtra("data");
                        if (photo != null) {
                            // Saved under a new millisecond file name on a worker thread;
                            // imageFilePath changes only when handler receives the path, and a
                            // failed write leaves it unchanged.
                            PhotoTakeHelper.saveBitmap(this, handler, photo, AppConfig.UP_CACHE_IMAGE_PATH, System.currentTimeMillis() + ".jpg");
                        }
                    }
                    break;
            }
        }
    }
}
