package com.b.a;

import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the image loader's request manager, handed on to Glide 3's RequestManager:
 * a(String) loads a file path, an http URL or a video (a frame of it); a(Integer) loads a drawable
 * resource, and -1 loads nothing (the view is cleared).
 */
public final class j_2 {
    private final RequestManager manager;

    j_2(RequestManager manager) {
        this.manager = manager;
    }

    public ImageRequest a(String path) {
        return new ImageRequest(manager, path);
    }

    public ImageRequest a(Integer resourceId) {
        return new ImageRequest(manager, resourceId != null && resourceId == -1 ? null : resourceId);
    }
}
