package com.sylavel.newsmart.data.models.share;

/**
 * One share: the id and type ("Article" or "Badge") of the shared object and the target it went
 * to ("facebook", "twitter", "linkedin" or "email"). Sent to and listed by the server.
 */
public class ShareModel {

    private long objId;
    private String objType;
    private String target;

    public ShareModel() {
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Only used in log lines.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ShareModel{");
        sb.append("objId=").append(objId);
        sb.append(", objType='").append(objType).append('\'');
        sb.append(", target='").append(target).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
