// Stand-in for ML Kit.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();
    private final Set<String> downloaded = ConcurrentHashMap.newKeySet();

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds at once and ignores the conditions, while ML Kit downloads over the network and can
     * fail.
     */
    public Task<Void> download(DigitalInkRecognitionModel model, DownloadConditions conditions) {
        downloaded.add(model.identifier().languageTag());
        return Tasks.forResult(null);
    }

    /**
     * Returns a plain boolean, where ML Kit's isDownloaded gives a Task<Boolean>.
     */
    public boolean isDownloaded(DigitalInkRecognitionModel model) {
        return downloaded.contains(model.identifier().languageTag());
    }
}
