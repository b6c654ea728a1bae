/*
 * Maps MessageBean objects to rows of the MESSAGE_BEAN table for greenDAO's AbstractDao, keyed by
 * a primitive long id. createTable and dropTable manage the schema. bindValues fills insert and
 * update statements from an entity, and readKey and readEntity rebuild keys and entities from a
 * cursor. Column positions 0 to 4 are shared by Properties, the CREATE statement, the binds and
 * the cursor reads, so all of them must change together.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvarix.terminal.app.model.entity.MessageBean;

/**
 * DAO for table "MESSAGE_BEAN".
 * Written by hand in the form of greenDAO 3.2.2's generated code.
 */
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal n, read from cursor column offset + n and bound at
         * index n + 1. So Title (1) is read at offset + 1 and bound at 2.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
    }


    public MessageBeanDao(DaoConfig config) {
        super(config);
    }

    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false, SQLite fails if the table already exists; with true the statement then does
        // nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"USER_ID\" TEXT);"); // 4: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        // Clearing first matters because the statement is reused. A null title, content or userId
        // is left unbound and so goes in as NULL, not as the previous entity's value.
        stmt.clearBindings();
        // The primitive id is always bound, so inserts store the entity's own id rather than
        // leaving _id for SQLite to assign.
        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getCreateTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getCreateTime());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is NOT NULL, so no null check is needed.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        // Only the nullable TEXT columns are tested with isNull; id and createTime are NOT NULL
        // and are read directly.
        MessageBean entity = new MessageBean( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
                cursor.getLong(offset + 3), // createTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so is SQLite's rowid, which makes the insert's row id
        // the stored key. It is copied into the entity and returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageBean entity) {
        // The key is a primitive long and is never null, so this check has no answer to give and
        // every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class run updates on entities of this type.
        return true;
    }

}
