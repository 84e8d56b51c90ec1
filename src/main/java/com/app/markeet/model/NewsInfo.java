/*
 * A serializable news record with id, title, content and image as public fields, and no logic.
 */
package com.app.markeet.model;

import java.io.Serializable;

public class NewsInfo implements Serializable {

    public Long id;
    public String title;
    public String content;
    public String image;
}
