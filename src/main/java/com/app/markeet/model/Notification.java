/*
 * An OrderStatus with its own id, image, object id, creation time, a read flag that starts false,
 * and a retry count.
 */
package com.app.markeet.model;

import java.io.Serializable;

public class Notification extends OrderStatus implements Serializable {

    public Long id;
    public String image;
    public Long obj_id;
    public Long created_at;
    public Boolean read = false;
    public int retry;
}
