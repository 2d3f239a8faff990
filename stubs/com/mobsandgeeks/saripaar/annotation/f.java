// Stand-in for com.mobsandgeeks.saripaar.annotation.Regex (Saripaar 1.x), under the shrunk name the app calls.
package com.mobsandgeeks.saripaar.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The text of the annotated view must match the pattern as a whole.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface f {
    /** Order of this rule among the controller's rules (order). */
    int a();

    /** Regular expression the text must match (pattern). */
    String b();

    /** Failure message (message). */
    String e() default "Value does not match the pattern";

    /** Failure message resource, used instead of the message when set (messageResId). */
    int f() default 0;
}
