/*
 * Position, size, interlacing, local palette and data offset of one frame's image.
 */
package gif.decode

internal data class GifBitmap(
    val horizontalOffset: Int,
    val verticalOffset: Int,
    val width: Int,
    val height: Int,
    val isInterlace: Boolean,
    val localColorTable: IntArray?,
    val bufferFrameStart: Int,
) {
    val pixelCount: Int = width * height
}
