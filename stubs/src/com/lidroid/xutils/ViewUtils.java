/* Stand-in for xUtils' ViewUtils (xUtils is not served by any registry): a small replacement
   written for this project. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the @ViewInject fields of an Activity or a View by findViewById.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        injectFields(activity);
    }

    public static void inject(View view) {
        injectFields(view);
    }

    private static void injectFields(Object target) {
        // Walks up to the framework classes, so fields of app base classes are filled too.
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, findView(target, inject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static View findView(Object target, int id) {
        if (target instanceof Activity) {
            return ((Activity) target).findViewById(id);
        }
        return ((View) target).findViewById(id);
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
