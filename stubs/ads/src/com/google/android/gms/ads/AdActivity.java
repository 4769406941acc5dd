// Stand-in for the Google Mobile Ads SDK's full-screen ad screen (com.google.android.gms.ads.AdActivity).
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain full-screen ad: the headline fills the screen, a close button sits at the top. A tap on
 * the ad reports onAdClicked (interstitials; a native ad reported its click before opening this as
 * its landing screen); closing, by the button or back, reports onAdClosed.
 */
public class AdActivity extends Activity {
    static final String EXTRA_HEADLINE = "headline";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_CLICKABLE = "clickable";

    private static final Map<Integer, AdListener> LISTENERS = new HashMap<>();
    private static int nextToken;

    private AdListener listener;
    private boolean closed;

    /** Opens the screen for an ad; clickable: a tap on the ad reports onAdClicked. */
    public static void open(Context context, String headline, AdListener listener, boolean clickable) {
        int token;
        synchronized (LISTENERS) {
            token = ++nextToken;
            LISTENERS.put(token, listener);
        }
        Intent intent = new Intent(context, AdActivity.class)
                .putExtra(EXTRA_HEADLINE, headline)
                .putExtra(EXTRA_TOKEN, token)
                .putExtra(EXTRA_CLICKABLE, clickable);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(getIntent().getIntExtra(EXTRA_TOKEN, 0));
        }
        // The screen is built in code from the headline extra alone, whereas the SDK's AdActivity
        // displays the ad creative the server returned.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        TextView headline = new TextView(this);
        headline.setId(android.R.id.title);
        headline.setGravity(Gravity.CENTER);
        headline.setText(getIntent().getStringExtra(EXTRA_HEADLINE));
        if (getIntent().getBooleanExtra(EXTRA_CLICKABLE, false)) {
            headline.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
        }
        root.addView(headline, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("X");
        close.setOnClickListener(v -> close());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (closed) return;
        closed = true;
        finish();
        if (listener != null) listener.onAdClosed();
    }
}
