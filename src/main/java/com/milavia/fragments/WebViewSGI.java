/*
 * Shows one web page inside a fragment. newInstance stores the URL in the arguments bundle, and
 * onViewCreated loads it into the inflated WebView with JavaScript enabled. The inner client hides
 * a progress view after the first page finishes, hands mailto links to an email chooser instead of
 * loading them, and cancels any load that reports an SSL error. The lifecycle callbacks pause,
 * resume and finally destroy the WebView, so the field is null whenever no view exists.
 */
package com.milavia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.net.ParseException;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milavia.sgi.R;

import ru.noties.debug.Debug;

public class WebViewSGI extends Fragment {
    private static String ARG_URL = "arg.URL";

    @NonNull
    public static WebViewSGI newInstance(String url) {
        WebViewSGI fragment = new WebViewSGI();
        final Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(R.id.webView);
        // The progress view is handed to the client, which alone decides when to hide it.
        webView.setWebViewClient(new ProgressBrowser(view.findViewById(R.id.progressBar)));
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.loadUrl(getArguments().getString(ARG_URL));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers stop and start calls after onDestroyView has already released the
        // WebView.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {

        // The WebView is destroyed before super.onDestroyView and then nulled, so later onStart
        // and onStop calls skip it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroyView();
    }

    private class ProgressBrowser extends WebViewClient {

        /**
         * Nulled after the first hide, so onPageFinished for any later page load does nothing.
         */
        private View progress;

        ProgressBrowser(@NonNull View view) {
            progress = view;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progress != null) {
                progress.setVisibility(View.GONE);
                progress = null;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads route into the private check below; the request overload returns
            // false for a null request, leaving it to the WebView.
            return shouldOverrideUrlLoading(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return request != null && shouldOverrideUrlLoading(request.getUrl().toString());
        }

        /**
         * Returns true only when the URL is a mailto link that parses and the fragment has an
         * activity; true means the WebView must not load it. A parse failure is logged and, like
         * any other URL, gives false, so the WebView loads it normally.
         */
        private boolean shouldOverrideUrlLoading(@NonNull String url) {

            if (!TextUtils.isEmpty(url) && url.startsWith("mailto:")) {

                MailTo mailTo = null;
                try {
                    mailTo = MailTo.parse(url);
                } catch (ParseException e) {
                    Debug.e(e);
                }

                Activity activity = getActivity();

                if (activity != null && mailTo != null) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    // The message/rfc822 type makes the chooser offer mail apps, and a null
                    // chooser title falls back to the system default.
                    intent.setType("message/rfc822");
                    activity.startActivity(Intent.createChooser(intent, null));

                    return true;
                }
            }

            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts any load that reports a certificate error, so such a page is never
            // shown.
            handler.cancel();
        }
    }
}
