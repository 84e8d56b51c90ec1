/*
 * Response body of getFeaturedNews: a status string and the news list, both empty by default.
 */
package com.app.markeet.connection.callbacks;

import com.app.markeet.model.NewsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackFeaturedNews implements Serializable {

    public String status = "";
    public List<NewsInfo> news_infos = new ArrayList<>();
}
