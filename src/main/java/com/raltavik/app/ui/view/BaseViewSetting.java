/*
 * Declares an interface with no members, so implementing it adds no methods or behavior.
 */
package com.raltavik.app.ui.view;

public interface  BaseViewSetting  {
}
