/*
 * A serializable wish list entry holding a product id, an image, a creation time and the product
 * name in three languages. getName returns the name for the language AppManager reports and falls
 * back to English.
 */
package com.app.markeet.model;

import com.app.markeet.manager.AppManager;

import java.io.Serializable;

public class Wishlist implements Serializable {

    /**
     * Neither constructor sets adapterPos, so it starts at 0.
     */
    public int product_id, adapterPos;
    private String name, nameZH, nameMS;
    public String     image;
    /**
     * This defaults to 0L, but the full constructor can store null because the field is a boxed
     * Long.
     */
    public Long       created_at=0l;

    public Wishlist() {
    }

    public Wishlist(int product_id, String nameEN, String nameZH, String nameMS, String image, Long created_at) {
        this.product_id = product_id;
        this.name = nameEN;
        this.image = image;
        this.created_at = created_at;
        this.nameZH = nameZH;
        this.nameMS = nameMS;
    }

    public String getName() {
        // If ZH is active but nameZH is null, the MS check still runs, and English is returned
        // only when neither branch applies.
        if (AppManager.isZH() && nameZH != null) {
            return nameZH;
        } else if (AppManager.isMS() && nameMS != null) {
            return nameMS;
        } else {
            return name;
        }
    }

    public void setName(String nameEN, String nameZH, String nameMS) {
        this.name = nameEN;
        this.nameZH = nameZH;
        this.nameMS = nameMS;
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
