// Stand-in for ActiveAndroid's From (com.activeandroid.query.From): the conditions, order and page of a
// select or delete; conditions are joined with AND and their values are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;
    private Integer mLimit;
    private Integer mOffset;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        for (Object arg : args) {
            if (arg instanceof Model) {
                arg = ((Model) arg).getId();
            } else if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1 : 0;
            }
            mArguments.add(String.valueOf(arg));
        }
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    public From offset(int offset) {
        mOffset = offset;
        return this;
    }

    private String table() {
        return "\"" + TableInfo.of(mType).getName() + "\"";
    }

    private String whereSql() {
        return mWhere.length() > 0 ? " WHERE " + mWhere : "";
    }

    private String[] arguments() {
        return mArguments.toArray(new String[0]);
    }

    private <T extends Model> ArrayList<T> query(Integer limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table()).append(whereSql());
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit != null || mOffset != null) {
            sql.append(" LIMIT ").append(limit != null ? limit : -1);
        }
        if (mOffset != null) {
            sql.append(" OFFSET ").append(mOffset);
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), arguments());
        return TableInfo.of(mType).load(cursor);
    }

    /**
     * A select gives the matching rows (an ArrayList); a delete removes them and gives null.
     */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table() + whereSql(), mArguments.toArray());
            return null;
        }
        return query(mLimit);
    }

    /**
     * The first matching row (after the offset), or null.
     */
    public <T extends Model> T executeSingle() {
        List<T> models = query(1);
        return models.isEmpty() ? null : models.get(0);
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(ActiveAndroid.getDatabase(),
            "SELECT COUNT(*) FROM " + table() + whereSql(), arguments());
    }
}
