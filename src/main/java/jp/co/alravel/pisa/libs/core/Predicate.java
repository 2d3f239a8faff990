/*
 * One-method test saying whether a value of type T matches.
 */
package jp.co.alravel.pisa.libs.core;

public interface Predicate<T> {
    boolean matches(T arg);
}
