/*
 * Runs the search tab: a keyword box, a search button, a "nearby" entry, and a two-page pager of
 * hot and history keyword lists whose tabs follow the pager. The keyboard action, the button and
 * the title view all lead to doSearch. doSearch puts the keyword first in a history list stored as
 * JSON under "swarchHistory", refreshes the history page and opens the company list for the
 * keyword. initViewPager creates the two list fragments or restores them from saved state, and
 * onSaveInstanceState writes them under the same keys it reads back.
 */
package com.garvinex.tjyp.client.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvinex.tjyp.client.MyApp;
import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;
import com.garvinex.tjyp.client.activity.CompanyListActivity;
import com.garvinex.tjyp.client.activity.CompanyListNearActivity;
import com.garvinex.tjyp.client.adapter.NormalFragmentAdapter;
import com.garvinex.tjyp.client.designView.VoiceSearchEditText;
import com.garvinex.tjyp.client.fragment.BaseFragment;
import com.garvinex.tjyp.client.fragment.SearchKeyListFragment;
import com.garvinex.tjyp.client.manager.CacheManager;
import com.garvinex.tjyp.client.model.Json_SearchKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,SearchKeyListFragment.SearchKeyListFragmentListener{

	private static final String TAG = "SearchFragment";
	
	protected static final int PAGESIZE = 10;
	/**
	 * Host activity, set in onAttach and used to launch the nearby and company-list screens.
	 */
	private Activity activity;
	
	private TextView nearSearch;
	private View title_search_tv;

	private ListView listview_search;
	private TextView voice_search_tv;
	/**
	 * The only field doSearch reads the keyword from; the text field taken from edit_user_input is
	 * not used by the search.
	 */
	private EditText voice_search_edit;
	private View btn_contentsearch;
	private VoiceSearchEditText edit_user_input;
	private RadioGroup mRGroup_line;
	private RadioGroup mRGroup;
	private RadioButton rdhot_line;
	private RadioButton rdhistory_line;
	private RadioButton rdhot;
	private RadioButton rdhistory;
	private EditText searchEditText;
	private ViewPager searchViewPager;
	private SearchKeyListFragment hotKeyListFragment;
	private SearchKeyListFragment historyKeyListFragment;
	private List<Fragment> fragments;
	private NormalFragmentAdapter normalFragmentAdapter;
	private long cityline;

	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container,false);
		voice_search_edit = (EditText) view
				.findViewById(R.id.voice_search_edit1);
		voice_search_edit.setVisibility(View.VISIBLE);
		voice_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Searches on a Send or Done IME action, or on a hardware Enter key-down.
						// IME actions may arrive with a null event, hence the null check. Matching
						// only ACTION_DOWN keeps one Enter press from searching twice, once on
						// down and once on up.
						if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE 
								|| (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
							// 执行搜索
							doSearch();
						}
						// Returning false marks the action as not consumed, so the editor's
						// default handling for the action still runs.
						return false; // 因为editText要求的返回一个布尔值
					}
				});
		voice_search_tv = (TextView) view.findViewById(R.id.voice_search_tv);
		voice_search_tv.setVisibility(View.GONE);
		voice_search_tv.setOnClickListener(this);

		title_search_tv = view.findViewById(R.id.title_search_tv1);
		title_search_tv.setOnClickListener(this);
		nearSearch = (TextView)view.findViewById(R.id.nearSearch);
		nearSearch.setOnClickListener(this);
		
		edit_user_input = (VoiceSearchEditText) view
				.findViewById(R.id.edit_user_input);
		searchEditText = edit_user_input.getTextContent();
		btn_contentsearch = view.findViewById(R.id.btn_contentsearch);
		btn_contentsearch.setOnClickListener(this);

		searchViewPager = (ViewPager) view.findViewById(R.id.searchViewPager);
		searchViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Page 0 is the hot list and page 1 is the history list, as ordered in
						// initViewPager. The matching tab is checked and the two underline colours
						// are swapped; other positions are ignored.
						switch (position) {
						case 0:
							rdhot.setChecked(true);
							rdhot_line.setBackgroundColor(getResources().getColor(R.color.yellow_one));
							rdhistory_line.setBackgroundColor(getResources().getColor(R.color.white));
							break;
						case 1:
							rdhistory.setChecked(true);
							rdhot_line.setBackgroundColor(getResources().getColor(R.color.white));
							rdhistory_line.setBackgroundColor(getResources().getColor(R.color.yellow_one));
							break;

						default:
							break;
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		mRGroup = (RadioGroup) view.findViewById(R.id.rgroup);
		mRGroup_line = (RadioGroup) view.findViewById(R.id.rgroup_line);
		// Checking a tab moves the pager to the matching page, the reverse of the page listener
		// above.
		mRGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rdhot:
							searchViewPager.setCurrentItem(0);
							break;
						case R.id.rdhistory:
							searchViewPager.setCurrentItem(1);
							break;
						}
					}
				});
		mRGroup_line.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rdhot:
							rdhot_line.setBackgroundColor(getResources().getColor(R.color.yellow_one));
							rdhistory_line.setBackgroundColor(getResources().getColor(R.color.white));
							break;
						case R.id.rdhistory:
							rdhot_line.setBackgroundColor(getResources().getColor(R.color.white));
							rdhistory_line.setBackgroundColor(getResources().getColor(R.color.yellow_one));
							break;
						}
					}
				});
		// These buttons are looked up after the listeners are registered; that works because the
		// listeners only use them when they fire, after onCreateView has returned.
		rdhot = (RadioButton) view.findViewById(R.id.rdhot);
		rdhistory = (RadioButton) view.findViewById(R.id.rdhistory);
		rdhot_line = (RadioButton) view.findViewById(R.id.rdhot_line);
		rdhistory_line = (RadioButton) view.findViewById(R.id.rdhistory_line);

		// Needs searchViewPager assigned before it runs, which the earlier findViewById does.
		initViewPager(savedInstanceState);
		cityline = MyApp.getInstance().getSelectedCityline();
		return view;
	}

	private void initViewPager(Bundle savedInstanceState) {
		// With no saved state, new hot and history fragments are created and given this fragment
		// as listener. Otherwise they are fetched back under the keys onSaveInstanceState wrote.
		// The order they are added to the list sets page 0 to hot and page 1 to history.
		if (savedInstanceState == null) {
			hotKeyListFragment = SearchKeyListFragment
					.newInstance(SearchKeyListFragment.HOT_KEY);
			hotKeyListFragment.setSearchKeyListFragmentListener(this);
			historyKeyListFragment = SearchKeyListFragment
					.newInstance(SearchKeyListFragment.HISTORY_KEY);
			historyKeyListFragment.setSearchKeyListFragmentListener(this);
		} else {
			hotKeyListFragment = (SearchKeyListFragment) getFragmentManager()
					.getFragment(savedInstanceState, "hotKeyListFragment");
			historyKeyListFragment = (SearchKeyListFragment) getFragmentManager()
					.getFragment(savedInstanceState, "historyKeyListFragment");
		}
		fragments = new ArrayList<Fragment>();
		fragments.add(hotKeyListFragment);
		fragments.add(historyKeyListFragment);

		// Uses getFragmentManager(), the same manager that putFragment and getFragment use for
		// saving and restoring these fragments.
		normalFragmentAdapter = new NormalFragmentAdapter(
				getFragmentManager(), fragments);
		searchViewPager.setAdapter(normalFragmentAdapter);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The null checks cover the case where state is saved before initViewPager has created the
		// fragments.
		if (hotKeyListFragment != null) {
			Log.d(TAG, "####hotKeyListFragment:" + hotKeyListFragment);
			getFragmentManager().putFragment(outState, "hotKeyListFragment",
					hotKeyListFragment);
		}
		if (historyKeyListFragment != null) {
			getFragmentManager().putFragment(outState,
					"historyKeyListFragment", historyKeyListFragment);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// The search button and the title view fall through to the same doSearch branch.
		switch (v.getId()) {
		case R.id.btn_contentsearch:
		case R.id.title_search_tv1:
			// 执行搜索
			doSearch();
			break;
		case R.id.nearSearch:
			//附近
			CompanyListNearActivity.startActivity(activity);
			break;
		}
	}

	/**
	 * 执行搜索
	 */
	private void doSearch() {
		// The text is trimmed, so input of only spaces becomes empty and gets the prompt toast,
		// and nothing is written to the history.
		String keyword = voice_search_edit.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Util.Toast(MyApp.getInstance(), "请输入搜索内容!");
		}else {
			// The keyword is saved before refreshHistoryKeys so the history page reloads with the
			// new entry. historyKeyListFragment must already be set by initViewPager.
			saveSearchKeyword(keyword);
			Util.closeInput(MyApp.getInstance(), voice_search_edit);
			historyKeyListFragment.refreshHistoryKeys();
			CompanyListActivity.startActivity(activity, keyword);
		}
	}

	/**
	 * 保存搜索历史
	 * @param searchKeyWord
	 */
	private void saveSearchKeyword(String searchKeyWord) {
		// Moves a repeated keyword to the front. Example: history [a, b, c] and a search for "b"
		// removes b and inserts it first, giving [b, a, c]. The break right after remove ends the
		// loop, so the iterator is never advanced after the change. Only the first exact,
		// case-sensitive match is removed.
		List<Json_SearchKey> hadSearchKeys = readSearchKeyword();
		if(hadSearchKeys == null){
			hadSearchKeys = new ArrayList<Json_SearchKey>();
		}
		for (Json_SearchKey json_searchKey : hadSearchKeys) {
			if(searchKeyWord.equals(json_searchKey.getName())){
				hadSearchKeys.remove(json_searchKey);
				break;
			}
		}
		Json_SearchKey addJsonSearKey = new Json_SearchKey();
		addJsonSearKey.setName(searchKeyWord);
		hadSearchKeys.add(0, addJsonSearKey);
		
		// The whole list is written back under "swarchHistory", the same key readSearchKeyword
		// reads.
		String json = new Gson().toJson(hadSearchKeys);
		CacheManager.saveCache(
				"swarchHistory", json);
	}

	/**
	 * 读取历史搜索词
	 */
	private List<Json_SearchKey> readSearchKeyword() {
		// Any exception from the cache read or the Gson parse is swallowed and gives null, which
		// saveSearchKeyword turns into an empty list.
		List<Json_SearchKey> hadSearchKeys=null;
		try {
			String json = CacheManager.queryCache("swarchHistory");
			hadSearchKeys = new Gson().fromJson(json, new TypeToken<List<Json_SearchKey>>(){}.getType());
		} catch (Exception e) {
		}
		return hadSearchKeys;
	}

	@Override
	public void onSearchKeyListClick() {
		// The null check lets a callback that arrives before the history fragment exists be
		// ignored.
		if (historyKeyListFragment != null) {
			historyKeyListFragment.refreshHistoryKeys();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
