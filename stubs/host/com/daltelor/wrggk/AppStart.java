package com.daltelor.wrggk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltelor.wrggk.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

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
        System.out.println("On screen: " + String.join(" | ", texts(root)));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot-home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot-home.png");
    }
}
