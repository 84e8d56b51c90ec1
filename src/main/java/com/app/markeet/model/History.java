/*
 * A past order as read back for display: ids, code, timestamps as strings, amount, contact fields,
 * status, invoice, products, place and contact. Only status and invoice can be changed, each
 * through a setter that returns this.
 */
package com.app.markeet.model;

import java.util.List;

public class History {

    private int id;
    private int customerId;
    private String code;
    private String createAt;
    private String updateAt;
    private double amount;
    private String  name;
    private String phone;
    private String comment;
    private String status;
    private String invoice;
    private List<Product> products;
    private DeliveryPlace place;
    private Contact contact;


    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getCustomerId() {
        return customerId;
    }

    /**
     * CartManager's history dialog shows this as RM with two decimals.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * A null name is replaced with the literal Destination and stored, so later calls return the
     * same value.
     */
    public String getName() {
        if (name == null)
            this.name = "Destination";
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getComment() {
        return comment;
    }

    public String getStatus() {
        return status;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    /**
     * Returned as stored, with no empty-list default, unlike the lists in DriverTasks.
     */
    public List<Product> getProducts() {
        return products;
    }

    public DeliveryPlace getPlace() {
        return place;
    }

    public Contact getContact() {
        return contact;
    }

    public History setStatus(String status) {
        this.status = status;
        return this;
    }

    public History setInvoice(String invoice) {
        this.invoice = invoice;
        return this;
    }
}
