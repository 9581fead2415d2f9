/*
 * Stand-in for libnbsdk, the game's native side of JNIManager: each native prints its name and
 * arguments to stderr.
 */
#include <jni.h>
#include <stdio.h>

static void print_call(JNIEnv *env, const char *name, jstring first, jstring second) {
    const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    fprintf(stderr, "libnbsdk %s(%s, %s)\n", name, a ? a : "null", b ? b : "null");
    fflush(stderr);
    if (a) (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, second, b);
}

JNIEXPORT void JNICALL Java_com_tencent_up_nbsdk_jni_JNIManager_reportEvent(JNIEnv *env, jclass cls, jstring msdkData, jstring eventkey) {
    print_call(env, "reportEvent", msdkData, eventkey);
}

JNIEXPORT void JNICALL Java_com_tencent_up_nbsdk_jni_JNIManager_openActionResult(JNIEnv *env, jclass cls, jstring actionId, jstring result) {
    print_call(env, "openActionResult", actionId, result);
}

JNIEXPORT void JNICALL Java_com_tencent_up_nbsdk_jni_JNIManager_reportClose(JNIEnv *env, jclass cls) {
    fprintf(stderr, "libnbsdk reportClose()\n");
    fflush(stderr);
}
