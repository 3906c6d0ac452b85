/*
 * Stand-in for MPermissions' PermissionGrant: marks the method to run when the permissions of a
 * request code are granted (its $$PermissionProxy calls it).
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGrant {
    int value();
}
