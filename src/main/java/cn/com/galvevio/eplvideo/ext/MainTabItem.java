package cn.com.galvevio.eplvideo.ext;

import android.content.Intent;

/**
 * One tab of the home screen: its id, title, icon, background and the intent of its screen.
 */
public class MainTabItem {

	private String tabId;
	private String title;
	private int icon;
	private int bg;
	private Intent intent;

	public MainTabItem(String tabId, String title, int icon, int bg, Intent intent) {
		this.tabId = tabId;
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}

	public String getTabId() {
		return tabId;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}
