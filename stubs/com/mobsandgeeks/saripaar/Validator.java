// Stand-in for com.mobsandgeeks.saripaar.Validator (Saripaar 1.x), with the shrunk member names the app calls.
package com.mobsandgeeks.saripaar;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.annotation.f;
import com.mobsandgeeks.saripaar.annotation.g;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Validates a controller's views: first the rules annotated on its view fields ({@link g} required,
 * {@link f} regex) by their order, then the rules added in code, in the order added. Stops at the
 * first failing rule and tells the listener.
 */
public class Validator {

    /** Receives the validation result. */
    public interface ValidationListener {
        void onValidationSucceeded();

        void onValidationFailed(View failedView, Rule<?> failedRule);
    }

    /** A view and a rule it must pass (ViewRulePair). */
    public final class d {
        final View view;
        final Rule<?> rule;

        public d(View view, Rule<?> rule) {
            this.view = view;
            this.rule = rule;
        }
    }

    /** Rules to check, in order; rules added in code go here. */
    public final List<d> a = new ArrayList<d>();

    /** Listener told of the result (setValidationListener). */
    public ValidationListener b;

    private final Object controller;

    private boolean annotationsProcessed;

    /**
     * @param controller object (activity, fragment...) whose annotated view fields are validated
     */
    public Validator(Object controller) {
        if (controller == null) {
            throw new IllegalArgumentException("controller may not be null");
        }
        this.controller = controller;
    }

    /** Validates all rules and tells the listener (validate). */
    @SuppressWarnings("unchecked")
    public synchronized void a() {
        if (b == null) {
            throw new IllegalStateException("Set a ValidationListener before attempting to validate.");
        }
        // The views are read on the first validation, once the controller has set them up.
        if (!annotationsProcessed) {
            a.addAll(0, rulesFromAnnotations());
            annotationsProcessed = true;
        }
        for (d pair : a) {
            if (!((Rule<View>) pair.rule).isValid(pair.view)) {
                b.onValidationFailed(pair.view, pair.rule);
                return;
            }
        }
        b.onValidationSucceeded();
    }

    private List<d> rulesFromAnnotations() {
        List<OrderedRule> rules = new ArrayList<OrderedRule>();
        for (Class<?> type = controller.getClass(); type != null && type != Object.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                g required = field.getAnnotation(g.class);
                f regex = field.getAnnotation(f.class);
                if (required == null && regex == null) {
                    continue;
                }
                View view = viewOf(field);
                if (required != null) {
                    rules.add(new OrderedRule(required.a(),
                            new d(view, requiredRule(message(view, required.d(), required.c())))));
                }
                if (regex != null) {
                    rules.add(new OrderedRule(regex.a(),
                            new d(view, regexRule(message(view, regex.f(), regex.e()), regex.b()))));
                }
            }
        }
        Collections.sort(rules, new Comparator<OrderedRule>() {
            @Override
            public int compare(OrderedRule left, OrderedRule right) {
                return Integer.compare(left.order, right.order);
            }
        });
        List<d> sorted = new ArrayList<d>();
        for (OrderedRule rule : rules) {
            sorted.add(rule.pair);
        }
        return sorted;
    }

    private static final class OrderedRule {
        final int order;
        final d pair;

        OrderedRule(int order, d pair) {
            this.order = order;
            this.pair = pair;
        }
    }

    private View viewOf(Field field) {
        if (!View.class.isAssignableFrom(field.getType())) {
            throw new IllegalStateException(field.getName() + " is not a View");
        }
        try {
            field.setAccessible(true);
            View view = (View) field.get(controller);
            if (view == null) {
                throw new IllegalStateException(field.getName() + " is not set");
            }
            return view;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String message(View view, int messageResId, String message) {
        if (messageResId != 0) {
            Context context = view.getContext();
            return context.getString(messageResId);
        }
        return message;
    }

    private static Rule<View> requiredRule(String message) {
        return new Rule<View>(message) {
            @Override
            public boolean isValid(View view) {
                if (view instanceof TextView) {
                    CharSequence text = ((TextView) view).getText();
                    return text != null && text.length() > 0;
                }
                if (view instanceof Checkable) {
                    return ((Checkable) view).isChecked();
                }
                throw new IllegalArgumentException(
                        view.getClass().getName() + " is not supported by the required rule");
            }
        };
    }

    private static Rule<View> regexRule(String message, String pattern) {
        final Pattern compiled = Pattern.compile(pattern);
        return new Rule<View>(message) {
            @Override
            public boolean isValid(View view) {
                CharSequence text = ((TextView) view).getText();
                return compiled.matcher(text != null ? text : "").matches();
            }
        };
    }
}
