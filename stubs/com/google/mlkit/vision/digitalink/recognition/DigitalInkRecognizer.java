// Stand-in for ML Kit.
package com.google.mlkit.vision.digitalink.recognition;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.RemoteModelManager;
import java.io.Closeable;
import java.util.List;

public class DigitalInkRecognizer implements Closeable {
    private final DigitalInkRecognitionModel model;

    DigitalInkRecognizer(DigitalInkRecognitionModel model) {
        this.model = model;
    }

    public Task<RecognitionResult> recognize(Ink ink) {
        if (!RemoteModelManager.getInstance().isDownloaded(model)) {
            return Tasks.forException(new IllegalStateException("Model not downloaded"));
        }
        // Recognition is faked: each stroke with points gives '-' when its endpoints span more x
        // than y, else 'l', so down-across-down yields l-l and then 1-1.
        StringBuilder text = new StringBuilder();
        for (Ink.Stroke stroke : ink.strokes()) {
            List<Ink.Point> points = stroke.points();
            if (points.isEmpty()) continue;
            Ink.Point first = points.get(0), last = points.get(points.size() - 1);
            text.append(Math.abs(last.x() - first.x()) > Math.abs(last.y() - first.y()) ? '-' : 'l');
        }
        return Tasks.forResult(new RecognitionResult(List.of(
            new RecognitionCandidate(text.toString()),
            new RecognitionCandidate(text.toString().replace('l', '1')))));
    }

    @Override
    public void close() {}

    public record RecognitionResult(List<RecognitionCandidate> getCandidates) {}

    public record RecognitionCandidate(String getText) {}
}
