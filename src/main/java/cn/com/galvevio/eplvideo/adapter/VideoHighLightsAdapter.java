/*
 * Shows video highlight rows with a thumbnail, title, play count and a button that opens the video
 * details screen. Thumbnails come from an in-memory LRU cache keyed by the MD5 of the image link;
 * a fresh load through SinaFileManager starts only while the adapter is not busy. The hosting list
 * is expected to call setBusy(true) while scrolling, report the first visible index through
 * setFirstVisibleIndex, and call setBusy(false) when scrolling stops, which redraws rows so their
 * images load. updateData swaps the list and clears the busy flag.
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
import cn.com.galvevio.eplvideo.db.LruCache;
import cn.com.galvevio.eplvideo.ui.BaseActivity;
import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.utils.MD5;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

/**
 * 英超视频ListView适配器
 */
public class VideoHighLightsAdapter extends BaseAdapter {

	private Activity activity;
	private List<VideoItem> list;
	private LayoutInflater mInflater;
	private LruCache<String, Bitmap> cache;
	
	/**
	 * True while the list is scrolling; getView skips starting image loads while it is set.
	 */
	private boolean isBusy = false;
	private int firstVisibleIndex = 0;
	/**
	 * First visible index recorded at the last setBusy(false), used to measure how far a scroll
	 * has travelled.
	 */
	private int lastFristVisibleIndex = 0;
	
	public VideoHighLightsAdapter(Activity activity, List<VideoItem> list) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.list = list;
		// Initialised here, before any getView call uses the shared file manager to load images.
		SinaFileManager.getInstance().init(activity);
		// Capacity is 4 MiB measured in bytes, because sizeOf returns each bitmap's byte count.
		cache = new LruCache<String, Bitmap>(4 * 1024 * 1024){
			@Override
	    	protected int sizeOf(String key, Bitmap value) {
	    		// Bytes per row times row count, e.g. a 200x150 ARGB_8888 bitmap has 800-byte rows
	    		// and counts 120000 bytes.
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
			holder.iv_Pic = (ImageView) convertView.findViewById(R.id.video_item_img);
			holder.tv_Title = (TextView) convertView.findViewById(R.id.video_item_title);
			holder.tv_Time = (TextView) convertView.findViewById(R.id.video_item_time);
			holder.iv_GoText = (ImageView) convertView.findViewById(R.id.video_item_go);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoItem item = getItem(position);
		// A new listener is attached on each bind, so a recycled row opens the URL of the item it
		// now shows.
		setGoTextImageListener(holder.iv_GoText,item);
		holder.tv_Title.setText(item.getTitle());
		holder.tv_Time.setText("播放："+item.getHot());
		// A cache miss returns null, which clears any thumbnail left from the row's previous item
		// until a load fills it.
		holder.iv_Pic.setImageBitmap(cache.get(MD5.EncoderByMD5(item.getImagelink())));
		
		if(!isBusy){
			// Only when idle is the file manager asked to load the image into this view and the
			// cache.
			SinaFileManager.getInstance().setImageBitmapWithMemoryCache(activity, holder.iv_Pic, item.getImagelink(), cache,  activity.getClass().getName(), false);
		}
		return convertView;
	}

	private class ViewHolder {
		
		ImageView iv_Pic;
		TextView tv_Title;
		TextView tv_Time;
		ImageView iv_GoText;

	}
	
	
	private void setGoTextImageListener(ImageView iv, final VideoItem item) {
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.showVideoDetailsUI(activity,item.getUrl());
			}
		});
	}

	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
		// When scrolling stops, the current first index becomes the new reference point and the
		// redraw lets visible rows start loading.
		if(!isBusy){
			lastFristVisibleIndex = getFirstVisibleIndex();
			notifyDataSetChanged();
		}
	}

	public int getFirstVisibleIndex() {
		return firstVisibleIndex;
	}

	public void setFirstVisibleIndex(int firstVisibleIndex) {
		this.firstVisibleIndex = firstVisibleIndex;
		SinaUtils.log(getClass(), "# first:"+firstVisibleIndex+" last: "+lastFristVisibleIndex);
		// While busy, a jump of more than ten rows from the reference point empties the cache,
		// e.g. from 5 to 17 the gap is 12, so all bitmaps are evicted.
		if(isBusy && Math.abs(this.firstVisibleIndex - lastFristVisibleIndex) > 10){
			cache.evictAll();
		}
	}
	
	public void updateData(List<VideoItem> dataList){
		// Clears the busy flag so the redraw that follows loads thumbnails for the new list.
		isBusy = false;
		list = dataList;
		notifyDataSetChanged();
	}

}
