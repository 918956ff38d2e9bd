/*
 * Stand-in for com.shell.data.DataKeeper, from a utility library of the app's that no registry serves:
 * keeps values in the SharedPreferences of a name, so they outlive the app's restart.
 */
package com.shell.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * Stores Booleans as booleans and any other Serializable object as the Base64 of its Java serialization, in the
 * SharedPreferences named at construction.
 */
public class DataKeeper {

    private static final String TAG = "DataKeeper";

    private final Context mContext;
    private final SharedPreferences mPreferences;

    /**
     * @param context any context.
     * @param name    the name of the SharedPreferences file.
     */
    public DataKeeper(Context context, String name) {
        this.mContext = context;
        this.mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Store a value under a key; null removes the key.
     *
     * @param key   the key.
     * @param value a Boolean, another Serializable object, or null.
     * @return whether it was written.
     */
    public boolean put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                Log.w(TAG, "Cannot serialize the value of " + key, e);
                return false;
            }
        } else {
            throw new IllegalArgumentException("Not Serializable: " + value.getClass().getName());
        }
        return editor.commit();
    }

    /**
     * The value stored under a key.
     *
     * @return the object, or null when absent or unreadable.
     */
    public Object get(String key) {
        Object raw = mPreferences.getAll().get(key);
        if (!(raw instanceof String)) {
            return raw;
        }
        try {
            byte[] bytes = Base64.decode((String) raw, Base64.NO_WRAP);
            ObjectInputStream in = new AppObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Log.w(TAG, "Cannot read the value of " + key, e);
            return null;
        }
    }

    /**
     * The boolean stored under a key.
     *
     * @return the value, or defValue when absent or not a boolean.
     */
    public boolean get(String key, boolean defValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    /**
     * Finds classes through the context's class loader, then this class's and the thread's, so that the app's
     * classes are found whichever loader loaded them.
     */
    private final class AppObjectInputStream extends ObjectInputStream {

        AppObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            ClassLoader[] loaders = {
                    mContext.getClassLoader(),
                    DataKeeper.class.getClassLoader(),
                    Thread.currentThread().getContextClassLoader()
            };
            for (ClassLoader loader : loaders) {
                if (loader == null) {
                    continue;
                }
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException ignored) {
                    // try the next one
                }
            }
            return super.resolveClass(desc);
        }
    }
}
