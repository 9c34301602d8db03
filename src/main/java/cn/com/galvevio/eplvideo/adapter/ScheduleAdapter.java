/*
 * Binds a list of match schedule items to reusable list rows, showing the two teams, the time with
 * its weekday, a "VS" or score label and an optional video or live button. getView inflates a row
 * only when no recycled view is offered and caches its child views in a ViewHolder stored as the
 * view tag; then setAlpha and setItem restyle and refill every row, because recycled rows carry
 * the previous row's state. The live round number set through notifyDataSetChanged(int) is shared
 * by all rows and is read when a live button is clicked.
 */
package cn.com.galvevio.eplvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.ScheduleItem;
import cn.com.galvevio.eplvideo.ui.BaseActivity;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

	private Context context;
	private List<ScheduleItem> list;
	private LayoutInflater mInflater;
	/**
	 * Round value handed to the live screen; stays 0 until notifyDataSetChanged(int) sets it.
	 */
	private int rnd = 0;//直播的rnd
	
	public ScheduleAdapter(Context context, List<ScheduleItem> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context); 
		this.list = list;
	}
	
	/**
	 * Stores the new round before the redraw, so live buttons clicked after this call open with
	 * the new value.
	 */
	public void notifyDataSetChanged(int rnd){
		this.rnd = rnd;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ScheduleItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {		
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.schedule_item, null);  
			holder.tv_Name1 = (TextView) convertView.findViewById(R.id.ScheduleItem_Team1);
			holder.tv_Time = (TextView) convertView.findViewById(R.id.ScheduleItem_time);
			holder.tv_Name2 = (TextView) convertView.findViewById(R.id.ScheduleItem_Team2);
			holder.tv_Score = (TextView) convertView.findViewById(R.id.ScheduleItem_Score);
			holder.tv_Video = (TextView) convertView.findViewById(R.id.ScheduleItem_Video);
			holder.v_VideoParent = convertView.findViewById(R.id.ScheduleItem_Video_Parent);
			holder.v_TopLine = convertView.findViewById(R.id.ScheduleItem_TopLine);
			holder.v_BottomLine = convertView.findViewById(R.id.ScheduleItem_BottomLine);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ScheduleItem_Layout);
			// The top divider is hidden once, at inflation, and no code here shows it again, so
			// recycled rows keep it hidden.
			holder.v_TopLine.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Styling runs before the data is bound, and both run for new and recycled rows alike.
		setAlpha(holder, position);
		setItem(holder, position);
		return convertView;
	}
	
	private void setItem(ViewHolder holder, int position){
		ScheduleItem item = getItem(position);
		String date = item.getDate();
		holder.tv_Name1.setText(item.getTeam1());
		holder.tv_Name2.setText(item.getTeam2());
		// A match that has not started shows "VS"; any other status shows the two scores joined by
		// a dash, e.g. 2 and 1 give "2-1".
		if(item.getStatus() == Constants.MatchStatus_NotStart){
			holder.tv_Score.setText("VS");
		}else{
			holder.tv_Score.setText(item.getScore1()+"-"+item.getScore2());
		}
		
		// Builds "date (weekday) time", with the weekday worked out from the same date string.
		holder.tv_Time.setText(date+" ("+SinaUtils.getWeekByDate(date)+") "+item.getTime());
		setVideoTextView(holder, item);
	}
	
	private void setAlpha(ViewHolder holder, int position) {
		// Reset first because the row may be recycled from the last position, where the line was
		// made visible.
		holder.v_BottomLine.setVisibility(View.GONE);
		// Drawable alpha runs from 0 (transparent) to 255 (opaque), so 89 leaves these backgrounds
		// partly see-through.
		int alpha = 89;
		holder.tv_Name1.getBackground().setAlpha(alpha);
		holder.tv_Name2.getBackground().setAlpha(alpha);
		holder.tv_Score.getBackground().setAlpha(alpha);
		holder.v_VideoParent.getBackground().setAlpha(alpha);
		// Only the last row in the list shows the bottom divider.
		if (position == list.size() - 1) {
			holder.v_BottomLine.setVisibility(View.VISIBLE);
		}
	}
	
	private void setVideoTextView(ViewHolder holder, final ScheduleItem item){
		// Made visible again because a recycled row may have been set INVISIBLE by the final
		// branch.
		holder.tv_Video.setVisibility(View.VISIBLE);
		final int status = item.getStatus();
		if(URLUtil.isHttpUrl(item.getVideoUrl()) && status == Constants.MatchStatus_Completed){//视频有集锦
			holder.tv_Video.setText("视频");
			holder.v_VideoParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String videoUrl = item.getVideoUrl();
					SinaUtils.log(getClass(), "videoUrl====="+videoUrl);
					// Links under this fixed prefix open the video details screen; every other
					// link opens the highlights screen.
					if(videoUrl.startsWith("http://video.portal.example/")){ // 体育分站视频
						BaseActivity.showVideoDetailsUI(context, videoUrl);
					}else{
						BaseActivity.showVideoHighLightsUI(context, videoUrl);
					}
					
					LogManager.getInstance(context.getApplicationContext()).writeClientLog("schedule_video");
				}
			});
				
		}else if(URLUtil.isHttpUrl(item.getVideoLiveUrl()) && status != Constants.MatchStatus_Completed){//视频直播
			holder.tv_Video.setText("直播");
			holder.v_VideoParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// rnd is read from the field when the click happens, not when the row was
					// bound, so it reflects the latest notifyDataSetChanged(int).
					BaseActivity.showLiveDetailsUI(context, item.getLivecast_id(), rnd);
					LogManager.getInstance(context.getApplicationContext()).writeClientLog("schedule_live");
				}
			});
		}else{
			holder.tv_Video.setVisibility(View.INVISIBLE);
			// Clears any listener left on a recycled row, so a row without a link does nothing
			// when tapped.
			holder.v_VideoParent.setOnClickListener(null);
		}
	}

	private class ViewHolder {
		LinearLayout layout;
		TextView tv_Name1;
		TextView tv_Score;
		TextView tv_Name2;
		TextView tv_Time;
		TextView tv_Video;
		View v_TopLine;
		View v_BottomLine;
		View v_VideoParent;

	}

}
