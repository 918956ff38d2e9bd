/*
 * Holds the custom push-message permission name as a compile-time constant.
 */
package com.dralalix.carwash.business;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dralalix.carwash.business.permission.JPUSH_MESSAGE";
    }
}
