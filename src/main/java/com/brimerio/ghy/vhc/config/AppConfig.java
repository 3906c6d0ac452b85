/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.brimerio.ghy.vhc.config;

public class AppConfig  {
    
   
}
