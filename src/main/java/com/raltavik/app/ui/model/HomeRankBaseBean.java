package com.raltavik.app.ui.model;

/**
 * Has no fields or methods, so any subclass supplies everything itself.
 */
public class HomeRankBaseBean {
}
