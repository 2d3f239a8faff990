// Stand-in for com.mobsandgeeks.saripaar.annotation.Required (Saripaar 1.x), under the shrunk name the app calls.
package com.mobsandgeeks.saripaar.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated view must not be empty (a text view needs text, a checkable view must be checked).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface g {
    /** Order of this rule among the controller's rules (order). */
    int a();

    /** Failure message (message). */
    String c() default "Required";

    /** Failure message resource, used instead of the message when set (messageResId). */
    int d() default 0;
}
