/*
 * Footer for a list that loads more items as the user scrolls. It inflates one inner layout and
 * shows or hides it by changing that child's height rather than its visibility. For each state
 * constant, setState picks a hint text and a progress visibility, then sets the height to
 * footHeight or zero. AutoRefreshListView drives it through setState.
 */
package com.garvinex.tjyp.client.designView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.Util.Util;

/**
 * 上拉加载更多自定义控件
 */
public class AutoListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0; // 初始状态
	public final static int STATE_LOADING = 1; // 正在加载
	public final static int STATE_FAILED = 2; // 加载失败
	public final static int STATE_OVER = 3; // 加载结束
	public final static int STATE_START = 4; // 初始状态，隐藏
	public final static int STATE_NET_ERROR = 5;// 网络异常
	public final static int STATE_OVER_GONE = 6; // 加载结束并隐藏
	private LinearLayout moreView;
	private TextView mHintView;
	private int state = STATE_NORMAL;

	private View mProgressBar;
	private Context mContext;
	/**
	 * Placeholder value; initView replaces it with 70 converted by Util.dip2px before any state is
	 * applied.
	 */
	private int footHeight = 70;

	public int getState() {
		return state;
	}

	public AutoListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Height 0 keeps the footer collapsed from the moment it is added; setState opens it
		// later.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.auto_gridview_footer, null);
		addView(moreView, lp);
		this.setGravity(Gravity.TOP);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
		footHeight = Util.dip2px(70.0F);
		// STATE_START collapses the footer, so a new footer takes no space until a loading state
		// is set.
		setState(STATE_START);
	}

	/**
	 * 设置当前高度
	 * @param height
	 */
	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, so callers may pass a computed difference unchecked.
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)moreView.getLayoutParams();
		lp.height = height;
		moreView.setLayoutParams(lp);
	}

	/**
	 * 返回当前高度
	 * @return
	 */
	public int getVisiableHeight() {
		// Returns the height from the last layout pass, not the value just written by
		// setVisiableHeight, so it lags until the view is laid out again.
		return moreView.getHeight();
	}

	/**
	 * 设置当前状态
	 * @param state
	 */
	public void setState(int state) {
		this.state = state;
		// Both views are hidden first so every branch starts from the same baseline; STATE_START
		// and unknown values leave them hidden.
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		switch (state) {
			case STATE_OVER:
				mHintView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mHintView.setText("无更多数据");
				setVisiableHeight(footHeight);
				break;
			case STATE_LOADING:
				mHintView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mHintView.setText("加载中…");
				setVisiableHeight(footHeight);
				break;
			case STATE_NET_ERROR:
				mHintView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mHintView.setText("网络异常");
				setVisiableHeight(footHeight);
				break;
			case STATE_FAILED:
				mHintView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				mHintView.setText("加载失败");
				setVisiableHeight(footHeight);
				break;
			// Looks identical to STATE_LOADING; only the stored state value differs.
			case STATE_NORMAL:
				mHintView.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mHintView.setText("加载中…");
				setVisiableHeight(footHeight);
				break;
			case STATE_START:
				setVisiableHeight(0);
				break;
			// Unlike STATE_OVER, the text is set but hidden, and the footer collapses to zero
			// height.
			case STATE_OVER_GONE:
				mHintView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mHintView.setText("无更多数据");
				setVisiableHeight(0);
				break;
			default:
				break;
		}
	}
}
