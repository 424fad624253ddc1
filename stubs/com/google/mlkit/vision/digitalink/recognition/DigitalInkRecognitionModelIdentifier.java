// Stand-in for ML Kit.
package com.google.mlkit.vision.digitalink.recognition;

import java.util.List;
import java.util.Locale;

public record DigitalInkRecognitionModelIdentifier(String languageTag) {
    /**
     * Only these three tags resolve, while ML Kit supports many more languages.
     */
    private static final List<String> MODELS = List.of("es-AR", "es-ES", "en-US");

    public static DigitalInkRecognitionModelIdentifier fromLanguageTag(String tag) {
        String normalized = new Locale.Builder().setLanguageTag(tag).build().toLanguageTag();
        return MODELS.contains(normalized) ? new DigitalInkRecognitionModelIdentifier(normalized) : null;
    }
}
