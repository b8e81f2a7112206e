package com.bm.psb.listener;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Image loading listener with empty callbacks; subclasses override only what they need, usually
 * onLoadingComplete.
 */
public class BaseImageLoadingListener extends SimpleImageLoadingListener {
}
