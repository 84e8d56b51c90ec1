/*
 * Serializable product with localized names, a list of PriceUnits and two display strings built by
 * setup(). setup() must run before getUnitQuantityJoined, which returns null until then, while
 * getUnitPriceJoined substitutes N/A.
 */
package com.app.markeet.model;

import com.app.markeet.R;
import com.app.markeet.manager.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Product implements Serializable {

    private int id;
    private boolean disable;
    private double total;
    private String image;
    private String name;
    private String nameZH;
    private String nameMS;
    private String status;

    /**
     * Public and possibly null; getPriceConfig replaces null with an empty list and keeps it.
     */
    public List<PriceUnit> priceConfig;

    public String strUnitPrice;
    public String strUnitQuantity;

    public boolean isWish = false;

    /**
     * Orders units by price, lowest first.
     */
    public static int sortByPriceUnit(PriceUnit a, PriceUnit b) {
        return Double.compare(a.getPrice(), b.getPrice());
    }

    public List<PriceUnit> getPriceConfig() {
        if (priceConfig == null)
            priceConfig = new ArrayList<>();
        return priceConfig;
    }

    /**
     * Sorts the units by price, then lists each unit with a price and each unit with an amount. A
     * kg amount of 1500 at price 12 gives 1.50 x RM 12.00/ followed by the kg label. The price
     * text uses the default locale, while the price in the quantity text uses English.
     */
    public void setup() {
        Collections.sort(getPriceConfig(), Product::sortByPriceUnit);

        strUnitPrice = "";
        strUnitQuantity = "";

        for (PriceUnit unit : getPriceConfig()) {
            if (unit.getPrice() > 0)
                strUnitPrice += unit.getPriceString() + "/" + unit.getUnitLocale() + ", ";
            if (unit.getAmount() > 0)
                strUnitQuantity += (String.format(unit.getUnitFormat(), (unit.getUnit().equals("kg") ?
                        (float) unit.getAmount()/1000f : unit.getAmount()))) + " x " + String.format(Locale.ENGLISH,"RM %.2f/%s, ", unit.getPrice(), unit.getUnitLocale());
        }
        // Drops the trailing comma and space: trim removes the space, then the cut at the old
        // length minus 2 removes the comma, so a 12-character text becomes 10.
        if (strUnitPrice.length() == 0)
            strUnitPrice = AppManager.getString(R.string.prod_price_n_a);
        else
            strUnitPrice = strUnitPrice.trim().substring(0, strUnitPrice.length() - 2);
        // Same trimming; when no unit has an amount, the prod_no_quantity_selected string is used.
        if (strUnitQuantity.length() == 0)
            strUnitQuantity = AppManager.getString(R.string.prod_no_quantity_selected);
        else
            strUnitQuantity = strUnitQuantity.trim().substring(0, strUnitQuantity.length() - 2);
    }

    public String getUnitQuantityJoined() {
        return strUnitQuantity;
    }

    public String getUnitPriceJoined() {
        if (strUnitPrice == null || strUnitPrice.isEmpty())
            strUnitPrice = "N/A";
        return strUnitPrice;
    }

    public boolean isWish() {
        return isWish;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public double getTotal() {
        return total;
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * Tries Chinese, then Malay, then the base name, using each localized name only when it is
     * non-null.
     */
    public String getName() {
        if (AppManager.isZH() && nameZH != null) {
            return nameZH;
        } else if (AppManager.isMS() && nameMS != null) {
            return nameMS;
        }
        return name;
    }

    public String getNameEN() {
        return name;
    }

    public String getNameZH() {
        return nameZH;
    }

    public String getNameMS() {
        return nameMS;
    }
}
