/*
 * Wraps the HTTP endpoints the football video client reads from: video lists, video details,
 * highlights, schedules, league tables, top scorers, live matches, live rooms, news comments and
 * comment posting. It also builds the header rows for the schedule, table and scorer lists.
 * Callers get the single instance through getInstance, and every request goes through one lazily
 * built, pooled HttpClient. Most fetch methods check their arguments first and return a parser
 * carrying ParamsError without touching the network. Otherwise they issue a gzip GET through
 * SinaHttpUtils and build the parser from the JSON body when the status is Success, or store the
 * status code in an empty parser when it is not.
 */
package cn.com.galvevio.eplvideo.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.galvevio.eplvideo.ui.R;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.news.comment.Comment;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ResultStatus;
import cn.com.galvevio.weibo.Weibo2Manager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientManager {
	
	/**
	 * Public and static so other classes can reach it; playVideo appends a video id straight onto
	 * this prefix, so the id must already be in the form the player page expects.
	 */
	public static final String URL_Video="http://video.example/v_play_ipad.php?vid=";
	//视频列表
	private final String URL_List="http://data.example/premierleague/list";
	//视频详情
	private final String URL_VideoDetail="http://data.example/premierleague/getvideo";
	//集锦列表
	private final String URL_VideoHighLights="http://data.example/premierleague/videolist";
	//赛程
	private final String URL_Schedule="http://data.example/footv1/schedule";
    //赛程 --- 此地址是足总杯赛程专用接口
	private final String URL_Schedule_Fa_cup="http://data.example/sports_other/client_data_schedule/?";
    //积分榜
	private final String URL_ScoreBoard="http://data.example/footv1/rank_data_output";
    //射手榜
	private final String URL_Shoot="http://data.example/footv1/opta_rank?";
	
	/**
	 * The two live endpoints end in "?" and are passed to SinaHttpUtils.getURL, while URL_livePush
	 * gets its query appended by plain string concatenation in getLivePush.
	 */
	private final String URL_LiveList="http://data.example/premierleague/live_v2?";
	private final String URL_LiveDetail="http://data.example/premierleague/matchinfo?";
	private final String URL_livePush="http://feed.example/api/client/topnews.php?";
	
	//点播房间列表
	private final String URL_LiveRoomURL="http://data.example/video_pc_client/program_list?";
	
	//新老客户端地址
	private final String URL_OldORNew="http://mobile.example/iframe/7/2013/0118/29.html";
	
	/**
	 * Queried by getTypeName with only the app_key parameter.
	 */
	private final String URL_TypeName="http://data.example/sportsvideo/pl?";
	
	/**
	 *  评论的接口
	 */
	
	private final String Host_NewsComments = "comments.example";
	/**
	 * Both comment URLs are built from the same host constant, so reading and posting comments
	 * always target one host.
	 */
	private final String URL_NewsComments = "http://"+Host_NewsComments+"/page/info?";
	private final String URL_SubmitComment = "http://"+Host_NewsComments+"/cmnt/submit_client?"; //发表新的评论/根评论
	/**
	 * Created on first use by getHttpClient and kept for the life of the singleton; never read
	 * this field directly, because it stays null until getHttpClient has run.
	 */
	private HttpClient httpClient=null;
	/**
	 * Sent as the app_key query parameter by the list, detail, schedule, table, scorer, live and
	 * type-name requests; getLivePush, getOldOrNew and the comment calls do not send it.
	 */
	private String app_key = "YOUR_APP_KEY";
	
	/**
	 * volatile is required by the double-checked locking in getInstance, so a thread that skips
	 * the lock never sees a partly constructed instance.
	 */
	private static volatile ClientManager clientManager= null;
	/**
	 * Double-checked locking: the unsynchronized null test keeps the common path lock-free, and
	 * the second test inside the lock stops two threads that both saw null from each creating an
	 * instance.
	 */
	public static ClientManager getInstance(){
		if (clientManager==null) {
			synchronized (ClientManager.class) {
				if (clientManager == null) {
					clientManager= new ClientManager();
				}
			}
		}
		return clientManager;
	}
	/**
	 * Private so that getInstance is the only way to get an object, which keeps a single shared
	 * HttpClient.
	 */
	private ClientManager(){
		
	}
	
	/**
	 * synchronized so that concurrent first calls cannot each build a separate client and
	 * connection pool.
	 */
	private synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// At most 10 pooled connections exist at once across all threads; an eleventh
			// concurrent request has to wait for one to be freed.
			ConnManagerParams.setMaxTotalConnections(params, 10);
			// This is how long a request waits to lease a pooled connection, 5000 ms, before
			// failing; it is not a socket read timeout.
			ConnManagerParams.setTimeout(params, 5000);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// The thread-safe manager is what lets the one shared client serve requests from
			// several threads at the same time.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			httpClient = new DefaultHttpClient(cm, params);
		}
		return httpClient;
	}
	/**
	 * Inflates the header row for one of the three tables and returns null for any other DBIndex.
	 * The row reuses the normal item layout, shows its top and bottom divider lines, and fills the
	 * cells with column titles instead of data.
	 */
	public View getListTopColumn(LayoutInflater mInflater,DBIndex index){
		View view =null;
		if (index==DBIndex.match_schedule) {
			view=mInflater.inflate(R.layout.schedule_item, null);
			final List<View> views=new ArrayList<View>();
			final TextView tv_Video=(TextView)view.findViewById(R.id.ScheduleItem_Video);
			final View v_VideoParent=view.findViewById(R.id.ScheduleItem_Video_Parent);
			
			final View v_TopLine= view.findViewById(R.id.ScheduleItem_TopLine);
			final View v_ColumnBottomLine= view.findViewById(R.id.ScheduleItem_ColumnBottomLine);
			
			v_TopLine.setVisibility(View.VISIBLE);
			v_ColumnBottomLine.setVisibility(View.VISIBLE);
			
			// Only the video cell's parent gets the translucent background; the text view inside
			// it has its background removed two lines below.
			views.add(v_VideoParent);
			
			// 166 on the 0 to 255 alpha scale leaves the background about 65 percent opaque (166 /
			// 255 ≈ 0.65).
			setAlpha(views,166);
			tv_Video.setText("视频");
			// Resource id 0 clears the text view's own background, so only the parent's
			// translucent background shows behind the title.
			tv_Video.setBackgroundResource(0);
			
		}else if (index==DBIndex.match_score) {
			// Each of the eight cells gets the same alpha, so the header's backgrounds are
			// uniformly translucent while data rows keep full opacity.
			final List<View> views =new ArrayList<View>();
			view=mInflater.inflate(R.layout.scoreboard_item, null);
			final TextView tv_Rank=(TextView)view.findViewById(R.id.ScoreBoardItem_Ranking);
			final TextView tv_Team=(TextView)view.findViewById(R.id.ScoreBoardItem_Team);
			final TextView tv_Score=(TextView)view.findViewById(R.id.ScoreBoardItem_Score);
			final TextView tv_Count=(TextView)view.findViewById(R.id.ScoreBoardItem_Count);
			final TextView tv_Win=(TextView)view.findViewById(R.id.ScoreBoardItem_Win);
			final TextView tv_Draw=(TextView)view.findViewById(R.id.ScoreBoardItem_Draw);
			final TextView tv_Lose=(TextView)view.findViewById(R.id.ScoreBoardItem_Lose);
			final TextView tv_TrueGoal=(TextView)view.findViewById(R.id.ScoreBoardItem_TrueGoal);
			final View v_TopLine= view.findViewById(R.id.ScoreBoardItem_TopLine);
			final View v_ColumnBottomLine= view.findViewById(R.id.ScoreBoardItem_ColumnBottomLine);
			v_TopLine.setVisibility(View.VISIBLE);
			v_ColumnBottomLine.setVisibility(View.VISIBLE);
			views.add(tv_Rank);
			views.add(tv_Team);
			views.add(tv_Score);
			views.add(tv_Count);
			views.add(tv_Win);
			views.add(tv_Draw);
			views.add(tv_Lose);
			views.add(tv_TrueGoal);

			setAlpha(views,166);
			tv_Rank.setText("名次");
			tv_Team.setText("球队");
			tv_Score.setText("积分");
			tv_Count.setText("场次");
			tv_Win.setText("胜");
			tv_Draw.setText("平");
			tv_Lose.setText("负");
			tv_TrueGoal.setText("净胜球");
		}else if (index==DBIndex.match_shooter) {
			final List<View> views =new ArrayList<View>();
			view=mInflater.inflate(R.layout.shooter_item, null);
			final TextView tv_Rank=(TextView)view.findViewById(R.id.Shooter_Rank);
			final TextView tv_Player=(TextView)view.findViewById(R.id.Shooter_Player);
			final TextView tv_Team=(TextView)view.findViewById(R.id.Shooter_Team);
			final TextView tv_Goal=(TextView)view.findViewById(R.id.Shooter_Goal);
			final View v_TopLine= view.findViewById(R.id.Shooter_TopLine);
			final View v_ColumnBottomLine= view.findViewById(R.id.Shooter_ColumnBottomLine);
			v_TopLine.setVisibility(View.VISIBLE);
			v_ColumnBottomLine.setVisibility(View.VISIBLE);
			views.add(tv_Goal);
			views.add(tv_Team);
			views.add(tv_Player);
			views.add(tv_Rank);
			setAlpha(views,166);
			tv_Rank.setText("名次");
			tv_Player.setText("球员");
			tv_Team.setText("所属球队");
			tv_Goal.setText("进球");
		}
		// Null when index matches none of the three tables, so callers must check before adding
		// the view.
		return view;
	}
	
	/**
	 * Each view must have a background drawable; a null or empty list is skipped without doing
	 * anything.
	 */
	private void setAlpha(List<View> list,int alpha ){
		if (list != null && !list.isEmpty()) {
			for(View v:list){
				// setAlpha changes the drawable object itself, so anything else drawing the same
				// drawable instance is affected as well.
				v.getBackground().setAlpha(alpha);
			}
		}
	}
	/**
	 * Shared worker behind the public getPlayList overloads. Optional parameters are only added
	 * when they pass their checks, so the server's defaults apply otherwise.
	 */
	private VideoParser getPlayList(int team, VideoOrder order, int page,
			int len) {

		VideoParser playParser = new VideoParser();
		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		// A negative team omits the filter, while 0 is still sent; the public two-argument
		// overload passes 0, which therefore sends team=0.
		if (team >= 0) {
			params.add(new BasicNameValuePair("team", team + ""));
		}
		// date ordering is never sent and is left to the server, so only other orders appear in
		// the query.
		if (order != null && order != VideoOrder.date) {
			params.add(new BasicNameValuePair("order", order.toString()));
		}
		// Pages start at 1; 0 or a negative page omits the parameter.
		if (page > 0) {
			params.add(new BasicNameValuePair("page", page + ""));
		}
		// Only lengths from 1 to 49 are sent. Both overloads pass 20, so for example page 2 with
		// order date gives app_key, team=0, page=2 and len=20, with no order parameter.
		if (len > 0 && len < 50) {
			params.add(new BasicNameValuePair("len", len + ""));
		}
		String url_Get = SinaHttpUtils.getURL(URL_List, params);
		SinaUtils.log(getClass(), "getPlayList.url=" + url_Get);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		SinaUtils.log(getClass(), "getPlayList.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getPlayList.json=" + httpRes.getJson());
		// On any non-Success status the empty parser only carries the status code, so callers must
		// check the code before reading data.
		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			playParser = new VideoParser(httpRes.getJson());
		} else {
			playParser.setCode(httpRes.getStatusCode());
		}
		return playParser;
	}
	/**
	 * No argument checks: the request is always sent, and a failed status is stored in the empty
	 * item.
	 */
	public TypeNameItem getTypeName(){
		TypeNameItem item = new TypeNameItem();
		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		String url_Get = SinaHttpUtils.getURL(URL_TypeName, params);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			item = new TypeNameItem(httpRes.getJson());
		} else {
			item.setCode(httpRes.getStatusCode());
		}
		return item;
	}

	/**
	 * Fixed page length of 20 and team 0, which is still sent as a team filter because 0 passes
	 * the team >= 0 test.
	 */
	public VideoParser getPlayList(VideoOrder order, int page) {
		return getPlayList(0, order, page, 20);
	}

	/**
	 * Same as the two-argument form but with a caller-chosen team; a negative team drops the team
	 * filter entirely.
	 */
	public VideoParser getPlayList(int team, VideoOrder order, int page) {
		return getPlayList(team, order, page, 20);
	}

	/**
	 * The url argument is sent as a query parameter identifying the page whose highlights are
	 * wanted; a null or blank value fails fast with ParamsError.
	 */
	public VideoParser getVideoHighLights(String url) {
		VideoParser parser = new VideoParser();
		// trim means a value made only of spaces counts as missing.
		if (url == null || url.trim().equals("")) {
			parser.setCode(SinaHttpResponse.ParamsError);
			return parser;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("url", url));
		String url_Get = SinaHttpUtils.getURL(URL_VideoHighLights, params);
		SinaUtils.log(getClass(), "getVideoHighLights.url=" + url_Get);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		SinaUtils.log(getClass(), "getVideoHighLights.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getVideoHighLights.json="
				+ httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			parser = new VideoParser(httpRes.getJson());
		} else {
			parser.setCode(httpRes.getStatusCode());
		}
		return parser;
	}

	/**
	 * Same flow as getVideoHighLights against the detail endpoint, returning a VideoDetailParser.
	 */
	public VideoDetailParser getVideoDetail(String url) {
		VideoDetailParser parser = new VideoDetailParser();
		if (url == null || url.trim().equals("")) {
			parser.setCode(SinaHttpResponse.ParamsError);
			return parser;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("url", url));
		String url_Get = SinaHttpUtils.getURL(URL_VideoDetail, params);
		SinaUtils.log(getClass(), "getVideoDetail.url=" + url_Get);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		SinaUtils.log(getClass(), "getVideoDetail.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getVideoDetail.json=" + httpRes.getJson());
		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			parser = new VideoDetailParser(httpRes.getJson());
		} else {
			parser.setCode(httpRes.getStatusCode());
		}
		return parser;
	}
	/**
	 * 英超赛程
	 * @param context
	 * @param type 联赛类型，英超为 8
	 * @param rnd 周数
	 * @param top_name 需要置顶的赛程的所属球队
	 * @return
	 */
	private ScheduleParser getPreScheduleList(Context context,int type,int rnd,String top_name) {
		// Only a negative type is rejected; 0 passes and is sent as l_type=0.
		ScheduleParser schedulePaser=new ScheduleParser();
		if(type<0){
			schedulePaser.setCode(SinaHttpResponse.ParamsError);
			return schedulePaser;
		}
		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("app_key",app_key));
		params.add(new BasicNameValuePair("l_type",type+""));
		// A week of 0 or less omits rnd, so the server picks the week.
		if (rnd>0) {
			params.add(new BasicNameValuePair("rnd",rnd+""));
		}
		// An empty string is still sent as an empty top_teams value; only null omits it.
		if (top_name!=null) {
			params.add(new BasicNameValuePair("top_teams",top_name));
		}
		// The query always asks for JSON output, which the ScheduleParser constructor consumes.
		params.add(new BasicNameValuePair("format","json"));
		String url_Get = SinaHttpUtils.getURL(URL_Schedule, params);
		SinaUtils.log(getClass(), "getScheduleList.url=" + url_Get);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		SinaUtils.log(getClass(), "getScheduleList.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getScheduleList.json=" + httpRes.getJson());
		if (httpRes.getStatusCode()==SinaHttpResponse.Success) {
			schedulePaser=new ScheduleParser(httpRes.getJson());
		}else {
			schedulePaser.setCode(httpRes.getStatusCode());
		}
		return schedulePaser;
	}
	
	/**
	 * 足总杯
	 * @param context
	 * @param type
	 * @param rnd
	 * @param top_name
	 * @return
	 */
	private ScheduleParser getFaScheduleList(Context context,int type,int rnd,String top_name) {
		// Same parameter rules and parsing as getPreScheduleList; only the endpoint differs, and
		// the log tags are identical, so log lines do not show which of the two ran.
		ScheduleParser schedulePaser=new ScheduleParser();
		if(type<0){
			schedulePaser.setCode(SinaHttpResponse.ParamsError);
			return schedulePaser;
		}
		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("app_key",app_key));
		params.add(new BasicNameValuePair("l_type",type+""));
		if (rnd>0) {
			params.add(new BasicNameValuePair("rnd",rnd+""));
		}
		if (top_name!=null) {
			params.add(new BasicNameValuePair("top_teams",top_name));
		}
		params.add(new BasicNameValuePair("format","json"));
		String url_Get = SinaHttpUtils.getURL(URL_Schedule_Fa_cup, params);
		SinaUtils.log(getClass(), "getScheduleList.url=" + url_Get);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		SinaUtils.log(getClass(), "getScheduleList.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getScheduleList.json=" + httpRes.getJson());
		if (httpRes.getStatusCode()==SinaHttpResponse.Success) {
			schedulePaser=new ScheduleParser(httpRes.getJson());
		}else {
			schedulePaser.setCode(httpRes.getStatusCode());
		}
		return schedulePaser;
	}
	
	/**
	 * Maps a competition name to its l_type and endpoint: "premier" sends 8 and "fa_cup" sends 32.
	 * type_name must not be null because equals is called on it, and the match is case-sensitive.
	 */
	public ScheduleParser getScheduleList(Context context, int rnd,String type_name,String top_name) {
		if (type_name.equals("premier")) {
			return getPreScheduleList(context, 8, rnd, top_name);
		} else if (type_name.equals("fa_cup")) {
			return getFaScheduleList(context,32, rnd, top_name);
		}
		// Unrecognised names give null rather than a parser with an error code, so callers need a
		// null check here.
		return null;
	}
	
	/**
	 * league_type_id must be at least 1 and type must be 0, 1 or 2; anything else returns
	 * ParamsError before any request is made.
	 */
	private ScoreBoardParser getScoreBoard(int league_type_id,int type,Format output_type) {
		ScoreBoardParser parser=new ScoreBoardParser();
		if (league_type_id<1) {
			parser.setCode(SinaHttpResponse.ParamsError);
			return parser;
		}
		if (type<0 ||type>2) {
			parser.setCode(SinaHttpResponse.ParamsError);
			return parser;
		}
		// A null format falls back to jsonp, which in turn adds standard=1 below.
		if (output_type==null) {
			output_type=Format.jsonp;
		}
		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("app_key",app_key));
		params.add(new BasicNameValuePair("league_type_id",league_type_id+""));
		params.add(new BasicNameValuePair("type",type+""));
		params.add(new BasicNameValuePair("output_type",output_type.toString()));
		// standard=1 is only sent for jsonp; getScoreBoard() passes jsonp, so its request always
		// carries it.
		if (output_type==Format.jsonp) {
			params.add(new BasicNameValuePair("standard","1"));
		}
		String url_Get = SinaHttpUtils.getURL(URL_ScoreBoard, params);
		SinaUtils.log(getClass(), "getScoreBoard.url=" + url_Get);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		SinaUtils.log(getClass(), "getScoreBoard.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getScoreBoard.json=" + httpRes.getJson());
		if (httpRes.getStatusCode()==SinaHttpResponse.Success) {
			parser=new ScoreBoardParser(httpRes.getJson());
		}else {
			parser.setCode(httpRes.getStatusCode());
		}
		return parser;
		
	}
	/**
	 * Fixed arguments: lid 1, type 1, JSON, and a hard-coded year, all of which pass getShoot's
	 * checks.
	 */
	public ShootParser getShootParser(){
		return getShoot(1, 1, Format.json, 2012);
	}
	/**
	 * 射手榜
	 * @param lid
	 * @param type 射手榜类型
	 * @param format
	 * @param year
	 * @return
	 */
	private ShootParser getShoot(int lid, int type,Format format, int year) {
		ShootParser shootParser = new ShootParser();
		// lid 0 is accepted here, unlike league_type_id in getScoreBoard, which must be at least
		// 1.
		if (lid < 0) {
			shootParser.setCode(SinaHttpResponse.ParamsError);
			return shootParser;
		}
		// type must be 0, 1 or 2; a null format is replaced by json before the year check.
		if (type < 0 || type > 2) {
			shootParser.setCode(SinaHttpResponse.ParamsError);
			return shootParser;
		}
		if (format == null) {
			format = Format.json;
		}
		// The year must lie between 0 and a fixed upper bound, so raising the season past that
		// bound would fail here with ParamsError before any request.
		if (year < 0 || year > 2020) {
			shootParser.setCode(SinaHttpResponse.ParamsError);
			return shootParser;
		}
		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("lid", lid + ""));
		params.add(new BasicNameValuePair("year", year + ""));
		params.add(new BasicNameValuePair("format", format.toString()));
		// item is fixed to goal, and standard=1 is always sent for this endpoint whatever the
		// format.
		params.add(new BasicNameValuePair("item", "goal"));
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("standard", "1"));
		String url_Get=SinaHttpUtils.getURL(URL_Shoot, params);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			shootParser = new ShootParser(httpRes.getJson());
		} else {
			shootParser.setCode(httpRes.getStatusCode());
		}
		return shootParser;
	}
	/**
	 * Fixed arguments league_type_id 4, type 0 and jsonp, which pass the checks in the private
	 * overload.
	 */
	public ScoreBoardParser getScoreBoard(){
		return getScoreBoard(4, 0, Format.jsonp);
	}
	
	/**
	 * Takes no arguments and does no validation; format=json and countryType=pl are fixed.
	 */
	public LiveParser getLiveList(){
		LiveParser parser = new LiveParser();
		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("countryType", "pl"));
		String url_Get = SinaHttpUtils.getURL(URL_LiveList, params);
		SinaUtils.log(getClass(), "getLiveList.url=" + url_Get);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		SinaUtils.log(getClass(), "getLiveList.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getLiveList.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			parser = new LiveParser(httpRes.getJson());
		} else {
			parser.setCode(httpRes.getStatusCode());
		}
		return parser;
	}
	
	/**
	 * sdate and edate are not checked; a null is turned into the text "null" by the string
	 * concatenation and sent as is.
	 */
	public LiveRoomParser getLiveRoomList(String sdate,String edate){
		LiveRoomParser parser = new LiveRoomParser();
		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sdate", sdate + ""));
		params.add(new BasicNameValuePair("edate", edate + ""));
		params.add(new BasicNameValuePair("app_key",app_key));
		String url_Get = SinaHttpUtils.getURL(URL_LiveRoomURL, params); 
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			parser = new LiveRoomParser(httpRes.getJson());
		} else {
			parser.setCode(httpRes.getStatusCode());
		}
		return parser;
	}
	/**
	 * Fetches a fixed page with no query parameters, and its body is handed to OldOrNew as JSON.
	 */
	public OldOrNew getOldOrNew(){
		OldOrNew oldOrNew=new OldOrNew();
		SinaHttpResponse httpRes=new SinaHttpResponse();
		httpRes=SinaHttpUtils.httpGetWithZip(getHttpClient(), URL_OldORNew);
		if (httpRes.getStatusCode()==SinaHttpResponse.Success) {
			oldOrNew = new OldOrNew(httpRes.getJson());
		} else {
			oldOrNew.setCode(httpRes.getStatusCode());
		}
		return oldOrNew;
	}
	/**
	 * 获得某场比赛详情
	 * 
	 * @param id
	 *            所要获得详情的比赛id
	 * @return
	 */
	public LiveParser getLiveDetail(String id, int rnd) {
		// A null or blank id fails fast with ParamsError; only id and app_key are sent, and the
		// result is parsed with the same LiveParser as the live list.
		LiveParser parser = new LiveParser();
		if (id == null || id.trim().equals("")) {
			parser.setCode(SinaHttpResponse.ParamsError);
			return parser;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("id", id));
		String url_Get = SinaHttpUtils.getURL(URL_LiveDetail, params);
		SinaUtils.log(getClass(), "getLiveDetail.url=" + url_Get);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);
		SinaUtils.log(getClass(), "getLiveDetail.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getLiveDetail.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			parser = new LiveParser(httpRes.getJson());
		} else {
			parser.setCode(httpRes.getStatusCode());
		}
		return parser;
	}
	
	/**
	 * A null format falls back to json; type=3 is always sent and app_key is not.
	 */
	public LivepushParser getLivePush(Format format){
		LivepushParser parser = new LivepushParser();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		Format format1 = format;
		if (format1==null) {
			format1=Format.json;
		}
		params.add(new BasicNameValuePair("format", format1.toString()));
		params.add(new BasicNameValuePair("type", "3"));
		// The query string is concatenated directly onto the endpoint, which already ends with
		// "?", instead of going through getURL.
		String url = URL_livePush + SinaHttpUtils.getParamsString(params);
		SinaUtils.log(getClass(), "getLivePush-url=" + url);
		SinaHttpResponse httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url);
		SinaUtils.log(getClass(), "getLivePush.statusCode="+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getLivePush.json="+ httpRes.getJson());
		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			parser = new LivepushParser(httpRes.getJson());
		} else {
			parser.setCode(httpRes.getStatusCode());
		}
		return parser;
	}
	/**
	 * A null or blank vid does nothing at all; otherwise the player is opened on URL_Video
	 * followed by the id.
	 */
	public void playVideo(Context context,String vid){
		if (vid != null && !vid.trim().equals("")) {
			String Video_Url=URL_Video+vid;
			SinaUtils.log(getClass(), "Video_Url: "+Video_Url);
			SinaUtils.openVideoPlayer(context, Video_Url);
		}
	}

	/**
	 *             提交评论
	 */

	private SinaHttpResponse submitComment(Format format,String channel,String newsid,String parent,String ie,String oe,String content,String usertype,String source,String access_token){
		// Argument order matters: the token is resolved first, so a caller who is not logged in
		// gets NoLoginSina even when channel or newsid is also missing.
		SinaHttpResponse sinaResponse = new SinaHttpResponse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// A null token is looked up from Weibo2Manager; if that is also null the post is never
		// sent.
		if (access_token == null) {
			access_token = Weibo2Manager.getInstance().getEncodeToken();
			if (access_token == null) {
				sinaResponse.setStatusCode(SinaHttpResponse.NoLoginSina);
				return sinaResponse;
			}
		}
		//source从Weibo2Manager中拿取
		if (source==null) {
			// A null source defaults to the Weibo2Manager app key.
			source=Weibo2Manager.getInstance().appkey;
		}
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("isauth", "1"));
		params.add(new BasicNameValuePair("access_token",access_token));
		// A null format falls back to json, matching the other comment calls.
		Format format1 = format;
		if (format1==null) {
			format1=Format.json;
		}
		params.add(new BasicNameValuePair("format", format1.toString()));
		
		// channel and newsid are required; either one missing returns ParamsError, so nothing is
		// posted.
		if (channel==null) {
			sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaResponse;
		}
		params.add(new BasicNameValuePair("channel",channel));
		if (newsid==null) {
			sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaResponse;
		}
		params.add(new BasicNameValuePair("newsid",newsid));
		if (parent!=null) {
			params.add(new BasicNameValuePair("parent", parent));
		}
		// The input and output encodings default to utf-8 and usertype defaults to wap when null;
		// parent is optional and is only sent when given.
		String ie_1="utf-8";
		if (ie!=null) {
			ie_1=ie;
		}
		String oe_1="utf-8";
		if (oe!=null) {
			oe_1=oe;
		}
		String usertype_1="wap";
		if (usertype!=null) {
			usertype_1=usertype;
		}
		params.add(new BasicNameValuePair("oe", oe_1));
		params.add(new BasicNameValuePair("ie", ie_1));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("usertype", usertype_1));
		
		// the parameters carry the access token, so only the endpoint is logged
		SinaUtils.log(getClass(), "submitComment.url=" + URL_SubmitComment);
		// This is the only POST in the class; the parameters travel in the request body, and the
		// raw response is returned for getCommentResultStatusFronJson to read.
		sinaResponse = SinaHttpUtils.httpPostWithZip(getHttpClient(), URL_SubmitComment, params);
		SinaUtils.log(getClass(), "submitComment.statusCode="+ sinaResponse.getStatusCode());
		SinaUtils.log(getClass(), "submitComment.json="+ sinaResponse.getJson());
		if(sinaResponse.getStatusCode()==SinaHttpResponse.Success){
		}
		return sinaResponse;
		
	}
	/**
	 * 提交评论
	 * @param channel 评论频道
	 * @param newsid 评论新闻id
	 * @param content 评论内容
	 * @return
	 */
	public SinaHttpResponse submitComment(String channel,String newsid,String content){
		// Posts a root comment with every optional field left null, so the token and source come
		// from Weibo2Manager and the encodings and user type use their defaults.
		return submitComment(null, channel, newsid, null, null, null, content, null,null,null);
	}
	
	/**
	 * 解析提交评论的结果
	 * 
	 * @param json
	 * @return
	 */
	public ResultStatus getCommentResultStatusFronJson(String json) {
		// Looks for result.status in the JSON. Null, empty or malformed JSON, or a missing result
		// or status object, all end in the null return below.
		if (json != null && !json.equals("")) {
			JSONObject ret = null;
			try {
				JSONObject jSONObj_Result = (new JSONObject(json))
						.optJSONObject("result");
				if (jSONObj_Result != null) {
					ret = jSONObj_Result.optJSONObject("status");
					if (ret != null) {
						return new ResultStatus(ret);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null means the status could not be read; it does not by itself mean the post failed.
		return null;
	}
	/*
	 * 新闻评论的接口
	 */
	/**
	 * 获得某条新闻的评论
	 * @param format
	 * @param channel
	 * @param newsid
	 * @param group
	 * @param page
	 * @return
	 */
	public SinaHttpResponse getCommentsOfNews(Format format,String channel,String newsid,int group,int page){
		// Returns the raw response rather than a parser, so callers pass its JSON to
		// getCommentFronJson themselves.
		SinaHttpResponse sinaResponse=new SinaHttpResponse();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		Format format1 = format;
		if (format1==null) {
			format1=Format.json;
		}
		params.add(new BasicNameValuePair("format", format1.toString()));
		// channel and newsid are required; a missing one returns ParamsError after format has
		// already been added, and no request is made.
		if (channel==null) {
			sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaResponse;
		}
		params.add(new BasicNameValuePair("channel",channel));
		if (newsid==null) {
			sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaResponse;
		}
		params.add(new BasicNameValuePair("newsid", newsid));
		
		// group is limited to 0 or 1; any other value is sent as 0, so group 5 becomes group=0.
		int group_1 = 0;
		if (group == 0 || group == 1) {
			group_1 = group;
		}
		params.add(new BasicNameValuePair("group", group_1 + ""));
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("oe", "utf-8"));
		// page is sent unchecked; the query is concatenated straight onto the endpoint, which
		// already ends with "?".
		String url_Get = URL_NewsComments + SinaHttpUtils.getParamsString(params);
		SinaUtils.log(getClass(), "getCommentsOfNews.url=" + url_Get);
		sinaResponse=SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get,null);
		SinaUtils.log(getClass(), "getCommentsOfNews.statusCode="+ sinaResponse.getStatusCode());
		SinaUtils.log(getClass(), "getCommentsOfNews.json="+ sinaResponse.getJson());
		if(sinaResponse.getStatusCode()==SinaHttpResponse.Success){
		}
		return sinaResponse;
	}
	
	
	/**
	 * 解析获得某条新闻评论的结果
	 * @param json
	 * @return
	 */
	public Comment getCommentFronJson(String json){
		// Wraps the "result" object in a Comment; null, empty or malformed JSON, or a missing
		// result, gives null.
		if (json != null && !json.equals("")) {
			JSONObject jSONObj_Result = null;
			try {
				jSONObj_Result = (new JSONObject(json)).optJSONObject("result");
				if (jSONObj_Result != null) {
					return new Comment(jSONObj_Result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null means the response could not be parsed into a Comment, so callers must check before
		// using it.
		return null;
	}
	
	
	
}
