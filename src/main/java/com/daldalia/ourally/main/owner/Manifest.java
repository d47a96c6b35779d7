/*
 * Holds permission names as string constants: one platform permission and one app-specific
 * push-message permission.
 */
package com.daldalia.ourally.main.owner;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
        /**
        * Permission to push
        */
        public static final String JPUSH_MESSAGE="com.daldalia.ourally.main.owner.permission.JPUSH_MESSAGE";
    }
}
