package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for LitePal's {@code @Column}: tunes the column a field is stored in.
 * {@code ignore} leaves the field out of the table; {@code unique}, {@code nullable} and
 * {@code defaultValue} go into the column's definition when the table or column is created.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    boolean nullable() default true;

    boolean unique() default false;

    String defaultValue() default "";

    boolean ignore() default false;

    boolean index() default false;
}
