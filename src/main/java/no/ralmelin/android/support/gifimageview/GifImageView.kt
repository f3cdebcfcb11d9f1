/*
 * Shows an animated GIF in an image view by decoding frames on a background thread into one reused
 * bitmap. setBytes parses the header, builds the decoder and a blank bitmap, and starts a thread
 * if the view is playing. setPaused is driven by screen, view and window visibility: it sets
 * playing and starts or interrupts that thread. run loops over the frames, sleeping each frame's
 * delay and posting invalidate. Once the view is detached, run posts a UI-thread step that clears
 * and recycles the bitmap. The playing, detached and animationThread fields are shared between the
 * UI thread and the animation thread.
 */
package no.ralmelin.android.support.gifimageview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import java.util.concurrent.locks.ReentrantLock
import gif.decode.GifDecoder
import gif.decode.GifFile
import gif.decode.GifReader

class GifImageView : AppCompatImageView, Runnable {
    private val logger: org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger(GifImageView::class.java)

    /**
     * True while animation should run; the frame loop checks it before each frame and again after
     * each decode.
     */
    private var playing: Boolean = false

    /**
     * Set on detach so that run goes to the release step instead of playing; cleared again once
     * the release has run.
     */
    private var detached: Boolean = false

    private var animationThread: Thread? = null

    private val playLock = ReentrantLock()

