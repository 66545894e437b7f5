// Stand-in for ActiveAndroid's Configuration (com.activeandroid.Configuration): the context and model classes
// that ActiveAndroid.initialize opens its database with.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    final Context mContext;
    final List<Class<? extends Model>> mModelClasses;

    private Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        mContext = context;
        mModelClasses = modelClasses;
    }

    public static class Builder {
        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            mModelClasses.add(modelClass);
            return this;
        }

        public Configuration create() {
            return new Configuration(mContext, new ArrayList<>(mModelClasses));
        }
    }
}
