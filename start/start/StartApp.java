// Starts the app as its host does: the stand-in back-end server on a free port, the cscfrt.base_url
// setting pointed at it, then the launcher under Robolectric. It prints the texts of the screen that
// opens and saves a picture of it as target/start.png. Run: see README.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrerio.cscfrt.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.BackendServer;

/**
 * Native graphics makes draw render real pixels into the bitmap, which the saved picture needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and the "data" system property can point at
        // another data file.
        BackendServer server = new BackendServer(new File(System.getProperty("data", BackendServer.DEFAULT_DATA)), 0);
        // Set before the launcher starts, so that the app's calls reach this server.
        System.setProperty("cscfrt.base_url", server.baseUrl());
        Activity launcher = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The launcher's started intent names the next screen. Building that screen with the
        // intent passes on its extras.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The size comes from the layout that setup already ran on the decor view.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints each non-empty text, or the hint in brackets when
     * the text is empty. A view that is not visible is skipped together with all of its children,
     * because the method returns before the recursion.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
