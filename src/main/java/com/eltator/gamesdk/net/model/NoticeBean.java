/*
 * Gson target for a reply holding a data array of objects, each read only for its title.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class NoticeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
