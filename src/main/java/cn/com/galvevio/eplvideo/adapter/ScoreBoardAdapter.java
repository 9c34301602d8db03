/*
 * Shows league table rows (rank, team, points and match statistics) in a list, one row per list
 * element at the same index. getView inflates scoreboard_item only when no recycled view is given,
 * keeps the child views in a ViewHolder tag, and then calls setAlpha and setItem on every call,
 * since recycled rows keep the styling and text of the row they last showed. The list is held by
 * reference, so the caller must call notifyDataSetChanged after changing it.
 */
package cn.com.galvevio.eplvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.client.ScoreBoardItem;
import cn.com.galvevio.eplvideo.ui.R;

import java.util.List;

/**
 * 积分榜ListView适配器
 */
public class ScoreBoardAdapter extends BaseAdapter {

	private List<ScoreBoardItem> list;
	private LayoutInflater mInflater;
	
	public ScoreBoardAdapter(Context context, List<ScoreBoardItem> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The row count equals the list size; an empty list gives no rows.
		return list.size();
	}

	@Override
	public ScoreBoardItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {		
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.scoreboard_item, null);  
			holder.tv_Rank = (TextView) convertView.findViewById(R.id.ScoreBoardItem_Ranking);
			holder.tv_Team = (TextView) convertView.findViewById(R.id.ScoreBoardItem_Team);
			holder.tv_Score = (TextView) convertView.findViewById(R.id.ScoreBoardItem_Score);
			holder.tv_Count = (TextView) convertView.findViewById(R.id.ScoreBoardItem_Count);
			holder.tv_Win = (TextView) convertView.findViewById(R.id.ScoreBoardItem_Win);
			holder.tv_Draw = (TextView) convertView.findViewById(R.id.ScoreBoardItem_Draw);
			holder.tv_Lose = (TextView) convertView.findViewById(R.id.ScoreBoardItem_Lose);
			holder.tv_TrueGoal = (TextView) convertView.findViewById(R.id.ScoreBoardItem_TrueGoal);
			holder.v_TopLine = convertView.findViewById(R.id.ScoreBoardItem_TopLine);
			holder.v_BottomLine = convertView.findViewById(R.id.ScoreBoardItem_BottomLine);
			// Hidden once at inflation; recycled rows keep it hidden because nothing shows it
			// again.
			holder.v_TopLine.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Styling and data binding run for new and recycled rows alike.
		setAlpha(holder, position);
		setItem(holder, position);
		return convertView;
	}
	
	private void setItem(ViewHolder holder, int position){
		ScoreBoardItem item = getItem(position);
		// Each of the eight columns takes the getter with the matching name, in the same order as
		// the holder fields.
		holder.tv_Rank.setText(item.getTeam_order());
		holder.tv_Team.setText(item.getTeam_chinese());
		holder.tv_Score.setText(item.getScore());
		holder.tv_Count.setText(item.getCount());
		holder.tv_Win.setText(item.getWin());
		holder.tv_Draw.setText(item.getDraw());
		holder.tv_Lose.setText(item.getLose());
		holder.tv_TrueGoal.setText(item.getTruegoal());
	}

	
	private void setAlpha(ViewHolder holder, int position) {
		// Reset before the last-row check because a recycled view may come from the last position.
		holder.v_BottomLine.setVisibility(View.GONE);
		// On the 0 to 255 Drawable alpha scale, 89 makes every column background partly
		// transparent.
		int alpha = 89;
		holder.tv_Rank.getBackground().setAlpha(alpha);
		holder.tv_Team.getBackground().setAlpha(alpha);
		holder.tv_Score.getBackground().setAlpha(alpha);
		holder.tv_Count.getBackground().setAlpha(alpha);
		holder.tv_Win.getBackground().setAlpha(alpha);
		holder.tv_Draw.getBackground().setAlpha(alpha);
		holder.tv_Lose.getBackground().setAlpha(alpha);
		holder.tv_TrueGoal.getBackground().setAlpha(alpha);
		// Only the final row, at index size minus one, shows the closing bottom line.
		if (position == list.size() - 1) {
			holder.v_BottomLine.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	private class ViewHolder {
		TextView tv_Rank;
		TextView tv_Team;
		TextView tv_Score;
		TextView tv_Count;
		TextView tv_Win;
		TextView tv_Draw;
		TextView tv_Lose;
		TextView tv_TrueGoal;
		View v_TopLine;
		View v_BottomLine;
		

	}

}
