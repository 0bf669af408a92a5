package com.b.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the image loader's request builder, handed on to Glide 3: the options are kept
 * until a(ImageView) starts the Glide load into the view. a() centre-crops, h() loads a still
 * bitmap, a(int) sets the placeholder, c() fades the image in. A null model loads nothing: Glide
 * then clears the view (showing the placeholder, if any).
 */
public final class ImageRequest {
    private final RequestManager manager;
    private final Object model;
    private boolean centerCrop;
    private boolean asBitmap;
    private boolean fadeIn;
    private int placeholder;

    ImageRequest(RequestManager manager, Object model) {
        this.manager = manager;
        this.model = model;
    }

    public ImageRequest a() {
        centerCrop = true;
        return this;
    }

    public ImageRequest h() {
        asBitmap = true;
        return this;
    }

    public ImageRequest a(int placeholderId) {
        placeholder = placeholderId;
        return this;
    }

    public ImageRequest c() {
        fadeIn = true;
        return this;
    }

    public void a(ImageView view) {
        DrawableTypeRequest<?> request = model instanceof Integer
                ? manager.load((Integer) model)
                : manager.load((String) model);
        if (asBitmap) {
            BitmapRequestBuilder<?, Bitmap> builder = request.asBitmap();
            if (centerCrop) {
                builder.centerCrop();
            }
            if (placeholder != 0) {
                builder.placeholder(placeholder);
            }
            if (fadeIn) {
                builder.animate(android.R.anim.fade_in);
            }
            builder.into(view);
        } else {
            DrawableRequestBuilder<?> builder = request;
            if (centerCrop) {
                builder.centerCrop();
            }
            if (placeholder != 0) {
                builder.placeholder(placeholder);
            }
            if (fadeIn) {
                builder.crossFade();
            }
            builder.into(view);
        }
    }
}
