/*
 * Lets a logged-in user add a new company picture or edit an existing one, with a name, a summary
 * and an image taken by camera or chosen from the gallery. Callers start it for a result through
 * one of the two startActivity helpers. A Json_Pictures extra switches the screen into edit mode
 * and pre-fills it; without it the screen is in add mode. The chosen image is kept as a local file
 * path in imageFilePath, set either by the camera-then-crop chain through the handler callback or
 * by resolving a gallery Uri in onActivityResult. addPicture validates the fields, sends them
 * through TJYPApi, and returns the outcome to the caller with OPERATION, PICTURE and, for edits,
 * POSITION extras.
 */
package com.garvinex.tjyp.client.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.PhotoTakeHelper;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.config.AppConfig;
import com.garvinex.tjyp.client.fragment.dialog.PhotoPickFragment;
import com.garvinex.tjyp.client.http.RequestManager;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.model.Json_Account;
import com.garvinex.tjyp.client.model.Json_Company;
import com.garvinex.tjyp.client.model.Json_Pictures;
import com.garvinex.tjyp.client.model.Json_Result;

import java.io.File;

/**
 * The activity is its own click listener, so onClick dispatches by view id to submit, image pick,
 * image delete and back.
 */
public class MyCompanyPictureEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values placed under OPERATION in the result Intent so the caller can tell an added picture
     * from an edited one.
     */
    public static final int ADD_OPERATION = 0;
    public static final int EDIT_OPERATION = 1;
    /**
     * Extra keys shared with callers; the starters use the same literal strings, and PICTURE and
     * POSITION are also written back in the result.
     */
    public static final String OPERATION = "operation";
    public static final String PICTURE = "picture";
    public static final String POSITION = "position";
    public static final int PICTURE_REQUEST_CODE = 20;

    /**
     * Request codes for this screen's own sub-activities; the crop step uses the literal 2, so
     * these must stay distinct from it.
     */
    private static final int CAMERA = 11;// 拍照
    private static final int PHOTO_PICKED = 12;// 从相册选择

    private Json_Account jsonAccount;
    private Json_Company jsonCompany;

    /**
     * title
     */
    private TextView title_center_title_tv;
    private View title_left_back_btn;

    private EditText pictureNameET;
    private ImageView picturetIV;
    private ImageView pictureDeleteIV;
    private EditText pictureDetailET;
    private TextView submitTV;

    private PhotoPickFragment photoPickFragment;
    /**
     * Non-null only in edit mode; it decides which API call addPicture makes and whether a new
     * image is required.
     */
    private Json_Pictures editPicture;

    /**
     * Local path of the newly picked or cropped image; null until one is chosen, and reset to null
     * by the delete button.
     */
    private String imageFilePath;

    /**
     * Last bitmap decoded from a gallery pick; one resolution branch recycles it before a new
     * decode replaces it.
     */
    private Bitmap bitMap;
    /**
     * Saved in onSaveInstanceState because the camera photo is read back from this path in
     * onActivityResult.
     */
    private String cameraSavePath;
    private Uri photoUri;


    /**
     * Limits for the sample-size loop: a decoded gallery preview keeps each side at or above these
     * sizes whenever the source already is.
     */
    private static final int WIDTH = 200;
    private static final int HEIGHT = 200;

    /**
     * Root of external storage with a trailing separator; TEMPFILE is built from it.
     */
    public static final String dir = Environment.getExternalStorageDirectory()
            .getPath()
            + File.separatorChar;

    public static final String TEMPFILE = dir + "temp.jpg";

    /**
     * Index of the edited item in the caller's list, echoed back unchanged so the caller can
     * replace it; defaults to 0.
     */
    private int position;
    /**
     * Category id sent with new pictures; -1 when the extra was not supplied.
     */
    private long picCateid;

    /**
     * Opens the screen in add mode: no picture extra is put, so editPicture stays null in
     * onCreate.
     */
    public static void startActivity(Activity acitivity, long picCateid, int requestCode) {
        Intent intent = new Intent(acitivity, MyCompanyPictureEditActivity.class);
        intent.putExtra("picCateid", picCateid);
        acitivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen in edit mode; the picture pre-fills the form and position is returned in
     * the result.
     */
    public static void startActivity(Activity acitivity, int requestCode, int position, Json_Pictures jsonPicture, long picCateid) {
        Intent intent = new Intent(acitivity, MyCompanyPictureEditActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("picture", jsonPicture);
        intent.putExtra("picCateid", picCateid);
        acitivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this screen; its output path comes back with the saved state.
        if (savedInstanceState != null) {
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }
        setContentView(R.layout.activity_my_company_picture_edit);
        // Both the company and the account must be present in the app singleton; if either is
        // missing the screen shows a toast and finishes before any view is bound, so none of the
        // view fields are set.
        jsonCompany = MyApp.getInstance().getJsonCompany();
        if (jsonCompany == null) {
            Util.Toast(MyApp.getInstance(), "登陆异常");
            finish();
        } else {
            jsonAccount = MyApp.getInstance().getJsonAccount();
            if (jsonAccount == null) {
                Util.Toast(MyApp.getInstance(), "登陆异常");
                finish();
            } else {
                // Null in add mode, since only the edit-mode starter puts this extra.
                editPicture = getIntent().getParcelableExtra(PICTURE);
                position = getIntent().getIntExtra(POSITION, 0);
                picCateid = getIntent().getLongExtra("picCateid", -1);
                title_left_back_btn = findViewById(R.id.title_left_back_btn);
                title_left_back_btn.setVisibility(View.VISIBLE);
                title_left_back_btn.setOnClickListener(this);
                title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
                title_center_title_tv.setVisibility(View.VISIBLE);
                title_center_title_tv.setText("企业图片");

                // Created once and reused; showPhotoPickDialog shows it each time the image is
                // tapped.
                photoPickFragment = PhotoPickFragment.newInstance();

                pictureNameET = (EditText) findViewById(R.id.pictureNameET);
                picturetIV = (ImageView) findViewById(R.id.picturetIV);
                picturetIV.setOnClickListener(this);
                pictureDeleteIV = (ImageView) findViewById(R.id.pictureDeleteIV);
                pictureDeleteIV.setOnClickListener(this);
                pictureDetailET = (EditText) findViewById(R.id.pictureDetailET);
                submitTV = (TextView) findViewById(R.id.submitTV);
                submitTV.setOnClickListener(this);

                // Does nothing in add mode; in edit mode fills both fields and starts loading the
                // remote image.
                showPicture(editPicture);

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitTV:
                addPicture();
                break;
            case R.id.picturetIV:
                showPhotoPickDialog();
                break;
            case R.id.pictureDeleteIV:
                // With the path cleared, addPicture rejects an add that has no image; in edit mode
                // it only means no new file is sent.
                imageFilePath = null;
                picturetIV.setImageResource(R.drawable.picture_add);
                pictureDeleteIV.setVisibility(View.GONE);
                break;
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
        }
    }


    private void showPicture(Json_Pictures jsonPicture) {
        if (jsonPicture != null) {
            pictureNameET.setText(jsonPicture.getMediaName());
            pictureDetailET.setText(jsonPicture.getSummary());
            // The stored path holds a {0} placeholder that is filled with 4 before loading, so a
            // path such as .../{0}/a.jpg becomes .../4/a.jpg.
            String imgpath = jsonPicture.getPath().replace("{0}", "4");

            // Width and height of 0 ask Volley for the image without scaling, decoded as RGB_565;
            // errors are ignored, leaving the image view as it was.
            ImageRequest imageRequest = new ImageRequest(imgpath, new Response.Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap response) {
                            picturetIV.setImageBitmap(response);
                            // The delete button appears only once a remote image is actually
                            // shown.
                            pictureDeleteIV.setVisibility(View.VISIBLE);
                        }
                    }, 0, 0, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            //加入请求队列
            RequestManager.getRequestQueue().add(imageRequest);
        }
    }

    /**
     * Validation runs in order and stops at the first failure: empty name, name over 20 characters
     * after trimming, empty detail, then a missing image, which counts only in add mode. A
     * 21-character name fails the second check, while an edit with no new image passes.
     */
    protected void addPicture() {
        String pictureName = pictureNameET.getText().toString().trim();
        String pictureDetai = pictureDetailET.getText().toString().trim();

        if (TextUtils.isEmpty(pictureName)) {
            Util.Toast(MyApp.getInstance(), "图片名称不能为空");
        } else if (pictureName.length() > 20) {
            Util.Toast(MyApp.getInstance(), "图片名称长度不能大于20个字符");
        } else if (TextUtils.isEmpty(pictureDetai)) {
            Util.Toast(MyApp.getInstance(), "图片内容不能为空");
        } else if (TextUtils.isEmpty(imageFilePath) && editPicture == null) {
            Util.Toast(MyApp.getInstance(), "图片图片不能为空");
        } else {
            // Add mode: success is judged by the returned picture having a non-empty path, not by
            // a status flag.
            if (editPicture == null) {
                showLoadingDialog();
                TJYPApi.getInstance().addPicture(jsonAccount, picCateid, pictureName, pictureDetai, imageFilePath, new Response.Listener<Json_Pictures>() {
                    @Override
                    public void onResponse(Json_Pictures jsonPictures) {
                        dismissLoadingDialog();
                        // A returned path means the upload stored the picture; the new picture
                        // goes back to the caller under ADD_OPERATION.
                        if (!TextUtils.isEmpty(jsonPictures.getPath())) {
                            Util.Toast(MyApp.getInstance(), "上传成功");
                            Intent intent = new Intent();
                            intent.putExtra(MyCompanyPictureEditActivity.PICTURE, jsonPictures);
                            intent.putExtra(MyCompanyPictureEditActivity.OPERATION, MyCompanyPictureEditActivity.ADD_OPERATION);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (!TextUtils.isEmpty(jsonPictures.getMessage())) {
                            Util.Toast(MyApp.getInstance(), jsonPictures.getMessage());
                        } else {
                            Util.Toast(MyApp.getInstance(), "上传失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        Util.Toast(MyApp.getInstance(), "上传失败");
                    }
                });
            } else {
                // Edit mode changes editPicture before the request, so after a failure it already
                // holds the new name and summary, and a later submit sends them again.
                showLoadingDialog();
                editPicture.setMediaName(pictureName);
                editPicture.setSummary(pictureDetai);
                // imageFilePath is null here when only the text was changed; it is passed to the
                // API as it is.
                TJYPApi.getInstance().updateMyCompanyPicture(jsonAccount, editPicture, imageFilePath, new Response.Listener<Json_Result>() {
                    @Override
                    public void onResponse(Json_Result jsonResult) {
                        dismissLoadingDialog();
                        // Success is the string "true" in the result, compared with the literal
                        // first so a null value simply counts as failure.
                        if ("true".equals(jsonResult.getSuccess())) {
                            Util.Toast(MyApp.getInstance(), "上传成功");
                            Intent intent = new Intent();
                            // Returns the edited object under EDIT_OPERATION with the original
                            // position, so the caller updates that slot.
                            intent.putExtra(MyCompanyPictureEditActivity.PICTURE, editPicture);
                            intent.putExtra(MyCompanyPictureEditActivity.OPERATION, MyCompanyPictureEditActivity.EDIT_OPERATION);
                            intent.putExtra(POSITION, position);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            Util.Toast(MyApp.getInstance(), "更新失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoadingDialog();
                        Util.Toast(MyApp.getInstance(), "更新失败");
                    }
                });
            }
        }
    }

    @Override
    public void doSelectImageFromLoacal() {
        super.doSelectImageFromLoacal();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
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
        if (!Util.isSDCardAvaliable()) {
            Util.Toast(MyApp.getInstance(), MyApp.getInstance().getString(R.string.sdcard_stage));
        } else {
            try {
                cameraSavePath = AppConfig.UP_CACHE_IMAGE_PATH + "/" + System.currentTimeMillis();
                if (Util.createSDCardDir(cameraSavePath)) {
                    File file = new File(cameraSavePath);
                    photoUri = Uri.fromFile(file);
                    Intent it = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(it, CAMERA);
                }
            } catch (ActivityNotFoundException anfe) {
            } catch (UnsupportedOperationException e) {
            } catch (Exception e) {
            }
        }
    }


    /**
     * Receives the saved crop from PhotoTakeHelper.saveBitmap: message 1 carries the file path in
     * obj, which becomes imageFilePath and is shown. Returning false lets a Handler using this
     * callback run its own handleMessage as well.
     */
    Handler.Callback handler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 裁剪后的图片已保存
                    imageFilePath = (String) msg.obj;
                    File picture = new File(imageFilePath);
                    picturetIV.setImageURI(Uri.fromFile(picture));
                    pictureDeleteIV.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    // The camera result's data is not used; the photo is read from the path that
                    // was given as EXTRA_OUTPUT.
                    File file = new File(cameraSavePath);
                    if (file.exists()) {
                        Intent intent = PhotoTakeHelper.getCropImageIntent(Uri
                                .fromFile(file));
                        startActivityForResult(intent, 2);
                    }
                    break;
                case 2:// 裁剪返回
                    try {
                        // The crop returns its bitmap inline under "data"; saving is handed off
                        // and the path arrives later through the handler callback.
                        Bitmap photo = data.getParcelableExtra("data");
                        PhotoTakeHelper.saveBitmap(this, handler, photo, AppConfig.UP_CACHE_IMAGE_PATH, System.currentTimeMillis() + ".jpg");
                    } catch (Exception e) {
                    }
                    break;
                case PHOTO_PICKED:// 从相册返回
                    if (data != null) {
                        try {
                            Uri selectedImage = data.getData();// 获取系统返回的照片的Uri
                            // On KitKat and later, picker results may be document Uris, which need
                            // the provider-specific resolution below.
                            final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                            if (isKitKat && DocumentsContract.isDocumentUri(this, selectedImage)) {
                                if (Util.isExternalStorageDocument(selectedImage)) {
                                    final String docId = DocumentsContract.getDocumentId(selectedImage);
                                    // Document ids have the form type:path, so primary:DCIM/a.jpg
                                    // resolves to DCIM/a.jpg under the external storage root;
                                    // other volume types leave imageFilePath unchanged.
                                    final String[] split = docId.split(":");
                                    final String type = split[0];
                                    if ("primary".equalsIgnoreCase(type)) {
                                        imageFilePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                    }
                                } else if (Util.isDownloadsDocument(selectedImage)) {
                                    final String id = DocumentsContract.getDocumentId(selectedImage);
                                    // Download ids are numeric and are looked up through the
                                    // public downloads provider.
                                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                    imageFilePath = Util.getDataColumn(this, contentUri, null, null);
                                } else if (Util.isMediaDocument(selectedImage)) {
                                    final String docId = DocumentsContract.getDocumentId(selectedImage);
                                    // Media ids look like image:42; the prefix picks the
                                    // MediaStore table and the number is queried as _id.
                                    final String[] split = docId.split(":");
                                    final String type = split[0];
                                    Uri contentUri = null;
                                    if ("image".equals(type)) {
                                        contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    } else if ("video".equals(type)) {
                                        contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                    } else if ("audio".equals(type)) {
                                        contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    }
                                    final String selection = "_id=?";
                                    final String[] selectionArgs = new String[]{split[1]};
                                    imageFilePath = Util.getDataColumn(this, contentUri, selection, selectionArgs);
                                }
                            } else {
                                // For non-document Uris, content Uris are queried for their data
                                // column and file Uris give their path directly.
                                if ("content".equalsIgnoreCase(selectedImage.getScheme())) {
                                    imageFilePath = Util.getDataColumn(this, selectedImage, null, null);
                                } else if ("file".equalsIgnoreCase(selectedImage.getScheme())) {
                                    imageFilePath = selectedImage.getPath();
                                } else {
                                    // For any other scheme the raw Uri path is taken first, then
                                    // replaced by the DATA column read from a managed query.
                                    if (selectedImage != null) {
                                        imageFilePath = selectedImage.getPath();
                                    }
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    Cursor cursor = managedQuery(selectedImage, proj,
                                            null, null, null);
                                    // 获得图片路径所在列的索引
                                    int column_index = cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    // 将光标移至开头
                                    cursor.moveToFirst();
                                    // 最后根据索引值获取图片路径
                                    imageFilePath = cursor.getString(column_index);
                                    // Only this branch recycles the previous preview before the
                                    // new decode replaces it.
                                    if (bitMap != null) {
                                        bitMap.recycle();
                                    }
                                }
                            }
                            // 二次采样
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;// 设置成了true,不占用内存，只获取bitmap宽高
                            bitMap = BitmapFactory.decodeFile(imageFilePath, opts);// 此时返回的bitMap为null
                            opts.inJustDecodeBounds = false; // 这里一定要将其设置回false，因为之前我们将其设置成了true
                            // inSampleSize divides each side, so scale 1 decodes at full size and
                            // scale 2 at half width and half height.
                            int scale = 1;
                            int bitmapWidth = opts.outWidth;
                            int bitmapHeight = opts.outHeight;
                            // Each pass halves both sides and doubles scale. It stops once
                            // either half would drop below WIDTH or HEIGHT. Example: 1600x1200
                            // becomes 800x600 (scale 2), then 400x300 (scale 4), then stops
                            // because 300/2 = 150 < 200, so scale is 4. Any image under 400 on
                            // either side keeps scale 1, as does one whose bounds could not be
                            // read (outWidth is -1).
                            while (true) {
                                if ((bitmapWidth / 2) < WIDTH || (bitmapHeight / 2) < HEIGHT)
                                    break;
                                bitmapWidth /= 2;
                                bitmapHeight /= 2;
                                scale *= 2;
                            }
                            // With scale 4, a 1600x1200 file decodes to about 400x300, which keeps
                            // the preview's memory small.
                            opts.inSampleSize = scale; // 设置缩放比例
                            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
                            bitMap = BitmapFactory.decodeFile(imageFilePath, opts);
                            // The preview shows the downsampled bitmap, but imageFilePath still
                            // points at the full file, and that file is what addPicture uploads.
                            picturetIV.setImageBitmap(bitMap);
                            pictureDeleteIV.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    }

    protected void showPhotoPickDialog() {
        // The tag names the dialog within the fragment manager each time it is shown.
        photoPickFragment.show(getSupportFragmentManager(), "photoPickDialog");
    }

    protected void dismissPhotoPickDialog() {
        // Dismisses even after the activity's state has been saved, where a plain dismiss would
        // throw.
        photoPickFragment.dismissAllowingStateLoss();
    }

}
