package com.raltavik.app.ui.view;

/**
 * Marker interface with no members; implementing it adds no methods.
 */
public interface  BaseViewSetting  {
}
