/*
 * Shows a grid of share targets described by a JSON string passed in the launching Intent, and
 * sends the chosen content through SMS, email, Sina Weibo or the ShareWeixin and ShareYiXin
 * helpers. startActivity packs the JSON and an isImage flag as extras, and onCreate builds a
 * ShareContent from them. It then fills ShareDataAdapter with the comma-separated target numbers
 * and routes each grid click by the number tagged on the cell. Most targets finish the activity
 * right after dispatch, while the Weibo path stays open until the SDK reports back through
 * onNewIntent and onResponse.
 */
package com.garvinex.tjyp.sharemodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinex.tjyp.sharemodule.Util.ShareUtil;
import com.garvinex.tjyp.sharemodule.model.JsonShareItem;
import com.garvinex.tjyp.sharemodule.model.ShareContent;
import com.garvinex.tjyp.sharemodule.share.ShareSina;
import com.garvinex.tjyp.sharemodule.share.ShareWeixin;
import com.garvinex.tjyp.sharemodule.share.ShareYiXin;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareActivity extends Activity implements View.OnClickListener,IWeiboHandler.Response {
	private Intent intent;
	private GridView shareGridView;
	private View llpage;
	private ShareContent sharecontent;
	private ShareWeixin shareWeixin;
	private ShareSina sinaShare;
	/**
	 * Read from the isImage extra in onCreate; only shareWithWeixin consults it, to choose between
	 * sending a bare image and sending a link with a thumbnail.
	 */
	private boolean isImage=false;
	private String imageUrl;
	private Button btn_cancel;
	
	private ShareDataAdapter shareDataAdapter;
	/**
	 * ctx must be an Activity because of the cast below, otherwise a ClassCastException is thrown;
	 * overridePendingTransition is called after startActivity so the slide-up animation applies to
	 * this launch.
	 */
	public static void startActivity(Context ctx,String jsonShareContent,boolean isImage){
		Intent intent = new Intent();
		intent.setClass(ctx, ShareActivity.class);
		intent.putExtra("shareTypeContent", jsonShareContent);
		intent.putExtra("isImage", isImage);
		ctx.startActivity(intent);
		((Activity)ctx).overridePendingTransition(R.anim.activity_bottom_to_top_in, R.anim.activity_top_to_bottom_out);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        
        llpage=findViewById(R.id.llpage);
        llpage.setOnClickListener(this);
        shareGridView = (GridView) findViewById(R.id.shareGridView);
        intent = getIntent();
        // Without the extra, sharecontent and the adapter stay unset and the grid gets no click
        // listener, so no share method can run.
        if (intent != null&&intent.hasExtra("shareTypeContent")) {
			sharecontent = new ShareContent(intent.getStringExtra("shareTypeContent")); //分享的内容
			isImage=intent.getBooleanExtra("isImage", false);
			// The value under shareTypes is split on commas; for example "0,2,3" gives three cells
			// for 信息, 微博 and 微信朋友, in that order.
			shareDataAdapter = new ShareDataAdapter(this, sharecontent.getShareTypes("shareTypes").split(","));
			shareGridView.setAdapter(shareDataAdapter);
			shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tag is the Integer written by ShareDataAdapter.getView. It is null for
					// an out-of-range type number, so such cells fall through to the data-error
					// toast.
					Object type = view.findViewById(R.id.tv).getTag();
					if(type!=null){
						if(Integer.class == type.getClass()){
							switch(Integer.parseInt(type.toString())){
								case 0 ://短信
									shareWithSMS();
									finish();
									break;
								case 1 ://邮件
									shareWithEmail();
									finish();
									break;
								case 2 ://微博
									// No finish here: the activity must stay alive to receive the
									// Weibo result in onNewIntent, and onResponse finishes it.
									shareWithSina();
									break;
								case 3 ://微信朋友
									shareWithWeixin(sharecontent, false);
									finish();
									break;
								case 4 ://微信朋友圈
									shareWithWeixin(sharecontent, true);
									finish();
									break;
								case 5 ://易信朋友
									shareWithYixin(sharecontent, false);
									finish();
									break;
								case 6 ://易信朋友圈
									shareWithYixin(sharecontent, true);
									finish();
									break;
								default: 
									Toast.makeText(ShareActivity.this,"未知错误，请重试", Toast.LENGTH_SHORT).show();
									break;
							}
							return;
						}
					}
					Toast.makeText(ShareActivity.this,"数据错误，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});
		}
        // Created whether or not the extras were present, since onNewIntent uses it
        // unconditionally.
        sinaShare = new ShareSina(this);
        //1.先创建的onCreath中创建并设置一个接受一个Intent和IWeiboHandler.Response的上下文
        //2.然后重写 protected void onNewIntent(Intent newIntent) 方法，在其中设置handleWeiboResponse方法，参数就是上一部创建时传入的两个
		if (savedInstanceState != null) {
			sinaShare.getmWeiboShareAPI().handleWeiboResponse(intent, this);
		}
		shareWeixin = new ShareWeixin(this);
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo results arrive as a new Intent to this existing activity; handleWeiboResponse
        // reads it and calls onResponse on this instance.
        sinaShare.getmWeiboShareAPI().handleWeiboResponse(intent, this);
    }
	
    /**
     * Turns type numbers into grid cells, keeping a ViewHolder in each view's tag so recycled
     * views skip findViewById; getItem returns the raw string entry.
     */
    public class ShareDataAdapter extends BaseAdapter{
    	private String[] list;
    	/**
    	 * shareTypes and shareTypesIcon are indexed by the same type number 0 to 6, and must keep
    	 * the same length and order as the switch in onItemClick.
    	 */
    	String[] shareTypes = {"信息","邮件","微博","微信朋友","微信朋友圈","易信朋友","易信朋友圈"};
    	Integer[] shareTypesIcon={R.drawable.share_sms_bg,R.drawable.share_email_bg,R.drawable.share_weibo_bg,
    			R.drawable.share_weixin_bg,R.drawable.share_weixinq_bg,R.drawable.share_yixin_bg,R.drawable.share_yixinq_bg};
    	private LayoutInflater inflater;
    	private Context context;
    	public ShareDataAdapter(Context context, String[] list){
    		this.list=list;
    		this.context=context;
    		inflater = LayoutInflater.from(context);
    	}
		@Override
		public int getCount() {
			return (list!=null)?list.length:0;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.share_grid_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Each entry must be a decimal number; a non-numeric entry makes parseInt throw
			// NumberFormatException during layout.
			int num = Integer.parseInt(list[position]);
			if(num<shareTypesIcon.length){
				holder.iv.setBackgroundResource(shareTypesIcon[num]);
				holder.tv.setText(shareTypes[num]);
				holder.tv.setTag(num);
			}
			else{
				// Recycled views are cleared here, so a type number of 7 or more shows an empty
				// cell with a null tag instead of the previous cell's icon, text and tag.
				holder.iv.setBackgroundResource(0);
				holder.tv.setText("");
				holder.tv.setTag(null);
				Toast.makeText(context, "获取分享失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tv = null;
			ImageView iv = null;
		}
		
		public void setData(String[] list){
			this.list = list;
		}
    }
    
    
    /**
     * 易信分享
     */
    private void shareWithYixin(ShareContent sharecontent,boolean isPengyouquan){
    	JsonShareItem shareYixinItem;                 
    	   try {
			// The friends-circle variant reads the yixinFriends entry, and the single-friend
			// variant reads yixinFriend.
			if(isPengyouquan){
				shareYixinItem = sharecontent.getShareContent("yixinFriends");
			}else{
				shareYixinItem = sharecontent.getShareContent("yixinFriend");
			}
			
			final ShareYiXin yixinshare = new ShareYiXin();
			final String APP_ID = "YOUR_YIXIN_APP_ID";
			yixinshare.init(this, APP_ID);
			final String share_title = shareYixinItem.getShareTitle();
			final String share_content = shareYixinItem.getShareContent();
			final String share_url = shareYixinItem.getShareUrl();
			String imagePath = shareYixinItem.getImagePath();
			// An empty image path sends only the content text; otherwise the image at that path is
			// sent and the title, content and url are not passed.
			if(TextUtils.isEmpty(imagePath)){
				yixinshare.sendText(share_content,isPengyouquan);
			}else{
				yixinshare.sendImageByPath(this, imagePath, isPengyouquan);
			}
    	} catch (Exception e) {
    		// Any exception, including a missing entry in sharecontent, ends in this toast rather
    		// than a crash.
    		Toast.makeText(this,"获取分享失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
    }
    
    private void shareWithSMS(){
    	  //获取系统短信调用接口  
        Uri smsToUri = Uri.parse("smsto:");  
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
        JsonShareItem shareSMSItem = sharecontent.getShareContent("sms");
        // Builds title, a space, then content. The url is appended only if the text does not
        // already contain it once commas are removed from the url, so title T, content "C u" and
        // url u stay "T C u".
        String content = shareSMSItem.getShareTitle()+" "+shareSMSItem.getShareContent();
        if(!content.contains(shareSMSItem.getShareUrl().replace(",", ""))){//防止出现多次分享
        	content+=" "+shareSMSItem.getShareUrl();
        }
        intent.putExtra("sms_body", content);
        // The smsto: URI with ACTION_SENDTO limits handlers to messaging apps, and sms_body
        // pre-fills the message text.
        startActivity(intent);  
    	
    }
    
    private void shareWithEmail(){
    	JsonShareItem shareEmailItem = sharecontent.getShareContent("email");
    	String contentEmail;
    	String subjectEmail;
    	try {
    		contentEmail=shareEmailItem.getShareContent();
    		subjectEmail=shareEmailItem.getShareTitle();
    		// ACTION_SENDTO with a mailto: URI restricts handlers to mail apps; when none exists,
    		// startActivity throws and the catch shows a toast.
    		Intent data = new Intent(Intent.ACTION_SENDTO);
    		data.setData(Uri.parse("mailto:"));
			data.putExtra(Intent.EXTRA_SUBJECT, subjectEmail);//主题
			data.putExtra(Intent.EXTRA_TEXT, contentEmail);//内容
    		startActivity(data);
    	} catch (Exception e) {
    		Toast.makeText(this,"未检测到邮件客户端", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * 新浪分享
     */
    private void shareWithSina(){
    	JsonShareItem shareSinaItem = sharecontent.getShareContent("sina");
 		final String share_title = shareSinaItem.getShareTitle();
		final String share_content = shareSinaItem.getShareContent();
		final String share_url = shareSinaItem.getShareUrl();
		String imagePath = shareSinaItem.getImagePath();
		// The message must be set before sendRequest hands it to the Weibo client; the result
		// comes back through onNewIntent.
		sinaShare.setMessage(share_content, imagePath, null, share_url, share_title);
		sinaShare.sendRequest();
    }
    
    /**
     * 检测是否安装微信
     * 
     * @return 已安装返回true
     */
    private boolean checkIfWXExists() {
    	boolean isExist = false;
    	String packageName = "com.tencent.mm";
    	try {
    		// getApplicationInfo throws NameNotFoundException when the package is not installed,
    		// which is the only way this method returns false.
    		getPackageManager().getApplicationInfo(packageName,0);
    		isExist = true;
    	} catch (PackageManager.NameNotFoundException e) {
    		isExist = false;
    	}
    	return isExist;
    }
    
    /**
     * 微信分享
     */
    private void shareWithWeixin(ShareContent sharecontent,boolean isPengyouquan){;
    	// Stops with a toast before reading any content when the client package is absent.
    	boolean isWXExist = checkIfWXExists();
    	if(!isWXExist){
    		Toast.makeText(this, "您未安装微信哦", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	JsonShareItem shareWeixinItem;
		if(isPengyouquan){
			shareWeixinItem = sharecontent.getShareContent("weixinFriends");
		}else{
			shareWeixinItem = sharecontent.getShareContent("weixinFriend");
		}
		final String share_title = shareWeixinItem.getShareTitle();
		final String share_content = shareWeixinItem.getShareContent();
		final String share_url = shareWeixinItem.getShareUrl();
		String imagePath = shareWeixinItem.getImagePath();
		String filename;
		// In image mode only the image path is sent; an empty path sends nothing, yet the activity
		// still finishes in onItemClick.
		if(isImage){//直接传递图片的地址
			if(!TextUtils.isEmpty(imagePath)){
				shareWeixin.shareImagewithPath(isPengyouquan, imagePath);
			}
		}else{//分享文字，缩略图为指定范围内的图片的本地地址
			if(TextUtils.isEmpty(imagePath)){//如果分享的图片的地址为空，则使用默认的分享图标
				// Without an image path, the bundled default icon is decoded and written to a file
				// by ShareUtil.decodeBitmap2File, and the returned name is passed in place of the
				// path.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default_ic);
				filename = ShareUtil.decodeBitmap2File(this, bitmap);
				shareWeixin.shareWeixin(isPengyouquan, this, filename, share_url, share_title, share_content);
			}else{
				shareWeixin.shareWeixin(isPengyouquan, this, imagePath, share_url, share_title, share_content);
			}
		}
    }
    
	@Override
	public void onClick(View view) {
		int id=view.getId();
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the same animation pair as startActivity when the screen closes; btn_cancel also
		// routes through here.
		overridePendingTransition(R.anim.activity_bottom_to_top_in, R.anim.activity_top_to_bottom_out);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 each show their own toast, and a failure whose errMsg contains "auth
		// faild" is reported as an authentication failure. Any other code shows nothing, and every
		// code finishes the activity.
		switch (baseResp.errCode) {
        case 0://成功
            Toast.makeText(this, "新浪分享成功!", Toast.LENGTH_SHORT).show();
            break;
        case 1://取消
            Toast.makeText(this, "取消新浪分享!", Toast.LENGTH_SHORT).show();
            break;
        case 2://失败
            if(baseResp.errMsg.contains("auth faild")){
            	Toast.makeText(this, "新浪认证失败，请稍后再试!", Toast.LENGTH_SHORT).show();
            }else
            	Toast.makeText(this, "新浪分享失败!", Toast.LENGTH_SHORT).show();
            break;
		}
		finish();
	}
}
