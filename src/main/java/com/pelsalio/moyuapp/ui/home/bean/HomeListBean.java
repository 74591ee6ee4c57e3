/*
 * Serializable wrapper around a single list of ItemUserInfoBean entries, read and replaced through
 * a plain getter and setter.
 */
package com.pelsalio.moyuapp.ui.home.bean;

import java.io.Serializable;
import java.util.List;

public class HomeListBean implements Serializable {


    private List<ItemUserInfoBean> list;

    public List<ItemUserInfoBean> getList() {
        return list;
    }

    public void setList(List<ItemUserInfoBean> list) {
        this.list = list;
    }
}
