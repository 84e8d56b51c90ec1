/*
 * Response body of getListCategory: a status string and categories, both non-null by default.
 */
package com.app.markeet.connection.callbacks;

import com.app.markeet.model.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackCategory implements Serializable {

    public String status = "";
    public List<Category> categories = new ArrayList<>();
}
