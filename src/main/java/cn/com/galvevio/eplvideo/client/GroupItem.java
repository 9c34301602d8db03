/*
 * Maps a team key string such as "gn_arsenal" to a display item holding that key, a drawable
 * resource id for the badge and the team's Chinese name. getGroupItemByName compares the key
 * against each GroupName constant's text in turn and picks the matching icon and TeamName
 * constant. Otherwise an item carries whatever the constructor or setters put in.
 */
package cn.com.galvevio.eplvideo.client;

import cn.com.galvevio.eplvideo.ui.R;

public class GroupItem {

	/**
	 * These are the keys accepted by getGroupItemByName, and toString gives the constant name
	 * itself. All of them except gn_premier have a branch there, so gn_premier falls through to
	 * the default premier icon with an empty team name.
	 */
	public enum GroupName {
		gn_arsenal, gn_aston, gn_chelsea, gn_everton, gn_fulham, gn_hotspur, gn_liverpool, gn_mancity, gn_manunited, gn_newcastle, 
		gn_norwich, gn_premier, gn_qpr, gn_reading, gn_southampton, gn_stoke, gn_sunderland, gn_swansea, gn_westbromwich, gn_westham, 
		gn_wigan;
	}
	
	/**
	 * These are the Chinese team names, and getGroupItemByName uses each one exactly once through
	 * toString, which yields the constant name as written.
	 */
	public enum TeamName {
		曼联, 阿森纳, 切尔西, 曼城, 利物浦, 桑德兰, 热刺, 维拉, 富勒姆, 纽卡斯尔, 西汉姆, 雷丁, 诺维奇, 维冈, 西布朗, 斯托克城,
		女王公园, 南安普顿, 斯旺西, 埃弗顿;
	}
	
	private String name;		//队名英文
	private String teamName;	//队名中文
	private int iconResouceId;	//队徽引用
	
	/**
	 * Used by getGroupItemByName, which fills every field through setters afterwards.
	 */
	public GroupItem() {
	}

	/**
	 * Takes the icon id before the Chinese name, unlike the field order.
	 */
	public GroupItem(String name, int iconResourceId, String teamName) {
		this.name = name;
		this.iconResouceId = iconResourceId;
		this.teamName = teamName;
	}
	
	/**
	 * Always returns a new item whose name is the argument unchanged. For "gn_chelsea" the chelsea
	 * branch sets R.drawable.chelsea and the text of TeamName.切尔西. For null, an unknown key or
	 * gn_premier no branch matches, because equals(null) is false, leaving R.drawable.premier and
	 * an empty team name.
	 */
	public static GroupItem getGroupItemByName(String name) {
		GroupItem item = new GroupItem();
		// These fallbacks are kept when no branch below matches.
		int iconId = R.drawable.premier;
		String tName = "";
		if(GroupName.gn_arsenal.toString().equals(name)) {
			iconId = R.drawable.arsenal;
			tName = TeamName.阿森纳.toString();
		} else if(GroupName.gn_aston.toString().equals(name)) {
			iconId = R.drawable.aston;
			tName = TeamName.维拉.toString();
		} else if(GroupName.gn_chelsea.toString().equals(name)) {
			iconId = R.drawable.chelsea;
			tName = TeamName.切尔西.toString();
		} else if(GroupName.gn_everton.toString().equals(name)) {
			iconId = R.drawable.everton;
			tName = TeamName.埃弗顿.toString();
		} else if(GroupName.gn_fulham.toString().equals(name)) {
			iconId = R.drawable.fulham;
			tName = TeamName.富勒姆.toString();
		} else if(GroupName.gn_hotspur.toString().equals(name)) {
			iconId = R.drawable.hotspur;
			tName = TeamName.热刺.toString();
		} else if(GroupName.gn_liverpool.toString().equals(name)) {
			iconId = R.drawable.liverpool;
			tName = TeamName.利物浦.toString();
		} else if(GroupName.gn_mancity.toString().equals(name)) {
			iconId = R.drawable.mancity;
			tName = TeamName.曼城.toString();
		} else if(GroupName.gn_manunited.toString().equals(name)) {
			iconId = R.drawable.manunited;
			tName = TeamName.曼联.toString();
		} else if(GroupName.gn_wigan.toString().equals(name)) {
			iconId = R.drawable.wigan;
			tName = TeamName.维冈.toString();
		} else if(GroupName.gn_newcastle.toString().equals(name)) {
			iconId = R.drawable.newcastle;
			tName = TeamName.纽卡斯尔.toString();
		} else if(GroupName.gn_norwich.toString().equals(name)) {
			iconId = R.drawable.norwich;
			tName = TeamName.诺维奇.toString();
		} else if(GroupName.gn_qpr.toString().equals(name)) {
			iconId = R.drawable.qpr;
			tName = TeamName.女王公园.toString();
		} else if(GroupName.gn_reading.toString().equals(name)) {
			iconId = R.drawable.reading;
			tName = TeamName.雷丁.toString();
		} else if(GroupName.gn_southampton.toString().equals(name)) {
			iconId = R.drawable.southampton;
			tName = TeamName.南安普顿.toString();
		} else if(GroupName.gn_stoke.toString().equals(name)) {
			iconId = R.drawable.stoke;
			tName = TeamName.斯托克城.toString();
		} else if(GroupName.gn_sunderland.toString().equals(name)) {
			iconId = R.drawable.sunderland;
			tName = TeamName.桑德兰.toString();
		} else if(GroupName.gn_swansea.toString().equals(name)) {
			iconId = R.drawable.swansea;
			tName = TeamName.斯旺西.toString();
		} else if(GroupName.gn_westbromwich.toString().equals(name)) {
			iconId = R.drawable.westbromwich;
			tName = TeamName.西布朗.toString();
		} else if(GroupName.gn_westham.toString().equals(name)) {
			iconId = R.drawable.westham;
			tName = TeamName.西汉姆.toString();
		}
		item.setIconResouceId(iconId);
		item.setName(name);
		item.setTeamName(tName);
		return item;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getIconResouceId() {
		return iconResouceId;
	}

	public void setIconResouceId(int iconResouceId) {
		this.iconResouceId = iconResouceId;
	}
}
