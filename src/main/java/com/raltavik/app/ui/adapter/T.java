/*
 * Declares an empty public class T, which has no members.
 */
package com.raltavik.app.ui.adapter;

public class T{
}
