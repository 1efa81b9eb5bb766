/*
 * Stand-in for the native game engine behind Gateway's native methods, which is not part of this
 * repository and is not rebuilt. Each function prints its name and arguments to standard output
 * (through System.out, so that they interleave with the Java side's output); a frame is always
 * drawn.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char line[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define GATEWAY(name) Java_com_welletec_android_library_Gateway_##name

JNIEXPORT void JNICALL GATEWAY(inputAccelerometerUpdate)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    say(env, "engine: inputAccelerometerUpdate(%.3f, %.3f, %.3f)", x, y, z);
}

JNIEXPORT void JNICALL GATEWAY(inputWindowFocus)(JNIEnv *env, jclass c, jboolean focus)
{
    say(env, "engine: inputWindowFocus(%s)", focus ? "true" : "false");
}

JNIEXPORT void JNICALL GATEWAY(inputNameEntryInProgress)(JNIEnv *env, jclass c, jboolean inProgress)
{
    say(env, "engine: inputNameEntryInProgress(%s)", inProgress ? "true" : "false");
}

JNIEXPORT void JNICALL GATEWAY(inputPlayerName)(JNIEnv *env, jclass c, jstring name)
{
    const char *text = (*env)->GetStringUTFChars(env, name, NULL);
    say(env, "engine: inputPlayerName(%s)", text);
    (*env)->ReleaseStringUTFChars(env, name, text);
}

JNIEXPORT void JNICALL GATEWAY(inputTouchEvent)(JNIEnv *env, jclass c, jfloat time, jint action, jfloat x, jfloat y)
{
    say(env, "engine: inputTouchEvent(%.3f, %d, %.1f, %.1f)", time, action, x, y);
}

JNIEXPORT jboolean JNICALL GATEWAY(onRenderDrawFrame)(JNIEnv *env, jclass c)
{
    say(env, "engine: onRenderDrawFrame()");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL GATEWAY(onRenderSurfaceChanged)(JNIEnv *env, jclass c, jint width, jint height, jobject activity)
{
    say(env, "engine: onRenderSurfaceChanged(%d, %d)", width, height);
}

JNIEXPORT void JNICALL GATEWAY(onRenderSurfaceCreated)(JNIEnv *env, jclass c)
{
    say(env, "engine: onRenderSurfaceCreated()");
}

/* Prints each slice's size, then the body that the slices hold, as text. */
JNIEXPORT void JNICALL GATEWAY(downloadCompleted)(JNIEnv *env, jclass c, jint handle, jintArray sizes, jobjectArray slices)
{
    char list[512] = "", body[2048] = "";
    jsize count = (*env)->GetArrayLength(env, sizes);
    jint *size = (*env)->GetIntArrayElements(env, sizes, NULL);
    for (jsize i = 0; i < count; i++)
    {
        snprintf(list + strlen(list), sizeof list - strlen(list), i ? ", %d" : "%d", size[i]);
        jbyteArray slice = (jbyteArray) (*env)->GetObjectArrayElement(env, slices, i);
        size_t used = strlen(body), room = sizeof body - 1 - used;
        size_t n = (size_t) size[i] < room ? (size_t) size[i] : room;
        (*env)->GetByteArrayRegion(env, slice, 0, (jsize) n, (jbyte *) body + used);
        body[used + n] = '\0';
    }
    (*env)->ReleaseIntArrayElements(env, sizes, size, JNI_ABORT);
    say(env, "engine: downloadCompleted(%d, [%s], %s)", handle, list, body);
}

JNIEXPORT void JNICALL GATEWAY(downloadFailed)(JNIEnv *env, jclass c, jint handle)
{
    say(env, "engine: downloadFailed(%d)", handle);
}
