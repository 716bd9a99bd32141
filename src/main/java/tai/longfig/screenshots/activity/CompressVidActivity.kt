/*
 * Tapping 压缩 starts a background thread that runs compress from the picked file to a fresh name in
 * the video folder, then passes a status line back to the UI thread. compress drives one loop with
 * three steps: it feeds extractor samples to a decoder, copies each decoded frame into the
 * encoder's input, and writes encoded output to a MediaMuxer. The muxer starts only when the
 * encoder reports its output format. The audio track is copied after the video loop ends, and then
 * the codecs, the extractor and the muxer are released.
 */
package tai.longfig.screenshots.activity

import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.widget.TextView
import com.doris.media.picker.model.MediaModel
import com.quexin.pickmedialib.MediaUtils
import tai.longfig.screenshots.App
import tai.longfig.screenshots.R
import tai.longfig.screenshots.ad.AdActivity
import tai.longfig.screenshots.util.FileUtils
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.concurrent.thread

/**
 * The video's name and size, and 压缩, which writes a copy at a lower bit rate into the app's
 * video folder with the platform's media codecs and reports the new size, or the failure.
 */
class CompressVidActivity : AdActivity() {

    override fun getLayoutId(): Int = R.layout.activity_compress_vid

    override fun init() {
        // The caller must put a MediaModel under "Media", as start does; without it this cast
        // fails.
        val media = intent.getSerializableExtra("Media") as MediaModel
        mTopBar.setTitle("视频压缩")
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_name).text = media.name
        findViewById<TextView>(R.id.tv_size).text = media.sizeTransform
        val result = findViewById<TextView>(R.id.tv_result)
        mTopBar.addRightTextButton("压缩", R.id.top_bar_right_text).setOnClickListener {
            showLoading("压缩中...")
            // Encoding blocks for a long time, so it runs off the UI thread, and the views are
            // touched only inside runOnUiThread.
            thread {
                val out = App.getContext().videoPath + "/" + FileUtils.createFileName() + ".mp4"
                val text = try {
                    compress(media.path, out)
                    MediaUtils.refreshGallery(this, out)
                    "压缩完成，新大小：" + MediaModel(File(out)).sizeTransform
                } catch (e: Exception) {
                    // Removes a half-written output so that no broken file stays in the video
                    // folder.
                    File(out).delete()
                    "压缩失败：" + e.message
                }
                runOnUiThread {
                    hideLoading()
                    result.text = text
                }
            }
        }
    }

    companion object {
        /**
         * Wait for each dequeue call, in microseconds, so 10 ms. A call that times out returns a
         * negative index and the loop moves on.
         */
        private const val TIMEOUT = 10_000L

        fun start(context: Context?, media: MediaModel) {
            context?.startActivity(Intent(context, CompressVidActivity::class.java).putExtra("Media", media))
        }

        /**
         * Decodes the video track and encodes it again as AVC at a quarter of its bit rate, keeping
         * its rotation; the audio track is copied unchanged.
         */
        fun compress(src: String, dst: String) {
            val extractor = MediaExtractor()
            extractor.setDataSource(src)
            val formats = (0 until extractor.trackCount).map { extractor.getTrackFormat(it) }
            // Only the first video track is re-encoded. A file without one fails here, before any
            // codec is created.
            val track = formats.indexOfFirst { it.getString(MediaFormat.KEY_MIME)!!.startsWith("video/") }
            if (track < 0) throw IOException("文件中没有视频轨道")
            // This is -1 when there is no audio track, and then the output holds video only.
            val audio = formats.indexOfFirst { it.getString(MediaFormat.KEY_MIME)!!.startsWith("audio/") }
            extractor.selectTrack(track)
            val inFormat = formats[track]
            val width = inFormat.getInteger(MediaFormat.KEY_WIDTH)
            val height = inFormat.getInteger(MediaFormat.KEY_HEIGHT)
            // With no stated bit rate it uses width*height*4. For 1920x1080 that is 8,294,400, so
            // the encoder is asked for 2,073,600 bits per second.
            val bitRate = if (inFormat.containsKey(MediaFormat.KEY_BIT_RATE)) inFormat.getInteger(MediaFormat.KEY_BIT_RATE) else width * height * 4
            val outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, bitRate / 4)
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
                // The encoder gets raw frames in byte buffers, because it is configured without an
                // input surface.
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            }
            val decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME)!!)
            val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            decoder.configure(inFormat, null, null, 0)
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            decoder.start()
            encoder.start()
            val muxer = MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // Carries the source's rotation over, so a portrait clip still plays upright.
            if (inFormat.containsKey(MediaFormat.KEY_ROTATION)) muxer.setOrientationHint(inFormat.getInteger(MediaFormat.KEY_ROTATION))
            var muxTrack = -1
            var audioTrack = -1
            val info = MediaCodec.BufferInfo()
            // A decoded frame waits here until the encoder has an input buffer for it.
            val frameInfo = MediaCodec.BufferInfo()
            // The decoder output index of the frame held back; -1 means no frame is waiting.
            var frame = -1
            var inputDone = false
            var decodeDone = false
            var encodeDone = false
            try {
                // Each pass does at most one step per stage, so no stage blocks the others: feed
                // the decoder, move one frame across, drain one encoder output.
                while (!encodeDone) {
                    if (!inputDone) {
                        val i = decoder.dequeueInputBuffer(TIMEOUT)
                        if (i >= 0) {
                            val n = extractor.readSampleData(decoder.getInputBuffer(i)!!, 0)
                            // A negative read means the extractor has no more samples, so the
                            // decoder gets an empty end-of-stream buffer.
                            if (n < 0) {
                                decoder.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                decoder.queueInputBuffer(i, 0, n, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }
                    if (!decodeDone) {
                        // A new frame is fetched only when none is held. Negative status codes,
                        // such as a format change, count as no frame.
                        if (frame < 0) frame = decoder.dequeueOutputBuffer(frameInfo, TIMEOUT)
                        val e = if (frame >= 0) encoder.dequeueInputBuffer(TIMEOUT) else -1
                        if (e >= 0) {
                            val end = frameInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                            val source = decoder.getOutputBuffer(frame)!!
                            val target = encoder.getInputBuffer(e)!!
                            // Copies no more than the encoder buffer can hold; bytes beyond that
                            // are not copied.
                            source.limit(minOf(source.limit(), source.position() + target.remaining()))
                            target.put(source)
                            // The end-of-stream flag of the last decoded frame is passed on so
                            // that the encoder can finish.
                            encoder.queueInputBuffer(e, 0, target.position(), frameInfo.presentationTimeUs,
                                if (end) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                            decoder.releaseOutputBuffer(frame, false)
                            frame = -1
                            decodeDone = end
                        }
                    }
                    val o = encoder.dequeueOutputBuffer(info, TIMEOUT)
                    // This arrives once, before the first encoded frame. Tracks can be added only
                    // now, and only before start, so the audio track is added here as well.
                    if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        muxTrack = muxer.addTrack(encoder.outputFormat)
                        if (audio >= 0) audioTrack = muxer.addTrack(formats[audio])
                        muxer.start()
                    } else if (o >= 0) {
                        // Empty buffers and codec config data are not written as samples, and
                        // nothing is written before the muxer has started.
                        if (info.size > 0 && muxTrack >= 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                            muxer.writeSampleData(muxTrack, encoder.getOutputBuffer(o)!!, info)
                        }
                        encoder.releaseOutputBuffer(o, false)
                        encodeDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    }
                }
                // Audio is copied only if its track was added, which also means the muxer has
                // started.
                if (audioTrack >= 0) {
                    extractor.unselectTrack(track)
                    extractor.selectTrack(audio)
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    // One 1 MiB buffer is reused for every audio sample.
                    val sample = ByteBuffer.allocate(1 shl 20)
                    while (true) {
                        val n = extractor.readSampleData(sample, 0)
                        if (n < 0) break
                        // Keeps only the sync flag out of the sample's flags.
                        info.set(0, n, extractor.sampleTime, extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC)
                        muxer.writeSampleData(audioTrack, sample, info)
                        extractor.advance()
                    }
                }
            } finally {
                decoder.release()
                encoder.release()
                extractor.release()
                // stop is valid only on a started muxer, and the muxer starts in the same branch
                // that sets muxTrack.
                if (muxTrack >= 0) muxer.stop()
                muxer.release()
            }
        }
    }
}
