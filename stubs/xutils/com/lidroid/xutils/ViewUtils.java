// Stand-in for xUtils 2's ViewUtils, written for this project: fills @ViewInject fields with views
// found by id and binds @OnClick methods as click listeners, on members of any visibility declared
// in the handler's class or its superclasses (stopping at android.* and java.* classes).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewUtils {
    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, null, activity);
    }

    public static void inject(Object handler, View root) {
        inject(handler, root, null);
    }

    private static View find(View root, Activity activity, int id) {
        return activity != null ? activity.findViewById(id) : root.findViewById(id);
    }

    private static void inject(final Object handler, View root, Activity activity) {
        // One listener per view, running every method bound to that view's id.
        Map<View, List<Method>> clicks = new LinkedHashMap<View, List<Method>>();
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) continue;
                View view = find(root, activity, inject.value());
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot inject view " + view + " into " + field, e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) continue;
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = find(root, activity, id);
                    if (view == null) continue;
                    List<Method> methods = clicks.get(view);
                    if (methods == null) clicks.put(view, methods = new ArrayList<Method>());
                    methods.add(method);
                }
            }
        }
        for (Map.Entry<View, List<Method>> entry : clicks.entrySet()) {
            final List<Method> methods = entry.getValue();
            entry.getKey().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Method method : methods) {
                        try {
                            method.invoke(handler, v);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                            if (cause instanceof Error) throw (Error) cause;
                            throw new RuntimeException(cause);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            });
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
