// Stand-in for ML Kit.
package com.google.mlkit.vision.digitalink.recognition;

public final class DigitalInkRecognition {
    public static DigitalInkRecognizer getClient(DigitalInkRecognizerOptions options) {
        return new DigitalInkRecognizer(options.model());
    }
}
