/*
 * Shows comment items as rows with an author label, a 1-based row number and the comment text.
 * getView reuses recycled rows through a ViewHolder tag and takes the author label from getName,
 * which picks a default or mobile-user label by user type and appends the nickname when it is not
 * a placeholder.
 */
package cn.com.galvevio.eplvideo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.news.comment.CommentItem;

import java.util.List;

/**
 * 评论列表ListView适配器
 */
public class SubCommentAdapter extends BaseAdapter {

	private List<CommentItem> list;
	private LayoutInflater mInflater;

	public SubCommentAdapter(Activity context, List<CommentItem> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentItem getItem(int position) {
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
			// Passing the parent with attach set to false gives the row its layout params from the
			// list without adding it to the parent.
			convertView = mInflater.inflate(R.layout.comment_item, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.TextView_CommentItem_Name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.TextView_CommentItem_Time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.TextView_CommentItem_Content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentItem item = getItem(position);
		holder.tv_name.setText(getName(item));

		// The time field shows the 1-based row number, e.g. position 0 shows "1".
		holder.tv_time.setText((position + 1) + "");
		holder.tv_content.setText(item.getContent());
		return convertView;
	}

	private String getName(CommentItem item) {
		// Default label, returned with a trailing colon for a null item or one whose nickname is
		// null or blank.
		String name = "新浪网友";
		if (item != null) {
			String nick = item.getNick();
			// Only the exact user type "wap" selects the mobile-user label; null or any other type
			// uses the default.
			if (item.getUsertype() != null && item.getUsertype().equals("wap")) {
				name = "新浪手机用户";
				// The nickname is appended unless its trimmed text is the placeholder "手机用户"; an
				// empty nickname still adds a lone space here.
				if (nick != null && !nick.trim().equals("手机用户"))
					name += (" "+nick);
			} else {
				if (nick != null && !nick.trim().equals(""))
					name += (" "+nick);
			}
		}
		// Every result ends with a colon, e.g. a default-type item with nickname "abc" gives the
		// default label, " abc" and ":".
		return name+":";
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;

	}

}
