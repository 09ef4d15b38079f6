package ly.img.android.pesdk.backend.decoder.media

import codec.CodecWrapper
import java.nio.ByteBuffer

/** The codec's output buffers by index. */
class OutputBufferCompat(private val codec: CodecWrapper) {
  operator fun get(index: Int): ByteBuffer? = codec.nativeCodec.getOutputBuffer(index)
}
