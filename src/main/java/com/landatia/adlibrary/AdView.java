/*
 * Lays out an ad once it has a nonzero size, choosing content from the stored AD_TO_SHOW code. For
 * "none" it hides itself. Otherwise it shows a third-party view supplied by the host, or a WebView
 * with a transparent click layer on top. The WebView loads HTML fetched by a GetAdAction sized to
 * the view. Each measure posts a check that rebuilds the content when the stored code has changed
 * and requests an ad if none is in flight. setType and setThirdPartyAdView must be called before
 * the first layout to affect it.
 */
package com.landatia.adlibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.landatia.adlibrary.actions.base.Action;
import com.landatia.adlibrary.actions.user.GetAdAction;

public class AdView extends RelativeLayout implements Action.ActionListener {

    private String type = AdType.BANNER;
    private Handler handler;
    private WebView webView;
    private View thirdPartyAdView;
    private GetAdAction getAdAction;
    /**
     * Read when the view is constructed, so AdLibrary.init must run before the view is inflated.
     */
    private int adToShow = AdLibrary.getAdToShow();
    private String link;
    /**
     * Reset when the stored code changes, which forces init to rebuild the children.
     */
    private boolean inited = false;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        inited = true;
        removeAllViews();
        if (adToShow == AdToShow.SHOW_NONE_AD) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Third-party mode falls back to the own WebView when no third-party view was
            // supplied.
            if (adToShow == AdToShow.SHOW_THIRD_PARTY_AD && thirdPartyAdView != null) {
                addView(thirdPartyAdView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                handler = new Handler();
                webView = new WebView(getContext());
                webView.setBackgroundColor(0);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.clearCache(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url){
                        view.loadUrl(url);
                        return false;
                    }
                });
                addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                // The overlay sits above the WebView and catches taps, so a tap opens the stored
                // link instead of reaching the page.
                View clickLayer = new View(getContext());
                addView(clickLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                clickLayer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (link != null && link.length() > 0) {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                            }
                        } catch (Exception e) {}
                    }
                });
            }
        }
    }

    public void setThirdPartyAdView(View thirdPartyAdView) {
        this.thirdPartyAdView = thirdPartyAdView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero-size passes are skipped. Posting the work lets getWidth and getHeight in the
        // runnable reflect a finished layout.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("adToShow: " + adToShow);
                    if (adToShow != AdLibrary.getAdToShow()) {
                        adToShow = AdLibrary.getAdToShow();
                        AdView.this.inited = false;
                    }
                    if (AdView.this.inited == false) {
                        AdView.this.init();
                    }
                    // Requests only on the WebView path. getAdAction stays non-null while a
                    // request is pending, so repeated measures don't duplicate it. A measure after
                    // the reply fetches a new ad.
                    if (adToShow != AdToShow.SHOW_NONE_AD && (adToShow == AdToShow.SHOW_OWN_AD || thirdPartyAdView == null) && getAdAction == null) {
                        getAdAction = new GetAdAction(type, getWidth(), getHeight());
                        getAdAction.setListener(AdView.this);
                        BackgroundLoader.doLoad(getAdAction);
                    }
                }
            });
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void actionFinished(Action action, Exception error) {
        // The cast relies on GetAdAction being the only action this view listens to. Loading
        // about:blank first clears the previous page.
        if (error == null) {
            GetAdAction getAdAction = (GetAdAction) action;
            webView.loadUrl("about:blank");
            webView.loadData(getAdAction.getBody(), "text/html; charset=UTF-8", null);
            link = getAdAction.getLink();
        }
        // Cleared even on error, so the next measure retries.
        getAdAction = null;
    }
}
