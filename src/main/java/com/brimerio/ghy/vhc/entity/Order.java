/*
 * Declares no members, so it serves only as a type to implement or refer to.
 */
package com.brimerio.ghy.vhc.entity;

public interface Order {

}
