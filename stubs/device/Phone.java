/*
 * Runs its one test through JUnitCore from main and exits with 0 on success or 1 on failure. The
 * test launches MainActivity on a 480x800 Device and plays commands from standard input until
 * input ends. A malformed line prints the usage and is skipped. Each step prints the current
 * screen's class and its stage's labels.
 */
package device;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.selsarix.rhfcysqathh.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start, in place of a phone: launches MainActivity on Robolectric with a 480x800 Device and
 * plays the commands read from standard input, printing the screen and its labels after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class Phone {

    private static final String USAGE = "commands: tap X Y | press X Y | release X Y | wait SECONDS";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        AndroidApplication app = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device device = new Device(app, 480, 800);
        step(device, 1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+");
            try {
                float a = Float.parseFloat(word[1]);
                if (word[0].equals("wait")) {
                    step(device, Math.round(a * 60));
                    continue;
                }
                float y = Float.parseFloat(word[2]);
                switch (word[0]) {
                    case "tap":
                        device.down(a, y);
                        device.frames(1);
                        device.up(a, y);
                        break;
                    case "press":
                        device.down(a, y);
                        break;
                    case "release":
                        device.up(a, y);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                step(device, 2);
            } catch (RuntimeException e) {
                System.out.println(USAGE);
            }
        }
    }

    /** Runs n frames in real time, then prints the screen's class and its stage's labels. */
    private static void step(Device device, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            device.frames(1);
            Thread.sleep(16);
        }
        StringBuilder out = new StringBuilder(((Game) Gdx.app.getApplicationListener()).getScreen().getClass().getSimpleName());
        if (Gdx.input.getInputProcessor() instanceof Stage) {
            labels(((Stage) Gdx.input.getInputProcessor()).getRoot(), out);
        }
        System.out.println(out);
    }

    private static void labels(Group group, StringBuilder out) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label) {
                out.append(" | ").append(((Label) actor).getText());
            } else if (actor instanceof Group) {
                labels((Group) actor, out);
            }
        }
    }
}
