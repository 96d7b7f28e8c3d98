/*
 * Plays an animated GIF creative. loadContent reads the whole file into memory, decodes it with
 * Glide's StandardGifDecoder, and starts a background thread that walks the frames in a loop. For
 * each frame, the thread decodes it, passes it through an optional GifFrameProcessor, stores it in
 * currentFrame, posts frameUpdater to the main thread and then sleeps for the frame's delay.
 * playing controls the loop and stopped marks the view as released. release interrupts the thread
 * and posts cleanupTask, which drops the decoder and the frame on the main thread.
 */
package com.greedygame.android.core.campaign.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.greedygame.android.utils.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifImageView extends BaseFloatView implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GifDecoder decoder;
    /**
     * Set by beginFrames and cleared by stopFrames or cleanupTask; a new thread starts only while
     * it is null.
     */
    private Thread animationThread;
    private GifFrameProcessor frameProcessor = null;
    private Bitmap currentFrame;
    /**
     * The playback thread reads playing to end its loop; stopped is set by release and
     * cleanupTask.
     */
    private boolean stopped, playing;
    // Set this to a positive value to make the Frames fixed to that value
    // in milliseconds
    private long framesDisplayDuration = -1L;

    public GifImageView(Context context, String path, String unitId) {
        super(context, path, unitId);
    }

    @Override
    boolean loadContent(String path) {
        boolean result = false;

        if (path != null) {
            // Any thread already running is stopped before a new GIF is decoded.
            stopFrames();

            try {
                // A missing or unreadable file throws an IOException here, which yields false.
                result = initialize(path);
            } catch (IOException e) {
                Logger.debug("GifImgV", "[ERROR] Error in calling setGif" + e.getMessage());
            }
        }

        return result;
    }

    private boolean initialize(String path) throws IOException {
        boolean result = false;

        File file = new File(path);

        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);

        byte[] data = new byte[1024];
        int nRead;
        while ((nRead = in.read(data)) >= 0) {
            buffer.write(data, 0, nRead);
        }
        in.close();

        byte[] gifBytes = buffer.toByteArray();
        decoder = new StandardGifDecoder(new GifBitmapProvider());

        try {
            int status = decoder.read(gifBytes);
            Logger.debug("GifImgV", "Gif status: " + status);
            // 0 is GifDecoder.STATUS_OK, so format errors and partial decodes are both rejected.
            if (status != 0) {
                Logger.debug("GifImgV", "Gif decoding not success. So image will not be rendered");
                return result;
            }
        } catch (OutOfMemoryError e) {
            decoder = null;
            Logger.warn("GifImgV", "GIFImageView is out of memory " + e.toString());
            return result;
        } catch (NullPointerException e) {
            decoder = null;
            Logger.warn("GifImgV", "GIFImageView is probably being given a corrupted gif " + e.toString());
            return result;
        }

        // advance moves the decoder onto the first frame, so the thread's first getNextFrame
        // returns frame 0.
        decoder.advance();
        beginFrames();

        result = true;
        return result;
    }

    public long getFramesDisplayDuration() {
        return framesDisplayDuration;
    }

    public void setFramesDisplayDuration(final long framesDisplayDuration) {
        this.framesDisplayDuration = framesDisplayDuration;
    }

    private void beginFrames() {
        playing = true;
        // The thread starts only when decoding succeeded and no other playback thread exists.
        if (isReadyToAnimate()) {
            animationThread = new Thread(this);
            animationThread.start();
        }
    }

    private void stopFrames() {
        playing = false;
        if (animationThread != null) {
            // The interrupt wakes the thread from Thread.sleep, and the InterruptedException ends
            // run.
            animationThread.interrupt();
            animationThread = null;
        }
    }

    @Override
    public void release() {
        playing = false;
        stopped = true;
        stopFrames();

        // Cleanup is posted to the main thread, so the fields are cleared on the same thread that
        // shows frames.
        handler.post(cleanupTask);
    }

    private boolean isReadyToAnimate() {
        return playing && decoder != null && animationThread == null;
    }

    public int getGifWidth() {
        return decoder.getWidth();
    }

    public int getGifHeight() {
        return decoder.getHeight();
    }

    @Override
    public void run() {
        // The thread keeps its own decoder, since cleanupTask may null the field while it plays.
        final GifDecoder decoder = this.decoder;
        // A view released before the thread reaches this point skips playback and only repeats the
        // cleanup.
        if (stopped) {
            handler.post(cleanupTask);
            return;
        }

        try {
            final int n = decoder.getFrameCount();
            // The outer loop starts again from the first frame after the last one, so the GIF
            // repeats until playing is cleared.
            do {
                for (int i = 0; i < n && playing; i++) {
                    long decodeTime = 0;
                    try {
                        final long start = System.nanoTime();
                        currentFrame = decoder.getNextFrame();
                        // The decode time in ms is subtracted from the gif's delay.
                        // Example: a 100 ms delay with 30 ms decode time gives a 70 ms sleep.
                        decodeTime = (System.nanoTime() - start) / 1000000;

                        if (frameProcessor != null) {
                            currentFrame = frameProcessor.process(currentFrame);
                        }
                        if (playing && handler != null) {
                            handler.post(frameUpdater);
                        } else {
                            break;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Logger.debug("GifImgV", "[ERROR] Exception while decoding gif" + e.getMessage());
                    } catch (IllegalArgumentException e) {
                        Logger.debug("GifImgV", "[ERROR] Illegal Argument while decoding gif" + e.getMessage());
                    }

                    if (!playing)
                        break;

                    decoder.advance();
                    final int duration = (int) (decoder.getNextDelay() - decodeTime);
                    // With a 20 ms delay and a 30 ms decode time the duration is -10, so no sleep
                    // happens even when framesDisplayDuration is set.
                    if (duration > 0) {
                        // A fixed frame duration takes precedence over the gif's own delay
                        Thread.sleep(framesDisplayDuration > 0 ? framesDisplayDuration : duration);
                    }
                }
            } while (playing);
        } catch (InterruptedException ex) {
            Logger.debug("GifImgV", "Thread interrupted to decode next Gif frame");
        }
    }

    /**
     * Runs on the main thread, the only thread allowed to set the view's bitmap.
     */
    private final Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            // check if there is a current frame to show
            if (currentFrame != null && !currentFrame.isRecycled()) {
                setImageBitmap(currentFrame);
            }
        }
    };

    private final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            // Dropping the decoder and the frame lets their memory be reclaimed, and stopped stays
            // set so a late-starting thread exits at once.
            currentFrame = null;
            decoder = null;
            animationThread = null;
            stopped = true;
        }
    };

    /**
     * Hook for transforming each decoded frame on the playback thread before it is shown.
     */
    public interface GifFrameProcessor {
        Bitmap process(Bitmap frame);
    }

    public GifFrameProcessor getOnFrameAvailable() {
        return frameProcessor;
    }

    public void setOnFrameAvailable(final GifFrameProcessor onFrameAvailable) {
        this.frameProcessor = onFrameAvailable;
    }
}
