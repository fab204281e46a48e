/*
 * Holds one role report as a mutable bean: the event type, the server and role identity, and
 * further role details such as money, VIP, gender, power, party and profession.
 */
package com.fenledor.game.sdk;

/**
 * One role report from the game. dataType names the event: selectserver, createrole, levelup
 * or entergame.
 */
public class ZwUserExtraData {

    private String dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level kept as text, unlike the int in ZwPayParams, so level 30 is set as "30" here.
     */
    private String roleLevel;
    /**
     * Money count as an int, stored as given with no range check.
     */
    private int moneyNum;
    /**
     * Creation time kept as a long; nothing here fixes its unit or checks it.
     */
    private long roleCreateTime;
    private String vip;
    /**
     * Gender kept as an int; this class defines no mapping from numbers to genders.
     */
    private int roleGender;
    private String power;
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;
    private String professionID;
    private String professionName;

    public String getDataType() {
        return dataType;
    }

    /**
     * Any string is stored; nothing here checks that it is one of the four event names.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    /**
     * Stores the time exactly as passed, so the caller decides the unit.
     */
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    /**
     * Power is text, not a number, so a value such as "12000" is passed as a string.
     */
    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }
}
