/*
 * A parsed GIF: its header, its frames in order, and the loop count.
 */
package gif.decode

internal data class GifFile(
    val header: GifHeader,
    val frames: List<GifFrame>,
    val loopCount: Int,
) {
    val frameCount: Int = frames.size
}
