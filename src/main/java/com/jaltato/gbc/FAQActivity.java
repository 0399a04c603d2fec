/*
 * Shows a bundled HTML page in a full-screen WebView. The page comes from the launching intent's
 * data URI, and each page title the WebView reports becomes the activity title.
 */
package com.jaltato.gbc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Locale;

public class FAQActivity extends Activity {
	public static final Uri HELP_URI = Uri.parse("file:///android_asset/faq.html");
	/**
	 * Uses the same language-to-suffix mapping as the about page: "de" yields faq_de.html, and
	 * other languages get faq.html.
	 */
	public static final Uri GetFAQURI(){
		String lang = Locale.getDefault().getLanguage();
		String lang_append = "";
		if("fr".equalsIgnoreCase(lang)){
			lang_append+="_fr";
		} else if("it".equalsIgnoreCase(lang)){
			lang_append+="_it";
		} else if("ja".equalsIgnoreCase(lang)){
			lang_append+="_ja";
		} else if("pt".equalsIgnoreCase(lang)){
			lang_append+="_pt";
		} else if("de".equalsIgnoreCase(lang)){
			lang_append+="_de";
		} else if("zh".equalsIgnoreCase(lang)){
			lang_append+="_zh";
		} else if("es".equalsIgnoreCase(lang)){
			lang_append+="_es";
		}
		return Uri.parse("file:///android_asset/faq"+lang_append+".html");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView wv = new WebView(this);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				FAQActivity.this.setTitle(title);
			}
		});
		setContentView(wv);
		// The intent must carry a data URI; without one, getData returns null and this line
		// throws.
		wv.loadUrl(getIntent().getData().toString());
	}
}
