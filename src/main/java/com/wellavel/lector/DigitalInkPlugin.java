/*
 * Exposes ML Kit handwriting recognition to the web layer as the Capacitor plugin "DigitalInk".
 * Both bridge methods first get a model from the call's languageTag through modelFor. modelFor
 * rejects the call itself on failure, so callers simply return on null. downloadModel fetches that
 * model through RemoteModelManager. recognize never downloads: it turns the JSON stroke payload
 * into an Ink with buildInk, runs a recognizer made for that one call, and resolves with the text
 * candidates.
 */
package com.wellavel.lector;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognition;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModel;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognitionModelIdentifier;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizer;
import com.google.mlkit.vision.digitalink.recognition.DigitalInkRecognizerOptions;
import com.google.mlkit.vision.digitalink.recognition.Ink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CapacitorPlugin(name = "DigitalInk")
public class DigitalInkPlugin extends Plugin {
    /**
     * Falls back to "es-AR" when languageTag is absent. Returns null only after rejecting the
     * call, so a caller that gets null must not resolve or reject again.
     */
    private DigitalInkRecognitionModel modelFor(PluginCall call) {
        String languageTag = call.getString("languageTag", "es-AR");
        try {
            DigitalInkRecognitionModelIdentifier identifier =
                DigitalInkRecognitionModelIdentifier.fromLanguageTag(languageTag);
            // A tag with no matching recognition model yields null here. Failures thrown while
            // parsing or building land in the catch below.
            if (identifier == null) {
                call.reject("El idioma seleccionado no tiene un modelo disponible.");
                return null;
            }
            return DigitalInkRecognitionModel.builder(identifier).build();
        } catch (Exception error) {
            call.reject("No se pudo preparar el modelo " + languageTag + ".", error);
            return null;
        }
    }

    @PluginMethod
    public void downloadModel(PluginCall call) {
        DigitalInkRecognitionModel model = modelFor(call);
        if (model == null) return;

        RemoteModelManager manager = RemoteModelManager.getInstance();
        // Default DownloadConditions add no Wi-Fi or charging requirement. The call stays pending
        // until the task's success or failure listener settles it.
        manager.download(model, new DownloadConditions.Builder().build())
            .addOnSuccessListener(unused -> {
                JSObject result = new JSObject();
                result.put("ready", true);
                call.resolve(result);
            })
            .addOnFailureListener(error -> call.reject("No se pudo descargar el modelo. Revisa la conexión.", error));
    }

    @PluginMethod
    public void recognize(PluginCall call) {
        DigitalInkRecognitionModel model = modelFor(call);
        if (model == null) return;

        // Expected shape is {strokes: [{points: [{x, y, t}]}]}. An absent "ink" key is rejected
        // before any parsing.
        JSObject inkPayload = call.getObject("ink");
        if (inkPayload == null) {
            call.reject("Faltan los trazos.");
            return;
        }

        final Ink ink;
        try {
            ink = buildInk(inkPayload);
        } catch (JSONException error) {
            call.reject("El formato de los trazos no es válido.", error);
            return;
        }

        // A fresh recognizer is created per request and closed in both listeners once the task
        // settles, so no client outlives its call.
        DigitalInkRecognizer recognizer = DigitalInkRecognition.getClient(
            DigitalInkRecognizerOptions.builder(model).build()
        );
        recognizer.recognize(ink)
            .addOnSuccessListener(result -> {
                JSArray candidates = new JSArray();
                // Candidates are copied in the order ML Kit returns them, keeping only their text.
                result.getCandidates().forEach(candidate -> {
                    JSObject item = new JSObject();
                    item.put("text", candidate.getText());
                    candidates.put(item);
                });
                JSObject output = new JSObject();
                output.put("candidates", candidates);
                call.resolve(output);
                recognizer.close();
            })
            .addOnFailureListener(error -> {
                call.reject("No fue posible reconocer estos trazos.", error);
                recognizer.close();
            });
    }

    /**
     * Throws JSONException for an empty strokes array or any missing or mistyped key, which
     * recognize turns into a format rejection. A stroke with zero points is still added.
     */
    private Ink buildInk(JSObject inkPayload) throws JSONException {
        Ink.Builder inkBuilder = Ink.builder();
        JSONArray allStrokes = inkPayload.getJSONArray("strokes");
        if (allStrokes == null || allStrokes.length() == 0) {
            throw new JSONException("No strokes");
        }

        for (int strokeIndex = 0; strokeIndex < allStrokes.length(); strokeIndex++) {
            JSONArray points = allStrokes.getJSONObject(strokeIndex).getJSONArray("points");
            Ink.Stroke.Builder strokeBuilder = Ink.Stroke.builder();
            for (int pointIndex = 0; pointIndex < points.length(); pointIndex++) {
                JSONObject point = points.getJSONObject(pointIndex);
                // Coordinates are narrowed from double to float (120.25 stays 120.25f). "t" is
                // read as a long timestamp per point.
                strokeBuilder.addPoint(Ink.Point.create(
                    (float) point.getDouble("x"),
                    (float) point.getDouble("y"),
                    point.getLong("t")
                ));
            }
            inkBuilder.addStroke(strokeBuilder.build());
        }
        return inkBuilder.build();
    }
}
