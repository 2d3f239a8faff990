package jp.co.alravel.macaron.libs.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the instance fields of one model into another of the same class.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * Copies every non-static, non-final field declared in the class of dest and its superclasses
     * from src into dest.
     *
     * @param dest model written
     * @param src model read, of the class of dest or a subclass
     */
    public static void copyProperties(Object dest, Object src) {
        for (Class<?> c = dest.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(dest, field.get(src));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
