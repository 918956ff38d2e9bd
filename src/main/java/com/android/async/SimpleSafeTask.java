/*
 * Lets a SafeTask subclass ignore parameters: the final varargs method forwards to a no-argument
 * abstract method returning TV.
 */
package com.android.async;

/**
 * 一个简单的安全的异步任务
 */
public abstract class SimpleSafeTask<TV> extends SafeTask<Object, Object, TV> {

    @Override
    protected final TV doInBackgroundSafely(Object... params) throws Exception {
        return doInBackgroundSafely();
    }

    protected abstract TV doInBackgroundSafely() throws Exception;

}
