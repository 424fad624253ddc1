/*
 * Starts MainActivity under Robolectric and drives the DigitalInk plugin the way the web layer
 * does. Each call posts a JSON message to the WebView's androidBridge interface. It then runs the
 * main looper until the JavaScript the bridge evaluated on the WebView mentions that call's id.
 * The JSON argument of that script is parsed and checked for its data or its user-facing Spanish
 * error message.
 */
package com.wellavel.lector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import com.getcapacitor.MessageHandler;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DigitalInkBridgeTest {
    // Down, across, down.
    private static final String STROKES = "{'strokes':[{'points':[{'x':0,'y':0,'t':1},{'x':1,'y':9,'t':2}]},"
        + "{'points':[{'x':0,'y':5,'t':3},{'x':9,'y':4,'t':4}]},{'points':[{'x':5,'y':0,'t':5},{'x':5,'y':9,'t':6}]}]}";
    private MainActivity activity;

    @Before
    public void launch() {
        // Sets a WebView provider package on the shadow, which has to happen before setup() builds
        // the activity and its WebView.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webView);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Posts a call as the web layer does; the answer is what the bridge evaluates on the WebView. */
    private JSONObject call(String method, String options) throws Exception {
        var webView = activity.getBridge().getWebView();
        // The nanosecond suffix keeps ids distinct, so a script left over from an earlier call is
        // not taken as this call's answer.
        String id = "call" + System.nanoTime();
        ((MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge")).postMessage(new JSONObject(
            "{'callbackId':'" + id + "','pluginId':'DigitalInk','methodName':'" + method + "','options':" + options + "}").toString());
        // Polls up to 500 times with 10 ms sleeps, about five seconds, before failing.
        for (int i = 0; i < 500; i++) {
            // Runs queued main-thread work so that the plugin's resolve or reject can reach the
            // WebView.
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            // The script is taken to be a call with the JSON as its only argument, so the text
            // from the first '(' up to the final character is parsed.
            if (js != null && js.contains(id)) return new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
            Thread.sleep(10);
        }
        throw new AssertionError("No answer to " + method);
    }

    private String error(String method, String options) throws Exception {
        return call(method, options).getJSONObject("error").getString("message");
    }

    @Test
    public void launcherStartsMainActivityAndTheBridgeReachesThePlugin() throws Exception {
        assertEquals(MainActivity.class.getName(), activity.getPackageManager()
            .getLaunchIntentForPackage("com.wellavel.lector").getComponent().getClassName());
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        // Rejecting an empty options object shows that the message reached the plugin's recognize
        // method.
        assertEquals("Faltan los trazos.", error("recognize", "{}"));
    }

    @Test
    public void downloadModelResolvesReady() throws Exception {
        assertEquals("{\"ready\":true}", call("downloadModel", "{}").getJSONObject("data").toString());
    }

    @Test
    public void recognizeGivesTheCandidatesInOrder() throws Exception {
        // The model is downloaded first because the stub recognizer fails for a model it has not
        // downloaded.
        call("downloadModel", "{'languageTag':'en-US'}");
        assertEquals("[{\"text\":\"l-l\"},{\"text\":\"1-1\"}]",
            call("recognize", "{'languageTag':'en-US','ink':" + STROKES + "}").getJSONObject("data").get("candidates").toString());
    }

    @Test
    public void rejectsWithTheUsersMessage() throws Exception {
        // fr-FR is not one of the stub's tags, so fromLanguageTag gives null.
        assertEquals("El idioma seleccionado no tiene un modelo disponible.", error("downloadModel", "{'languageTag':'fr-FR'}"));
        // The underscore makes the stub's Locale.Builder throw, which the plugin reports as a
        // preparation failure.
        assertEquals("No se pudo preparar el modelo es_AR.", error("downloadModel", "{'languageTag':'es_AR'}"));
        assertEquals("El formato de los trazos no es válido.", error("recognize", "{'ink':{'strokes':[]}}"));
        // The only point lacks its t field.
        assertEquals("El formato de los trazos no es válido.", error("recognize", "{'ink':{'strokes':[{'points':[{'x':1,'y':2}]}]}}"));
        // es-ES is a known tag, but it is recognized without downloading it first.
        assertEquals("No fue posible reconocer estos trazos.", error("recognize", "{'languageTag':'es-ES','ink':" + STROKES + "}"));
    }
}
