/*
 * Binds video entries to list rows showing a thumbnail, title, formatted time, an optional play
 * count, and a button that opens the video. It uses the same busy and first-visible handling as
 * the match list. Thumbnails load through the file manager into this adapter's own byte-bounded
 * bitmap cache only when not busy. setBusy(false) resets the baseline and redraws, and a busy jump
 * of more than ten rows empties the cache. The order field decides whether the play count is
 * shown.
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

import cn.com.galvevio.eplvideo.client.VideoItem;
import cn.com.galvevio.eplvideo.client.VideoOrder;
import cn.com.galvevio.eplvideo.db.LruCache;
import cn.com.galvevio.eplvideo.ui.BaseActivity;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.MD5;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

public class PlayAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<VideoItem> list;
    private Activity activity;
    /**
     * While true, getView shows only bitmaps already in the cache and requests no loads.
     */
    private boolean isBusy = false;
    private LruCache<String, Bitmap> cache;// 内存缓存-非共享
    private int firstVisibleIndex = 0;
    private int lastFristVisibleIndex = 0;

    // 判断是否是最热还是最新
    private VideoOrder order = VideoOrder.date;

    private class ViewHolder {
        ImageView iv_GoText;
        ImageView iv_Pic;
        TextView tv_Title;
        TextView tv_Time;
        TextView tv_hot;
    }

    public PlayAdapter(Activity activity, List<VideoItem> list) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        this.list = list;

        SinaFileManager.getInstance().init(activity);// 唯一初始化
        // Same bound as the match list adapter, 4,194,304, with each bitmap counted as row bytes
        // times height.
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
    public VideoItem getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.video_item, parent, false);
            holder.iv_Pic = (ImageView) convertView
                    .findViewById(R.id.video_item_img);
            holder.tv_Title = (TextView) convertView
                    .findViewById(R.id.video_item_title);
            holder.tv_Time = (TextView) convertView
                    .findViewById(R.id.video_item_time);
            holder.tv_hot = (TextView) convertView
                    .findViewById(R.id.video_item_playnum);
            holder.iv_GoText = (ImageView) convertView
                    .findViewById(R.id.video_item_go);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoItem item = this.getItem(position);
        // The listener is replaced on every bind so a recycled button opens the entry shown now.
        setGoTextImageListener(holder.iv_GoText, item);
        holder.tv_Title.setText(item.getTitle());
        holder.tv_Time.setText(SinaUtils.getNewsTextTime(item.getTime()));
        // Shows any bitmap already cached under the MD5 digest of the image link right away, so
        // rows bound during a busy scroll can still show thumbnails held in memory.
        holder.iv_Pic.setImageBitmap(cache.get(MD5.EncoderByMD5(item
                .getImagelink())));
        // 根据状态设置hot
        if (order == VideoOrder.date) {
            // Date order hides the play count with INVISIBLE, which keeps its space so the row
            // does not shift, and clears the text. Any other order shows a fixed label followed by
            // the hot count.
            holder.tv_hot.setVisibility(View.INVISIBLE);
            holder.tv_hot.setText("");
        } else {
            holder.tv_hot.setVisibility(View.VISIBLE);
            holder.tv_hot.setText("点播: " + item.getHot());

        }
        // When not busy, asks the file manager to load the thumbnail into the view and into this
        // cache.
        if (isBusy == false) {
            SinaFileManager.getInstance().setImageBitmapWithMemoryCache(
                    activity, holder.iv_Pic, item.getImagelink(), cache,
                    activity.getClass().getName(), false);
        }
        return convertView;
    }

    private void setGoTextImageListener(ImageView iv, final VideoItem item) {
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the video_detail event before opening the details screen with the item's
                // URL.
                LogManager.getInstance(activity.getApplicationContext()).writeClientLog("video_detail");
                BaseActivity.showVideoDetailsUI(activity, item.getUrl());
            }
        });
    }

    public boolean isBusy() {
        return isBusy;
    }

    /**
     * Turning busy off makes the current first visible index the baseline and redraws rows so
     * skipped thumbnails load.
     */
    public void setBusy(boolean isBusy) {
        this.isBusy = isBusy;

        if (!isBusy) {
            lastFristVisibleIndex = getFirstVisibleIndex();
            notifyDataSetChanged();
        }
    }

    public VideoOrder getOrder() {
        return order;
    }

    /**
     * Does not notify the list, so rows show the new order only on the next redraw, such as one
     * from setBusy(false) or updateData.
     */
    public void setOrder(VideoOrder order) {
        this.order = order;
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    /**
     * While busy, a move of more than ten rows from the baseline empties the whole cache; for
     * example, moving from baseline 0 to index 11 evicts it.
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
     * Replaces the list reference and clears busy so the redraw loads thumbnails; the order and
     * the cache are kept.
     */
    public void updateData(List<VideoItem> dataList) {
        isBusy = false;
        this.list = dataList;
        notifyDataSetChanged();
    }

}
