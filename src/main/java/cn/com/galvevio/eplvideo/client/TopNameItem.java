/*
 * Declares an empty type with no fields or methods.
 */
package cn.com.galvevio.eplvideo.client;

public class TopNameItem {

}
