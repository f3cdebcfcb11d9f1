/*
 * Logical screen size, global palette and background colour fields from the header.
 */
package gif.decode

internal data class GifHeader(
    val width: Int,
    val height: Int,
    val globalColorTable: IntArray?,
    val backgroundColor: Int,
    val backgroundColorIndex: Int,
)
