package com.pelsalio.moyuapp.db;

import com.pelsalio.moyuapp.db.bean.ConversationBean;

import java.util.List;

public class DataDao {
    private DataDao(){}
    private static DataDao dataDao;
    public static DataDao getInstance(){
        if (dataDao==null){
            dataDao=new DataDao();
        }
        return dataDao;
    }
    /**
     * 新增数据
     * @param data  数据
     * @return 返回是否新增数据成功 true:新增成功  false:新增失败
     */
    public boolean add(ConversationBean data) {
        try {
            DbManager.getInstance().getDaoSession().getConversationBeanDao().insert(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 新增多列数据
     * @param data  数据
     * @return 返回是否新增数据成功 true:新增成功  false:新增失败
     */
    public boolean addAll(List<ConversationBean> data) {
        try {
          DbManager.getInstance().getDaoSession().getConversationBeanDao().insertInTx(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 更新数据
     * @param data 数据
     * @return 返回是否更新数据成功 true:更新成功  false:更新失败
     */
    public boolean update(ConversationBean data) {
        try {
            DbManager.getInstance().getDaoSession().getConversationBeanDao().update(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 查询所有数据
     * @return 返回所有数据
     */
    public List<ConversationBean> queryAll() {
        return DbManager.getInstance().getDaoSession().getConversationBeanDao().loadAll();
    }

    /**
     * 根据主键id查询
     * @param im_account 主键id
     * @return 返回数据
     */
    public ConversationBean queryOne(String im_account) {
        return DbManager.getInstance().getDaoSession().getConversationBeanDao().load(im_account);
    }

    /**
     * 根据主键id删除数据
     * @param id 主键id
     * @return 返回是否删除数据成功 true:删除成功  false:删除失败
     */
    public boolean deleteById(String id) {
        try {
            DbManager.getInstance().getDaoSession().getConversationBeanDao().deleteByKey(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除表里所有数据
     * @return 返回是否删除数据成功 true:删除成功  false:删除失败
     */
    public boolean clear(){
        try{
            DbManager.getInstance().getDaoSession().getConversationBeanDao().deleteAll();
            return true;
        }catch(Exception e){
            return false;
        }
    }
}
