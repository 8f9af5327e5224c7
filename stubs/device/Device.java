package device;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's display, GL thread, GPU and touch screen, which Robolectric doesn't
 * have. It does the GL thread's part on the caller's thread: the surface is created and sized
 * (which creates the game), then one onDrawFrame a frame, each frame 1/60 s after the last. Its
 * GPU draws nothing: it hands out ids, accepts every shader and answers the rest with zero.
 * Touches are MotionEvents sent to libGDX's view, in screen pixels with y down.
 */
public class Device {

    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    private final AndroidGraphics graphics;
    private final GL10 gl10;
    private final Field lastFrameTime;
    private int ids;
    private long downTime;

    public Device(AndroidApplication app, int width, int height) throws ReflectiveOperationException {
        graphics = (AndroidGraphics) app.getGraphics();
        lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
        lastFrameTime.setAccessible(true);
        gl10 = gpu(GL10.class);
        graphics.onSurfaceCreated(gl10, null);
        graphics.setGL20(gpu(GL20.class));
        graphics.onSurfaceChanged(gl10, width, height);
    }

    private <T> T gpu(Class<T> type) {
        InvocationHandler answer = (proxy, method, args) -> {
            String name = method.getName();
            Class<?> returns = method.getReturnType();
            if (name.startsWith("glCreate") || name.startsWith("glGen")) {
                return returns == int.class ? ++ids : null;
            }
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            if (returns == String.class) {
                return "OpenGL ES 2.0";
            }
            if (returns == boolean.class) {
                return false;
            }
            if (returns == int.class) {
                return 0;
            }
            return returns == float.class ? 0f : null;
        };
        return type.cast(Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {type}, answer));
    }

    /** Draws n frames, 1/60 s of game time apart. */
    public void frames(int n) throws IllegalAccessException {
        for (int i = 0; i < n; i++) {
            lastFrameTime.setLong(graphics, System.nanoTime() - FRAME_NANOS);
            graphics.onDrawFrame(gl10);
        }
    }

    public void down(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void move(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void up(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void tap(float x, float y) {
        down(x, y);
        up(x, y);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }
}
