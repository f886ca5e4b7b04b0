/*
 * Holds the role data a game hands to MangoSdk.submitData. The constructor starts every String
 * field as an empty string, and each String setter turns null into one, so the String getters
 * never return null. The int and long fields start at 0. A type of 4 marks data sent on exit,
 * which isExit reports.
 */
package com.syroro.mangosdk;

/**
 * 游戏数据实体类，提交数据时使用。
 */
public class MangoGameData {
	/** 退出游戏时提交的数据类型 */
	private static final int TYPE_EXIT = 4;

	/**
	 * Kind of submission; the only value this class gives a meaning is 4, through isExit.
	 */
	private int type;
	private String userId;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private int zoneId;
	private String zoneName;
	private int balance;
	private int vipLevel;
	private String partyName;
	// 时间单位为秒
	private long roleCreateTime;
	private long roleLevelChangeTime;

	/**
	 * Sets the String fields to empty strings so they start in the same state the setters keep
	 * them in.
	 */
	public MangoGameData() {
		this.userId = "";
		this.roleId = "";
		this.roleName = "";
		this.zoneName = "";
		this.partyName = "";
	}

	/**
	 * 是否为退出游戏时提交的数据
	 */
	public boolean isExit() {
		// Compares against the exit code 4; a fresh object has type 0, so it is never exit data
		// until setType(4) is called.
		return type == TYPE_EXIT;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		// Stores null as an empty string; the other String setters follow the same rule.
		this.userId = MangoUtil.toValidString(userId);
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = MangoUtil.toValidString(roleId);
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = MangoUtil.toValidString(roleName);
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = MangoUtil.toValidString(zoneName);
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = MangoUtil.toValidString(partyName);
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public long getRoleLevelChangeTime() {
		return roleLevelChangeTime;
	}

	public void setRoleLevelChangeTime(long roleLevelChangeTime) {
		this.roleLevelChangeTime = roleLevelChangeTime;
	}
}