    private var decoder: GifDecoder? = null
    private var frameBitmap: Bitmap? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // shut down new threads
        detached = true
        // shut down running threads
        playing = false
        // The interrupt wakes the thread from its frame sleep, so it exits and, seeing detached,
        // releases the bitmap.
        animationThread?.interrupt()
        animationThread = null
    }

    private val measuredSize = IntArray(2)
    /**
     * Scales the drawable to fit every constrained dimension while keeping its aspect ratio, and
     * may scale it up; e.g. a 200×100 drawable with width limited to 100 and height unspecified
     * gives ratios 2 and 1, factor 1/2, and measures 100×50.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        if (d != null) {
            val srcSize = intArrayOf(d.intrinsicWidth, d.intrinsicHeight)
            val constraints = intArrayOf(widthMeasureSpec, heightMeasureSpec)
            val measureSpec = intArrayOf(
                MeasureSpec.getMode(widthMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec)
            )
            val scale = floatArrayOf(1f, 1f)
            for (i in 0..1) {
                if (measureSpec[i] != View.MeasureSpec.UNSPECIFIED) {
                    val allowed = View.MeasureSpec.getSize(constraints[i])
                    scale[i] = srcSize[i].toFloat() / allowed.toFloat()
                }
            }
            // The largest ratio wins, so the tightest constraint decides; with no constraints both
            // ratios stay 1 and the intrinsic size is used.
            val chosenScale = 1f / Math.max(scale[0], scale[1])
            for (i in measuredSize.indices) {
                measuredSize[i] = (srcSize[i] * chosenScale).toInt()
            }
            setMeasuredDimension(measuredSize[0], measuredSize[1])
        } else {
            setMeasuredDimension(suggestedMinimumWidth, suggestedMinimumHeight)
        }
    }

    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)
        setPaused(screenState != View.SCREEN_STATE_ON)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        setPaused(visibility != View.VISIBLE)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        setPaused(visibility != View.VISIBLE)
    }

    val frameCount: Int
        get() = decoder?.gif?.frameCount ?: 0

    override fun run() {
        if (!detached) {
            val decoder = decoder
            if (decoder != null && frameBitmap != null) {
                val gif = decoder.gif
                val frameCount = gif.frameCount

                // Only one thread plays at a time; a thread started on resume waits for the
                // interrupted one to leave.
                playLock.lock()
                // A bad frame is skipped; playing stops once every frame in a row has failed.
                var failures = 0
                outer@ do {
                    var frame = 0
                    // One pass over the frames per outer iteration; the outer loop repeats passes
                    // until playing turns false or the thread is interrupted.
                    while (frame < frameCount && playing && !Thread.currentThread().isInterrupted) {
                        val count = gif.frameCount
                        // advance to the next frame, wrapping around
                        if (count > 0) {
                            // Moves to the following index and wraps to 0 after the last, e.g.
                            // with 5 frames index 4 becomes 0; the negative check keeps the result
                            // between 0 and count - 1.
                            var next = (decoder.frameIndex + 1) % count
                            if (next < 0) {
                                next += count
                            }
                            decoder.frameIndex = next
                        }
                        try {
                            val bitmap = frameBitmap
                            if (bitmap != null) {
                                decoder.decodeFrame(bitmap)
                                failures = 0
                                // Only invalidate is posted, because the decoder writes into the
                                // same bitmap the view already shows.
                                post { invalidate() }
                            }
                        } catch (e: GifDecodeException) {
                            logger.warn("Unable to decode gif", e)
                            // A failure ends only the current pass, and the next pass restarts at
                            // frame 0, unless it is the frameCount-th failure in a row; e.g. with
                            // 3 frames the third straight failure leaves both loops.
                            if (++failures >= frameCount) break@outer else break
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            logger.warn("Unable to decode gif", e)
                            if (++failures >= frameCount) break@outer else break
                        }
                        if (!playing) break
                        try {
                            val frameIndex = decoder.frameIndex
                            // Waits the current frame's delay from its control block; an index
                            // outside the frames gives no wait.
                            val sleepMs = when {
                                count > 0 && frameIndex >= 0 && frameIndex < count ->
                                    gif.frames[frameIndex].control.delay

                                else -> 0
                            }
                            Thread.sleep(sleepMs.toLong())
                            frame++
                        } catch (ignored: InterruptedException) {
                            break@outer
                        }
                    }
                } while (playing && !Thread.currentThread().isInterrupted)
                playLock.unlock()
                // A detached view falls through to the release step.
                if (!detached) return
            }
        }
        // Release the decoder and bitmap on the UI thread
        post {
            // Runs on the UI thread so the bitmap is never recycled while drawing is using it; the
            // view lets go of it first, and plays again once setBytes is called after a re-attach.
            setImageDrawable(null)
            val bitmap = frameBitmap
            if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
            frameBitmap = null
            decoder = null
            animationThread = null
            detached = false
        }
    }

    fun setBytes(bytes: ByteArray) {
        try {
            val reader: GifReader
            val gif: GifFile
            try {
                reader = GifReader(bytes)
                gif = reader.readHeader()
            } catch (e: Exception) {
                throw GifDecodeException(e)
            }
            if (gif.frameCount <= 0) {
                throw GifDecodeException("Gif contained no frames")
            }
            val decoder = GifDecoder(reader, gif)
            // The bitmap is assigned before the decoder, and run plays only when both are set.
            this.frameBitmap = decoder.createBlankBitmap()
            post { setImageBitmap(this@GifImageView.frameBitmap) }
            this.decoder = decoder
            // When paused, no thread starts here; a later setPaused(false) starts one because
            // decoder is now set.
            if (playing && animationThread == null) {
                animationThread = Thread(this).apply {
                    start()
                }
            }
        } catch (e: GifDecodeException) {
            // After any parse, index or memory failure there is no decoder or bitmap, so setPaused
            // starts no thread.
            decoder = null
            frameBitmap = null
            logger.warn("Unable to load gif bytes", e)
        } catch (e: ArrayIndexOutOfBoundsException) {
            decoder = null
            frameBitmap = null
            logger.warn("Unable to load gif bytes", e)
        } catch (e: OutOfMemoryError) {
            decoder = null
            frameBitmap = null
            logger.warn("Unable to load gif bytes", e)
        }
    }

    fun setPaused(paused: Boolean) {
        if (paused) {
            playing = false
            // The interrupted thread finishes its pass and, as the view is still attached, returns
            // without releasing the bitmap, so a resumed thread continues from the decoder's
            // current frame.
            animationThread?.interrupt()
            animationThread = null
        } else {
            playing = true
            if (decoder != null && animationThread == null) {
                animationThread = Thread(this).apply {
                    start()
                }
            }
        }
    }

}
