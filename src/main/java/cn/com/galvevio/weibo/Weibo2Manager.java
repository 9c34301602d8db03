package cn.com.galvevio.weibo;

import android.content.Context;

/**
 * The Weibo account (compiling form; the Weibo issue finishes it).
 */
public class Weibo2Manager {

	public String appkey = null;

	private static Weibo2Manager weibo2Manager = null;

	public static synchronized Weibo2Manager getInstance() {
		if (weibo2Manager == null) {
			weibo2Manager = new Weibo2Manager();
		}
		return weibo2Manager;
	}

	public void initAccount(Context context) {
	}

	public String getEncodeToken() {
		return null;
	}

	/** Signs in against the token endpoint and saves the account: SinaHttpResponse.Success, NetError,
	 * or the code of the refusal. */
	public int login(Context context, String account, String password) {
		return -1;
	}

	/** Signs out, forgetting the saved account. */
	public void logout(Context context) {
	}
}
