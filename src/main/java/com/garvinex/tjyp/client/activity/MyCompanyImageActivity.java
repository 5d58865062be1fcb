/*
 * Shows the logged-in company's logo and lets the user replace it with a camera shot or a picked
 * image, then upload it. onCreate reads the company and account from MyApp and loads the current
 * logo with a Volley ImageRequest. The picker dialog ends in doTakePhoto or
 * doSelectImageFromLoacal, whose results come back through onActivityResult: a camera shot goes
 * through a crop step, and a picked image has its file path resolved and is downsampled. Either
 * way, the bitmap is handed to PhotoTakeHelper.saveBitmap together with the handler callback. On
 * message 1, that callback records the saved file's path and shows the save button, which uploads
 * the file and stores the returned logo path in MyApp.
 */
package com.garvinex.tjyp.client.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;

public class MyCompanyImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Session objects from MyApp; onCreate finishes the activity when either is null, so the later
     * code assumes both are set.
     */
    private Json_Company jsonCompany;
    private Json_Account jsonAccount;

    /**
     * The intent carries no extras, because everything this screen needs comes from MyApp.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, MyCompanyImageActivity.class);
        context.startActivity(intent);
    }

    private View title_left_back_btn;
    private TextView title_center_title_tv;
    private TextView mTvEdit;
    private ImageView image;

    /**
     * Last bitmap decoded from a picked image.
     */
    private Bitmap bitMap;
    private Uri photoUri;
    /**
     * File the camera writes into; it is saved with the instance state so the CAMERA result still
     * finds it after the activity is recreated.
     */
    private String cameraSavePath;
    /**
     * Path of the image file saved through the handler. It is empty until the first save, and
     * while empty, a tap on the image shows the server logo instead.
     */
    private String currentFilePath;
    /**
     * Source path resolved from a picked image; it is null after a cancelled result or when
     * resolution fails.
     */
    private String imageFilePath;

    /**
     * Save button, which gets its click listener only in the handler, once a new image has been
     * saved.
     */
    private TextView title_right_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this screen; its output path comes back with the saved state.
        if(savedInstanceState != null){
            cameraSavePath = savedInstanceState.getString("cameraSavePath");
        }

        setContentView(R.layout.activity_my_company_image);

        jsonCompany = MyApp.getInstance().getJsonCompany();
        if(jsonCompany == null){
            Util.Toast(MyApp.getInstance(),"登陆异常");
            // The return stops onCreate before any view setup would use the missing session
            // object.
            finish();
            return;
        }

        jsonAccount = MyApp.getInstance().getJsonAccount();
        if(jsonAccount == null){
            Util.Toast(MyApp.getInstance(),"登陆异常");
            finish();
            return;
        }

        title_left_back_btn = findViewById(R.id.title_left_back_btn);
        title_left_back_btn.setVisibility(View.VISIBLE);
        title_left_back_btn.setOnClickListener(this);

        title_center_title_tv = (TextView) findViewById(R.id.title_center_title_tv);
        title_center_title_tv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText("企业形象");

        mTvEdit = (TextView)findViewById(R.id.editTV);

        image = (ImageView) findViewById(R.id.image);

        image.setOnClickListener(this);

        mTvEdit.setOnClickListener(this);

        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setText("保存");

        String logoString = jsonCompany.getLogo();
        // The logo string is a URL template whose "{0}" is replaced with "3" before fetching. A
        // max size of 0x0 makes Volley decode at full size, and RGB_565 uses two bytes per pixel.
        // Load errors are ignored, so the view keeps its layout default.
        if(!TextUtils.isEmpty(logoString)){
            String imgpath = logoString.replace("{0}","3");
            ImageRequest imageRequest = new ImageRequest(imgpath, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    image.setImageBitmap(response);
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            RequestManager.getRequestQueue().add(imageRequest);
        } else {
            // With no logo on record, a bundled drawable is shown instead.
            image.setImageResource(R.drawable.yuanshi);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraSavePath", cameraSavePath);
    }

    protected void showPhotoPickDialog(){
        PhotoPickFragment fragment = PhotoPickFragment.newInstance();
        fragment.show(getSupportFragmentManager(),"photoPickDialog");
    }

    /**
     * Opens a chooser over GET_CONTENT apps for any image type; the pick returns under
     * PHOTO_PICKED.
     */
    @Override
    public void doSelectImageFromLoacal() {
        super.doSelectImageFromLoacal();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        Intent chooser = Intent.createChooser(intent,"选择图片");
        startActivityForResult(chooser, PHOTO_PICKED);
    }

    @Override
    public void doTakePhoto() {
        super.doTakePhoto();
        // The capture file lives on external storage, so nothing is launched without an SD card.
        if(!Util.isSDCardAvaliable()){
            Util.Toast(MyApp.getInstance(),MyApp.getInstance().getString(R.string.sdcard_stage));
            return;
        }
        try {
            // The file is named by the current time under the upload cache directory. The camera
            // is started only if createSDCardDir returns true, and EXTRA_OUTPUT makes it write the
            // full image to that file instead of returning it in the intent. Any failure to start
            // the camera ends the call with no message.
            cameraSavePath = AppConfig.UP_CACHE_IMAGE_PATH + "/" + System.currentTimeMillis();
            if(Util.createSDCardDir(cameraSavePath)){
                File imageFile = new File(cameraSavePath);
                photoUri = Uri.fromFile(imageFile);
                Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(it,CAMERA);
            }
        } catch (ActivityNotFoundException e){

        } catch (UnsupportedOperationException e){
        } catch (Exception e){
        }

    }

    /**
     * Request codes for the camera and the picker; the crop step uses the literal code 2.
     */
    private static final int CAMERA = 11;
    private static final int PHOTO_PICKED = 12;
    /**
     * Downsampling floor for picked images: decoding stops halving before either side would go
     * below 400 pixels.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 400;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result of any kind clears the resolved source path.
        if(resultCode != RESULT_OK){
            imageFilePath = null;
        } else {
            switch (requestCode){
                case CAMERA:{
                    // Crop starts only if the camera actually wrote the file, and the cropped
                    // result returns under request code 2.
                    File file = new File(cameraSavePath);
                    if(file.exists()){
                        Intent intent = PhotoTakeHelper.getCropImageIntent(Uri.fromFile(file));
                        startActivityForResult(intent, 2);
                    }
                }
                break;
                case PHOTO_PICKED:{
                    if(data == null)return;
                    // A pick whose path can't be worked out below leaves it null, not the last pick's.
                    imageFilePath = null;
                    try {
                        Uri uri = data.getData();
                        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                        // Document URIs are resolved by provider. An external-storage id
                        // "primary:DCIM/a.jpg" becomes the external storage directory plus
                        // "/DCIM/a.jpg", and a non-primary volume leaves the path null. A
                        // Downloads id is appended to the public downloads content URI and
                        // queried. A media id such as "image:42" selects the images table and row
                        // _ID 42.
                        if(isKitKat && DocumentsContract.isDocumentUri(this,uri)){
                            if(Util.isExternalStorageDocument(uri)){
                                String docId = DocumentsContract.getDocumentId(uri);
                                String[] split = docId.split(":");
                                String type = split[0];
                                if("primary".equalsIgnoreCase(type)){
                                    imageFilePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                }
                            } else if(Util.isDownloadsDocument(uri)){
                                String id = DocumentsContract.getDocumentId(uri);
                                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(id));
                                imageFilePath = Util.getDataColumn(MyCompanyImageActivity.this,contentUri,null,null);
                            } else if(Util.isMediaDocument(uri)){
                                String docId = DocumentsContract.getDocumentId(uri);
                                String[] split = docId.split(":");
                                String type = split[0];
                                Uri contentUri = null;
                                if("image".equals(type)){
                                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                }else if("video".equals(type)){
                                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                }else if("audio".equals(type)){
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }
                                // The media lookup matches on _ID using the part after the colon,
                                // whichever table the type prefix picked.
                                String selection = MediaStore.Images.Media._ID + "=?";
                                String[] selectionArgs = new String[]{ split[1]};
                                imageFilePath = Util.getDataColumn(MyCompanyImageActivity.this,contentUri,selection,selectionArgs);
                            }

                        } else if("content".equalsIgnoreCase(uri.getScheme())){
                            imageFilePath = Util.getDataColumn(MyCompanyImageActivity.this,uri,null,null);
                        } else if("file".equalsIgnoreCase(uri.getScheme())){
                            imageFilePath = uri.getPath();
                        } else {
                            // Fallback for other schemes: the URI path is taken first and then
                            // overwritten by the DATA column of a managed query.
                            if(uri != null){
                                imageFilePath = uri.getPath();
                            }
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = this.managedQuery(uri,proj,null,null,null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            imageFilePath = cursor.getString(column_index);
                            if(!cursor.isClosed()){
                                cursor.close();
                            }
                            if(bitMap!= null){

                            }
                        }
                        // The first decode reads only the bounds into outWidth and outHeight
                        // without allocating pixels. The second decode, with the computed
                        // inSampleSize, produces the real bitmap.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        bitMap = BitmapFactory.decodeFile(imageFilePath,options);
                        options.inJustDecodeBounds = false;
                        int w = options.outWidth;
                        int h = options.outHeight;
                        int sampleSize = 1;
                        // Each pass halves both sides and doubles the sample size, stopping once
                        // either half would fall below 400. For example, 1600x1200 becomes 800x600
                        // with sample size 2, then stops because 300 < 400.
                        while(w / 2 >= WIDTH && h / 2 >= HEIGHT){
                            w /= 2;
                            h /= 2;
                            sampleSize *= 2;
                        }
                        options.inSampleSize = sampleSize;
                        bitMap = BitmapFactory.decodeFile(imageFilePath,options);
                        // The downsampled bitmap is written as a new timestamped .jpg in the cache
                        // directory, and the handler then receives that file's path. The view
                        // shows the in-memory bitmap right away.
                        PhotoTakeHelper.saveBitmap(MyCompanyImageActivity.this,handler,bitMap,AppConfig.UP_CACHE_IMAGE_PATH,System.currentTimeMillis()+".jpg");
                        image.setImageBitmap(bitMap);
                    }catch (Exception e){
                        imageFilePath = null;
                    }
                }break;
                // Crop result: the cropped bitmap is read from the "data" extra and saved and
                // shown the same way as a picked image.
                case 2:{
                    try {
                        Bitmap photo = data.getParcelableExtra("data");
                        PhotoTakeHelper.saveBitmap(MyCompanyImageActivity.this,handler,photo,AppConfig.UP_CACHE_IMAGE_PATH,System.currentTimeMillis()+".jpg");
                        image.setImageBitmap(photo);
                    }catch (Exception e){
                        imageFilePath = null;
                    }
                }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Callback given to PhotoTakeHelper.saveBitmap. Message 1 carries the saved file's path as a
     * String in obj.
     */
    Handler.Callback handler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // This path is what the save button uploads and what a tap on the image opens.
                    currentFilePath = (String) msg.obj;
                    File file = new File(currentFilePath);
                    image.setImageURI(Uri.fromFile(file));

                    System.out.println("filePath = " + currentFilePath);

                    title_right_tv.setVisibility(View.VISIBLE);
                    // Each saved image sets a new listener, and the listener reads currentFilePath
                    // at click time, so the latest saved file is the one uploaded.
                    title_right_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingDialog();
                            TJYPApi.getInstance().upload(jsonAccount, currentFilePath, new Response.Listener<Json_Pictures>() {
                                @Override
                                public void onResponse(Json_Pictures json_pictures) {
                                    dismissLoadingDialog();
                                    // The logo counts as changed only when the response has a
                                    // non-empty path; that path goes into MyApp and the screen
                                    // closes. Any other response just dismisses the dialog.
                                    if(json_pictures != null && !TextUtils.isEmpty(json_pictures.getPath())) {
                                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                                        MyApp.getInstance().setMyCompanyLogo(json_pictures.getPath());
                                        finish();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    dismissLoadingDialog();
                                    Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;
                default:
                    break;
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // still runs.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.editTV:
                showPhotoPickDialog();
                break;
            case R.id.title_left_back_btn:
                onBackPressed();
                break;
            case R.id.image:
                // Until a new image is saved, a tap shows the server logo, using the same "{0}"
                // replacement, or a toast if there is none. After that, it opens the local file.
                if(TextUtils.isEmpty(currentFilePath)){
                    if(TextUtils.isEmpty(jsonCompany.getLogo())) {
                        Util.Toast(MyApp.getInstance(), "无形象图片");
                    } else {
                        ImagePagerActivity.startActivity(MyCompanyImageActivity.this, jsonCompany.getLogo().replace("{0}","3"), "企业形象浏览");
                    }
                }else {
                    ImageViewActivity.startActivity(MyCompanyImageActivity.this, currentFilePath);
                }
                break;
        }
    }

}
