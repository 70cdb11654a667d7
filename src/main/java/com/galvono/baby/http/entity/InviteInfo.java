/*
 * Holds an invite code together with the baby it grants access to, the inviting user's id, a
 * permission string and a validity time.
 */
package com.galvono.baby.http.entity;

public class InviteInfo {
    private long babyId;//宝宝id
    private String inviteCode;//邀请码
    private int inviteUser;//邀请人id
    private String permission;//权限列表
    /**
     * usefulTime and babyId are primitive longs, so an unset value reads as 0 rather than null,
     * unlike the wrapper fields in InvitationCode.
     */
    private long usefulTime;//有效期

    public long getBabyId() {
        return babyId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getInviteUser() {
        return inviteUser;
    }

    public String getPermission() {
        return permission;
    }

    public long getUsefulTime() {
        return usefulTime;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteUser(int inviteUser) {
        this.inviteUser = inviteUser;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setUsefulTime(long usefulTime) {
        this.usefulTime = usefulTime;
    }
}
