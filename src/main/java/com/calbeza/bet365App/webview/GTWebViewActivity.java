/*
 * Plain WebView Activity with a close button, using the base client's URL handling. Its
 * reality-check close hook is a no-op, so it stays open.
 */
package com.calbeza.bet365App.webview;

import android.view.View;
import android.widget.Button;

import com.calbeza.bet365BingoApp.R;

public class GTWebViewActivity extends WebViewActivity implements View.OnClickListener {

	@Override
	public int getLayoutId() {
		return R.layout.simple_web_view;
	}

	@Override
	BaseWebViewClient getNewWebViewClientInstance() {
		return new BaseWebViewClient(this);
	}

	@Override
	public BaseWebViewClient getWebViewClient() {
		return super.obtainWebViewClient();
	}

	@Override
	public void onClick(View v) {
		// Only the close button is wired to this listener, in setupSpecific.
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		}
	}

	/**
	 * Overridden empty so this screen stays open on that action.
	 */
	@Override
	protected void onTmpCloseFromRcActionReceived() {
		// no-op
	}

	@Override
	String prepareUrl(String url) {
		return url;
	}

	@Override
	public void setupSpecific() {
		Button close = (Button) findViewById(R.id.close);
		close.setOnClickListener(this);
	}
}
