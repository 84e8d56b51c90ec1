/*
 * Status message for an order: customer and order ids, status, title, content and type strings, an
 * order code, a driver id and a Timeline. Each setter returns this so updates can be chained, and
 * driverId has only a getter.
 */
package com.app.markeet.model;

public class OrderStatus {
    private int customerId;
    private int orderId;
    private String status;
    private String title;
    private String content;
    private String type;
    private Timeline timeline;
    private String orderCode;
    private String driverId;

    /**
     * customerId and orderId are 0 when never set.
     */
    public int getCustomerId() {
        return customerId;
    }

    public OrderStatus setCustomerId(int customerId) {
        this.customerId = customerId;
        return this;
    }

    public int getOrderId() {
        return orderId;
    }

    public OrderStatus setOrderId(int orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public OrderStatus setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public OrderStatus setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public OrderStatus setContent(String content) {
        this.content = content;
        return this;
    }

    public String getType() {
        return type;
    }

    public OrderStatus setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Creates and keeps a new Timeline when none is set, so callers need no null check and changes
     * to the result stay on this status.
     */
    public Timeline getTimeline() {
        if (timeline == null)
            timeline = new Timeline();
        return timeline;
    }

    public OrderStatus setTimeline(Timeline timeline) {
        this.timeline = timeline;
        return this;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public OrderStatus setOrderCode(String orderCode) {
        this.orderCode = orderCode;
        return this;
    }

    public String getDriverId() {
        return driverId;
    }
}
