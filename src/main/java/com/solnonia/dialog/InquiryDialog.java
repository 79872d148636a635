/*
 * Builds an alert from a parsed reply: message becomes the title and the messages list is joined
 * with newlines, so ["a", "b"] shows as two lines and an empty list leaves the body blank.
 */
package com.solnonia.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.pt.eccart.R;

import api.ApiResponse;

/**
 * Shows the reply to an inquiry (6025): its message as the title and its messages as the text.
 */
public class InquiryDialog extends AlertDialog.Builder {
    public InquiryDialog(Context context, ApiResponse response) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < response.messages.size(); i++) {
            if (i > 0) {
                text.append("\n");
            }
            text.append(response.messages.get(i));
        }
        setTitle(response.message);
        setMessage(text.toString());
        setPositiveButton("確定", null);
    }
}
