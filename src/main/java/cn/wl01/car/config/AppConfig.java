/*
 * Empty configuration class that declares no fields or methods.
 */
package cn.wl01.car.config;

public class AppConfig
{

}
