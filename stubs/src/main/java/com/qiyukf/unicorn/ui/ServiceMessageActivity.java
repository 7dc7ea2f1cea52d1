/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): its service screen. A plain
 * screen: the title, and the source page as a link whose click goes to the app's listener. */
package com.qiyukf.unicorn.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;

public class ServiceMessageActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SOURCE_URI = "source_uri";
    public static final String EXTRA_SOURCE_TITLE = "source_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        layout.addView(title);
        final String uri = getIntent().getStringExtra(EXTRA_SOURCE_URI);
        if (uri != null) {
            TextView link = new TextView(this);
            String sourceTitle = getIntent().getStringExtra(EXTRA_SOURCE_TITLE);
            link.setText(sourceTitle != null ? sourceTitle : uri);
            link.setOnClickListener(v -> Unicorn.onURLClicked(this, uri));
            layout.addView(link);
        }
        setContentView(layout);
    }
}
