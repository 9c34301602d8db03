/*
 * Binds a list of comments to list rows, each row showing one comment and its replies. getView
 * reuses a ViewHolder stored in the row tag, writes the comment's name, time and content into the
 * views numbered 5, then calls setReplyList. setReplyList hides all six reply containers and shows
 * again only the ones it needs. The last five replies fill fixed slots through
 * setBottomFiveReplies, working from the newest backwards, and any older replies are inflated one
 * at a time into container 0 by addUpReplies. getName builds the author label for comments and
 * replies alike.
 */
package cn.com.galvevio.eplvideo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.news.comment.CommentItem;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class CommentListAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    /**
     * The list is kept by reference, not copied, so getCount and getItem read the caller's list
     * directly and its changes show after the list view refreshes.
     */
    private List<CommentItem> list;
    private Activity activity;

    /**
     * Holds the 24 child views of one inflated row so a recycled row skips findViewById: six
     * groups numbered 0 to 5, each with a name, time and content text and a container layout.
     */
    private class ViewHolder
    {
        /**
         * The group 5 text views show the top-level comment itself; reply texts use groups 4 down
         * to 0.
         */
        TextView tv_name_5;
        TextView tv_time_5;
        TextView tv_content_5;
        LinearLayout linearLayout_ReplyList_5;

        TextView tv_name_4;
        TextView tv_time_4;
        TextView tv_content_4;
        LinearLayout linearLayout_ReplyList_4;

        TextView tv_name_3;
        TextView tv_time_3;
        TextView tv_content_3;
        LinearLayout linearLayout_ReplyList_3;

        TextView tv_name_2;
        TextView tv_time_2;
        TextView tv_content_2;
        LinearLayout linearLayout_ReplyList_2;

        TextView tv_name_1;
        TextView tv_time_1;
        TextView tv_content_1;
        LinearLayout linearLayout_ReplyList_1;

        /**
         * Text views 0 show the fifth reply from the end, while container 0 holds the older
         * replies that addUpReplies adds at bind time.
         */
        TextView tv_name_0;
        TextView tv_time_0;
        TextView tv_content_0;
        LinearLayout linearLayout_ReplyList_0;
    }

    public CommentListAdapter(Activity activity, List<CommentItem> list)
    {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.list = list;
    }

    public int getCount()
    {
        return list.size();
    }

    public CommentItem getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        // The row id is the position itself, so ids change when items are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are looked up once and stored in the tag; otherwise the holder from that earlier
        // inflation is taken back from the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row, which the list view does itself.
            convertView = mInflater.inflate(R.layout.comment_reply_item, parent,
                false);
            holder.tv_name_5 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Name_5);
            holder.tv_time_5 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Time_5);
            holder.tv_content_5 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Content_5);
            holder.linearLayout_ReplyList_5 = (LinearLayout) convertView
                .findViewById(R.id.LinearLayout_CommentReplyItem_5);
            holder.tv_name_4 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Name_4);
            holder.tv_time_4 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Time_4);
            holder.tv_content_4 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Content_4);
            holder.linearLayout_ReplyList_4 = (LinearLayout) convertView
                .findViewById(R.id.LinearLayout_CommentReplyItem_4);
            holder.tv_name_3 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Name_3);
            holder.tv_time_3 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Time_3);
            holder.tv_content_3 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Content_3);
            holder.linearLayout_ReplyList_3 = (LinearLayout) convertView
                .findViewById(R.id.LinearLayout_CommentReplyItem_3);
            holder.tv_name_2 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Name_2);
            holder.tv_time_2 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Time_2);
            holder.tv_content_2 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Content_2);
            holder.linearLayout_ReplyList_2 = (LinearLayout) convertView
                .findViewById(R.id.LinearLayout_CommentReplyItem_2);
            holder.tv_name_1 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Name_1);
            holder.tv_time_1 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Time_1);
            holder.tv_content_1 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Content_1);
            holder.linearLayout_ReplyList_1 = (LinearLayout) convertView
                .findViewById(R.id.LinearLayout_CommentReplyItem_1);
            holder.tv_name_0 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Name_0);
            holder.tv_time_0 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Time_0);
            holder.tv_content_0 = (TextView) convertView
                .findViewById(R.id.TextView_CommentReplyItem_Content_0);
            holder.linearLayout_ReplyList_0 = (LinearLayout) convertView
                .findViewById(R.id.LinearLayout_CommentReplyItem_0);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentItem item = getItem(position);
        // The header uses the group 5 views, and its time column shows the formatted comment time,
        // while reply rows show a 1-based number there instead.
        holder.tv_name_5.setText(getName(item));
        holder.tv_time_5.setText(getLastTime(item));
        holder.tv_content_5.setText(item.getContent());

        // reply
        setReplyList(item, holder);
        return convertView;
    }

    /**
     * Builds the author label, always ending in a colon. Non-wap users get the default label, plus
     * a space and the nick when the nick is not blank. Wap users get a second fixed label plus the
     * nick, unless the trimmed nick equals a fixed placeholder. A null item gives the default
     * label alone. Example: a non-wap item with nick "abc" gives the default label, a space,
     * "abc", then ":".
     */
    private String getName(CommentItem item)
    {
        String name = "新浪网友";

        if (item != null)
        {
            String nick = item.getNick();
            // usertype is null-checked first because equals is called on it, not on the literal.
            if (item.getUsertype() != null && item.getUsertype().equals("wap"))
            {
                name = "新浪手机用户";
                if (nick != null && !nick.trim().equals("手机用户"))
                {
                    name += " " + nick;
                }
            }
            else if (nick != null && !nick.trim().equals(""))
            {
                name += " " + nick;
            }
        }

        // The colon is appended in every branch, including for a null item.
        name += ":";
        return name;

    }

    /**
     * Hands the raw time and the comment-list date format constant to the shared utility, which
     * decides the output text.
     */
    private String getLastTime(CommentItem item)
    {
        return SinaUtils.getLastTime(SinaUtils.SDF_CommentList, item
            .getTime());
    }

    /**
     * Hides all six containers first, because the holder may belong to a recycled row still
     * showing another comment's replies. A null or empty reply list leaves them all hidden.
     * Example with 7 replies: container 0 shows indices 0 and 1, numbered 1 and 2, and the five
     * slots show indices 6 down to 2.
     */
    private void setReplyList(CommentItem item, ViewHolder holder)
    {
        // 初始化
        holder.linearLayout_ReplyList_5.setVisibility(View.GONE);
        holder.linearLayout_ReplyList_4.setVisibility(View.GONE);
        holder.linearLayout_ReplyList_3.setVisibility(View.GONE);
        holder.linearLayout_ReplyList_2.setVisibility(View.GONE);
        holder.linearLayout_ReplyList_1.setVisibility(View.GONE);
        holder.linearLayout_ReplyList_0.setVisibility(View.GONE);

        List<CommentItem> list = item.getReplyList();
        if (list == null)
        {
            return;
        }
        if (list.size() > 0)
        {
            int size = list.size();
            // Only replies beyond the last five go into container 0. subList(0, size - 5) is a
            // view of the oldest ones, so size 8 gives indices 0 to 2.
            if (size > 5)// 增加
            {
                holder.linearLayout_ReplyList_0.setVisibility(View.VISIBLE);
                List<CommentItem> list_Sub = list.subList(0, size - 5);
                this.addUpReplies(holder.linearLayout_ReplyList_0, list_Sub);
            }
            setBottomFiveReplies(list, holder);
        }
    }

    /**
     * Fills fixed slots from the end of the list backwards: slot 4 gets the last reply, slot 3 the
     * one before, and so on down to slot 0. It stops after five replies or when the list runs out.
     * Each slot fills the text views with its own number but shows the container one number
     * higher, so text group 4 pairs with container 5. With 2 replies, index 1 fills group 4 and
     * index 0 fills group 3, and containers 1 to 3 stay hidden.
     */
    private void setBottomFiveReplies(List<CommentItem> list, ViewHolder holder)
    {
        int slot = 4;
        for (int i = list.size() - 1; i > -1; i--)
        {
            CommentItem item_sub = list.get(i);

            if (slot == 4)// 第5个
            {
                holder.tv_name_4.setText(getName(item_sub));
                // The time view shows the reply's 1-based position in the full reply list, not a
                // time.
                holder.tv_time_4.setText("" + (i + 1));
                holder.tv_content_4.setText(item_sub.getContent());
                holder.linearLayout_ReplyList_5.setVisibility(View.VISIBLE);
            }
            else if (slot == 3)// 第4个
            {
                holder.tv_name_3.setText(getName(item_sub));
                holder.tv_time_3.setText("" + (i + 1));
                holder.tv_content_3.setText(item_sub.getContent());
                holder.linearLayout_ReplyList_4.setVisibility(View.VISIBLE);
            }
            else if (slot == 2)// 第3个
            {
                holder.tv_name_2.setText(getName(item_sub));
                holder.tv_time_2.setText("" + (i + 1));
                holder.tv_content_2.setText(item_sub.getContent());
                holder.linearLayout_ReplyList_3.setVisibility(View.VISIBLE);
            }
            else if (slot == 1)// 第2个
            {
                holder.tv_name_1.setText(getName(item_sub));
                holder.tv_time_1.setText("" + (i + 1));
                holder.tv_content_1.setText(item_sub.getContent());
                holder.linearLayout_ReplyList_2.setVisibility(View.VISIBLE);
            }
            else if (slot == 0)// 第1个
            {
                holder.tv_name_0.setText(getName(item_sub));
                holder.tv_time_0.setText("" + (i + 1));
                holder.tv_content_0.setText(item_sub.getContent());
                holder.linearLayout_ReplyList_1.setVisibility(View.VISIBLE);
            }

            // Decrementing and breaking below zero caps the loop at five replies even when the
            // list is longer.
            slot--;
            if (slot < 0)
            {
                break;
            }
        }
    }

    /**
     * Wraps the given replies in a SubCommentAdapter and sets it on the list view, replacing any
     * adapter already there.
     */
    protected void addReplyToList(ListView listView, List<CommentItem> list_up)
    {
        SubCommentAdapter subAdapter = new SubCommentAdapter(activity, list_up);
        listView.setAdapter(subAdapter);
    }

    /**
     * Adds one inflated comment_item row per reply to the container, in list order, each with the
     * rect_shape background.
     */
    private void addUpReplies(LinearLayout linearLayout_ReplyList_0,
        List<CommentItem> list_up)
    {
        // Clears views left by an earlier bind of this recycled row; without it, replies would
        // pile up on every rebind.
        linearLayout_ReplyList_0.removeAllViews();
        for (int i = 0; i < list_up.size(); i++)
        {
            // Inflating with a null root means the XML layout params of the layout's root are not
            // applied.
            View view = mInflater.inflate(R.layout.comment_item, null);
            view.setBackgroundResource(R.drawable.rect_shape);

            TextView tv_name = (TextView) view
                .findViewById(R.id.TextView_CommentItem_Name);
            TextView tv_time = (TextView) view
                .findViewById(R.id.TextView_CommentItem_Time);
            TextView tv_content = (TextView) view
                .findViewById(R.id.TextView_CommentItem_Content);

            CommentItem item = list_up.get(i);
            tv_name.setText(getName(item));
            // Numbering starts at 1 here too, and because these are the oldest replies, the
            // numbers continue into the fixed slots.
            tv_time.setText("" + (i + 1));
            tv_content.setText(item.getContent());

            LinearLayout ll_Item = (LinearLayout) view
                .findViewById(R.id.LinearLayout_CommentItem);
            // Inserting at index i matches the child count after the clear, so children stay in
            // list order.
            linearLayout_ReplyList_0.addView(ll_Item, i);

        }

    }

}
