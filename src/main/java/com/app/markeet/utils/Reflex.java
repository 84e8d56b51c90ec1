/*
 * Converts objects to and from JSON with one shared Gson instance, and deep-copies Serializable
 * objects through Java serialization. The list helpers build an ArrayList type at runtime so Gson
 * knows the element type despite erasure.
 */
package com.app.markeet.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Reflex {

    private static Gson mGson = new GsonBuilder().create();

    public static String flat(Object object) {
        return mGson.toJson(object);
    }

    public static <T> T inflate(String json, Class<T> type) {
        return mGson.fromJson(json, type);
    }

    public static <T> List<T> list(String json, Class<T> type) {
        Type t = TypeToken.getParameterized(ArrayList.class, type).getType();
        return mGson.fromJson(json, t);
    }

    /**
     * Accepts a Type so elements may themselves be generic, such as a parameterized type built
     * with TypeToken.
     */
    public static <T> List<T> list(String json, Type type) {
        Type t = TypeToken.getParameterized(ArrayList.class, type).getType();
        return mGson.fromJson(json, t);
    }

    /**
     * Writes the object to a byte array and reads it back, yielding a copy that shares no
     * references with the input; null input, or any failure such as a non-serializable field,
     * returns null.
     */
    public static <T extends Serializable> T clone(T object) {

        if (object == null) return null;
        
        ObjectOutputStream objectOutputStream = null;
        ObjectInputStream objectInputStream = null;

        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteInputStream);
            // Unchecked cast; the object read back has the input's runtime class.
            return (T) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (objectOutputStream != null) objectOutputStream.close();
                // The byte array streams need no closing, so only the object streams are closed.
                if (objectInputStream != null) objectInputStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
