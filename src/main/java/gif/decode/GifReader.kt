package gif.decode

import java.nio.ByteBuffer
import java.nio.ByteOrder
import no.ralmelin.android.support.gifimageview.GifDecodeException

/**
 * Reads a GIF's header, colour tables and frame list from its bytes; the frames' LZW data stays in
 * [buffer] and GifDecoder decodes it from each frame's start.
 */
internal class GifReader(bytes: ByteArray) {
    val buffer: ByteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

    fun readByte(): Int = buffer.get().toInt() and 0xff

    /** Reads one data sub-block into [block]; returns its length (0 ends the data). */
    fun readBlock(block: ByteArray): Int {
        val size = readByte()
        buffer.get(block, 0, size)
        return size
    }

    private fun readShort(): Int = buffer.short.toInt() and 0xffff

    private fun skipBlocks() {
        var size: Int
        do {
            size = readByte()
            buffer.position(buffer.position() + size)
        } while (size > 0)
    }

    private fun readColorTable(size: Int): IntArray =
        IntArray(size) { 0xff000000.toInt() or (readByte() shl 16) or (readByte() shl 8) or readByte() }

    @Throws(GifDecodeException::class)
    fun readHeader(): GifFile {
        val signature = String(CharArray(6) { readByte().toChar() })
        if (!signature.startsWith("GIF")) {
            throw GifDecodeException("Not a GIF")
        }
        val width = readShort()
        val height = readShort()
        val packed = readByte()
        val backgroundIndex = readByte()
        readByte() // pixel aspect ratio
        val globalColors = if (packed and 0x80 != 0) readColorTable(2 shl (packed and 7)) else null
        val header = GifHeader(width, height, globalColors,
            globalColors?.getOrNull(backgroundIndex) ?: 0, backgroundIndex)
        val frames = ArrayList<GifFrame>()
        var control = GifControl(0, false, -1, 0)
        var loopCount = 0
        while (buffer.hasRemaining()) {
            when (readByte()) {
                0x21 -> when (readByte()) {
                    0xf9 -> {
                        readByte() // block size 4
                        val flags = readByte()
                        val delay = readShort() * 10
                        val transparent = readByte()
                        control = GifControl((flags shr 2) and 7, flags and 1 != 0, transparent, delay)
                        skipBlocks()
                    }
                    0xff -> {
                        val block = ByteArray(256)
                        val appId = String(block, 0, readBlock(block), Charsets.US_ASCII)
                        if (appId.startsWith("NETSCAPE") && readBlock(block) >= 3) {
                            loopCount = (block[1].toInt() and 0xff) or ((block[2].toInt() and 0xff) shl 8)
                        }
                        skipBlocks()
                    }
                    else -> skipBlocks()
                }
                0x2c -> {
                    val left = readShort()
                    val top = readShort()
                    val frameWidth = readShort()
                    val frameHeight = readShort()
                    val flags = readByte()
                    val localColors = if (flags and 0x80 != 0) readColorTable(2 shl (flags and 7)) else null
                    val start = buffer.position()
                    readByte() // LZW minimum code size
                    skipBlocks()
                    frames.add(GifFrame(GifBitmap(left, top, frameWidth, frameHeight, flags and 0x40 != 0, localColors, start), control))
                    control = GifControl(0, false, -1, 0)
                }
                else -> return GifFile(header, frames, loopCount)
            }
        }
        return GifFile(header, frames, loopCount)
    }
}
