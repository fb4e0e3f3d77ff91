/*
 * Shows a web page in a dialog. The constructor inflates the layout and puts a full-size web view
 * into the container, onParamReceived stores the url, and show loads it, so onParamReceived must
 * run before show. The page can close the dialog directly through jsClosePage, or through
 * onFinish, which posts a message to DismissHandler. Back presses step back through the page's
 * history before the dialog closes. Clicks on the container are passed to RoomVisitorAspect inside
 * a GuardClickClosure before they reach onClickInternal.
 */
package com.quavatro.cyvozo.business.user.privilege.guard;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebChromeClient;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebView;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebViewClient;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeListener;
import com.quavatro.cyvozo.common.widget.webkit.WebViewCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GuardWebDialog extends CommonDialog implements View.OnClickListener, JsBridgeListener, WebViewCallback {
	private InKeWebView webView;
	private String url;
	private SoftReference<Context> contextRef;

	/* 异步处理对话框消失的Handler */
	private DismissHandler handler = new DismissHandler(this);
	private static final int DISMISS = 1;

	/**
	 * The dialog's handler is built with the no-argument constructor, so its messages run on the
	 * looper of the thread that created the dialog.
	 */
	private static class DismissHandler extends Handler {
		/**
		 * Weak, so a queued DISMISS message does not keep a closed dialog alive; once the dialog
		 * is collected, the message does nothing.
		 */
		private WeakReference<GuardWebDialog> dialogRef;

		DismissHandler(GuardWebDialog dialog) {
			this.dialogRef = new WeakReference<GuardWebDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.dialogRef == null)
				return;
			final GuardWebDialog dialog = this.dialogRef.get();
			if (dialog == null)
				return;
			switch (msg.what) {
				case DISMISS:
					dialog.dismiss();
					break;
			}
		}
	}

	public GuardWebDialog(Context context) {
		super(context, R.style.jc);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contextRef = new SoftReference<Context>(context);
		setContentView(R.layout.cw);
		initViews();
	}

	public void initViews() {
		// The click listener is set before the context check, so clicks still reach onClick even
		// when no web view is created.
		this.findViewById(R.id.o3).setOnClickListener(this);
		if (contextRef == null || contextRef.get() == null) return;
		RelativeLayout container = (RelativeLayout)this.findViewById(R.id.o3);
		webView =new InKeWebView(contextRef.get(), null);
		webView.setBackgroundColor(getContext().getResources().getColor(R.color.ft));
		RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lp);
		container.addView(webView);
		setupWebView();
	}

	private void setupWebView(){
		if (webView == null) return;
		// Clears any earlier page and back history before the clients are attached.
		webView.clearView();
		webView.clearHistory();
		webView.removeAllViews();

		if (contextRef==null || contextRef.get() == null) return;
		Context context =contextRef.get();
		// Both clients receive this dialog as their callback.
		InKeWebViewClient WebViewClient = new InKeWebViewClient(context,this, "");
		webView.setWebViewClient(WebViewClient);
		InKeWebChromeClient chromeClient = new InKeWebChromeClient(context,this);
		webView.setWebChromeClient(chromeClient);
	}

	@Override
	protected void initDialogAttrs(Context context) {
		this.setCanceledOnTouchOutside(true);
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}
	}

	@Override
	public void onBackPressed() {
		// Any exception thrown while navigating or closing is printed and not rethrown.
		try {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void onParamReceived(WebKitParam param) {
		// A null param closes the dialog at once and leaves url unchanged.
		if(param == null) {
			dismiss();
			return;
		}
		url = param.getUrl();
	}

	@Override
	public void show() {
		super.show();
		loadUrl(url);
	}

	@Override
	public void onStartLoading() {

	}

	@Override
	public void onFinish() {
		// Dismissal is posted rather than done here, so it runs later on the handler's looper and
		// not inside the caller.
		if (this.handler != null) {
			this.handler.sendEmptyMessage(DISMISS);
		}
	}

	@Override
	public void onLoadShareUrl(String url) {

	}

	@Override
	public void onProgressChanged(int progress) {

	}

	@Override
	public void onReceivedTitle(String title) {

	}

	@Override
	public void onHideLoading() {

	}

	@Override
	public void onShowCloseBtn() {

	}

	@Override
	public void setShareInfo(ShareInfoModel share) {

	}

	@Override
	public void setRightButton(RightButtonModel btn) {

	}

	@Override
	public void jsClosePage() {
		this.dismiss();
	}

	@Override
	public void jsPay(InkeJavaScriptPayModel model) {
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent to onBackPressed, so key events also step through the
        // web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onInitTitlebar() {

	}

	 private void loadUrl(String url) {
		 // The JS listener is set on every load, just before the page is requested.
		 webView.setJsListener(this);
		 webView.loadUrl(url);
	 }

    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }
    /**
     * Runs once, from the static block when the class loads, and builds the static join-point part
     * that every onClick call reuses.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("GuardWebDialog.java", GuardWebDialog.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.user.privilege.guard.GuardWebDialog", "android.view.View", "arg0", "", "void"), 197);
    }

    @Override
    public void onClick(View arg0) {
        // Wraps this dialog, the view and a new join point in a GuardClickClosure and passes it to
        // the aspect's aroundClick, which handles the click in place of this method.
        RoomVisitorAspect.getInstance().aroundClick(new GuardClickClosure(new java.lang.Object[]{this, arg0, Factory.makeJP(onClickStaticPart, this, this, arg0)}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickInternal(GuardWebDialog self, View arg0, JoinPoint joinPoint) {
        arg0.getId();
    }
}
