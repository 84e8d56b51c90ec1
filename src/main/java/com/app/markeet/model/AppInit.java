/*
 * Serializable settings holder with a shipping list that starts empty, plus currency, an active
 * flag and tax.
 */
package com.app.markeet.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInit implements Serializable {

    public List<String> shipping = new ArrayList<>();
    public String currency;
    public Boolean active;
    public Double tax;
}
