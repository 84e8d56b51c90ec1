/*
 * A priced quote: grand total, create and expiry times, a sign string, products, contact and
 * place. Only contact and place have setters, each returning this; the rest are read-only here,
 * and products is package-visible.
 */
package com.app.markeet.model;

import java.util.List;

public class PriceEstimation {

    private double grandTotal;
    private long createAt;
    private long expiredAt;
    private String sign;
    List<Product> products;

    private Contact contact;
    private DeliveryPlace place;

    public double getGrandTotal() {
        return grandTotal;
    }

    public long getCreateAt() {
        return createAt;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returned as stored, so it is null when never filled.
     */
    public List<Product> getProducts() {
        return products;
    }

    public Contact getContact() {
        return contact;
    }

    public PriceEstimation setContact(Contact contact) {
        this.contact = contact;
        return this;
    }

    public DeliveryPlace getPlace() {
        return place;
    }

    public PriceEstimation setPlace(DeliveryPlace place) {
        this.place = place;
        return this;
    }
}
