// Stand-in for ActiveAndroid's Select (com.activeandroid.query.Select): starts a query for a model's rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
