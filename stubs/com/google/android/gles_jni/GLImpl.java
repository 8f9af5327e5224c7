package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/** Stand-in for the device's GL context object, whose real class needs native code: an empty GL. */
public class GLImpl implements GL {
}
