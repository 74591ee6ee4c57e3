package com.pelsalio.moyuapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelsalio.moyuapp.ui.entrance.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README: ./start.sh): launches the manifest's launcher activity against the backend stand-in,
 * runs the main looper until the first screen settles, prints which activity shows and writes
 * target/start-screen.png. With -Dstart.phone=<phone> that phone is signed in first (a stored user).
 * Not part of the test run: its name matches none of the test patterns.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            signIn(phone);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted("the first screen");
        Activity shown = launch(next);
        waitFor("the screen to settle", () -> true);

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
