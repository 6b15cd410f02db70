package com.raltavik.app.beans;

import java.util.List;

public class AuthMeHttpBean {
	public int result;
	public String message;

	public Data data;

	public class Data {
		public List<String> imgUrls;
	}
}
