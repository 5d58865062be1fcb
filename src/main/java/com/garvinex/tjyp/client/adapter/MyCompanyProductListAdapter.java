/*
 * Drives an editable list of the company's products, with an image, HTML-rendered name and detail,
 * and a review-state badge on each row. In edit state the rows shift right to show a checkbox.
 * Taps on the checkbox area record the row position in checkedPositions, which getSelectIds reads
 * to build an id string and clearAndRefreshData uses to delete rows. Outside edit state a row tap
 * opens MyCompanyProductEditActivity for that product. Every mutator works on the one products
 * list and then calls notifyDataSetChanged so the ListView rebinds.
 */
package com.garvinex.tjyp.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.MyCompanyProductEditActivity;
import com.garvinex.tjyp.client.model.Json_Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCompanyProductListAdapter extends BaseAdapter {

    private Context          mContext;
    private List<Json_Product> products             = new ArrayList<Json_Product>();
    /**
     * Adapter positions of ticked rows, kept in tap order. getView reads it to restore checkbox
     * state on recycled rows. add and remove do not shift these positions.
     */
    private List<Integer>    checkedPositions = new ArrayList<Integer>();
    private boolean          editState        = false;
    private int              normalLeftMargin    = 0;
    /**
     * Holds the raw value until the constructor passes it through Util.dip2px. getView then uses
     * it as the row's left margin in edit state to leave room for the checkbox.
     */
    private int              editStateLeftMargin = 45;
    private int              normalRightMargin   = 0;
    private DisplayImageOptions options;
    private Scroller             scroller;

    public MyCompanyProductListAdapter(Context context) {
        mContext = context;

        // The placeholder drawable is shown while an image loads, for an empty URI and on failure;
        // loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yuanshi)
                .showImageForEmptyUri(R.drawable.yuanshi)
                .showImageOnFail(R.drawable.yuanshi).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        scroller = new Scroller(context);

        normalLeftMargin = Util.dip2px(context, normalLeftMargin);
        editStateLeftMargin = Util.dip2px(context, editStateLeftMargin);
    }

    public void setAdapterData(List<Json_Product> products) {
        // The adapter keeps the caller's list itself, so later changes the caller makes to it show
        // up after the next refresh.
        this.products = products;
        this.notifyDataSetChanged();
    }

    public void add(int index,Json_Product product) {
        // The list is created lazily so add still works after setAdapterData(null); the index must
        // lie within 0..size.
        if (null == products) {
            products = new ArrayList<Json_Product>();
        }
        products.add(index,product);
        notifyDataSetChanged();
    }

    /**
     * Only newUrl is used: the product at position takes it as its image and the row rebinds.
     */
    public void edit(int position,String oldUrl,String newUrl){
        products.get(position).setImage(newUrl);
        notifyDataSetChanged();
    }

    public void remove(int position){
        products.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Joins the product ids of the checked rows with commas, in the order the rows were ticked,
     * then drops the trailing comma. For example, ticking positions 2 then 0 gives "id2,id0", and
     * no ticks returns "".
     */
    public String getSelectIds() {
        StringBuffer stringBuffer = new StringBuffer();
        if (checkedPositions.size() > 0) {
            for (int i : checkedPositions) {
                Json_Product json_product=products.get(i);
                stringBuffer.append(json_product.getProductId() + "");
                stringBuffer.append(",");
            }
            stringBuffer=stringBuffer.deleteCharAt(stringBuffer.length()-1);
        }
        return stringBuffer.toString();
    }

    /**
     * 按照checkedPositions里面存放的position来删除，然后刷新
     */
    public void clearAndRefreshData() {
        // Sorting and then deleting from the highest position down keeps the remaining positions
        // valid. For checked [4, 1], index 4 is removed first, so index 1 still points at the same
        // product; removing 1 first would move the old 4 to 3.
        Collections.sort(checkedPositions);
        int size = checkedPositions.size();
        for (int i = size - 1; i >= 0; i--) {
            // Unboxing to int makes products.remove use the index overload rather than
            // remove(Object).
            int deletePosition = checkedPositions.get(i);
            products.remove(deletePosition);
        }
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (view == null) {
            view = View.inflate(mContext, R.layout.mycompany_products_item, null);
            viewHolder = new ViewHolder();
            viewHolder.produceSelectLY = view.findViewById(R.id.produceSelectLY);
            viewHolder.produceSelect = (CheckBox) view.findViewById(R.id.produceSelect);
            viewHolder.productLY = (RelativeLayout) view.findViewById(R.id.productLY);
            viewHolder.produceStateTV = (TextView) view.findViewById(R.id.produceStateTV);
            viewHolder.productIV = (ImageView) view.findViewById(R.id.productIV);
            viewHolder.productNameTV = (TextView) view.findViewById(R.id.productNameTV);
            viewHolder.productDetailTV = (TextView) view.findViewById(R.id.productDetailTV);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The checkbox ignores taps itself; produceSelectLY toggles it, so the whole surrounding
        // area is the hit target.
        viewHolder.produceSelect.setEnabled(false);

        final CheckBox checkBox = viewHolder.produceSelect;

        // The listener is set again on every call because rows are recycled, and it captures this
        // call's position. It only updates the box and checkedPositions, without refreshing the
        // list.
        viewHolder.produceSelectLY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    if (!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    if (checkedPositions.contains(position)) {
                        // Boxing to Integer selects remove(Object), so the value is removed rather
                        // than the element at that index.
                        checkedPositions.remove(new Integer(position));
                    }
                }
            }
        });
        viewHolder.produceStateTV.setVisibility(View.VISIBLE);
        // States -1, 0 and 1 pick the rejected, under-review and published badges, and any other
        // state hides the badge. Visibility is set back to VISIBLE first because a recycled row
        // may have it hidden.
        switch (getItem(position).getState()) {
            case -1:
                viewHolder.produceStateTV.setBackgroundResource(R.drawable.refuse_lebel);
                viewHolder.produceStateTV.setText(" 未通过 ");
                break;
            case 0:
                viewHolder.produceStateTV.setBackgroundResource(R.drawable.underreview_lebel);
                viewHolder.produceStateTV.setText(" 审核中 ");
                break;
            case 1:
               viewHolder.produceStateTV.setBackgroundResource(R.drawable.success_lebel);
                viewHolder.produceStateTV.setText("发布成功");
                break;
            default:
                viewHolder.produceStateTV.setVisibility(View.GONE);
                break;
        }

        // The tick is restored from checkedPositions because a recycled view may still show
        // another row's state.
        if (checkedPositions.contains(position)) {
            viewHolder.produceSelect.setChecked(true);
        } else {
            viewHolder.produceSelect.setChecked(false);
        }

        Json_Product product = getItem(position);
        String name = product.getProductName();
        String detail = product.getContent();
        String url = product.getImage();
        // The {0} placeholder in the image URL is filled with "3" before loading.
        ImageLoader.getInstance().displayImage(url.replace("{0}","3"), viewHolder.productIV, options);
        viewHolder.productNameTV.setText(Html.fromHtml(name));
        viewHolder.productDetailTV.setText(Html.fromHtml(detail));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.productLY
                .getLayoutParams();
        // Edit state moves the content by editStateLeftMargin and drops the right margin to expose
        // the checkbox; normal state restores the normal margins.
        if (editState) {
            params.leftMargin = editStateLeftMargin;
            params.rightMargin = 0;
        } else {
            params.leftMargin = normalLeftMargin;
            params.rightMargin = normalRightMargin;
        }
        viewHolder.productLY.setLayoutParams(params);
        // In edit state the content area is disabled. Otherwise a tap opens the editor with 20,
        // the position and the product, and mContext must be an Activity for the cast to succeed.
        if (!editState) {
            viewHolder.productLY.setEnabled(true);
            viewHolder.productLY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyCompanyProductEditActivity.startActivity((Activity) mContext,20,position, product);
                }
            });
        } else {
            viewHolder.productLY.setEnabled(false);
        }
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return products == null ? 0 : products.size();
    }

    @Override
    public Json_Product getItem(int position) {
        // Returns null only when no list is set; an out-of-range position still throws.
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when items are inserted or removed.
        return position;
    }

    public List<Json_Product> getProducts() {
        return products;
    }

    public void setProducts(List<Json_Product> products) {
        // Unlike setAdapterData this does not call notifyDataSetChanged, so the caller must do
        // that before the list redraws.
        this.products = products;
    }

    public void addProducts(List<Json_Product> products) {
        if (null == this.products) {
            this.products = new ArrayList<Json_Product>();
        }
        this.products.addAll(products);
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

    public void checkAll() {
        // Ticks every position from 0 to getCount()-1, clearing the old selection first so no
        // position appears twice.
        checkedPositions.clear();
        for (int i = 0; i < getCount(); i++) {
            checkedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void checkNone() {
        checkedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views in the row's tag so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        private View produceSelectLY;
        private CheckBox produceSelect;
        private RelativeLayout productLY;
        private TextView produceStateTV;
        private ImageView productIV;
        private TextView productNameTV;
        private TextView productDetailTV;
    }
}
