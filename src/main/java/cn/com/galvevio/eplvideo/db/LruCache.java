package cn.com.galvevio.eplvideo.db;

/**
 * The adapters' memory cache; android.util.LruCache does the work.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
