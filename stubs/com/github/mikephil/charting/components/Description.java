/*
 * Stand-in for MPAndroidChart's Description (part of a renderer): the chart's caption. The
 * stand-in has no caption text, so it draws nothing whether enabled or not.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
