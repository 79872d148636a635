/*
 * Styled text that opens its stored url with an ACTION_VIEW intent when clicked; setLink sets the
 * text, url and style together.
 */
package com.solnonia.view.link;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * A text link: shows the title and opens the URL in the browser when tapped.
 */
public class LinkTextView extends TextView implements View.OnClickListener {
    public String url;

    public LinkTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setLink(String title, String url, boolean bold, boolean underline) {
        this.url = url;
        setText(title);
        setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        // The underline is only ever added, never cleared, so a view once underlined stays so on
        // later setLink calls.
        if (underline) {
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void onClick(View v) {
        if (url != null && url.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the intent start from any Context, including one that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
