/*
 * Lists companies the user has marked, each row showing logo, name, area, membership badge,
 * address and a call button. In edit state the rows shift right to show a checkbox, and taps on
 * the checkbox area record positions in checkedPositions. clearAndRefreshData removes those
 * companies in one pass. Outside edit state a row tap opens CompanyActivity for that company's id.
 * Replacing the list through setAdapterData or setCompanys clears the selection.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.CompanyActivity;
import com.garvinex.tjyp.client.model.Json_Company;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyHeartListAdapter extends BaseAdapter {

    private List<Json_Company> companys          = new ArrayList<Json_Company>();
    private boolean              editState        = false;
    /**
     * Positions of ticked rows, kept in tap order. getCheckedPositions exposes the list itself and
     * setCheckedPositions replaces it, so outside code can change the selection directly.
     */
    private List<Integer>        checkedPositions = new ArrayList<Integer>();
    private int normalLeftMargin = 0;
    /**
     * Holds the raw value until the constructor passes it through Util.dip2px; it is the content's
     * left margin in edit state.
     */
    private  int editStateLeftMargin = 45;
    private int normalRightMargin = 0;
    private Context              mContext;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public MyHeartListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // No placeholder drawables are set here; a row with no logo gets the default drawable
        // directly in getView.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // The margins are converted with the MyApp instance rather than the context passed in.
        normalLeftMargin = Util.dip2px(MyApp.getInstance(), normalLeftMargin);
        editStateLeftMargin = Util.dip2px(MyApp.getInstance(), editStateLeftMargin);
    }

    public void setAdapterData(List<Json_Company> companys) {
        this.companys = companys;
        // The checked positions belonged to the old list.
        checkedPositions.clear();
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.heart_companylist_item, null);
            viewHolder = new ViewHolder();

            viewHolder.heartSelect = (CheckBox) convertView.findViewById(R.id.heartSelect);
            viewHolder.heartSelectLY = convertView.findViewById(R.id.heartSelectLY);
            viewHolder.companyLY = (LinearLayout) convertView.findViewById(R.id.companyLY);
            viewHolder.logo_iv = (ImageView) convertView.findViewById(R.id.logo_iv);
            viewHolder.companyname_tx = (TextView) convertView
                    .findViewById(R.id.companyname_tx);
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
        if (!TextUtils.isEmpty(logo)) {
            // Normalises the logo URL by filling the {0} placeholder with "3" and stripping
            // IMAGE_URL_SUFFIX. For example, "a_225x225.png" loads as "a.png".
            if (logo.contains("{0}")) {
                logo = logo.replace("{0}", "3");
            }
            if (logo.contains(IMAGE_URL_SUFFIX)) {
                logo = logo.replace(IMAGE_URL_SUFFIX, "");
            }
        }
        // Checked again after the rewrite: an empty or null logo shows the default drawable and
        // the loader is not called.
        if (TextUtils.isEmpty(logo)) {
            viewHolder.logo_iv.setImageResource(R.drawable.yuanshi);
        } else {
            ImageLoader.getInstance().displayImage(logo, viewHolder.logo_iv,options);
        }
        viewHolder.companyname_tx.setText(company.getCompanyName());
        viewHolder.city_tx.setText(company.getAreaString());
        // Util.getVipBg maps show_icon to a badge background id, and a non-positive result hides
        // the badge. The label is chosen by which background comes back, and the shape_hui_5 case
        // hides the badge after setting its text.
        int id = Util.getVipBg(company.getShow_icon());
        if (id >0) {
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
                    viewHolder.vip_tx.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        } else {
            viewHolder.vip_tx.setVisibility(View.GONE);
        }
        final String telnumber=company.getTelephone();
        // A tap opens the dialer with the number filled in, because ACTION_DIAL does not place the
        // call itself. FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an
        // Activity.
        if(!TextUtils.isEmpty(telnumber)) {
            viewHolder.phone_ly.setVisibility(View.VISIBLE);

            viewHolder.phone_ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "tel:" + telnumber;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
            });
        }
        else {
            // Clearing the listener keeps a recycled row from dialing the number of the company it
            // showed before.
            viewHolder.phone_ly.setVisibility(View.GONE);
            viewHolder.phone_ly.setOnClickListener(null);
        }
        viewHolder.addr_tx.setText(company.getAddress());

        final CheckBox checkBox = viewHolder.heartSelect;

        // The listener is set again for the recycled row. It toggles the box and then adds or
        // removes this position depending on the new state, without refreshing the list.
        viewHolder.heartSelectLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    if (!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    if (checkedPositions.contains(position)) {
                        // new Integer selects remove(Object), so the value is removed rather than
                        // the element at that index.
                        checkedPositions.remove(new Integer(position));
                    }
                }
            }
        });

        // The tick is restored for this position, replacing whatever the recycled view showed.
        if (checkedPositions.contains(position)) {
            viewHolder.heartSelect.setChecked(true);
        } else {
            viewHolder.heartSelect.setChecked(false);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.companyLY
                .getLayoutParams();
        // Edit state moves the content right by editStateLeftMargin and drops the right margin to
        // reveal the checkbox.
        if (editState) {
            params.leftMargin = editStateLeftMargin;
            params.rightMargin = 0;
        } else {
            params.leftMargin = normalLeftMargin;
            params.rightMargin = normalRightMargin;
        }
        viewHolder.companyLY.setLayoutParams(params);

        // editState is read at tap time, so a row bound before edit mode began still does nothing
        // when tapped during editing.
        viewHolder.companyLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editState) {
                    CompanyActivity.startActivity(mContext, company.getCompanyid());
                }
            }
        });
        return convertView;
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
        return position;
    }

    public List<Json_Company> getCompanys() {
        return companys;
    }

    /**
     * Clears the selection like setAdapterData does, but leaves the refresh to the caller.
     */
    public void setCompanys(List<Json_Company> companys) {
        this.companys = companys;
        checkedPositions.clear();
    }

    public void addCompanys(List<Json_Company> companys) {
        // Appends to the current list in place, so existing positions and the selection stay
        // valid.
        this.companys.addAll(companys);
        notifyDataSetChanged();
    }

    public boolean isEditState() {
        return editState;
    }

    /**
     * A refresh happens only when the state actually changes.
     */
    public void setEditState(boolean editState) {
        if (this.editState != editState) {
            this.editState = editState;
            notifyDataSetChanged();
        }
    }

    /**
     * Ticks positions 0 to size-1 after clearing, so no position appears twice.
     */
    public void checkAll() {
        checkedPositions.clear();
        for (int i = 0; i < companys.size(); i++) {
            checkedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void checkNone() {
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public void setCheckedPositions(List<Integer> checkedPositions) {
        // Replaces the list object; getView and clearAndRefreshData then read the new one.
        this.checkedPositions = checkedPositions;
    }

    /**
     * 按照checkedPositions里面存放的position来删除，然后刷新
     */
    public void clearAndRefreshData() {
        // Sorting and then deleting from the highest position down keeps the lower positions
        // valid. For checked [3, 0], index 3 goes first and then 0. The unboxed int makes
        // companys.remove use the index overload.
        Collections.sort(checkedPositions);
        int size = checkedPositions.size();
        for (int i = size - 1; i >= 0; i--) {
            int deletePosition = checkedPositions.get(i);
            companys.remove(deletePosition);
        }
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * The size suffix that getView strips from logo URLs.
     */
    public static final String IMAGE_URL_SUFFIX = "_225x225";

    /**
     * A row's child views, cached in its tag so recycled rows skip findViewById.
     */
    protected class ViewHolder {

        private CheckBox heartSelect;
        private View heartSelectLY;

        private LinearLayout companyLY;
        private ImageView logo_iv;
        private TextView companyname_tx;
        private TextView city_tx;
        private TextView vip_tx;
        private TextView addr_tx;
        private View phone_ly;
    }


    /**
     * Maps membership types 1 to 6 onto the same labels getView shows; any other type yields "".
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
            default:
                break;
        }
        return vipname;
    }
}
