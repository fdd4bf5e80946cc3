/*
 * Opens a web page inside the app from intent extras giving a url, a mode flag, optional post data
 * and an optional title string resource. onCreate inflates the layout, builds the page through
 * loadContent, then resizes the window to the stored screen sides with no dimming. Links the page
 * follows load in the same WebView, and the title button or the home menu item finish the
 * activity.
 */
package com.sydanix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydanix.common.GameValue;
import com.sydanix.function.ResourceLookup;

import java.io.UnsupportedEncodingException;

import org.apache.http.util.EncodingUtils;

public class WebActivity extends Activity {
    private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId(getApplication(), "layout", "activity_web"));
		try {
			this.loadContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // Height takes the long side and width the short side stored by GameValue.initScreenSize;
        // if that never ran, both are 0.
        WindowManager.LayoutParams layParms = this.getWindow().getAttributes();
		layParms.height = GameValue.getLongSide();
		layParms.width = GameValue.getShortSide();
		layParms.alpha = 1.0f;
		layParms.dimAmount = 0.0f;
		this.getWindow().setAttributes(layParms);
	}
	
    /**
     * Returning true after loadUrl keeps every followed link inside this WebView.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    private void loadContent() throws UnsupportedEncodingException {
    	Intent intent = getIntent();
    	// Kind 0 (also the default) means a plain load of url; any other value posts data to url.
    	int kind = intent.getIntExtra("kind", 0);
    	String url = intent.getStringExtra("url");
    	String data = intent.getStringExtra("data");
    	int titleRes = intent.getIntExtra("title", 0);

        ImageButton btn = (ImageButton)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "title_btn"));
        btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				WebActivity.this.finish();
			}
        });
        TextView text = (TextView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "title_web"));
        // The title extra is a string resource id; 0, the default when absent, keeps the layout's
        // own title.
        if(titleRes > 0){
        	text.setText(titleRes);
        }

    	this.webView = (WebView)findViewById(ResourceLookup.getResourceId(getApplication(), "id", "web_view_001"));
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(new WebChromeClient());
        // Initial scale 1 with overview mode and wide viewport zooms the page out to fit its width
        // into the view.
        this.webView.setInitialScale(1);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        if(kind == 0){
    	    this.webView.loadUrl(url);
        }else{
        	// The data string is turned into bytes and sent as the POST body.
        	byte [] strb = EncodingUtils.getBytes(data, "base64");  
        	this.webView.postUrl(url, strb);
        }
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
