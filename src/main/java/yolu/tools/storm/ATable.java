/*
 * Runtime annotation naming a table class and the database version at which it is created.
 */
package yolu.tools.storm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Table annotation
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ATable {

    String name();

    int version() default 1;
}
