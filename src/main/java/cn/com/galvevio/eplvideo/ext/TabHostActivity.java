package cn.com.galvevio.eplvideo.ext;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.ui.R;

/**
 * A TabActivity on layout main whose subclass names the tabs: prepare() runs first, then one tab a
 * position with the subclass's id, intent and text view, and getTop() above the tabs.
 */
public abstract class TabHostActivity extends TabActivity {

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		prepare();
		mTabHost = getTabHost();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < getTabItemCount(); i++) {
			View indicator = inflater.inflate(R.layout.main_tab_item, null);
			setTabItemTextView((TextView) indicator.findViewById(R.id.tab_item_tv), i);
			mTabHost.addTab(mTabHost.newTabSpec(getTabItemId(i)).setIndicator(indicator).setContent(getTabItemIntent(i)));
		}
		View top = getTop();
		if (top != null) {
			((ViewGroup) findViewById(R.id.tab_top)).addView(top);
		}
	}

	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	protected abstract void prepare();

	protected abstract void setTabItemTextView(TextView textView, int position);

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);

	protected abstract int getTabItemCount();

	protected abstract View getTop();
}
