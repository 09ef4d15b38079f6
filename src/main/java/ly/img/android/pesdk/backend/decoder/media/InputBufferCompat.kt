package ly.img.android.pesdk.backend.decoder.media

import codec.CodecWrapper
import java.nio.ByteBuffer

/** The codec's input buffers by index. */
class InputBufferCompat(private val codec: CodecWrapper) {
  operator fun get(index: Int): ByteBuffer? = codec.nativeCodec.getInputBuffer(index)
}
