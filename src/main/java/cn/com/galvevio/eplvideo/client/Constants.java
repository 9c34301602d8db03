/*
 * Shared constants: three int match-status codes, NotStart, Gaming and Completed, numbered 1 to 3,
 * plus four string keys whose values equal their own names.
 */
package cn.com.galvevio.eplvideo.client;

public class Constants {
	
	public final static int MatchStatus_NotStart = 1;
	public final static int MatchStatus_Gaming = 2;
	public final static int MatchStatus_Completed = 3;
	
	public final static String VideoURL = "VideoURL";
	public final static String Rnd = "Rnd";
	public final static String LiveItem = "LiveItem";
	public final static String LiveID = "LiveID";
	
}
