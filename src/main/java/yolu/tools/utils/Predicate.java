/*
 * Single-method test on a value; returns true when it matches.
 */
package yolu.tools.utils;

public interface Predicate<T>
{
    boolean apply(T t);
}
