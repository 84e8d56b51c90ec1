/*
 * One selling unit of a product with its price and chosen amount; for kg the amount is held in
 * thousandths, as CartManager writes and reads it.
 */
package com.app.markeet.model;

import com.app.markeet.R;
import com.app.markeet.manager.AppManager;

public class PriceUnit {
    private String unit; // kg, g, box, pcs, pkg
    private double price;
    private double amount = 0;
    private double total;


    public String getUnit() {
        return unit;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Formats with the default locale, so the decimal separator follows the device.
     */
    public String getPriceString() {
        return String.format("RM %.2f", price);
    }

    public double getAmount() {
        return amount;
    }

    public PriceUnit setAmount(double amount) {
        // Units other than kg are truncated, so 2.9 pcs becomes 2; unit must be set before this is
        // called.
        this.amount = unit.equals("kg") ? amount : (int) amount;
        return this;
    }

    public double getTotal() {
        return total;
    }

    public int getStep() {
        // Gives 100 for g and 500 for kg, which is 0.5 in the dialog, and 1 for any other unit.
        return unit.equals("g") ? 100 : unit.equals("kg") ? 500 : 1;
    }

    public String getUnitFormat() {
       return unit.equals("kg") ? "%.2f" : "%.0f";
    }

    public String getUnitLocale() {
        if (unit.equals("box")) return AppManager.getString(R.string.unit_box);
        if (unit.equals("pkg")) return AppManager.getString(R.string.unit_pkg);
        if (unit.equals("pcs")) return AppManager.getString(R.string.unit_pcs);
        // Any unit not matched above, including g, gets the kg label.
        return AppManager.getString(R.string.unit_kg);
    }
}
