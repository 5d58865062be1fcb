/*
 * Shows companies as companylist_item rows and reacts to taps. getView rewrites the logo URL and
 * loads it with the shared ImageLoader, then sets the text fields. It styles the membership label
 * from the drawable id Util.getVipIconsInAdapter returns, and wires the phone block to the dialer
 * and the row to CompanyActivity. Rows come from companys, which addDatas extends with a refresh
 * while setCompanys swaps it without one. The click listeners capture the bound company and
 * number, so they are rebound on every getView call.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.model.Json_Company;

import java.util.ArrayList;
import java.util.List;

public class CompanyListAdapter extends BaseAdapter {


    /**
     * Size suffix that getView strips from logo URLs.
     */
    public static final String IMAGE_URL_SUFFIX = "_225x225";
    /**
     * getCompanys returns this live list, so caller edits show up here, though the view refreshes
     * only after notifyDataSetChanged.
     */
    private List<Json_Company> companys = new ArrayList<Json_Company>();

    private Context context;

    private LayoutInflater inflater;

    private DisplayImageOptions options;
    // DisplayImageOptions是用于设置图片显示的类

    public CompanyListAdapter(Context context) {

        this.context = context;

        this.inflater = LayoutInflater.from(context);

        // The yuanshi drawable covers loading, an empty or null URI and a failed load, so a
        // missing or broken logo still shows that drawable.
        options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.drawable.yuanshi)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.yuanshi)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.yuanshi)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SDCard中
                .cacheOnDisk(true)
                // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                .build();// 构建完成
    }


    @Override
    public int getCount() {
        return companys.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Json_Company getItem(int position) {
        return companys.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // With a null parent the root's layout attributes are not resolved at inflation; the
            // tagged ViewHolder lets recycled rows skip the lookups.
            convertView = inflater.inflate(R.layout.companylist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.companyItemLY = (LinearLayout) convertView.findViewById(R.id.companyItemLY);
            viewHolder.logo_iv = (ImageView) convertView.findViewById(R.id.logo_iv);
            viewHolder.companyname_tx = (TextView) convertView.findViewById(R.id.companyname_tx);
            viewHolder.city_tx = (TextView) convertView.findViewById(R.id.city_tx);
            viewHolder.vip_tx = (TextView) convertView.findViewById(R.id.vip_tx);
            viewHolder.addr_tx = (TextView) convertView.findViewById(R.id.addr_tx);
            viewHolder.phone_ly = convertView.findViewById(R.id.phone_ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final Json_Company company = companys.get(position);

        String logo = company.getCompanyLogo();

        // An empty or null logo passes unchanged to ImageLoader and gets the empty-URI drawable.
        if (!TextUtils.isEmpty(logo)) {
            // Example: "a{0}_225x225.jpg" becomes "a3.jpg", because the placeholder is filled with
            // 3 and then the size suffix is removed.
            if (logo.contains("{0}")) {

                logo = logo.replace("{0}", "3");
            }
            if (logo.contains(IMAGE_URL_SUFFIX)) {

                logo = logo.replace(IMAGE_URL_SUFFIX, "");
            }
        }

        ImageLoader.getInstance().displayImage(logo, viewHolder.logo_iv, options);

        viewHolder.companyname_tx.setText(company.getCompanyName());

        viewHolder.city_tx.setText(company.getAreaString());

        // A positive id serves as both the label background and the key that picks its text; 0 or
        // less hides the label.
        int id = Util.getVipIconsInAdapter(company.getShow_icon());

        if (id > 0) {
            viewHolder.vip_tx.setVisibility(View.VISIBLE);
            viewHolder.vip_tx.setBackgroundResource(id);
            switch (id) {
                case R.drawable.shape_hui_0_background:
                    viewHolder.vip_tx.setText("体验会员");
                    break;
                case R.drawable.shape_hui_1_background:
                    viewHolder.vip_tx.setText("普通会员");
                    break;
                case R.drawable.shape_hui_2_background:
                    viewHolder.vip_tx.setText("银牌会员");
                    break;
                case R.drawable.shape_hui_3_background:
                    viewHolder.vip_tx.setText("金牌会员");
                    break;
                case R.drawable.shape_hui_4_background:
                    viewHolder.vip_tx.setText("VIP会员");
                    break;
                case R.drawable.shape_hui_5_background:
                    viewHolder.vip_tx.setText("免费会员");
                    // The free level gets its text set but the label is hidden, so only the trial
                    // and paid levels are visible.
                    viewHolder.vip_tx.setVisibility(View.GONE);
                    break;


            }

        } else {
            viewHolder.vip_tx.setVisibility(View.GONE);
        }
        viewHolder.addr_tx.setText(company.getAddress());


        final String telnumber = company.getTelephone();
        // Any non-empty number shows the phone block here, with no format or level check as in the
        // grid adapter.
        if (!TextUtils.isEmpty(telnumber)) {
            viewHolder.phone_ly.setVisibility(View.VISIBLE);
            viewHolder.phone_ly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start when context is not an
                    // Activity; ACTION_DIAL opens the dialer with the number filled in and does
                    // not place the call.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + telnumber));
                    context.startActivity(intent);
                }
            });


        } else {
            viewHolder.phone_ly.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from dialling a number left over from an
            // earlier company.
            viewHolder.phone_ly.setOnClickListener(null);
        }

        // Rebound on each call so a tap opens the company this row now shows, not the one captured
        // when the view was first created.
        viewHolder.companyItemLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyActivity.startActivity(context, company);
            }
        });

        return convertView;
    }

    public void addDatas(List<Json_Company> newcompanys) {
        companys.addAll(newcompanys);

        notifyDataSetChanged();
    }

    public List<Json_Company> getCompanys() {
        return companys;
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards, or the list view
     * keeps stale counts.
     */
    public void setCompanys(List<Json_Company> companys) {
        this.companys = companys;
    }

    protected class ViewHolder {
        private LinearLayout companyItemLY;

        private ImageView logo_iv;

        private TextView companyname_tx;

        private TextView city_tx;

        private TextView vip_tx;

        private TextView addr_tx;

        private View phone_ly;
    }


}
