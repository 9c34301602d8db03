package cn.com.galvevio.eplvideo.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that asks for the next page at its end (compiling form; the video tab's issue
 * finishes it).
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

	public LoadMoreListView(Context context) {
		super(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
	}

	public void onLoadMoreComplete() {
	}

	public void changeToState(int state) {
	}
}
