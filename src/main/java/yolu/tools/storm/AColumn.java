package yolu.tools.storm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Column annotation. use this annotation to declare database columns
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AColumn {

    String name();

    // attributes: TEXT NULL, INTEGER, PRIMARY KEY, AUTOINCREMENT...
    String attr();

    /**
     * Database version that introduces this column; columns of later versions are left out at
     * creation.
     */
    int version() default 1;
}
