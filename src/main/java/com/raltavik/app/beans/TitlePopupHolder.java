/*
 * Pairs a TitlePopup with two ids; guid is boxed, so it may be null.
 */
package com.raltavik.app.beans;

import com.raltavik.app.ui.widghts.TitlePopup;

public class TitlePopupHolder {

	public TitlePopup titlePopup;
	public long fnid;
	public Long guid;
}
