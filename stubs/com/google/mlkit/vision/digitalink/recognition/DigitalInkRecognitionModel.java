// Stand-in for ML Kit.
package com.google.mlkit.vision.digitalink.recognition;

public record DigitalInkRecognitionModel(DigitalInkRecognitionModelIdentifier identifier) {
    /**
     * Returns the model itself, while ML Kit returns a separate Builder.
     */
    public static DigitalInkRecognitionModel builder(DigitalInkRecognitionModelIdentifier identifier) {
        return new DigitalInkRecognitionModel(identifier);
    }

    public DigitalInkRecognitionModel build() {
        return this;
    }
}
