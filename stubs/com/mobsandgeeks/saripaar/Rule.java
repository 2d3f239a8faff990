// Stand-in for com.mobsandgeeks.saripaar.Rule (Saripaar 1.x), with the shrunk member names the app calls.
package com.mobsandgeeks.saripaar;

/**
 * A validation rule for a view, with the message shown when the view fails it.
 *
 * @param <T> type of view the rule checks
 */
public abstract class Rule<T> {

    /** Failure message (getFailureMessage). */
    public String a;

    public Rule(String failureMessage) {
        this.a = failureMessage;
    }

    /** Whether the view passes this rule. */
    public abstract boolean isValid(T view);
}
