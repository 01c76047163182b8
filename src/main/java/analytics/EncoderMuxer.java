/*
 * Records an encoded video stream and an audio stream into one MediaMuxer file. drainEncoder pulls
 * video output from a MediaCodec through drainVideoEncoder. Audio samples reported by
 * SampleReportingAudioRenderer are copied into pooled holders, queued in pendingAudio and written
 * by writeAudioSample on a Handler. The muxer starts once the video track is added and, when an
 * audio encoder was configured, the audio track as well; samples arriving before that are not
 * written. Both streams replace presentation times with clock time minus an offset that jumps
 * after gaps over 200 ms, and are clamped so they never go back before the last written time.
 */
package analytics;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class EncoderMuxer {
    public static final String TAG = EncoderMuxer.class.getSimpleName();
    /**
     * Output format from the audio encoder's first INFO_OUTPUT_FORMAT_CHANGED. It is kept so
     * drainVideoEncoder can add the audio track later if the video track was not ready yet, and a
     * non-null value stops writeAudioSample from building the encoder again.
     */
    MediaFormat audioOutputFormat;
    /**
     * Muxer track for audio; writeAudioSample and onVideoFormatChanged treat a negative value as
     * "not added yet".
     */
    int audioTrackIndex;
    long audioBytesWritten;
    /**
     * Set only after the audio encoder configured and started. While true, the muxer waits for the
     * audio track, and release tears the audio encoder down.
     */
    private boolean audioConfigured;
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo videoBufferInfo;
    private MediaCodec.BufferInfo audioBufferInfo;
    private int videoTrackIndex;
    private long videoBytesWritten;
    private boolean muxerStarted;

    /**
     * Zero means unset; each is first set to the stream's first clock time, then holds the last
     * presentation time written for that stream.
     */
    private long videoStartUs;
    private long audioStartUs;

    /**
     * Subtracted from clock time to form presentation times; reset to the elapsed time whenever
     * elapsed time exceeds it by more than MAX_DELTA_MICROS.
     */
    private long audioDeltaOffsetUs;
    private long videoDeltaOffsetUs;
    /**
     * Running sum of the forward steps between consecutive written video timestamps, read through
     * getVideoDeltaUs.
     */
    private int videoDeltaUs;

    /**
     * Added to the last video time when a new video timestamp would go backwards.
     */
    private long fallbackGapUs;

    private SampleReportingAudioRenderer renderer;
    private Callback2 callback;

    private SampleListener sampleListener;
    /**
     * audioBufferPool holds spare holders for reuse; pendingAudio carries copied samples from the
     * renderer's thread to the handler's thread.
     */
    private BlockingQueue<DecoderInputBuffer> audioBufferPool;
    private BlockingQueue<DecoderInputBuffer> pendingAudio;

    private Runnable pendingTask;
    private Handler handler;

    /**
     * 200 ms, that is 200000 microseconds.
     */
    private static final double MAX_DELTA_MICROS = TimeUnit.MILLISECONDS.toMicros(200);


    /**
     * Starts the muxer at most once, and only when a video track index is set. It runs after the
     * audio track is added, and after an audio encoder creation failure so video can proceed
     * without audio.
     */
    private void startMuxerIfReady() {
        if (videoTrackIndex >= 0 && !muxerStarted) {
            muxer.start();
            muxerStarted = true;
        }
    }

    /**
     * Removes the queued audio task and detaches the listener first, so no more audio writes
     * arrive during teardown. Encoders are stopped before the muxer, and each step catches its own
     * exception so later steps still run. The muxer is stopped only when it was started and video
     * bytes were written.
     */
    public void release() {
        if (handler != null && pendingTask != null)
            handler.removeCallbacks(pendingTask);
        if (renderer != null)
            renderer.setSampleListener(null);
        MessageLog.log(TAG, "releasing encoder objects");
        try {
            if (videoEncoder != null) {
                videoEncoder.flush();
                videoEncoder.stop();
                videoEncoder.release();
                videoEncoder = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioEncoder != null) {
            // The audio encoder is torn down once it has been configured and started.
            if (audioConfigured)
                try {
                    audioEncoder.flush();
                    audioEncoder.stop();
                    audioEncoder.release();
                    audioEncoder = null;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
        }
        if (inputSurface != null) {
            inputSurface.release();
        }
        try {
            if (muxer != null) {
                if (muxerStarted && videoBytesWritten != 0) {
                    muxer.stop();
                }
                muxer.release();
                muxer = null;
                muxerStarted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getVideoDeltaUs() {
        return videoDeltaUs;
    }

    /**
     * The first call lazily builds the sample listener and a Handler bound to the calling thread's
     * Looper, so audio writes later run on that same thread, serialized with video drains. Each
     * call then drains video; exceptions are passed to callback.onError instead of propagating.
     */
    public void drainEncoder(long ts, boolean endOfStream) {

        if (sampleListener == null) {
            sampleListener = new SampleListener() {
                @Override
                public void onSample(DecoderInputBuffer buffer, FormatHolder format) {
                    //fill buffer
                    DecoderInputBuffer copy = audioBufferPool.poll();
                    // Holders are reused from audioBufferPool; writeAudioSample returns them after
                    // writing. The sample bytes are copied into the holder's own direct buffer,
                    // since the codec reuses its input buffer after queueing.
                    if (copy == null) copy = new DecoderInputBuffer(0);
                    else copy.clear();
                    // duplicate() leaves the renderer's position and limit untouched; the copy
                    // reads from 0 to limit. For example, a 4096-byte sample and a pooled holder
                    // of capacity 2048 get a new 4096-byte direct buffer, while a 8192-byte holder
                    // is reused.
                    ByteBuffer source = buffer.data.duplicate();
                    ((Buffer) source).position(0);
                    if (copy.data == null || copy.data.capacity() < source.limit())
                        copy.data = ByteBuffer.allocateDirect(source.limit());
                    ((Buffer) copy.data).clear();
                    copy.data.put(source);
                    ((Buffer) copy.data).limit(buffer.data.limit());
                    ((Buffer) copy.data).position(0);
                    copy.timeUs = buffer.timeUs;

                    // The renderer passes the same FormatHolder object every time, so the single
                    // Runnable built below, which captures the first one, still sees the latest
                    // format.
                    final FormatHolder formatHolder = format;

                    try {
                        // Waits up to 500 ms when the queue is full. On timeout the sample is
                        // dropped and logged, yet a task is still posted; that post then drains
                        // one earlier sample or finds nothing.
                        boolean offered = pendingAudio.offer(copy, 500, TimeUnit.MILLISECONDS);
                        if (!offered) {
                            Log.e(TAG, "Value has not been added position:" + buffer.timeUs);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A single Runnable is reused. Each post takes one sample from pendingAudio,
                    // and poll() returns null if none is queued, so that post does nothing.
                    if (pendingTask == null) {
                        pendingTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DecoderInputBuffer buffer;

                                    buffer = pendingAudio.poll();
                                    if (buffer != null)
                                        writeAudioSample(buffer, formatHolder);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (callback != null) callback.onError(e);
                                }

                            }
                        };
                    }
                    // One post per sample, matched by one poll per run, so queued samples and
                    // posts stay balanced.
                    handler.post(pendingTask);
                }
            };
            // Assigned before the listener is handed to the renderer, so onSample never reads a
            // null handler.
            handler = new Handler();
            if (renderer != null)
                renderer.setSampleListener(sampleListener);

        }

        try {
            drainVideoEncoder(ts, endOfStream);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onError(e);
        }
    }

    /**
     * Adds the audio track, resets its byte count, and starts the muxer if video is already in.
     */
    private void onAudioFormatChanged(MediaFormat newFormat) {
        MessageLog.log(TAG, "Audio encoder output format changed: " + newFormat);
        audioTrackIndex = muxer.addTrack(newFormat);
        audioBytesWritten = 0;

        startMuxerIfReady();
    }

    /**
     * Runs on the handler thread. On the first sample it builds an AAC-LC encoder from the
     * renderer's input mime, sample rate, channels and bitrate, only to obtain an output
     * MediaFormat for the track. The bytes given to the muxer are the copied input sample itself,
     * not encoder output.
     */
    private void writeAudioSample(DecoderInputBuffer buffer, FormatHolder format) {
        // Every audio sample is marked as a key frame.
        audioBufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        audioBufferInfo.size = buffer.data.limit();
        audioBufferInfo.presentationTimeUs = buffer.timeUs;
        audioBufferInfo.offset = 0;

        if (audioTrackIndex < 0 && audioOutputFormat==null) {
            audioConfigured=false;
            String msg;
            MediaFormat audioFormat = new MediaFormat();
            audioFormat.setString(MediaFormat.KEY_MIME, format.format.sampleMimeType);
            audioFormat.setInteger("aac-profile",MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, format.format.sampleRate);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, format.format.channelCount);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.format.bitrate);

            msg = "writeAudioTrackToMuxer: " + format.format.sampleMimeType;

            if (format.format.maxInputSize > 0)
                audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, format.format.maxInputSize);
            try {
                // If creation throws IOException, audio is abandoned by detaching the listener. If
                // it throws IllegalArgumentException, the listener is detached too, and the muxer
                // is also started so video can go on alone.
                audioEncoder = MediaCodec.createEncoderByType(format.format.sampleMimeType);
            } catch (IOException e) {
                Log.e(TAG, "Codec '" + format.format.sampleMimeType + "' Can't be created");
                if (renderer != null)
                    renderer.setSampleListener(null);
                return;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Wrong argument for " + format.format.sampleMimeType);
                e.printStackTrace();
                if (renderer != null)
                    renderer.setSampleListener(null);
                startMuxerIfReady();
                return;
            }
            boolean success = false;
            try {
                audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.start();
                audioBytesWritten = 0;
                success = true;
                audioConfigured=true;
            } catch (IllegalStateException e) {
                Log.e(TAG, "codec '" + format.format.sampleMimeType + "' failed configuration.");
                Log.e(TAG, "audioFormat:" + audioFormat);
                if (renderer != null)
                    renderer.setSampleListener(null);
                // Clearing it makes the next drainEncoder call build a fresh listener and handler.
                sampleListener = null;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "codec '" + format.format.sampleMimeType + "' failed configuration.");
                Log.e(TAG, "audioFormat:" + audioFormat);
                if (renderer != null)
                    renderer.setSampleListener(null);
                sampleListener = null;
            }
            // audioConfigured stays false here, so the muxer will start with video only.
            if (!success) {
                audioEncoder.release();
                audioEncoder = null;
                return;
            }
            msg = "audioFormat:" + audioFormat;
            msg = "Codec:" + audioEncoder.getName();
            // A single wait of 10000 microseconds. Any status other than a format change leaves
            // audioOutputFormat null, so this block runs again on the next sample while the track
            // is still unset.
            int result = audioEncoder.dequeueOutputBuffer(audioBufferInfo, (long) 10e3);
            if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                audioOutputFormat=audioEncoder.getOutputFormat();
                // If video's track is not in yet, drainVideoEncoder adds this format after the
                // video track.
                if(videoTrackIndex >=0 && !muxerStarted){
                    onAudioFormatChanged(audioOutputFormat);
                }
            }
        }

        ByteBuffer encodedData = buffer.data;
        // A sample is written only once the muxer runs and the audio track exists. Otherwise it is
        // skipped, and its holder is not returned to the pool.
        if (muxerStarted && audioTrackIndex >= 0 && encodedData != null) {
            long nano = System.nanoTime();
            long cTime = TimeUnit.NANOSECONDS.toMicros(nano);
            // Example: the first sample at clock 1000000 sets the start. A sample at 1100000 gives
            // elapsed 100000, within 200000, so its time is 1100000. After a pause, a sample at
            // 1500000 gives elapsed 500000, so the offset becomes 500000 and its time is 1000000.
            // That is below the last written 1100000, so it is clamped to 1100000.
            if (audioStartUs == 0) {
                audioStartUs = cTime;
            }
            long currTime = cTime - audioStartUs;
            if ((currTime - audioDeltaOffsetUs) > MAX_DELTA_MICROS) {
                audioDeltaOffsetUs = currTime;
            }
            audioBufferInfo.presentationTimeUs = cTime - audioDeltaOffsetUs;
            if (audioStartUs > audioBufferInfo.presentationTimeUs) {
                audioBufferInfo.presentationTimeUs = audioStartUs;
                MessageLog.logFormatted(TAG, "AUDIO: Last Written Position: %d CurrentPosition: %d", audioStartUs, audioBufferInfo.presentationTimeUs);
            } else {
                audioStartUs = audioBufferInfo.presentationTimeUs;
            }
            muxer.writeSampleData(audioTrackIndex, encodedData, audioBufferInfo);
            // The holder goes back to the pool only after the muxer has taken its bytes.
            audioBufferPool.offer(buffer);
            MessageLog.log(TAG, "AUDIO: sent " + audioBufferInfo.size + " bytes to muxer, ts=" + audioBufferInfo.presentationTimeUs + ". delta " + audioDeltaOffsetUs);
            audioBytesWritten += audioBufferInfo.size;
        }
    }

    /**
     * Does not check muxerStarted itself; drainVideoEncoder throws before calling it a second time
     * once the muxer runs. When it defers the start, onAudioFormatChanged later starts the muxer
     * through startMuxerIfReady.
     */
    private void onVideoFormatChanged(MediaFormat newFormat) {
        MessageLog.log(TAG, "Video encoder output format changed: " + newFormat);
        videoTrackIndex = muxer.addTrack(newFormat);
        // start the muxer unless it still waits for a configured audio track
        if(audioTrackIndex >=0 || !audioConfigured){
            muxer.start();
            muxerStarted = true;
        }
    }

    /**
     * Each dequeue waits 10000 microseconds. Without end of stream, the loop stops at the first
     * empty result. With end of stream it keeps waiting: after 101 retries, the next empty result
     * returns without calling onComplete.
     */
    private void drainVideoEncoder(long ts, boolean endOfStream) {
        int TIMEOUT_USEC = 1000_0;


        // End of input is signalled only once the muxer has started.
        if (endOfStream && muxerStarted) {
            MessageLog.log(TAG, "sending EOS to encoder");
            videoEncoder.signalEndOfInputStream();
        }

        // The output buffer array is indexed by the non-negative status returned from
        // dequeueOutputBuffer.
        ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();
        int counter = 0;
        while (true) {
            int encoderStatus = videoEncoder.dequeueOutputBuffer(videoBufferInfo, TIMEOUT_USEC);
            String msg = ("writeVideoTrackToMuxer: status: " + encoderStatus);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    if (counter > 100) {
                        return;
                    }
                    counter++;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = videoEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }

                MediaFormat newFormat = videoEncoder.getOutputFormat();
                onVideoFormatChanged(newFormat);

                // Adds an audio track whose format arrived before the video track existed.
                if (audioOutputFormat!=null && audioTrackIndex<0 && audioConfigured)
                    onAudioFormatChanged(audioOutputFormat);
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    videoBufferInfo.size = 0;
                }

                if (videoBufferInfo.size != 0) {
                    // The muxer is waiting for a configured audio track. If that track already
                    // exists, this is treated as an error; otherwise this frame is released and
                    // dropped, and the drain ends so remaining output waits for the next call.
                    if (!muxerStarted && audioConfigured) {
                        if (audioTrackIndex >= 0)
                            throw new RuntimeException("muxer hasn't started");
                        else{
                            videoEncoder.releaseOutputBuffer(encoderStatus, false);
                            videoBufferInfo.flags=MediaCodec.BUFFER_FLAG_KEY_FRAME;
                            return;
                        }
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    ((Buffer) encodedData).position(videoBufferInfo.offset);
                    ((Buffer) encodedData).limit(videoBufferInfo.offset + videoBufferInfo.size);
                    // Same clock-and-offset scheme as audio. For example, if the last written time
                    // is 1100000 and the new one would be 1050000, it becomes 1100000 plus
                    // fallbackGapUs.
                    long nano = System.nanoTime();
                    long cTime = TimeUnit.NANOSECONDS.toMicros(nano);
                    if (videoStartUs == 0) {
                        videoStartUs = cTime;
                    }

                    long sub = cTime - videoStartUs;
                    if ((sub - videoDeltaOffsetUs) > MAX_DELTA_MICROS) {
                        videoDeltaOffsetUs = sub;
                        MessageLog.logFormatted(TAG, "Delta changed: %d", sub);
                    }
                    videoBufferInfo.presentationTimeUs = cTime - videoDeltaOffsetUs;

                    if (muxerStarted) {

                        if (videoStartUs > videoBufferInfo.presentationTimeUs) {
                            MessageLog.logFormatted(TAG, "VIDEO: Last Written Position: %d CurrentPosition: %d", videoStartUs, videoBufferInfo.presentationTimeUs);
                            videoBufferInfo.presentationTimeUs = videoStartUs + fallbackGapUs;
                        } else {
                            // For example, going from 1100000 to 1133000 adds 33000.
                            videoDeltaUs += (videoBufferInfo.presentationTimeUs - videoStartUs);
                            videoStartUs = videoBufferInfo.presentationTimeUs;
                        }

                        muxer.writeSampleData(videoTrackIndex, encodedData, videoBufferInfo);
                        videoBytesWritten += videoBufferInfo.size;
                        MessageLog.log(TAG, "VIDEO: sent " + videoBufferInfo.size + " bytes to muxer, ts=" + videoBufferInfo.presentationTimeUs + " delta " + videoDeltaOffsetUs);
                    } else {
                        MessageLog.log(TAG, "writeVideo -> Muxer hasn't been started yet. Skip writing");
                    }
                }
                // Every dequeued data buffer is given back to the codec, whether written, emptied
                // as config data, or skipped.
                videoEncoder.releaseOutputBuffer(encoderStatus, false);
            }

            // The end-of-stream flag stops the loop even when it was not requested.
            if ((videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                if (!endOfStream) {
                    Log.w(TAG, "reached end of stream unexpectedly");
                }
                break;      // out of while
            }
        }

        // Reached only after the loop breaks; the retry-limit return and the dropped-frame return
        // skip it.
        if (callback != null && endOfStream) callback.onComplete();
    }

    /**
     * onError receives exceptions from video drains and audio writes; onComplete fires after an
     * end-of-stream drain.
     */
    public interface Callback2 {
        void onComplete();

        void onError(Exception e);
    }

    /**
     * Receives each audio sample the renderer queues to its decoder, with the input format.
     */
    public interface SampleListener {
        void onSample(DecoderInputBuffer buffer, FormatHolder format);
    }

    /**
     * The audio renderer that reports its queued samples: stock ExoPlayer 2.14 has no sample hook,
     * so this subclass reports from onQueueInputBuffer with the last input FormatHolder.
     */
    public static class SampleReportingAudioRenderer extends MediaCodecAudioRenderer {
        private SampleListener sampleListener;
        /**
         * A single instance is updated on each format change and passed to every onSample call, so
         * listeners holding it see the current format.
         */
        private final FormatHolder formatHolder = new FormatHolder();

        public SampleReportingAudioRenderer(android.content.Context context, MediaCodecSelector selector) {
            super(context, selector);
        }

        public void setSampleListener(SampleListener sampleListener) {
            this.sampleListener = sampleListener;
        }

        @Override
        protected com.google.android.exoplayer2.decoder.DecoderReuseEvaluation onInputFormatChanged(FormatHolder holder)
                throws com.google.android.exoplayer2.ExoPlaybackException {
            // Records the new format before the base class handles the change.
            formatHolder.format = holder.format;
            return super.onInputFormatChanged(holder);
        }

        @Override
        protected void onQueueInputBuffer(DecoderInputBuffer buffer) {
            // The listener runs after the base class's handling, on the renderer's thread, and
            // only while one is set.
            super.onQueueInputBuffer(buffer);
            if (sampleListener != null) {
                sampleListener.onSample(buffer, formatHolder);
            }
        }
    }
}
