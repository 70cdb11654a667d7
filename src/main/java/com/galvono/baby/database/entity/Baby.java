/*
 * Persisted profile of one baby, plus the checks that decide what the signed-in user may do with
 * it. Each permission method first asks isSelf, which compares creatorUser with the current user
 * from MyApplication. For anyone else it loads that user's BabyUser row for this babyId through
 * BabyUserAction and compares its permission string with the four PERMISSION_ constants. Identity
 * for equals and hashCode rests on babyId alone, so two copies loaded at different times compare
 * equal.
 */
package com.galvono.baby.database.entity;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.BabyUserAction;

public class Baby extends BaseLitePal {


    /**
     * 可以编辑全部
     */
    public static final String PERMISSION_EDIT_ALL = "EDIT_ALL";
    /**
     * 可以编辑全部并邀请成员
     */
    public static final String PERMISSION_EDIT_INVITE = "EDIT_INVITE";
    /**
     * 只能编辑自己的内容
     */
    public static final String PERMISSION_EDIT_SELF = "EDIT_SELF";
    /**
     * 只能查看
     */
    public static final String PERMISSION_PREVIEW = "PREVIEW";


    /**
     * 宝宝的性别
     */
    public static final int SEX_MAN = 0;
    public static final int SEX_WOMEN = 1;

    /**
     * 操作者的ID
     */
    private int userId;

    /**
     * Key shared with BabyUser rows, and the only field that equals and hashCode read.
     */
    private long babyId;
    /**
     * 宝宝小名/备注名
     */
    private String name;

    /**
     * 宝宝背景图
     */
    private String background;

    /**
     * 创建者的UserID
     */
    private int creatorUser;

    /**
     * 宝宝的性别
     */
    private int sex;

    /**
     * 宝宝生日
     */
    private long birthTime;


    /**
     * 创建/修改的时间
     */
    private long updateTime;

    /**
     * 宝宝头像
     */
    private String avatar;

    private double position;

    /**
     * True for the creator, or for a member whose row grants EDIT_ALL or EDIT_INVITE. A member
     * with no row, or with EDIT_SELF, PREVIEW or a null permission, gets false. Like the other
     * permission checks it dereferences getUser() directly, so a signed-in user is a precondition.
     */
    public boolean canEditAll() {
        if (isSelf()) {
            return true;
        } else {
            BabyUser babyUser = BabyUserAction.findBabyUserByIds(babyId, MyApplication.getInstance().getUser().getUserId());
            if (babyUser != null) {
                if (PERMISSION_EDIT_INVITE.equals(babyUser.getPermission()) || PERMISSION_EDIT_ALL.equals(babyUser.getPermission())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Narrower than canEditAll: besides the creator, only EDIT_INVITE passes, so an EDIT_ALL
     * member may edit but not invite.
     */
    public boolean canInvitation() {
        if (isSelf()) {
            return true;
        } else {
            BabyUser babyUser = BabyUserAction.findBabyUserByIds(babyId, MyApplication.getInstance().getUser().getUserId());
            if (babyUser != null) {
                return PERMISSION_EDIT_INVITE.equals(babyUser.getPermission());
            }
        }
        return false;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBabyId() {
        return babyId;
    }

    public String getBackground() {
        return background;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public int getCreatorUser() {
        return creatorUser;
    }

    public String getName() {
        return name;
    }

    public double getPosition() {
        return position;
    }

    public int getSex() {
        return sex;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Compares ids only and does not consult BabyUser, which is why the creator passes every check
     * without a membership row.
     */
    public boolean isSelf() {
        return creatorUser == MyApplication.getInstance().getUser().getUserId();
    }

    /**
     * The null check comes first, so with nobody signed in the result is false before isSelf can
     * dereference the user. Otherwise the creator qualifies, or anyone BabyUserAction.hasBabyUser
     * reports for this babyId.
     */
    public boolean isUseful() {
        return MyApplication.getInstance().getUser() != null && (isSelf() || BabyUserAction.hasBabyUser(babyId));
    }

    /**
     * Returns false for the creator even though the creator can edit everything; it is true only
     * when the member row holds exactly EDIT_SELF.
     */
    public boolean onlyEditSelf() {
        if (isSelf()) {
            return false;
        } else {
            BabyUser babyUser = BabyUserAction.findBabyUserByIds(babyId, MyApplication.getInstance().getUser().getUserId());
            if (babyUser != null) {
                return PERMISSION_EDIT_SELF.equals(babyUser.getPermission());
            }
        }
        return false;
    }

    /**
     * Same shape as onlyEditSelf but matches PREVIEW; with no membership row both return false, as
     * do canEditAll and canInvitation.
     */
    public boolean onlyPreview() {
        if (isSelf()) {
            return false;
        } else {
            BabyUser babyUser = BabyUserAction.findBabyUserByIds(babyId, MyApplication.getInstance().getUser().getUserId());
            if (babyUser != null) {
                return PERMISSION_PREVIEW.equals(babyUser.getPermission());
            }
        }
        return false;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    public void setCreatorUser(int creatorUser) {
        this.creatorUser = creatorUser;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


    @Override
    public String toString() {
        return "Baby{" +
                "userId=" + userId +
                ", updateTime=" + updateTime +
                ", babyId=" + babyId +
                ", name='" + name + '\'' +
                ", birthTime=" + birthTime +
                ", sex=" + sex +
                ", avatar='" + avatar + '\'' +
                ", background='" + background + '\'' +
                ", creatorUser=" + creatorUser +
                ", position=" + position +
                '}';
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a Baby with the
     * same babyId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Baby baby = (Baby) o;
        return babyId == baby.babyId;
    }

    /**
     * Folds the 64-bit id into 32 bits by XORing its halves, e.g. babyId 0x100000002 gives 1 ^ 2 =
     * 3, consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) (babyId ^ (babyId >>> 32));
    }
}
