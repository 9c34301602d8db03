/*
 * Offers three actions for the live match whose URLs, date and hour arrive as extras from
 * LiveDetailsActivity: play the m3u8 stream in VideoViewDemo, open a fixed download link, or look
 * up the match's live room. The lookup task fetches rooms from today through two days later and
 * keeps the stage id of the room matching the live room URL, date and hour. It then opens a web
 * page chosen by the server's old/new flag, either the base URL with that stage id or the room URL
 * itself.
 */
package cn.com.galvevio.eplvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.client.ClientManager;
import cn.com.galvevio.eplvideo.client.LiveRoomItem;
import cn.com.galvevio.eplvideo.client.LiveRoomParser;
import cn.com.galvevio.eplvideo.client.OldOrNew;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.SinaUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LivePlayActivity extends Activity
{

	private RelativeLayout imageLayout;
	private ImageView downImgView;
	private ImageView watchImgView;
	private TextView tipTextView;
	private Button returnBtn;
	private TextView textView;

	private String liveroom_url = null;
	private String android_url = null;
	private String live_date = null;
	private String live_hour = null;
	/**
	 * Filled by the worker thread and kept across lookups, so a failed fetch scans the previous
	 * list again.
	 */
	List<LiveRoomItem> liveRoomList = null;
	/**
	 * Holds the last matching room; later matches overwrite earlier ones, and a value from a
	 * previous lookup remains if nothing matches.
	 */
	private String stage_id = null;
	private LoadVideoRoomAsyncTask loadVideoRoomAsyncTask = null;
	/**
	 * notifyOldOrNew appends "vid=" and the stage id to this base.
	 */
	private String url_base = "http://dp.sina.cn/dpool/video/live/index.php?";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		getDataFromIntent();
	}

	private void initView()
	{
		setContentView(R.layout.live_play);
		textView = (TextView) findViewById(R.id.Live_Play_Title);
		imageLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_VideoNewsText_Image);
		returnBtn = (Button) findViewById(R.id.live_play_return);
		downImgView = (ImageView) findViewById(R.id.live_play_downLoad_img);
		watchImgView = (ImageView) findViewById(R.id.live_play_watch_img);

		imageLayout.setOnClickListener(clickListener);
		downImgView.setOnClickListener(clickListener);
		returnBtn.setOnClickListener(clickListener);
		watchImgView.setOnClickListener(clickListener);
	}

	private void getDataFromIntent()
	{
		android_url = getIntent().getStringExtra("android_url");
		liveroom_url = getIntent().getStringExtra("liveroom_url");
		live_date = getIntent().getStringExtra("live_date");
		live_hour = getIntent().getStringExtra("live_hour");
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{

				case R.id.live_play_return:
					LivePlayActivity.this.finish();
					break;
				case R.id.live_play_downLoad_img:
					startDownLoadFlash();
					break;
				case R.id.live_play_watch_img:
					loadVideoRoomFromServer();
					break;
				case R.id.RelativeLayout_VideoNewsText_Image:
					startPlayerActivity();
					break;
			}
		}

	};

	private class LoadVideoRoomAsyncTask extends AsyncTask<Void, Integer, LiveRoomParser>
	{
		private String sdate = null;
		private String edate = null;

		public LoadVideoRoomAsyncTask(String sdate, String edate)
		{
			this.sdate = sdate;
			this.edate = edate;
		}

		@Override
		protected LiveRoomParser doInBackground(Void... params)
		{

			LiveRoomParser liveRoomParser = ClientManager.getInstance().getLiveRoomList(sdate, edate);
			OldOrNew oldOrNew = ClientManager.getInstance().getOldOrNew();

			if (liveRoomParser != null)
			{
				if (liveRoomParser.getCode() == SinaHttpResponse.Success)
				{
					// Only a Success code replaces the list.
					liveRoomList = liveRoomParser.getList();
				}
			}

			if (liveRoomList != null)
			{
				for (int i = 0; i < liveRoomList.size(); i++)
				{
					// A room matches only when its URL, start date and start hour all equal the
					// values from the Intent; a null date or hour matches nothing.
					if (liveRoomList.get(i).getLiveroom_url().equals(liveroom_url) && live_date != null && live_date.equals(liveRoomList.get(i).getStart_date()) && live_hour != null && live_hour.equals(liveRoomList.get(i).getStart_hour()))
					{
						stage_id = liveRoomList.get(i).getStage_id();
					}
				}
			}

			// The page is opened here in doInBackground after the scan, so stage_id already
			// reflects this lookup.
			if (oldOrNew.getShowold() != null)
			{
				notifyOldOrNew(oldOrNew);
			}
			return liveRoomParser;
		}

	}

	private void loadVideoRoomFromServer()
	{
		if (loadVideoRoomAsyncTask != null)
		{
			// Cancelling the previous lookup limits the overlap between tasks that write stage_id
			// and liveRoomList.
			loadVideoRoomAsyncTask.cancel(true);
		}

		long time = Calendar.getInstance().getTimeInMillis();

		String sdate = getDateString(time);
		// 48 * 60 * 60 * 1000 = 172,800,000 ms, so a tap on day D queries D through D+2, both
		// formatted yyyyMMdd in the default time zone.
		String edate = getDateString(time + 48 * 60 * 60 * 1000);

		loadVideoRoomAsyncTask = new LoadVideoRoomAsyncTask(sdate, edate);
		loadVideoRoomAsyncTask.execute();
	}

	private String getDateString(long mills)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(new Date(mills));
	}

	private void notifyOldOrNew(OldOrNew oldOrNew)
	{
		// Flag "0" with a non-empty stage id opens the base URL with vid set; any other flag, or
		// no stage id, falls back to the room URL. A room URL that is not a network URL opens
		// nothing.
		if (oldOrNew.getShowold().equals("0") && stage_id != null && !stage_id.equals(""))
		{
			String url_new = url_base + "vid=" + stage_id;

			if (url_new != null && URLUtil.isNetworkUrl(url_new))
			{
				SinaUtils.openWeb(getApplicationContext(), url_new);
			}
		}
		else
		{
			if (liveroom_url != null && URLUtil.isNetworkUrl(liveroom_url))
			{
				SinaUtils.openWeb(getApplicationContext(), liveroom_url);
			}
		}
	}

	private void startDownLoadFlash()
	{
		Intent intent = new Intent("android.intent.action.VIEW");
		// Opened with ACTION_VIEW, so whichever installed app handles the link performs the
		// download.
		intent.setData(Uri.parse("http://cdn.market.hiapk.com/data/upload//2012/01_19/com.adobe.flashplayer_145906.apk"));
		startActivity(intent);
	}

	private void startPlayerActivity()
	{
		Intent intent = new Intent();
		// Only the m3u8 URL is forwarded to the player.
		intent.putExtra("android_url", android_url);
		intent.setClass(this, VideoViewDemo.class);
		startActivity(intent);
	}
}
