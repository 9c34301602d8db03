package cn.com.galvevio.eplvideo.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for the next page when its last row comes into view. States: 1 done,
 * 2 loading, 3 refreshing; the next page is asked for only when done and not already loading one.
 */
public class LoadMoreListView extends ListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnRefreshListener {
		void onRefresh();

		void onLoad();

		void displayLoadState();

		void clearRefreshState();

		void clearLoadState();

		void clearAddState();
	}

	private static final int STATE_DONE = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_REFRESHING = 3;

	private OnLoadMoreListener onLoadMoreListener;
	private OnRefreshListener onRefreshListener;
	private OnScrollListener onScrollListener;
	private boolean isLoadingMore = false;
	private int state = STATE_DONE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// A list that fits on the screen has no end to scroll to.
				if (onLoadMoreListener != null && !isLoadingMore && state == STATE_DONE
						&& visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
					isLoadingMore = true;
					onLoadMoreListener.onLoadMore();
				}
			}
		});
	}

	/** The listener gets every scroll event; the list keeps its own watch for the end. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void onLoadMoreComplete() {
		isLoadingMore = false;
	}

	public void changeToState(int state) {
		this.state = state;
		if (onRefreshListener == null) {
			return;
		}
		switch (state) {
		case STATE_DONE:
			onRefreshListener.clearRefreshState();
			onRefreshListener.clearLoadState();
			onRefreshListener.clearAddState();
			break;
		case STATE_LOADING:
			onRefreshListener.displayLoadState();
			onRefreshListener.onLoad();
			break;
		case STATE_REFRESHING:
			onRefreshListener.onRefresh();
			break;
		default:
			break;
		}
	}
}
