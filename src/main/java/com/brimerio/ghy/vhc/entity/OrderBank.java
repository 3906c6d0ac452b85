package com.brimerio.ghy.vhc.entity;

import java.io.Serializable;

/**
 * 运单的收款账户
 */
public class OrderBank implements Serializable {
}
