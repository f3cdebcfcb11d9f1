/*
 * Decodes one GIF frame at a time into an ARGB bitmap the size of the logical screen. decodeFrame
 * takes the frame at frameIndex and picks its colour table. It applies the previous frame's
 * disposal to the pixels buffer and seeks the reader to the frame's image data. It then
 * LZW-decodes palette indices into pixelIndices, maps them through the colour table into pixels
 * with de-interlacing and clipping, and copies the whole buffer into the bitmap. The LZW arrays
 * and both buffers are allocated once and reused, so one instance must not decode two frames at
 * the same time.
 */
package gif.decode

import android.graphics.Bitmap
import android.graphics.Color
import java.nio.Buffer
import no.ralmelin.android.support.gifimageview.GifDecodeException

internal class GifDecoder(
    private val reader: GifReader,
    val gif: GifFile
) {
    private val header = gif.header

    // LZW decoder working arrays.
    private val block = ByteArray(256)
    /**
     * prefix[code] is the code of the string minus its last byte and suffix[code] is that last
     * byte; together they form the 4096-entry LZW string table.
     */
    private val prefix = ShortArray(MAX_STACK_SIZE)
    private val suffix = ByteArray(MAX_STACK_SIZE)
    /**
     * Holds one decoded string in reverse, popped one pixel at a time; one slot larger than the
     * table because the code == available case pushes an extra byte.
     */
    private val pixelStack = ByteArray(MAX_STACK_SIZE + 1)
    /**
     * Palette indices of the current frame in frame row order, sized to the whole screen.
     */
    private val pixelIndices = ByteArray(header.width * header.height)
    // Full frame display buffer. Used for building the bitmap.
    private val pixels = IntArray(header.width * header.height)

    private var colorTable: IntArray? = null
    /**
     * Colour used by background disposal when the current frame has no transparency.
     */
    private var fillColor = 0
    /**
     * Frame to decode next, set by the caller; while it is negative decodeFrame does nothing.
     */
    var frameIndex = -1

    /**
     * decodeFrame reads and writes the region from 0,0 to header.width by header.height with
     * header.width as stride, so it should be given this canvas.
     */
    fun createBlankBitmap(): Bitmap {
        return Bitmap.createBitmap(header.width, header.height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Draws frame frameIndex over bitmap, which should still show the previously decoded frame;
     * throws when no colour table applies or the LZW code size is out of range.
     */
    @Throws(GifDecodeException::class)
    fun decodeFrame(bitmap: Bitmap) {
        if (gif.frameCount <= 0) {
            return
        }
        if (frameIndex < 0) {
            return
        }
        val frames = gif.frames
        val frame = frames[frameIndex]
        val previousIndex: Int
        // With loopCount 1 the first frame has no predecessor; otherwise the index wraps, so with
        // 5 frames frame 0 gets -1 % 5 = -1, corrected to 4, and follows the last frame's
        // disposal.
        if (gif.loopCount == 1) {
            previousIndex = frameIndex - 1
        } else {
            previousIndex = ((frameIndex - 1) % gif.frameCount).let { if (it < 0) it + gif.frameCount else it }
        }
        val previousFrame = if (previousIndex >= 0) frames[previousIndex] else null
        val globalColors = header.globalColorTable
        val localColors = frame.bitmap.localColorTable
        val control = frame.control
        // A local table takes precedence, and fillColor is recalculated only in that branch:
        // transparent when the background index is the transparent index, else the header's
        // background colour.
        if (localColors == null) {
            colorTable = globalColors
        } else {
            colorTable = localColors
            if (header.backgroundColorIndex == control.transparentColorIndex) {
                fillColor = Color.TRANSPARENT
            } else {
                fillColor = header.backgroundColor
            }
        }
        val colorTable = colorTable
            ?: throw GifDecodeException("No color table defined")

        val hasTransparency = control.hasTransparency
        val transparentIndex = control.transparentColorIndex
        // The transparent entry is set to Color.TRANSPARENT (0) in the shared table so those
        // pixels are skipped when drawing, and restored after setPixels; an index outside the
        // table is ignored.
        val replacesTransparentColor = hasTransparency && transparentIndex in colorTable.indices
        val previousTransparentColor = if (replacesTransparentColor) {
            colorTable[transparentIndex].also {
                colorTable[transparentIndex] = Color.TRANSPARENT
            }
        } else {
            Color.TRANSPARENT
        }

        val width = header.width
        val height = header.height
        val pixels = pixels
        // Without a previous frame, or for any other disposal value, pixels keeps whatever the
        // last decode left in it.
        if (previousFrame != null) {
            when (previousFrame.control.disposalMethod) {
                // Both values start from what the bitmap currently shows.
                DISPOSAL_METHOD_LEAVE, DISPOSAL_METHOD_PREVIOUS -> {
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
                }
                // Clears the previous frame's rectangle clipped to the screen; offset 10 and width
                // 20 on a 25-wide screen clear columns 10 to 24.
                DISPOSAL_METHOD_BACKGROUND -> {
                    val color = if (hasTransparency) Color.TRANSPARENT else fillColor
                    val previousBitmap = previousFrame.bitmap
                    val downOffset = previousBitmap.verticalOffset
                    val rightOffset = previousBitmap.horizontalOffset
                    val previousWidth = previousBitmap.width
                    val previousHeight = previousBitmap.height
                    val endColumn = minOf(rightOffset + previousWidth, width)
                    for (y in 0 until previousHeight) {
                        val row = downOffset + y
                        if (row < 0 || row >= height) {
                            continue
                        }
                        val start = row * width + maxOf(rightOffset, 0)
                        val end = row * width + endColumn
                        for (x in start until end) {
                            pixels[x] = color
                        }
                    }
                }
            }
        }

        // Seeking to the stored start offset lets any frame be decoded without re-reading earlier
        // ones.
        val frameBitmap = frame.bitmap
        (reader.buffer as Buffer).position(frameBitmap.bufferFrameStart)
        val pixelIndices = pixelIndices
        var interlacePass = 1 // The interlace pass
        var interlaceInc = 8 // The interlace pass increment
        var interlaceY = 0 // The interlace line number
        val frameSize = frameBitmap.pixelCount
        // Decoding runs only when the frame's pixel count fits in the screen-sized index buffer.
        if (pixelIndices.size >= frameSize) {
            val codeSize = reader.readByte().toInt()
            // Rejects a negative size byte and any size of 12 or more, since 1 shl 12 already
            // fills the 4096-entry table.
            if (codeSize < 0 || (1 shl codeSize) >= MAX_STACK_SIZE) {
                throw GifDecodeException("Invalid LZW code size")
            }
            // For codeSize 8, clear is 256, end of information is 257, the first free entry is
            // 258, and codes start 9 bits wide with mask 511.
            val clear = 1 shl codeSize
            val endOfInformation = clear + 1
            var available = clear + 2
            var oldCode = NULL_CODE
            var codeBits = codeSize + 1
            var codeMask = (1 shl codeBits) - 1
            for (code in 0 until clear) {
                prefix[code] = 0
                suffix[code] = code.toByte()
            }

            /*
        Decode GIF pixel stream.
        */
            var data = 0
            // data is a little-endian bit accumulator holding bits unread bits; codes are taken
            // from its low end.
            var bits = 0
            var count = 0
            // first is the first byte of the last decoded string, needed for new entries and for
            // the code == available case.
            var first = 0
            var top = 0
            var pi = 0
            var bi = 0
            var avail = available

            var i = 0
            while (i < frameSize) {
                if (top == 0) {
                    // Too few bits for a code, so the next byte goes above the existing bits; with
                    // 9-bit codes and an empty accumulator two bytes are read, one code is taken
                    // and 7 bits are left.
                    if (bits < codeBits) {
                        if (count == 0) {
                            count = reader.readBlock(block)
                            if (count <= 0) {
                                break // No data
                            }
                            bi = 0
                        }
                        data += (block[bi].toInt() and 0xFF) shl bits
                        bits += 8
                        bi++
                        count--
                        continue
                    }
                    var code = data and codeMask
                    data = data shr codeBits
                    bits -= codeBits

                    // Hit the end of the information
                    if (code > available || code == endOfInformation) {
                        break
                    }
                    if (code == clear) {
                        // Reset everything.
                        codeBits = codeSize + 1
                        codeMask = (1 shl codeBits) - 1
                        available = avail
                        oldCode = NULL_CODE
                        continue
                    }
                    // The first code after a clear has no previous string, so it is emitted
                    // directly and no entry is added.
                    if (oldCode == NULL_CODE) {
                        pixelStack[top++] = suffix[code]
                        oldCode = code
                        first = code
                        continue
                    }
                    var inCode = code
                    // A code not yet in the table decodes as the previous string plus that
                    // string's own first byte, so first is pushed now and oldCode is expanded.
                    if (code == available) {
                        pixelStack[top++] = first.toByte()
                        code = oldCode.toInt()
                    }
                    // Follows the prefix chain, pushing suffixes in reverse, until a root code
                    // remains.
                    while (code > clear) {
                        pixelStack[top++] = suffix[code]
                        code = prefix[code].toInt()
                    }
                    first = suffix[code].toInt() and 0xff
                    pixelStack[top++] = first.toByte()
                    // Once the code table is full, the previous code is kept.
                    if (available < MAX_STACK_SIZE) {
                        // New entry: the previous string plus the first byte of this one.
                        prefix[available] = oldCode.toShort()
                        suffix[available] = first.toByte()
                        // When available reaches the next power of two the width grows; 512 with
                        // mask 511 gives 10 bits and mask 1023, and growth stops at 12 bits.
                        available++
                        if ((available and codeMask) == 0 && available < MAX_STACK_SIZE) {
                            codeBits++
                            codeMask += available
                        }
                        oldCode = inCode
                    }
                }

                // Pop a pixel off the pixel stack.
                top--
                pixelIndices[pi++] = pixelStack[top]
                i++
            }
            // Pixels left after the data runs out early or after end of information become index
            // 0.
            for (j in pi until frameSize) {
                pixelIndices[j] = 0
            }
        }
        // Get pixel pass for interlacing (4 pass interlace).
        for (frameRow in 0 until frameBitmap.height) {
            var row = frameRow
            // Interlaced rows arrive in four passes; for height 8 the frame rows map to rows 0, 4,
            // 2, 6, 1, 3, 5, 7.
            if (frameBitmap.isInterlace) {
                if (interlaceY >= frameBitmap.height) {
                    interlacePass++
                    when (interlacePass) {
                        2 -> {
                            interlaceY = 4
                        }
                        3 -> {
                            interlaceY = 2
                            interlaceInc = 4
                        }
                        4 -> {
                            interlaceY = 1
                            interlaceInc = 2
                        }
                    }
                }
                row = interlaceY
                interlaceY += interlaceInc
            }
            row += frameBitmap.verticalOffset
            val inc = row in 0 until height
            if (inc) {
                // pass is the start of the screen row, drawY is where the frame row lands, and
                // irrw is its end, clamped to the screen width.
                var pass = row * width
                var drawY = pass + frameBitmap.horizontalOffset
                var irrw = drawY + frameBitmap.width
                if (width + pass < irrw) {
                    irrw = width + pass
                }
                val h = frameBitmap.width * frameRow
                var j = h
                // A negative horizontal offset starts at column 0 and moves j past the clipped
                // source pixels; offset -3 skips three.
                var ti = maxOf(drawY, pass)
                j += ti - drawY
                while (ti < irrw && j < pixelIndices.size) {
                    val index = pixelIndices[j++].toInt() and 0xff
                    // Indices beyond the table give 0, and any colour of 0, including the
                    // transparent entry, leaves the pixel below unchanged.
                    val color = if (index < colorTable.size) colorTable[index] else 0
                    if (color != 0) {
                        pixels[ti] = color
                    }
                    ti++
                }
            }
        }
        // The whole screen buffer is written back, not just the frame rectangle.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        // Return transparent color to previous color if we had to set it.
        if (replacesTransparentColor) {
            colorTable[transparentIndex] = previousTransparentColor
        }
    }

    companion object {
        private const val MAX_STACK_SIZE = 4096
        private const val NULL_CODE = -1
        /**
         * Disposal method values from the GIF graphic control extension.
         */
        private const val DISPOSAL_METHOD_LEAVE = 1
        private const val DISPOSAL_METHOD_BACKGROUND = 2
        private const val DISPOSAL_METHOD_PREVIOUS = 3
    }
}
