/*
 * Maps OrderCartBean objects to rows of ORDER_CART_BEAN through greenDAO's AbstractDao, with a
 * nullable Long id so SQLite can assign keys. bindValues writes the six columns in Properties
 * order, and the cursor readers rebuild an entity from the same positions starting at offset.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity. The boolean
 * isChoice is kept as an INTEGER, 1 or 0.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.zenvarix.terminal.app.model.entity.OrderCartBean;

/**
 * DAO for table "ORDER_CART_BEAN".
 * Written by hand in the form of greenDAO 3.2.2's generated code.
 */
public class OrderCartBeanDao extends AbstractDao<OrderCartBean, Long> {

    public static final String TABLENAME = "ORDER_CART_BEAN";

    /**
     * Properties of entity OrderCartBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a boxed Long, unlike the primitive columns after it, so an unsaved entity can
         * carry no key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ProductId = new Property(1, long.class, "productId", false, "PRODUCT_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
        public final static Property IsChoice = new Property(4, boolean.class, "isChoice", false, "IS_CHOICE");
        public final static Property Ts = new Property(5, long.class, "ts", false, "TS");
    }


    public OrderCartBeanDao(DaoConfig config) {
        super(config);
    }

    public OrderCartBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id has no NOT NULL here, so inserting NULL into this INTEGER PRIMARY KEY makes SQLite
        // pick the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_CART_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 1: productId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"COUNT\" INTEGER NOT NULL ," + // 3: count
                "\"IS_CHOICE\" INTEGER NOT NULL ," + // 4: isChoice
                "\"TS\" INTEGER NOT NULL );"); // 5: ts
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_CART_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderCartBean entity) {
        // Clearing matters for the reused statement. A null id is left unbound, goes in as NULL,
        // and so gets a new rowid.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProductId());
        stmt.bindLong(3, entity.getUserId());
        // count is an int and is widened to long for binding.
        stmt.bindLong(4, entity.getCount());
        // Stored as 1 for true and 0 for false; the readers turn any non-zero value back into
        // true.
        stmt.bindLong(5, entity.getIsChoice() ? 1L : 0L);
        stmt.bindLong(6, entity.getTs());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderCartBean entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProductId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getCount());
        stmt.bindLong(5, entity.getIsChoice() ? 1L : 0L);
        stmt.bindLong(6, entity.getTs());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrderCartBean readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal. With offset 6, as for a second entity in a joined
        // row, productId is read from column 7.
        OrderCartBean entity = new OrderCartBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // productId
                cursor.getLong(offset + 2), // userId
                cursor.getInt(offset + 3), // count
                cursor.getShort(offset + 4) != 0, // isChoice
                cursor.getLong(offset + 5) // ts
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderCartBean entity, int offset) {
        // Fills an existing entity from the same positions, for refreshing it in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setIsChoice(cursor.getShort(offset + 4) != 0);
        entity.setTs(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderCartBean entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderCartBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderCartBean entity) {
        // An entity has a key only once its id is set, for example after an insert sets it from
        // the row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
