/*
 * Opens the app's SQLite database through OrmLite as one process-wide helper and maps three model
 * classes to tables. getInstance builds the single helper. OrmLite then calls onCreate for a new
 * database, which creates the tables and keeps the database handle in a field, or onUpgrade for an
 * older one. clearTable reuses onCreate to rebuild the three tables empty, and getObjectDao hands
 * out DAOs with Integer ids.
 */
package com.raltavik.app.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raltavik.app.ui.model.EaseUserBean;
import com.raltavik.app.ui.model.HistoryLoginUser;
import com.raltavik.app.ui.model.OrderMessageInfo;

import java.sql.SQLException;

public class DouQuDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "yuedan.db";

    private static final int FIRST_VERSION = 2;

    /**
     * Raising this number makes the open helper call onUpgrade with the stored version as
     * oldVersion.
     */
    private static final int DATABASE_VERSION = 14;

    private static final int PREVIOUS_VERSION = 13;

    private static DouQuDbHelper sInstance = null;

    /**
     * Set only in onCreate, so it stays null if this process opened an existing database.
     * clearTable still works then, because table creation goes through the connection source, not
     * this handle.
     */
    private SQLiteDatabase sqLiteDatabase;

    private DouQuDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * single instance
     */

    public static DouQuDbHelper getInstance(final Context context) {
        // The context is used only on the first call; later calls return the existing helper
        // whatever context they pass.
        if (sInstance == null) {
            synchronized (DouQuDbHelper.class) {
                if (sInstance == null)
                    sInstance = new DouQuDbHelper(context);
            }
        }
        return sInstance;
    }

    public void clearTable() {
        try {
            // Dropping with ignoreErrors true lets a missing table pass. The onCreate call below
            // then recreates all three, so the tables end up empty rather than gone.
            TableUtils.dropTable(getConnectionSource(), OrderMessageInfo.class, true);
            TableUtils.dropTable(getConnectionSource(), HistoryLoginUser.class, true);
            TableUtils.dropTable(getConnectionSource(), EaseUserBean.class, true);
            onCreate(sqLiteDatabase, getConnectionSource());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource) {
        this.sqLiteDatabase = sqLiteDatabase;
        // An SQLException stops at the first failing table, so the tables after it are not
        // created, and the error is only printed.
        try {
            TableUtils.createTable(connectionSource, OrderMessageInfo.class);
            TableUtils.createTable(connectionSource, HistoryLoginUser.class);
            TableUtils.createTable(connectionSource, EaseUserBean.class);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
        // Only an old version of 13 does any work: going from 13 to 14 creates the three tables,
        // while any other old version, such as 12, changes nothing.
        switch (oldVersion) {
            case PREVIOUS_VERSION:
            try {
                TableUtils.createTable(connectionSource, OrderMessageInfo.class);
                TableUtils.createTable(connectionSource, HistoryLoginUser.class);
                TableUtils.createTable(connectionSource, EaseUserBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            break;
        }
    }


    /**
     * Returns OrmLite's DAO for the given class, typed with an Integer id.
     */
    public <T> Dao<T, Integer> getObjectDao(final Class<T> t) throws SQLException {
        return getDao(t);
    }

}
