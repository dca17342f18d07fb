package com.misavik.farmstory;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the push-message permission name, which is built from the package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.misavik.farmstory.permission.C2D_MESSAGE";
    }
}
