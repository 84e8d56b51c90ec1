/*
 * Shipping contact and address fields with chaining setters, plus static Base64 helpers for
 * strings.
 */
package com.app.markeet.model;

import android.util.Base64;

public class ShipInfo {

    /**
     * Fields start null, and the setters store values without checks.
     */
    String name;
    String phone;
    String addressDetails;
    String address;
    String postcode;

    /**
     * Uses the platform default charset and Base64.DEFAULT, which wraps long output and ends with
     * a newline; decode accepts that form.
     */
    public static String encode(String val) {
        return Base64.encodeToString(val.getBytes(), Base64.DEFAULT);
    }

    /**
     * Bytes are turned back into text with the default charset, so a round trip holds only when
     * both sides use the same charset.
     */
    public static String decode(String val) {
        return new String(Base64.decode(val, Base64.DEFAULT));
    }

    public String getName() {
        return name;
    }

    public ShipInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public ShipInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public ShipInfo setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public ShipInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getPostcode() {
        return postcode;
    }

    public ShipInfo setPostcode(String postcode) {
        this.postcode = postcode;
        return this;
    }
}
