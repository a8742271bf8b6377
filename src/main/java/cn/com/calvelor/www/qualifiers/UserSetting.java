/*
 * Runtime-retained javax.inject qualifier with no members that marks one binding among several of
 * the same injected type.
 */
package cn.com.calvelor.www.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface UserSetting {
}
