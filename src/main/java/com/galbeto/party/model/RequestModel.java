package com.galbeto.party.model;

/**
 * A friend request. aid is the request's id; status 0 is pending, 1 agreed, 2 rejected.
 */
public class RequestModel {
    private String aid;
    private String uid;
    private String name;
    private int age;
    private String avatar;
    private int gender;
    private int status;

    public String getAid() {
        return aid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Gender code 1 counts as a boy.
     */
    public boolean isBoy() {
        return gender == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
