package com.greedygame.android.core.campaign.floating;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * Gives the gif decoder new bitmaps and arrays; released ones are left to the garbage collector.
 */
class GifBitmapProvider implements GifDecoder.BitmapProvider {

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // Every call allocates anew and the release methods keep nothing, so no bitmap or array is
        // ever handed out twice.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void release(Bitmap bitmap) {
    }

    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }

    @Override
    public void release(byte[] bytes) {
    }

    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    @Override
    public void release(int[] array) {
    }
}
