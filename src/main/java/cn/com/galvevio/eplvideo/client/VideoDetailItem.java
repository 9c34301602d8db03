/*
 * Holds the details of one video and checks them while parsing. parserItem copies every key from a
 * JSON object into the fields. It returns this only when the item counts as valid, and null
 * otherwise. VideoDetailParser relies on that null to mark a missing or unusable video.
 */
package cn.com.galvevio.eplvideo.client;

import org.json.JSONObject;

public class VideoDetailItem {

	private String playlink = null;
	private String vid = null;
	private String imagelink = null;
	private String title = null;
	private String tags = null;//标签
	private String category_name = null;//分类名
	private String desc = null;//描述
	private int time_length = 0;//视频时长
	private int play_times = 0;
	private int comment = 0;
	private String uid = null;
	private String nick_name = null;//视频上传用户的昵称
	private String pubdate = null;//视频上传的日期
	private String channel = null;
	private String newsid = null;
	private String ipad_vid = null;//适用于ipad的vid
	private String ipad_url = null;//适用于ipad的视频url
	private int result = 0;//返回结果
	
	public VideoDetailItem() {
	}
	
	public VideoDetailItem parserItem(JSONObject jsonObj){
		if(jsonObj != null){
			// String fields use a null fallback, so an absent key stays null instead of becoming
			// an empty string; this is what makes the playlink check below meaningful.
			playlink = jsonObj.optString("playlink", null);
			vid = jsonObj.optString("vid", null);
			imagelink = jsonObj.optString("imagelink", null);
			title = jsonObj.optString("title", null);
			tags = jsonObj.optString("tags", null);
			category_name = jsonObj.optString("category_name", null);
			desc = jsonObj.optString("desc", null);
			// Numeric fields fall back to 0 when the key is absent or not numeric.
			time_length = jsonObj.optInt("time_length");
			play_times = jsonObj.optInt("play_times");
			comment = jsonObj.optInt("comment");
			uid = jsonObj.optString("uid", null);
			nick_name = jsonObj.optString("nick_name", null);
			pubdate = jsonObj.optString("pubdate", null);
			channel = jsonObj.optString("channel", null);
			newsid = jsonObj.optString("newsid", null);
			ipad_vid = jsonObj.optString("ipad_vid", null);
			ipad_url = jsonObj.optString("ipad_url", null);
			result = jsonObj.optInt("result");
			// 只有 result 为 1 且有播放地址时才算有效
			if(result == 1 && playlink != null){
				
			}
			else{
				// The fields are already overwritten at this point, so a rejected object still
				// holds the parsed values even though null is returned. For example, result 0, or
				// result 1 without a playlink key, both end here.
				return null;
			}
		}
		else{
			return null;
		}
		return this;
	}

	public String getPlaylink() {
		return playlink;
	}

	public String getVid() {
		return vid;
	}

	public String getImagelink() {
		return imagelink;
	}

	public String getTitle() {
		return title;
	}

	public String getTags() {
		return tags;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getDesc() {
		return desc;
	}

	public int getTime_length() {
		return time_length;
	}

	public int getPlay_times() {
		return play_times;
	}

	public int getComment() {
		return comment;
	}

	public String getUid() {
		return uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getChannel() {
		return channel;
	}

	public String getNewsid() {
		return newsid;
	}

	public String getIpad_vid() {
		return ipad_vid;
	}

	public String getIpad_url() {
		return ipad_url;
	}

	public int getResult() {
		return result;
	}
	
}
