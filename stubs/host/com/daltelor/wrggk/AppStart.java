package com.daltelor.wrggk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltelor.wrggk.activity.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host, standing in for a device (none can be had here): under Robolectric it
 * starts the LMS server stand-in, launches the launcher activity as a user would, lets it load,
 * prints the texts on screen and writes target/screenshot-home.png. Run by `mvn test -Pstart`.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        waitFor("the home tab to load", () -> grid.getAdapter().getItemCount() > 10);
        View root = main.getWindow().getDecorView();
        waitFor("the images", () -> imagesLoaded(root));
        System.out.println("On screen: " + String.join(" | ", texts(root)));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The images fade in over the main looper's clock, which moves only when told.
        root.draw(new Canvas(shot));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot-home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot-home.png");
    }

    private static boolean imagesLoaded(View view) {
        if (view instanceof SimpleDraweeView) return ((SimpleDraweeView) view).getHierarchy().hasImage();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) return false;
            }
        }
        return true;
    }
}
