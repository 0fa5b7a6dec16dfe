/*
 * A ListView whose header grows as the user drags down at the top and starts a refresh when
 * released past a threshold. An optional footer starts a load-more on tap or on release at the end
 * of the list. The listener is called once per refresh or load, and the owner must call
 * stopRefresh or stopLoadMore before the next one can start. setHeaderHeight keeps headerHeight in
 * step with the header layout.
 */
package com.ralredex.unlockformoney.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralredex.unlockformoney.R;

/**
 * 带下拉刷新头部（第0项）和上拉加载更多底部的ListView
 */
public class PullListView extends ListView {
	/** 下拉超过这个高度（像素）松手就刷新 */
	private static final int REFRESH_HEIGHT = 60;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private View footerView;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private IXListViewListener listener;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private float lastY = -1;
	/**
	 * Mirrors the header content height, so touch handling need not read layout params.
	 */
	private int headerHeight;

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.listview_header, this, false);
		headerContent = header.findViewById(R.id.listview_header_content);
		headerHint = (TextView) header.findViewById(R.id.listview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.listview_header_time);
		headerProgress = (ProgressBar) header.findViewById(R.id.listview_header_progressbar);
		// The header starts collapsed to zero height, so it stays hidden until pulled.
		setHeaderHeight(0);
		addHeaderView(header);

		footerView = inflater.inflate(R.layout.listview_footer, this, false);
		footerHint = (TextView) footerView.findViewById(R.id.listview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_footer_progressbar);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private void setHeaderHeight(int height) {
		headerHeight = height;
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = height;
		headerContent.setLayoutParams(lp);
	}

	/**
	 * 为true时在列表底部显示“加载更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		// Comparing with the current flag keeps the footer from being added twice or removed when
		// it is absent.
		if (enable && !pullLoadEnable) {
			addFooterView(footerView);
		} else if (!enable && pullLoadEnable) {
			removeFooterView(footerView);
		}
		pullLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		// Collapsing here is what hides the header after a refresh, because onTouchEvent leaves it
		// open while refreshing is true.
		headerHint.setText(R.string.listview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.listview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (!loading && listener != null) {
			loading = true;
			footerProgress.setVisibility(View.VISIBLE);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// 在顶部下拉，拉出头部
				int height = Math.max(0, headerHeight + (int) (deltaY / 2));
				setHeaderHeight(height);
				headerHint.setText(height > REFRESH_HEIGHT ? R.string.listview_header_hint_ready
						: R.string.listview_header_hint_normal);
				// Returning true consumes the move, so the list does not scroll while the header
				// is being pulled.
				return true;
			} else if (pullLoadEnable && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				footerHint.setText(R.string.listview_footer_hint_ready);
			}
			break;
		default:
			lastY = -1;
			// With REFRESH_HEIGHT 60, a release with the header at 80 starts a refresh, while a
			// release at 40 just collapses it.
			if (!refreshing && headerHeight > REFRESH_HEIGHT && listener != null) {
				refreshing = true;
				headerProgress.setVisibility(View.VISIBLE);
				headerHint.setText(R.string.listview_header_hint_loading);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// The count check skips load-more when the list holds only header and footer rows and
			// no data items.
			if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1
					&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
