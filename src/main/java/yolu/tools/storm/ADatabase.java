/*
 * Runtime annotation giving a database class its name and schema version, defaulting to 1.
 */
package yolu.tools.storm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Database annotation
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ADatabase {

    String name();

    int version() default 1;
}
