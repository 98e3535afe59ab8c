package com.solvefen.adpps.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the ad library's registration of an application; ADpps.init reads clazz, the
 * class that supplies the keys.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Register {
    String tags();

    boolean customSplash();

    int appIcon();

    Class<?> clazz();

    boolean logging();
}
