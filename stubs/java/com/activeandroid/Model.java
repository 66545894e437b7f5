// Stand-in for ActiveAndroid's Model (com.activeandroid.Model): one row of its class's table, kept by row id.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row when it has no id yet, else updates it. Gives the row id, or null when the insert
     * failed.
     */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            long id = db.insert("\"" + info.getName() + "\"", null, info.toValues(this));
            mId = id == -1 ? null : id;
        } else {
            db.update("\"" + info.getName() + "\"", info.toValues(this), TableInfo.ID + " = ?",
                new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase().delete("\"" + TableInfo.of(getClass()).getName() + "\"",
                TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
        }
    }

    /**
     * The rows of the given class whose foreignKey column points at this row; null while this row is
     * not saved.
     */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        if (mId == null) {
            return null;
        }
        return new Select().from(type).where(foreignKey + " = ?", mId).execute();
    }

    static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(TableInfo.ID + " = ?", id).executeSingle();
    }

    @Override
    public String toString() {
        return TableInfo.of(getClass()).getName() + "@" + mId;
    }
}
