/*
 * Lists scorer rows with rank, player, team and a goal figure. getView reuses a recycled row when
 * one is offered, caching its four text views and two divider views in a ViewHolder tag, and
 * otherwise inflates shooter_item. Every call then runs setAlpha and setItem so no state carries
 * over from the row the view showed before.
 */
package cn.com.galvevio.eplvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.client.ShootItem;
import cn.com.galvevio.eplvideo.ui.R;

import java.util.List;

public class ShooterAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<ShootItem> list;
	
	public ShooterAdapter(Context context, List<ShootItem> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShootItem getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.shooter_item, null);  
			holder.tv_Rank = (TextView) convertView.findViewById(R.id.Shooter_Rank);
			holder.tv_Player = (TextView) convertView.findViewById(R.id.Shooter_Player);
			holder.tv_Team = (TextView) convertView.findViewById(R.id.Shooter_Team);
			holder.tv_Goal = (TextView) convertView.findViewById(R.id.Shooter_Goal);
			holder.v_TopLine = convertView.findViewById(R.id.Shooter_TopLine);
			holder.v_ColumnBottomLine = convertView.findViewById(R.id.Shooter_ColumnBottomLine);
			// The top divider is hidden at inflation only and never shown again in this adapter.
			holder.v_TopLine.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, because recycled rows keep the previous row's visibility and text.
		setAlpha(holder, position);
		setItem(holder, position);
		return convertView;
	}
	
	private void setItem(ViewHolder holder, int position){
		ShootItem item = getItem(position);
		// When getItem3() is above zero it is appended in parentheses, e.g. 12 and 3 give "12( 3
		// )"; at zero or below only "12" appears.
		if(item.getItem3() > 0) {
			holder.tv_Goal.setText(item.getItem1() + "( " + item.getItem3() + " )");
		}else {
			holder.tv_Goal.setText(item.getItem1() + "");
		}
		holder.tv_Player.setText(item.getPlayer_name());
		// The number is concatenated with "" so the text is a string rather than an int.
		holder.tv_Rank.setText(item.getNum()+"");
		holder.tv_Team.setText(item.getTeam_name());
	}

	private void setAlpha(ViewHolder holder, int position) {
		// Cleared first so a row recycled from the last position does not keep its bottom line.
		holder.v_ColumnBottomLine.setVisibility(View.GONE);
		// 89 on the 0 to 255 Drawable alpha scale leaves the four column backgrounds partly
		// transparent.
		int alpha = 89;
		holder.tv_Rank.getBackground().setAlpha(alpha);
		holder.tv_Goal.getBackground().setAlpha(alpha);
		holder.tv_Player.getBackground().setAlpha(alpha);
		holder.tv_Team.getBackground().setAlpha(alpha);
		// Only the last position shows the column bottom line.
		if (position == list.size() - 1) {
			holder.v_ColumnBottomLine.setVisibility(View.VISIBLE);
		}
	}

	
	public class ViewHolder {
		TextView tv_Rank;
		TextView tv_Player;
		TextView tv_Team;
		TextView tv_Goal;
		View v_TopLine;
		View v_ColumnBottomLine;
		
	}

}
