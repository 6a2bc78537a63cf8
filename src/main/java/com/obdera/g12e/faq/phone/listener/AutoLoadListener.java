/*
 * Scroll listener that invokes the callback once scrolling stops while the last adapter item is on
 * screen; positions during a scroll are ignored.
 */
package com.obdera.g12e.faq.phone.listener;

import android.widget.AbsListView;

/**
 * 列表滚动到底部停下时加载下一页
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute();
	}

	private AutoLoadCallBack callBack;

	public AutoLoadListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checking only the idle state fires the callback once per stop instead of on every frame;
		// each later stop at the bottom fires it again.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			callBack.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
