/*
 * Converts between objects and JSON through Gson. The parse methods use one shared Gson instance,
 * catch any exception, print its stack trace and return null. toJson returns null silently on
 * failure. fromJsonList builds a List<cls> ParameterizedType at runtime with type(), so Gson can
 * create elements of the requested class even though generic types are erased.
 */
package com.brimerio.ghy.vhc.common.util;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson工具类
 *
 */
public class GsonUtils {
    private static Gson gson = new Gson();

    public static String createGsonString(Object object) {
        // Builds a new Gson on each call instead of using the static one; exceptions are not
        // caught here.
        Gson gson = new Gson();
        String gsonString = gson.toJson(object);
        return gsonString;
    }

    /**
     * JSON转成Class对象
     *
     * @param gsonString
     * @param cls
     * @return
     */
    public static <T> T fromJson(String gsonString, Class<T> cls) {
        T t = null;
        try {
            // Malformed JSON or a type mismatch leaves t as null.
            t = gson.fromJson(gsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object obj) {
        String json = null;
        try {
            json = gson.toJson(obj);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * JSON转成Type对象
     *
     * @param gsonString
     * @param type
     * @return
     */
    public static <T> T fromJson(String gsonString, Type type) {
        T t = null;
        try {
            t = gson.fromJson(gsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> fromJsonList(String jsonObject, Class<T> cls) {
        // For cls Foo this builds the type List<Foo>, so the elements are parsed as Foo objects.
        Type listType = type(List.class, cls);
        List<T> list = fromJson(jsonObject, listType);
        return list;

    }

    public static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                // A null owner marks the type as top-level, not nested.
                return null;
            }
        };
    }
}
