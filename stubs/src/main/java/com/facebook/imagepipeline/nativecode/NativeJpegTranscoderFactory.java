// Stand-in for Fresco's NativeJpegTranscoderFactory (found by reflection), whose served transcoder needs the Android-only
// libnative-imagetranscoder: hands every format to the served Java SimpleImageTranscoderFactory.
package com.facebook.imagepipeline.nativecode;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;

public class NativeJpegTranscoderFactory implements ImageTranscoderFactory {
    private final SimpleImageTranscoderFactory factory;

    public NativeJpegTranscoderFactory(int maxBitmapSize, boolean useDownSamplingRatio) {
        factory = new SimpleImageTranscoderFactory(maxBitmapSize);
    }

    @Override
    public ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean isResizingEnabled) {
        return factory.createImageTranscoder(imageFormat, isResizingEnabled);
    }
}
