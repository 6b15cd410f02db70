package com.raltavik.app.ui.model;

public class HomeRankBaseBean {
}
