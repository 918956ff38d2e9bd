/*
 * Holds string-keyed values in insertion order and carries them through a Parcel. writeToParcel
 * writes the whole map with Parcel.writeMap, and CREATOR builds a new instance whose constructor
 * reads the entries back with readMap. put returns the instance so calls can be chained, and get
 * casts each value to whatever type the caller asks for.
 */
package com.android.app.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 可以放进Intent的键值对集合，配合{@link SimpleBaseActivity#startActivity(Class, ParcelableMap)}
 * 和{@link SimpleBaseActivity#getIntentParcelableMap()}在Activity之间传递多个参数。
 * <p>
 * 值必须是{@link Parcel#writeValue(Object)}支持的类型：String、基本类型的包装类、Parcelable、
 * Serializable、Bundle、List、Map等。
 * <p>
 * 这个类本身不实现Map：Parcel会把Map当成普通的HashMap写出，读回来就不是ParcelableMap了。
 */
public class ParcelableMap implements Parcelable {

    /**
     * LinkedHashMap keeps keys in the order they were first put, and the parcel constructor
     * refills this same map, so the order survives a round trip.
     */
    private final Map<String, Object> mMap = new LinkedHashMap<>();

    public ParcelableMap() {
    }

    protected ParcelableMap(Parcel in) {
        in.readMap(mMap, ParcelableMap.class.getClassLoader());
    }

    /**
     * 放入一个值，已有的同名值会被替换
     *
     * @return 自身，便于连续调用
     */
    public ParcelableMap put(String key, Object value) {
        mMap.put(key, value);
        return this;
    }

    /**
     * 取出一个值，没有时为null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // The cast is unchecked: a value of another type raises ClassCastException at the caller's
        // assignment, not here.
        return (T) mMap.get(key);
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public int size() {
        return mMap.size();
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mMap);
    }

    public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
        @Override
        public ParcelableMap createFromParcel(Parcel in) {
            return new ParcelableMap(in);
        }

        @Override
        public ParcelableMap[] newArray(int size) {
            return new ParcelableMap[size];
        }
    };

    @Override
    public String toString() {
        return "ParcelableMap" + mMap;
    }
}
