package cn.com.galvevio.eplvideo.client;

/**
 * 视频排序类型
 */
public enum VideoOrder {

	/**
	 * name() returns these lowercase identifiers as is, e.g. hot.name() is "hot".
	 */
	date,//按发布时间
	hot,//按热度
	team;//按球队排序
	
}
