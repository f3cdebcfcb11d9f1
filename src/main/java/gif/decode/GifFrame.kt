package gif.decode

/** One image of a GIF: where its pixels are, and how it is shown (graphic control extension). */
internal data class GifFrame(
    val bitmap: GifBitmap,
    val control: GifControl,
)

/** A frame's graphic control extension; [delay] is in milliseconds. */
internal data class GifControl(
    val disposalMethod: Int,
    val hasTransparency: Boolean,
    val transparentColorIndex: Int,
    val delay: Int,
)
