/*
 * Hosts web pages in a WebView that exposes a script bridge named douqu. It sends message 10 to an
 * optional handler when loading reaches 100 percent and copies each page title into an optional
 * TextView. Every URL the page tries to open is reported as handled, so only URLs loaded from code
 * are shown. The handler and title view can be set at any time, because the callbacks read the
 * fields only when they fire and skip them when null.
 */
package com.raltavik.app.ui.widghts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class ProgressWebView extends WebView {
	private Context mContext;
	private ProgressWebView mWebView;
	private Activity mActivity;
	private Handler reqHandler;
	private TextView tv_title;
	
	public void setTitle(TextView tv) {
		this.tv_title = tv;
	}
	
	/**
	 * The view's own UI handler, which the framework and input method post to; the handler given
	 * to setReqHandler only hears of a finished load.
	 */
	@Override
	public Handler getHandler() {
		return super.getHandler();
	}

	public void setReqHandler(Handler reqHandler) {
		this.reqHandler = reqHandler;
	}

	@SuppressLint("AddJavascriptInterface")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mWebView = this;
		if (mContext instanceof  Activity) {
			// This is set only when the context is an Activity; otherwise clickBack shows its
			// toast and closes nothing.
			mActivity = (Activity) mContext;
		}
		// 注册供页面js调用的接口，名称为douqu
		mWebView.addJavascriptInterface(new JavaScriptInterface(mWebView),
				"douqu");
		WebChromeClient chrome = new WebChromeClient();
	
		mWebView.setWebChromeClient(chrome);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the URL was handled, so clicked links load
				// nothing.
				return true;
			}

		});

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
	}


	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 加载完成时通知处理器
			if (newProgress == 100 && reqHandler != null) {
				// Only the what code 10 is sent, with no object, so receivers must test for 10.
				reqHandler.sendEmptyMessage(10);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public void onReceivedTitle(WebView view, final String title) {
			if (tv_title != null) {
				tv_title.setText(title);
			}

			super.onReceivedTitle(view, title);
		}
	}

	public final class JavaScriptInterface {
		private WebView webView;

		JavaScriptInterface(WebView webView) {
			this.webView = webView;
		}

		JavaScriptInterface() {

		}

		/**
		 * 点击后退的js调用
		 */
		@JavascriptInterface
		public void clickBack() //webView.post 确保在主线程执行
		{
			webView.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "点击后退", Toast.LENGTH_SHORT).show();
					if (mActivity != null) {
						mActivity.finish();
					}
				}
			});
		}

		@JavascriptInterface
		public void prepareInput(String hint)
		{
		}


		@JavascriptInterface
		public void recommendClick(String objectId, String objectType) {
		}

		@JavascriptInterface
		public void login() {
		}

		@JavascriptInterface
		public void check_login() {
		}

	}
}
