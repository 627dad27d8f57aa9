package com.pelbera.lingke.linke.views.custom.rimgview;

/**
 * Shows a loaded picture cut to a circle (head pictures); Universal Image Loader's own displayer.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
