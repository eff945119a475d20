/*
 * Stand-in for the phone: the host of the README's start command. It is not a test and asserts
 * nothing. It starts the stand-ins, points the app at the backend stand-in, launches the
 * manifest's launcher activity under Robolectric and, like Android's activity manager, starts
 * each activity and service the app asks for. When the screen has settled it prints the screen's
 * visible texts and writes a PNG of it.
 */
package standin.host;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarilin.lib.ForceConstant;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;
import standin.renderer.RendererStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        // The run happens in Robolectric's class loader, so the path goes by a system property.
        System.setProperty("apphost.png", args.length > 0 ? args[0] : "screen.png");
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendStandIn backend = BackendStandIn.start(0);
        RendererStandIn renderer = RendererStandIn.start(0);
        System.setProperty("cling.renderers", "Living room TV=" + renderer.controlUrl());
        ForceConstant.SERVER_PATH = backend.baseUrl();

        ShadowApplication phone = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        List<String> texts = new ArrayList<String>();
        long settled = 0;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // Unlike Android, which pauses and stops the activity being left, each started
                // activity is built and resumed here while the previous one is left as it was;
                // only the newest is read and drawn.
                screen = Robolectric.buildActivity(type, intent).setup().get();
                settled = 0;
            }
            Intent service;
            while ((service = phone.getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class);
                // Each started service is created anew and given startId 1 and flags 0; Android
                // instead reuses a running service's instance and gives each start a new id.
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
            intent = phone.getNextStartedActivity();
            List<String> now = new ArrayList<String>();
            visibleTexts(screen.getWindow().getDecorView(), now);
            settled = now.equals(texts) && !now.isEmpty() ? settled + 200 : 0;
            texts = now;
            if (intent == null && settled >= 3000) {
                break;
            }
        }

        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String pngPath = System.getProperty("apphost.png", "screen.png");
        FileOutputStream out = new FileOutputStream(pngPath);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("PNG: " + pngPath);
        renderer.stop();
        backend.stop();
    }

    static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
