/*
 * Plain holder for a delivery location: an id, a name, two address fields, a latlng string, and
 * features and attributions text. Every setter returns this, so a place can be built in one
 * chained expression.
 */
package com.app.markeet.model;

public class DeliveryPlace {

    /**
     * All fields stay null until set, and no setter checks or trims its value.
     */
    String id;
    String address;

    String name;

    String features;
    String attributions;
    String latlng;
    String address2;

    public String getId() {
        return id;
    }

    public DeliveryPlace setId(String id) {
        this.id = id;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public DeliveryPlace setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getName() {
        return name;
    }

    public DeliveryPlace setName(String name) {
        this.name = name;
        return this;
    }

    public String getFeatures() {
        return features;
    }

    public DeliveryPlace setFeatures(String features) {
        this.features = features;
        return this;
    }

    public String getAttributions() {
        return attributions;
    }

    public DeliveryPlace setAttributions(String attributions) {
        this.attributions = attributions;
        return this;
    }

    public String getLatlng() {
        return latlng;
    }

    public DeliveryPlace setLatlng(String latlng) {
        this.latlng = latlng;
        return this;
    }

    public String getAddress2() {
        return address2;
    }

    public DeliveryPlace setAddress2(String address2) {
        this.address2 = address2;
        return this;
    }
}
