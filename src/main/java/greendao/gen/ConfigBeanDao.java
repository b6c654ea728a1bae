/*
 * Maps ConfigBean objects to rows of the CONFIG_BEAN table for greenDAO, keyed by the string id.
 * The Properties ordinals, the column order in createTable, the 1-based bind indexes and the
 * 0-based cursor offsets must all agree: column n is bound at n+1 and read at offset+n.
 * AbstractDao drives the bind and read methods when it inserts, updates and loads. The key comes
 * from the entity, not from SQLite.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvarix.terminal.app.model.entity.ConfigBean;

/**
 * DAO for table "CONFIG_BEAN".
 * Written by hand in the form of greenDAO 3.2.2's generated code.
 */
public class ConfigBeanDao extends AbstractDao<ConfigBean, String> {

    public static final String TABLENAME = "CONFIG_BEAN";

    /**
     * Properties of entity ConfigBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark id as the primary key; the last argument is the column
         * name used in SQL.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Cache = new Property(2, String.class, "cache", false, "CACHE");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        /**
         * ts is a primitive long, which is why its column is NOT NULL and it is bound and read
         * without a null check.
         */
        public final static Property Ts = new Property(4, long.class, "ts", false, "TS");
        public final static Property SmpCode = new Property(5, String.class, "smpCode", false, "SMP_CODE");
    }


    public ConfigBeanDao(DaoConfig config) {
        super(config);
    }

    public ConfigBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"CACHE\" TEXT," + // 2: cache
                "\"TYPE\" TEXT," + // 3: type
                "\"TS\" INTEGER NOT NULL ," + // 4: ts
                "\"SMP_CODE\" TEXT);"); // 5: smpCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigBean entity) {
        // The statement is reused, and a null field is left unbound, so clearing first turns
        // leftover values from the previous entity into NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String cache = entity.getCache();
        if (cache != null) {
            stmt.bindString(3, cache);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getTs());

        String smpCode = entity.getSmpCode();
        if (smpCode != null) {
            stmt.bindString(6, smpCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigBean entity) {
        // Same binding as the DatabaseStatement variant, for plain Android statements; the two
        // must be changed together.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String cache = entity.getCache();
        if (cache != null) {
            stmt.bindString(3, cache);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getTs());

        String smpCode = entity.getSmpCode();
        if (smpCode != null) {
            stmt.bindString(6, smpCode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset lets those columns start later in
        // a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ConfigBean readEntity(Cursor cursor, int offset) {
        // Constructor argument order must follow the column order used by createTable and
        // bindValues.
        ConfigBean entity = new ConfigBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cache
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
                cursor.getLong(offset + 4), // ts
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // smpCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConfigBean entity, int offset) {
        // Overwrites every field of an existing object from the row instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCache(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTs(cursor.getLong(offset + 4));
        entity.setSmpCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(ConfigBean entity, long rowId) {
        // The text key never comes from SQLite's rowId, so the id set on the entity before insert
        // is returned unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(ConfigBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConfigBean entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity.
        return true;
    }

}
