/*
 * Robolectric tests for several data and view rules that need no server. They cover DBManager's
 * list cache keyed by order and VideoParser on broken or partial JSON. They also cover
 * LoadMoreListView's load-more and state callbacks, and SinaFileManager's image lookup through a
 * memory cache and then a file under the cache directory. The list test moves by selection and
 * idles until the wanted rows are laid out before the next move.
 */
package cn.com.galvevio.eplvideo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.com.galvevio.eplvideo.Stubbed;
import cn.com.galvevio.eplvideo.client.VideoItem;
import cn.com.galvevio.eplvideo.client.VideoOrder;
import cn.com.galvevio.eplvideo.client.VideoParser;
import cn.com.galvevio.eplvideo.ext.LoadMoreListView;
import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

	/**
	 * Each order keeps its own cached JSON: date written twice keeps the later value, and hot
	 * stays apart. team is written but reads back null, like the unwritten date at the start.
	 */
	@Test
	public void cacheKeysByOrder() {
		Context context = RuntimeEnvironment.getApplication();
		DBManager db = DBManager.getInstance();
		assertNull(db.getTableListItem(context, VideoOrder.date));
		db.updateTableListItem(context, VideoOrder.date, "d1");
		db.updateTableListItem(context, VideoOrder.hot, "h1");
		db.updateTableListItem(context, VideoOrder.date, "d2");
		db.updateTableListItem(context, VideoOrder.team, "t1");
		assertEquals("d2", db.getTableListItem(context, VideoOrder.date).getJson());
		assertEquals("h1", db.getTableListItem(context, VideoOrder.hot).getJson());
		assertNull(db.getTableListItem(context, VideoOrder.team));
	}

	@Test
	public void parserEdgeCases() {
		// Unparseable text gives a null list and code -1. A success status without a data array
		// also gives a null list, while a refused status with an empty array gives an empty list
		// and keeps the server's code 3.
		VideoParser broken = new VideoParser("{not json");
		assertNull(broken.getVideoList());
		assertEquals(-1, broken.getCode());
		assertNull(new VideoParser("{\"result\":{\"status\":{\"code\":0}}}").getVideoList());
		VideoParser refused = new VideoParser("{\"result\":{\"status\":{\"code\":3,\"msg\":\"no\"},\"data\":[]}}");
		assertEquals(3, refused.getCode());
		assertEquals(0, refused.getVideoList().size());
		// In a mixed array the plain number 1 is dropped and only the object becomes an item; its
		// missing fields come back null for strings and 0 for the hot count.
		VideoParser mixed = new VideoParser("{\"result\":{\"status\":{\"code\":0},\"data\":[1,{\"title\":\"t\"}]}}");
		assertEquals(SinaHttpResponse.Success, mixed.getCode());
		assertEquals(1, mixed.getVideoList().size());
		VideoItem item = mixed.getVideoList().get(0);
		assertEquals("t", item.getTitle());
		assertNull(item.getIpad_vid());
		assertEquals(0, item.getHot());
		// parserItem given null returns null instead of an item.
		assertNull(new VideoItem().parserItem(null));
	}

	/**
	 * Goes to the top first and then to row 59, the last of the 60 rows, so each call reaches the
	 * end afresh instead of staying there; the waits let layout run between the two moves.
	 */
	private static void toEnd(LoadMoreListView list) throws Exception {
		list.setSelection(0);
		Stubbed.idleUntil(() -> list.getFirstVisiblePosition() == 0);
		list.setSelection(59);
		Stubbed.idleUntil(() -> list.getLastVisiblePosition() == 59);
	}

	@Test
	public void loadMoreOnceUntilCompleteAndStates() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadMoreListView list = new LoadMoreListView(activity, null);
		StringBuilder calls = new StringBuilder();
		// One-element array so the anonymous listener can count scroll callbacks.
		int[] scrolls = { 0 };
		list.setOnLoadMoreListener(() -> calls.append("more "));
		list.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
			public void onRefresh() { calls.append("refresh "); }
			public void onLoad() { calls.append("load "); }
			public void displayLoadState() { }
			public void clearRefreshState() { calls.append("clear "); }
			public void clearLoadState() { }
			public void clearAddState() { }
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int state) { }
			public void onScroll(AbsListView view, int first, int visible, int total) { scrolls[0]++; }
		});
		List<String> rows = new ArrayList<String>(Collections.nCopies(5, "row"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Waits until all five rows are laid out as children.
		Stubbed.idleUntil(() -> list.getChildCount() == 5);
		// The whole list fits: no end to reach.
		assertEquals("", calls.toString());
		rows.addAll(Collections.nCopies(55, "row"));
		adapter.notifyDataSetChanged();
		// The expected string reads in call order. load and clear come from the state-2 phase. The
		// two "more" calls come from the first end reached in state 1 and the first reached after
		// onLoadMoreComplete, with the repeated reach between them adding none. refresh comes from
		// changeToState(3).
		list.changeToState(2);
		toEnd(list);
		list.changeToState(1);
		toEnd(list);
		toEnd(list);
		list.onLoadMoreComplete();
		toEnd(list);
		list.changeToState(3);
		assertEquals("load clear more more refresh ", calls.toString());
		// A listener set with setOnScrollListener still receives scroll callbacks alongside the
		// list's own load-more handling.
		assertTrue(scrolls[0] > 3);
	}

	@Test
	public void imagesFromMemoryThenFileThenNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SinaFileManager files = SinaFileManager.getInstance();
		files.init(activity);
		LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(1 << 20);
		ImageView view = new ImageView(activity);
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Entries are keyed by the MD5 of the URL, so the lookup finds this bitmap and sets that
		// very object on the view.
		cache.put(MD5.EncoderByMD5("http://img.example/a.png"), bitmap);
		files.setImageBitmapWithMemoryCache(activity, view, "http://img.example/a.png", cache, "a", false);
		assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
		// A saved file is read under the same key.
		File dir = new File(activity.getCacheDir(), "images");
		// The file is named with the same MD5 key inside images under the cache directory. After
		// the lookup, the decoded bitmap has also been put into the memory cache.
		FileOutputStream out = new FileOutputStream(new File(dir, MD5.EncoderByMD5("http://img.example/b.png")));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ImageView fromFile = new ImageView(activity);
		files.setImageBitmapWithMemoryCache(activity, fromFile, "http://img.example/b.png", cache, "b", false);
		assertNotNull(fromFile.getDrawable());
		assertNotNull(cache.get(MD5.EncoderByMD5("http://img.example/b.png")));
		ImageView none = new ImageView(activity);
		// An empty URL and a null URL both leave the view without a drawable.
		files.setImageBitmap(activity, none, "", "c", false);
		files.setImageBitmapWithMemoryCache(activity, none, null, cache, "c", false);
		assertNull(none.getDrawable());
	}
}
