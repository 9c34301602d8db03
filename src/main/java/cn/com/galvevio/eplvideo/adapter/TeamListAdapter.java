/*
 * Shows team groups as rows of an icon and a name, capped at twenty rows. getView reuses recycled
 * rows through a ViewHolder tag and reads the icon resource and team name from the list element at
 * the row's position.
 */
package cn.com.galvevio.eplvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.client.GroupItem;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.eplvideo.ui.VideoActivity;

import java.util.List;

public class TeamListAdapter extends BaseAdapter {

	private List<GroupItem> teamList;
	private Context context;
	private LayoutInflater mInflater;
	private VideoActivity activity;
	private int team=0;
	
	
	public TeamListAdapter(VideoActivity activity,Context context,List<GroupItem> teamList){
		this.activity=activity;
		this.context=context;
		this.teamList=teamList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The count is the list size capped at 20, e.g. 25 groups show only the first 20 rows.
		if (teamList.size()<=20) {
			return teamList.size();
		}
		else {
			return 20;
		}
	}

	@Override
	public Object getItem(int position) {
		return teamList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.team_list_item, null);
			holder.teamView=(ImageView)convertView.findViewById(R.id.team_list_ImageView);
			holder.teamText=(TextView)convertView.findViewById(R.id.team_list_TextView);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The icon is set as the view's background resource rather than its image content.
		holder.teamView.setBackgroundResource(teamList.get(position).getIconResouceId());
		holder.teamText.setText(teamList.get(position).getTeamName());
		return convertView;
	}
	
	
	public class ViewHolder{
		ImageView teamView;
		TextView teamText;
		LinearLayout linearLayout;
	}

	
}
