package cn.com.galvevio.eplvideo.client;

/**
 * Order fixes ordinal(), so inserting or reordering constants shifts every later ordinal.
 */
public enum DBIndex {
	play_date, // 选中的比赛
	play_hot, // 播放排行
	live_list, // 直播列表
	match_schedule, // 赛程列表详情查询
	match_score, // 赛程积分查询
	match_shooter // 赛程射手查询

}
