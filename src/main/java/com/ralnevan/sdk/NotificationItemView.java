/*
 * Builds one inbox row: a vertical LinearLayout stacking subject, content and date TextViews, each
 * full width and as tall as its text. All three share the same 5 by 2 pixel padding, and the text
 * size gets smaller from subject to date. The three setters replace only the texts, which lets
 * InboxAdapter reuse a recycled row for another notification.
 */
package com.ralnevan.sdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

final class NotificationItemView extends LinearLayout {

    private TextView subjectView;
    private TextView contentView;
    private TextView dateView;

    /**
     * The activity parameter is neither kept nor used; only the context builds the views.
     */
    public NotificationItemView(final RichNotificationInboxActivity activity, final Context context,
    		final String subject, final String content, final String date) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        // Subject Text
        this.subjectView = new TextView(context);
        this.subjectView.setText(subject);
        this.subjectView.setTextSize(22);
        this.subjectView.setTextColor(Color.WHITE);
        this.subjectView.setPadding(5, 2, 5, 2);
        LinearLayout.LayoutParams subjectParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // Children appear in the order they are added, so the subject sits above the content and
        // the content above the date.
        addView(subjectView, subjectParams);

        // Content text
        this.contentView = new TextView(context);
        this.contentView.setText(content);
        this.contentView.setTextColor(0xEDEDEDED);
        this.contentView.setTextSize(12);
        this.contentView.setPadding(5, 2, 5, 2);
        final LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        addView(this.contentView, contentParams);

        // Date text
        this.dateView = new TextView(context);
        this.dateView.setTextColor(Color.GRAY);
        this.dateView.setTextSize(10);
        this.dateView.setPadding(5, 2, 5, 2);
        this.dateView.setText(date);
        LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addView(dateView, dateParams);
    }
    
    /**
     * The setters change only the text; the sizes, colors and padding set in the constructor stay.
     */
    public void setSubject(final String subject) {
        this.subjectView.setText(subject);
    }

    public void setContent(final String content) {
        this.contentView.setText(content);
    }

    public void setDate(final String date) {
        this.dateView.setText(date);
    }

}
