/*
 * Three plain format names, json, jsonp and xml, with no fields or methods.
 */
package cn.com.galvevio.eplvideo.client;

public enum Format {
	json, jsonp, xml;
}
// 数据返回格式。
