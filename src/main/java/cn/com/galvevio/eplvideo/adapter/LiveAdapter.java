/*
 * Binds match entries to list rows. Each row shows two teams with logos, a VS or score label with
 * a status, an optional penalty score, a date line, a round label, and a button that opens the
 * match details. Logos load through the shared file manager into this adapter's own in-memory
 * bitmap cache, and loading is skipped while the adapter is marked busy. The scroll owner drives
 * this through setFirstVisibleIndex and setBusy. setBusy(false) records the first visible index as
 * a baseline and redraws rows so skipped logos load, and a busy jump of more than ten rows from
 * that baseline empties the cache.
 */
package cn.com.galvevio.eplvideo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.client.Constants;
import cn.com.galvevio.eplvideo.client.LiveItem;
import cn.com.galvevio.eplvideo.db.LruCache;
import cn.com.galvevio.eplvideo.ui.BaseActivity;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class LiveAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<LiveItem> list;
    private Activity activity;
    /**
     * While true, getView skips logo loading; setBusy(false) and updateData set it back to false.
     */
    private boolean isBusy = false;
    private LruCache<String, Bitmap> cache;// 内存缓存-非共享
    private int firstVisibleIndex = 0;
    /**
     * Baseline first-visible position, recorded when scrolling last went idle;
     * setFirstVisibleIndex measures against it.
     */
    private int lastFristVisibleIndex = 0;

    private class ViewHolder {
        ImageView team1_pic, team2_pic;
        TextView team1_name, team2_name;
        TextView live_time, live_turn;
        TextView vs_label, status_label;
        ImageView go_btn;
        TextView penalty, penalty_score;
    }

    public LiveAdapter(Activity activity, List<LiveItem> list) {

        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.list = list;
        // Sets up the file manager singleton with this activity before getView asks it to load any
        // logo.
        SinaFileManager.getInstance().init(activity);// 唯一初始化
        // The bound 1024 * 1024 * 4 = 4,194,304 is in the same unit as sizeOf, which counts each
        // bitmap as row bytes times height. For example, a 100 x 100 ARGB_8888 bitmap counts 400 *
        // 100 = 40,000.
        cache = new LruCache<String, Bitmap>(1024 * 1024 * 4) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveItem getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.live_item, parent, false);
            holder.team1_pic = (ImageView) convertView
                    .findViewById(R.id.live_item_team1_pic);
            holder.team2_pic = (ImageView) convertView
                    .findViewById(R.id.live_item_team2_pic);
            holder.team1_name = (TextView) convertView
                    .findViewById(R.id.live_item_team1_name);
            holder.team2_name = (TextView) convertView
                    .findViewById(R.id.live_item_team2_name);
            holder.vs_label = (TextView) convertView
                    .findViewById(R.id.live_item_vs_label);
            holder.status_label = (TextView) convertView
                    .findViewById(R.id.live_item_status_label);
            holder.go_btn = (ImageView) convertView
                    .findViewById(R.id.live_item_go);
            holder.live_time = (TextView) convertView
                    .findViewById(R.id.live_item_time);
            holder.live_turn = (TextView) convertView
                    .findViewById(R.id.live_item_turn);
            holder.penalty = (TextView) convertView
                    .findViewById(R.id.live_item_penalty_label);
            holder.penalty_score = (TextView) convertView
                    .findViewById(R.id.live_item_penalty_score);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LiveItem item = getItem(position);
        // A null entry leaves the recycled row's earlier contents in place.
        if (item != null) {
            holder.team1_name.setText(item.getTeam1());
            holder.team2_name.setText(item.getTeam2());
            // Logos are requested only when not busy. A busy bind leaves the images the recycled
            // views already hold until setBusy(false) redraws.
            if (isBusy == false) {
                setTeamLogoPic(holder.team1_pic, item.getFlag1());
                setTeamLogoPic(holder.team2_pic, item.getFlag2());
            }

            // A match not started shows "VS". One being played or completed shows the score, e.g.
            // "2 - 1", together with the matching status label.
            int status = item.getStatus();
            if (status == Constants.MatchStatus_NotStart) {
                holder.vs_label.setText("VS");
                holder.status_label.setText(R.string.live_comming_label);
            } else if (status == Constants.MatchStatus_Gaming) {
                holder.vs_label.setText(getMatchScoreString(item));
                holder.status_label.setText(R.string.live_showing_label);
            } else if (status == Constants.MatchStatus_Completed) {
                holder.vs_label.setText(getMatchScoreString(item));
                holder.status_label.setText(R.string.live_stop_label);
            }

            // 显示点球大战比分
            holder.penalty.setVisibility(View.GONE);
            holder.penalty_score.setVisibility(View.GONE);
            // Both penalty views start hidden on every bind so a recycled row cannot keep them.
            // They are shown only when the short title equals the fixed competition literal and
            // either penalty count is non-zero; for example, 4 and 3 show "4 : 3".
            if (item.getShortTitle().equals("足总杯")) {
                if (item.getPenalties1() != 0 || item.getPenalties2() != 0) {
                    holder.penalty.setVisibility(View.VISIBLE);
                    holder.penalty_score.setVisibility(View.VISIBLE);
                    holder.penalty_score.setText(item.getPenalties1() + " : "
                            + item.getPenalties2());
                }
            }

            // The date line is the date, then the weekday worked out from that same date in
            // parentheses, then the time.
            holder.live_time.setText(item.getDate() + " ("
                    + SinaUtils.getWeekByDate(item.getDate()) + ") "
                    + item.getTime());
            holder.live_turn.setText(getLiveTurn(item));

            // The listener is replaced on every bind so a recycled button opens the entry shown
            // now.
            setGoTextImageListener(holder.go_btn, item);
        }
        return convertView;
    }

    /**
     * The round label is the title's text before the first space; a title with no space comes back
     * whole.
     */
    private String getLiveTurn(LiveItem item) {
        return item.getTitle().split(" ")[0];
    }

    /**
     * Joins date, time and a fixed suffix literal, with single spaces between them.
     */
    private CharSequence getMatchStatusString(LiveItem item) {
        StringBuffer sb = new StringBuffer();
        sb.append(item.getDate());
        sb.append(" ");
        sb.append(item.getTime());
        sb.append(" ");
        sb.append("视频直播");
        return sb.toString();
    }

    /**
     * Puts score1 and score2 around a hyphen padded with spaces.
     */
    private CharSequence getMatchScoreString(LiveItem item) {
        StringBuffer sb = new StringBuffer();
        sb.append(item.getScore1());
        sb.append(" - ");
        sb.append(item.getScore2());
        return sb.toString();
    }

    /**
     * Passes the view and URL to the file manager together with this adapter's cache and the
     * activity's class name; loading and caching happen there.
     */
    private void setTeamLogoPic(ImageView logoView, String logoUrl) {
        SinaFileManager.getInstance().setImageBitmapWithMemoryCache(activity,
                logoView, logoUrl, cache, activity.getClass().getName(), false);
    }

    private void setGoTextImageListener(ImageView iv, final LiveItem item) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details screen first, then records the click under the live_detail log
                // key.
                BaseActivity.showLiveDetailsUI(activity, item);
                // 统计
                LogManager.getInstance(activity.getApplicationContext()).writeClientLog("live_detail");
            }
        });
    }

    public boolean isBusy() {
        return isBusy;
    }

    /**
     * Turning busy off makes the current first visible index the new baseline and redraws the
     * visible rows, so getView loads the logos skipped during the scroll. Turning it on only sets
     * the flag.
     */
    public void setBusy(boolean isBusy) {
        this.isBusy = isBusy;
        if (!isBusy) {
            lastFristVisibleIndex = getFirstVisibleIndex();
            notifyDataSetChanged();
        }
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    /**
     * While busy, empties the whole cache once the list has moved more than ten rows from the
     * baseline. Example: baseline 3 and index 14 differ by 11, so the cache is evicted; index 13
     * differs by 10, so it is not. When not busy, the index is only stored.
     */
    public void setFirstVisibleIndex(int firstVisibleIndex) {
        this.firstVisibleIndex = firstVisibleIndex;
        if (isBusy) {
            if (Math.abs(this.firstVisibleIndex - lastFristVisibleIndex) > 10) {
                cache.evictAll();
            }
        }
    }

    /**
     * Swaps in the new list by reference and clears busy, so the redraw loads logos for every
     * visible row; the cache is kept.
     */
    public void updateData(List<LiveItem> dataList) {
        isBusy = false;
        this.list = dataList;
        notifyDataSetChanged();
    }

}
