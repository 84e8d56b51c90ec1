/*
 * Serializable category record whose getName picks a Chinese or Malay name by device language.
 */
package com.app.markeet.model;

import com.app.markeet.manager.AppManager;

import java.io.Serializable;

public class Category implements Serializable {

    public Long id;
    public String name;
    public String nameMS;
    public String nameZH;
    public String icon;
    public String color;
    public String brief;
    public Long last_update;
    public Long created_at;
    public Integer draft;


    public String getName() {
        // A localized name is used only when non-null; otherwise name is returned, the same value
        // getNameDefault gives.
        if (AppManager.isZH() && nameZH != null) {
            return nameZH;
        } else if (AppManager.isMS() && nameMS != null) {
            return nameMS;
        }
            return name;
    }

    public String getNameDefault() {
        return name;
    }
}
