/*
 * Holds four long timestamps and four name strings, one pair for each stage: create, approved,
 * dispatch and complete. Only the timestamps have setters, and each returns this so calls chain,
 * as in new Timeline().setCreateAt(a).setDispatchAt(b). The name strings are never assigned in
 * this class, so they stay null on an instance built only through these setters.
 */
package com.app.markeet.model;

public class Timeline {

    /**
     * A stage whose time was never set reads as 0.
     */
    private long createAt;
    private long approvedAt;
    private long dispatchAt;
    private long completeAt;
    private String createBy;
    private String approvedBy;
    private String dispatchBy;
    private String completeBy;

    public long getCreateAt() {
        return createAt;
    }

    public Timeline setCreateAt(long createAt) {
        this.createAt = createAt;
        return this;
    }

    public long getApprovedAt() {
        return approvedAt;
    }

    public Timeline setApprovedAt(long approvedAt) {
        this.approvedAt = approvedAt;
        return this;
    }

    public long getDispatchAt() {
        return dispatchAt;
    }

    public Timeline setDispatchAt(long dispatchAt) {
        this.dispatchAt = dispatchAt;
        return this;
    }

    public long getCompleteAt() {
        return completeAt;
    }

    public Timeline setCompleteAt(long completeAt) {
        this.completeAt = completeAt;
        return this;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public String getDispatchBy() {
        return dispatchBy;
    }

    public String getCompleteBy() {
        return completeBy;
    }
}
