/*
 * Runs the game under Robolectric and plays a text script of steps against it, for driving it
 * outside the unit tests. The method reads the file named by the steps property, seeds the app's
 * files directory from target/device and starts GameHost. It then runs each line through the
 * matching GameHost call and skips unknown words. After every line the files directory is copied
 * back to target/device, so saves made mid-script are kept, and the next run starts from them.
 */
package com.game.host;

import com.game.GameContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The start command: runs the game under Robolectric and plays the step file named by -Dsteps.
 * Steps: tap X Y, drag X1 Y1 X2 Y2, wait MS, key NAME, lifecycle pause|resume, shot FILE.png,
 * print FIELD (a static field of GameContext, such as score or coins).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame {
    @Test
    public void play() throws Exception {
        // Every line is read before the game starts, so a missing property or file fails before
        // anything runs.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("steps")));
        // The app's private storage lives in target/device between runs, as a device keeps it.
        File device = new File("target/device");
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Copied in before start so the game finds the kept save when it starts.
        copy(device, files);
        GameHost host = new GameHost().start();
        for (String line : lines) {
            // Splits on runs of whitespace after trimming, e.g. "drag 240 700 240 200" gives five
            // words. A blank line gives one empty word, which goes to default.
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "tap":
                    host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "drag":
                    host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                    break;
                case "wait":
                    host.waitMs(Long.parseLong(w[1]));
                    break;
                case "key":
                    host.key(w[1]);
                    break;
                case "lifecycle":
                    host.lifecycle(w[1]);
                    break;
                case "shot":
                    host.shot(w[1]);
                    System.out.println("shot " + w[1]);
                    break;
                case "print":
                    // getField finds only public fields, so print works for public statics of
                    // GameContext. An unknown name throws and ends the run.
                    Field field = GameContext.class.getField(w[1]);
                    Object value = field.get(null);
                    // Arrays print as their items joined by spaces. For an array of arrays only
                    // each inner array's first item shows, e.g. stageRecords {{2000,1500},{0,0}}
                    // prints "2000 0".
                    if (value != null && value.getClass().isArray()) {
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < Array.getLength(value); i++) {
                            Object item = Array.get(value, i);
                            text.append(i == 0 ? "" : " ").append(item.getClass().isArray() ? Array.get(item, 0) : item);
                        }
                        value = text;
                    }
                    System.out.println(w[1] + " " + value);
                    break;
                default:
                    break;
            }
            // Copying after each line, not once at the end, keeps target/device current if a later
            // step throws.
            copy(files, device);
        }
        // stop ends the frame loop without closing the activity.
        host.stop();
    }

    /**
     * Copies only the top-level entries of from, replacing same-named ones in to. Returns without
     * copying when from is missing or not a directory, and leaves entries found only in to.
     */
    private static void copy(File from, File to) throws IOException {
        File[] list = from.listFiles();
        if (list == null) {
            return;
        }
        to.mkdirs();
        for (File file : list) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
