package com.lanrato.riversdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Classes made and read by name, for parts that may be absent from the build. A class that
 * can't be made throws a RuntimeException.
 */
public class ReflectUtils {

    public static Object newInstance(String className) {
        return newInstance(className, new Class[0], new Object[0]);
    }

    public static Object newInstance(String className, Class<?>[] argTypes, Object[] args) {
        try {
            return Class.forName(className).getConstructor(argTypes).newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException("can't create " + className, e);
        }
    }

    /** Each static String field of the class: its name to its value. Empty if there's no class. */
    public static Map<String, String> getStaticFieldMap(String className) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            for (Field field : Class.forName(className).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    field.setAccessible(true);
                    map.put(field.getName(), (String) field.get(null));
                }
            }
        } catch (ClassNotFoundException e) {
            // The game ships no such class: its config is in its resources and meta-data alone.
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
