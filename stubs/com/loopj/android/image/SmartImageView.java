// Small working replacement for the SmartImageView library (not served by any registry here):
// an ImageView whose setImageUrl fetches the image over HTTP off the UI thread and shows it.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SmartImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        setTag(url);
        new Thread() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                }
                final Bitmap loaded = bitmap;
                handler.post(new Runnable() {
                    public void run() {
                        // A view recycled for another url in the meantime keeps that one.
                        if (loaded != null && url.equals(getTag())) {
                            setImageBitmap(loaded);
                        }
                    }
                });
            }
        }.start();
    }
}
