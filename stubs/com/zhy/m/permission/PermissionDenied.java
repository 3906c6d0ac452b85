/*
 * Stand-in for MPermissions' PermissionDenied: marks the method to run when a permission of a
 * request code is denied (its $$PermissionProxy calls it).
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
