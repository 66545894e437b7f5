/*
 * Base for the ActiveAndroid table models that replaces Model's string form with a reflective dump
 * of the concrete class's stored fields. toString walks the fields declared on the runtime class.
 * It prints each field marked @Column under its column name and each field marked FieldAlias under
 * name2, and formats every value through valueToString. Subclasses return false from isDumpEnabled
 * to get Model's own toString instead.
 */
package com.ixnelio.data.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class BaseModel extends Model {

    @Override
    public String toString() {
        if(!isDumpEnabled()) {
            return super.toString();
        }

        // getDeclaredFields returns only fields of the runtime class, so inherited fields such as
        // Model's id are not dumped.
        Field[] fields = getClass().getDeclaredFields();
        StringBuilder outStr = new StringBuilder();
        for(Field field : fields) {
            // A field carrying both annotations is printed once, under its @Column name.
            if(field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                try {
                    outStr.append(" { name = \"")
                            .append(field.getAnnotation(Column.class).name())
                            .append("\": value = \"")
                            .append(valueToString(field.get(this)))
                            .append("\"} \n");
                } catch (Throwable ignored) {
                    // A field that cannot be read has its stack trace printed to stderr and is
                    // left out, while the remaining fields are still dumped.
                    ignored.printStackTrace();
                }
            } else if(field.isAnnotationPresent(FieldAlias.class)) {
                field.setAccessible(true);
                try {
                    outStr.append(" { name = \"")
                            .append(field.getAnnotation(FieldAlias.class).name2())
                            .append("\": value = \"")
                            .append(valueToString(field.get(this)))
                            .append("\"} \n");
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return "[ \n" + outStr + " ]";
    }

    private String valueToString(Object value) {
        return value == null ? "null" : value.toString();
    }

    /**
     * Defaults to true, so a subclass dumps its columns unless it overrides this.
     */
    protected boolean isDumpEnabled() {
        return true;
    }

    /**
     * RUNTIME retention is needed so that isAnnotationPresent can see the alias through
     * reflection.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FieldAlias {
        String name2() default "";
    }
}
