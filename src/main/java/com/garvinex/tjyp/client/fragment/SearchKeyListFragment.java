/*
 * Lists search keywords in one of two modes, chosen by the keyType argument given to newInstance.
 * Hot keywords come from the server as page 1 of PAGESIZE; history keywords come from a Gson JSON
 * list cached under "swarchHistory". Tapping any keyword moves it to the front of the stored
 * history, notifies the optional listener and opens CompanyListActivity for it. In history mode a
 * footer clears both the shown list and the cache, and refreshHistoryKeys reloads the list after
 * other screens change it.
 */
package com.garvinex.tjyp.client.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.activity.CompanyListActivity;
import com.garvinex.tjyp.client.adapter.SearchKeywordAdapter;
import com.garvinex.tjyp.client.http.TJYPApi;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.Json_SearchKey;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the mode and onCreate reads it back.
     */
    private static final String KEY_TYPE = "keyType";

    public static final int HOT_KEY = 0;

    public static final int HISTORY_KEY = 1;

    /**
     * Defaults to HOT_KEY when the fragment is created without arguments.
     */
    private int keyType = HOT_KEY;

    /**
     * Hot keywords are requested with this page size, from page 1 only.
     */
    private final int PAGESIZE = 10;

    private TextView searchKeyTitleTV;

    private ImageView mIvImage;

    private ListView searchKeyListView;

    private SearchKeywordAdapter searchKeywordAdapter;

    private Activity activity;

    public SearchKeyListFragment() {
    }

    /**
     * The mode is kept in the arguments Bundle, so it survives the framework re-creating the
     * fragment.
     */
    public static SearchKeyListFragment newInstance(int keyType) {
        SearchKeyListFragment fragment = new SearchKeyListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, keyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyType = getArguments().getInt(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_key_list, container, false);

        searchKeyTitleTV = (TextView) view.findViewById(R.id.searchKeyTitleTV);
        mIvImage = (ImageView) view.findViewById(R.id.iv_image);

        searchKeyListView = (ListView) view.findViewById(R.id.searchKeyListView);

        // Uses the activity saved in onAttach, which has already run by the time onCreateView is
        // called.
        searchKeywordAdapter = new SearchKeywordAdapter(activity);

        switch (keyType) {
            case HISTORY_KEY: {
                // The footer is added before setAdapter below, which older ListView versions
                // require. It stays hidden until history has entries.
                historyClearFooterView = LayoutInflater.from(activity).inflate(R.layout.clear_search_history_footerview, null);
                searchKeyListView.addFooterView(historyClearFooterView);
                historyClearFooterView.setVisibility(View.GONE);
                historyClearFooterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shown list is emptied in memory first; clearSearchHistory then
                        // overwrites the stored copy.
                        searchKeywordAdapter.getKeys().clear();
                        searchKeywordAdapter.notifyDataSetChanged();
                        historyClearFooterView.setVisibility(View.GONE);

                        clearSearchHistory();
                    }
                });
            }
            break;

            default:
                break;
        }

        searchKeyListView.setAdapter(searchKeywordAdapter);
        searchKeyListView.setOnItemClickListener(this);

        // Called after setAdapter, so the loaded keywords go into the adapter this list already
        // uses.
        getKeys();

        return view;
    }

    /**
     * Only created in HISTORY_KEY mode; it remains null for hot keywords, so it is touched only on
     * history paths.
     */
    private View historyClearFooterView;


    /**
     * Sets the title and icon for the mode, then fills the adapter: asynchronously from the server
     * for hot keys, or synchronously from the cache for history.
     */
    public void getKeys() {

        switch (keyType) {

            case HOT_KEY: {

                searchKeyTitleTV.setText(activity.getResources().getString(R.string.hot_search_title));
                Drawable hotd = getResources().getDrawable(R.drawable.hot_search_small);
                hotd.setBounds(0, 0, hotd.getMinimumWidth(), hotd.getMinimumHeight());
                mIvImage.setImageDrawable(hotd);

                TJYPApi.getInstance().getHotSearchKeys(1, PAGESIZE, new Response.Listener<List<Json_SearchKey>>() {
                    @Override
                    public void onResponse(List<Json_SearchKey> json_searchKeys) {

                        if (json_searchKeys != null) {

                            searchKeywordAdapter.setAdapterData(json_searchKeys);

                        }
                    }
                }, new Response.ErrorListener() {
                    // Failures are ignored, so the list keeps whatever it showed before.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
            }
            break;

            case HISTORY_KEY: {

                searchKeyTitleTV.setText(activity.getResources().getString(R.string.history_search_title));
                Drawable hisd = getResources().getDrawable(R.drawable.history_search_small);
                hisd.setBounds(0, 0, hisd.getMinimumWidth(), hisd.getMinimumHeight());
                mIvImage.setImageDrawable(hisd);
                List<Json_SearchKey> keys = readSearchKeyword();
                // A null result (nothing stored or unreadable JSON) leaves the adapter and footer
                // unchanged.
                if (keys != null) {
                    searchKeywordAdapter.setAdapterData(keys);

                    if (keys.size() > 0)
                        historyClearFooterView.setVisibility(View.VISIBLE);
                    else
                        historyClearFooterView.setVisibility(View.GONE);
                }
            }
            break;

            default:
                break;
        }
    }


    /**
     * Writes an empty value over the history instead of removing the key.
     */
    private void clearSearchHistory() {
        CacheManager.saveCache("swarchHistory", "");
    }

    /**
     * Any parse exception turns into null, which callers treat as no history.
     */
    private List<Json_SearchKey> readSearchKeyword() {
        try {
            String json = CacheManager.queryCache("swarchHistory");
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<Json_SearchKey>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Json_SearchKey jsonSearchKey = (Json_SearchKey) searchKeywordAdapter.getItem(position);
        // The tapped keyword is saved in either mode, so choosing a hot keyword also adds it to
        // history.
        saveSearchKeyword(jsonSearchKey.getName());
        if (searchKeyListFragmentListener != null)
            searchKeyListFragmentListener.onSearchKeyListClick();

        CompanyListActivity.startActivity(activity, jsonSearchKey.getName());
    }

    /**
     * Moves the keyword to the front with no duplicates. For example, history [b, a, c] with a
     * tapped becomes [b, c] after removal, then [a, b, c] after the insert. The list has no size
     * limit.
     */
    private void saveSearchKeyword(String searchKeyWord) {
        List<Json_SearchKey> jsonHistorySearchKeyes = readSearchKeyword();
        if (jsonHistorySearchKeyes == null)
            jsonHistorySearchKeyes = new ArrayList<>();

        for (Json_SearchKey js : jsonHistorySearchKeyes) {
            if (searchKeyWord.equals(js.getName())) {
                jsonHistorySearchKeyes.remove(js);
                // Stopping right after remove keeps the for-each from advancing over the changed
                // list, which would throw ConcurrentModificationException.
                break;
            }
        }

        Json_SearchKey addJsonSearKey = new Json_SearchKey();
        addJsonSearKey.setName(searchKeyWord);

        jsonHistorySearchKeyes.add(0, addJsonSearKey);

        Gson gson = new Gson();
        String json = gson.toJson(jsonHistorySearchKeyes);

        CacheManager.saveCache("swarchHistory", json);
    }

    /**
     * Only acts in HISTORY_KEY mode. It still reads the cache first, and a null read leaves the
     * list as it was.
     */
    public void refreshHistoryKeys() {

        List<Json_SearchKey> keys = readSearchKeyword();
        switch (keyType) {

            case HISTORY_KEY: {
                if (keys != null) {
                    searchKeywordAdapter.setAdapterData(keys);
                    if (keys.size() > 0)
                        historyClearFooterView.setVisibility(View.VISIBLE);
                    else
                        historyClearFooterView.setVisibility(View.GONE);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * Optional and set by the host; the click handler checks for null before calling it.
     */
    private SearchKeyListFragmentListener searchKeyListFragmentListener;

    public void setSearchKeyListFragmentListener(SearchKeyListFragmentListener searchKeyListFragmentListener) {
        this.searchKeyListFragmentListener = searchKeyListFragmentListener;
    }

    public interface SearchKeyListFragmentListener {
        public void onSearchKeyListClick();
    }
}
