// Stand-in for ML Kit.
package com.google.mlkit.vision.digitalink.recognition;

public record DigitalInkRecognizerOptions(DigitalInkRecognitionModel model) {
    /**
     * Returns the options, not ML Kit's Builder.
     */
    public static DigitalInkRecognizerOptions builder(DigitalInkRecognitionModel model) {
        return new DigitalInkRecognizerOptions(model);
    }

    public DigitalInkRecognizerOptions build() {
        return this;
    }
}
