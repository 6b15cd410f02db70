/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.raltavik.app.beans;

public class TimeCountDownInfo {
}
