/*
 * Feeds a list view with one company per row: addDatas appends Json_Company items and refreshes,
 * and getView inflates or reuses a companylist_item row through a tag-held ViewHolder, then fills
 * logo, name, area, membership label and address. The membership level is the value
 * Util.getVipIcons gives for show_icon. getVipName turns that level into a label, and the same
 * level, together with a phone-number check, decides whether the phone block shows. The static
 * getVipIcons separately maps masked show_icon bits to a badge drawable, DoubleCompanys pairs two
 * companies, and the sort-click listener is held for callers via its getter and setter.
 */
package com.garvinex.tjyp.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.model.Json_Company;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that binds Json_Company rows into companylist_item views, one company per row from
 * companys.
 */
public class CompanyGridListAdapter extends BaseAdapter {


    /**
     * Backing list for getCount, getItem and getView; it starts empty and grows through addDatas.
     */
    private List<Json_Company> companys = new ArrayList<Json_Company>();

    private List<DoubleCompanys> doubleCompanys = new ArrayList<DoubleCompanys>();

    private Context context;

    private LayoutInflater inflater;

    /**
     * Built once in the constructor and shared by every row: src_default shows while loading,
     * images are cached in memory and on disk, and EXIF rotation is honoured.
     */
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    private OnSortItemClickListener onSortItemClickListener;

    public CompanyGridListAdapter(Context context) {

        this.context = context;

        this.inflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.src_default)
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
    public Object getItem(int position) {
        return companys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; appends keep earlier ids, since addDatas only adds
        // at the end.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it; the ViewHolder stored as tag spares the findViewById calls
        // when a row is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.companylist_item, parent, false);
            viewHolder = new ViewHolder();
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
        Json_Company company = companys.get(position);
        ImageLoader.getInstance()
                .displayImage(company.getCompanyLogo(),
                        viewHolder.logo_iv, options);
        viewHolder.companyname_tx.setText(company.getCompanyName());
        viewHolder.city_tx.setText(company.getAreaString());

        // type is the level read by both getVipName and the phone check, e.g. 3 selects the third
        // label and lets the phone block show.
        int type = Util.getVipIcons(company.getShow_icon());
        viewHolder.vip_tx.setText(getVipName(type));
        viewHolder.addr_tx.setText(company.getAddress());


        // vip 显示电话
        boolean isShowPhone = false;
        // Only levels 2 to 5 may show the phone; 1, 6 and any other value keep it hidden.
        if (type >= 2 && type <= 5) {
            isShowPhone = true;
        }

        final String telnumber = company.getTelephone();
        // Each branch sets visibility, so a recycled row never keeps the previous company's phone
        // state; the number must be non-empty and pass Util.isPhoneNumberValid, and the level must
        // allow it.
        if (!TextUtils.isEmpty(telnumber) &&
                Util.isPhoneNumberValid(telnumber) && isShowPhone) {
            viewHolder.phone_ly.setVisibility(View.VISIBLE);
        } else {
            viewHolder.phone_ly.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Maps levels 1 through 6 to display labels; any other level, including 0, falls through the
     * switch and yields the empty string, which clears the label text.
     */
    private String getVipName(int type) {
        String vipname = "";
        switch (type) {
            case 1:
                vipname = "体验会员";
                break;

            case 2:
                vipname = "普通会员";
                break;

            case 3:
                vipname = "银牌会员";
                break;

            case 4:
                vipname = "金牌会员";
                break;

            case 5:
                vipname = "VIP会员";
                break;

            case 6:
                vipname = "免费会员";
                break;
        }
        return vipname;
    }

    public OnSortItemClickListener getOnSortItemClickListener() {


        return onSortItemClickListener;
    }

    public void setOnSortItemClickListener(
            OnSortItemClickListener onSortItemClickListener) {
        this.onSortItemClickListener = onSortItemClickListener;
    }

    /**
     * Appends to companys, which getCount reads. A null list throws from addAll.
     */
    public void addDatas(List<Json_Company> newcompanys) {
        companys.addAll(newcompanys);

        notifyDataSetChanged();
    }



    private class ViewHolder {
        private ImageView logo_iv;

        private TextView companyname_tx;

        private TextView city_tx;

        private TextView vip_tx;

        private TextView addr_tx;

        private View phone_ly;
    }

    /**
     * Picks a badge drawable from bits 4 to 9 of type, since the mask 0x03F0 drops every other
     * bit: 0x45 (69) masks to 64 and returns icon_vip_normal. A masked 16 returns 0, and each
     * other single bit in range selects its own icon. Zero or any mix of bits, e.g. 96, falls to
     * the default, icon_addr.
     */
    public static int getVipIcons(int type) {
        int[] ids = {
                R.drawable.icon_vip_expire,
                R.drawable.icon_vip_normal,
                R.drawable.icon_vip_silver,
                R.drawable.icon_vip_golden,
                R.drawable.icon_vip_,
                R.drawable.icon_addr,
        };
        int id_result = 0;
        int TYPE = type & 0x03F0;
        switch (TYPE) {
            case 16:
                break;
            case 32:
                id_result = ids[0];
                break;
            case 64:
                id_result = ids[1];
                break;
            case 128:
                id_result = ids[2];
                break;
            case 256:
                id_result = ids[3];
                break;
            case 512:
                id_result = ids[4];
                break;
            default: {
                id_result = ids[5];
                break;
            }

        }
        return id_result;
    }


    /**
     * Holds two companies side by side; both fields stay null until their setters run.
     */
    public class DoubleCompanys {
        private Json_Company companyOne;
        private Json_Company companyTwo;

        public Json_Company getCompanyOne() {
            return companyOne;
        }

        public void setCompanyOne(Json_Company companyOne) {
            this.companyOne = companyOne;
        }

        public Json_Company getCompanyTwo() {
            return companyTwo;
        }

        public void setCompanyTwo(Json_Company companyTwo) {
            this.companyTwo = companyTwo;
        }
    }


    /**
     * Callback receiving the clicked view and its row position.
     */
    public interface OnSortItemClickListener {
        void onItemClick(View view, int pos);
    }

}
