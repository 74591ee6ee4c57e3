/*
 * Maps the ConversationBean entity to the CONVERSATION_BEAN table for greenDAO, which calls these
 * overrides to turn entities into statement bindings and cursor rows back into entities. The text
 * column IM_ACCOUNT is the primary key, so the key type is String rather than a row id. Column
 * order is shared by three places that must agree: the Properties ordinals, the CREATE TABLE
 * column list and the 1-based bind indexes (ordinal plus one). DataDao reaches this class through
 * the session to insert, update, load and delete rows.
 */
package com.pelsalio.moyuapp.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelsalio.moyuapp.db.bean.ConversationBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION_BEAN".
 */
public class ConversationBeanDao extends AbstractDao<ConversationBean, String> {

    public static final String TABLENAME = "CONVERSATION_BEAN";

    /**
     * Properties of entity ConversationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key; each ordinal is also the cursor offset
         * used by readEntity and readKey.
         */
        public final static Property Im_account = new Property(0, String.class, "im_account", true, "IM_ACCOUNT");
        public final static Property Nick_name = new Property(1, String.class, "nick_name", false, "NICK_NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(3, int.class, "gender", false, "GENDER");
        public final static Property Age = new Property(4, int.class, "age", false, "AGE");
        public final static Property User_id = new Property(5, int.class, "user_id", false, "USER_ID");
        public final static Property Self_intro = new Property(6, String.class, "self_intro", false, "SELF_INTRO");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property Rich_value = new Property(8, int.class, "rich_value", false, "RICH_VALUE");
        public final static Property Coin_setting = new Property(9, double.class, "coin_setting", false, "COIN_SETTING");
    }


    public ConversationBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
        // a database that already has the table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_BEAN\" (" + //
                "\"IM_ACCOUNT\" TEXT PRIMARY KEY NOT NULL ," + // 0: im_account
                "\"NICK_NAME\" TEXT," + // 1: nick_name
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"GENDER\" INTEGER NOT NULL ," + // 3: gender
                "\"AGE\" INTEGER NOT NULL ," + // 4: age
                "\"USER_ID\" INTEGER NOT NULL ," + // 5: user_id
                "\"SELF_INTRO\" TEXT," + // 6: self_intro
                "\"CITY\" TEXT," + // 7: city
                "\"RICH_VALUE\" INTEGER NOT NULL ," + // 8: rich_value
                "\"COIN_SETTING\" REAL NOT NULL );"); // 9: coin_setting
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationBean entity) {
        // Clearing first matters because statements are reused: a null string field is skipped
        // below, and without the reset it would keep the previous entity's value instead of
        // binding SQL NULL.
        stmt.clearBindings();
 
        String im_account = entity.getIm_account();
        if (im_account != null) {
            stmt.bindString(1, im_account);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        // Primitive columns are always bound, which keeps the NOT NULL int and real columns
        // filled; binding them as long still stores an int value exactly.
        stmt.bindLong(4, entity.getGender());
        stmt.bindLong(5, entity.getAge());
        stmt.bindLong(6, entity.getUser_id());
 
        String self_intro = entity.getSelf_intro();
        if (self_intro != null) {
            stmt.bindString(7, self_intro);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
        stmt.bindLong(9, entity.getRich_value());
        stmt.bindDouble(10, entity.getCoin_setting());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the plain Android statement type; both
     * must be changed together when a column is added.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationBean entity) {
        stmt.clearBindings();
 
        String im_account = entity.getIm_account();
        if (im_account != null) {
            stmt.bindString(1, im_account);
        }
 
        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(2, nick_name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        stmt.bindLong(4, entity.getGender());
        stmt.bindLong(5, entity.getAge());
        stmt.bindLong(6, entity.getUser_id());
 
        String self_intro = entity.getSelf_intro();
        if (self_intro != null) {
            stmt.bindString(7, self_intro);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }
        stmt.bindLong(9, entity.getRich_value());
        stmt.bindDouble(10, entity.getCoin_setting());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets the same reader
        // work on a joined cursor whose first columns belong to another table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ConversationBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 9; a null check is only needed for the
        // text columns because the others are declared NOT NULL.
        ConversationBean entity = new ConversationBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // im_account
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.getInt(offset + 3), // gender
            cursor.getInt(offset + 4), // age
            cursor.getInt(offset + 5), // user_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // self_intro
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // city
            cursor.getInt(offset + 8), // rich_value
            cursor.getDouble(offset + 9) // coin_setting
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ConversationBean entity, int offset) {
        // Refills an existing object instead of creating one, reading the same offsets as the
        // constructor path above.
        entity.setIm_account(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNick_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.getInt(offset + 3));
        entity.setAge(cursor.getInt(offset + 4));
        entity.setUser_id(cursor.getInt(offset + 5));
        entity.setSelf_intro(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRich_value(cursor.getInt(offset + 8));
        entity.setCoin_setting(cursor.getDouble(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ConversationBean entity, long rowId) {
        // The row id is ignored because the key is the text account, which is already set on the
        // entity before insert.
        return entity.getIm_account();
    }
    
    @Override
    public String getKey(ConversationBean entity) {
        if(entity != null) {
            return entity.getIm_account();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConversationBean entity) {
        // An entity with no account has no key, so update and delete by entity cannot target a row
        // for it.
        return entity.getIm_account() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() calls, which DataDao.update relies on.
        return true;
    }
    
}
