package com.pelsalio.moyuapp.ui.me.bean;

import com.pelsalio.moyuapp.ui.home.bean.UserDetailsBean;

import java.util.List;

/**
 * Answer of user/skill/list: every skill, the user's own marked selected.
 */
public class SkillListBean {
    private List<UserDetailsBean.SkillsEntity> list;

    public List<UserDetailsBean.SkillsEntity> getList() {
        return list;
    }
}
