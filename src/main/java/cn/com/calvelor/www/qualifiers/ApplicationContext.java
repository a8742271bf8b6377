/*
 * Runtime-retained javax.inject qualifier with no members, used to tell apart injected bindings of
 * the same type.
 */
package cn.com.calvelor.www.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ApplicationContext {
}
