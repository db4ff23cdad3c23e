/*
 * Shows the bundled HTML tutorial in a JavaScript-enabled WebView and picks the asset folder from
 * the device language.
 */
package com.LanvaNia.TaoTeChing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class TutorialWeb extends Activity {
	
	 public WebView webView;
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.tutorial_web_layout);

		    webView = (WebView) findViewById(R.id.webViewTutorial);
		    WebSettings webSettings = webView.getSettings();
		    webSettings.setJavaScriptEnabled(true);
		    webView.loadUrl("file:///android_asset/tutorial/de/index.html");
	
		    String language = Locale.getDefault().getLanguage();
		    
		    Log.i("Hearing.mem", "locale=" + language);
		    
		    // Only "en", "ru", "lt" and "de" have their own folders; any other code, such as "fr",
		    // falls back to English, and this load replaces the German page loaded above.
		    if (!language.equals("en") && !language.equals("ru") && !language.equals("lt") && !language.equals("de"))
		    	webView.loadUrl("file:///android_asset/tutorial/en/index.html");
		    else
		    	webView.loadUrl("file:///android_asset/tutorial/" + language + "/index.html");
		}
	  
	  
}
