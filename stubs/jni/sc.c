/*
 * Stand-in for libsc, the native game, which is not rebuilt: just the native methods that the
 * Java side calls. Each writes its name and arguments as one line to stderr; nativeOnCreate
 * returns true. It never calls back into Java.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNIEXPORT void JNICALL Java_se_jalnetia_engine5_CEngine5_##name
#define LOG(...) (fprintf(stderr, __VA_ARGS__), fflush(stderr))

JNIEXPORT jboolean JNICALL Java_se_jalnetia_engine5_CEngine5_nativeOnCreate(JNIEnv *env, jclass c, jint loadSettings, jstring strSettings)
{
	const char *str = (*env)->GetStringUTFChars(env, strSettings, NULL);
	LOG("nativeOnCreate %d %s\n", loadSettings, str);
	(*env)->ReleaseStringUTFChars(env, strSettings, str);
	return JNI_TRUE;
}

FN(nativeOnPause)(JNIEnv *env, jclass c, jint isFinishing) { LOG("nativeOnPause %d\n", isFinishing); }
FN(nativeOnSurfaceCreated)(JNIEnv *env, jclass c, jint w, jint h) { LOG("nativeOnSurfaceCreated %d %d\n", w, h); }
FN(nativeOnSurfaceChanged)(JNIEnv *env, jclass c, jint w, jint h) { LOG("nativeOnSurfaceChanged %d %d\n", w, h); }
FN(nativeOnDrawFrame)(JNIEnv *env, jclass c) { LOG("nativeOnDrawFrame\n"); }
FN(nativeOnTouchEvent)(JNIEnv *env, jclass c, jint action, jint pointerIndex, jfloat x, jfloat y) { LOG("nativeOnTouchEvent %d %d %g %g\n", action, pointerIndex, x, y); }
FN(nativeOnAccelerometer)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { LOG("nativeOnAccelerometer %g %g %g\n", x, y, z); }
FN(nativeOnBackPressed)(JNIEnv *env, jclass c) { LOG("nativeOnBackPressed\n"); }
FN(nativeOnQueryInventoryResult)(JNIEnv *env, jclass c, jint requestCode, jint responseCode) { LOG("nativeOnQueryInventoryResult %d %d\n", requestCode, responseCode); }
FN(nativeOnPurchaseResult)(JNIEnv *env, jclass c, jint requestCode, jint responseCode) { LOG("nativeOnPurchaseResult %d %d\n", requestCode, responseCode); }
