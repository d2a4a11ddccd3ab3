/* Stand-in for the game's native engine (libgame.so): it receives what PaymentHelper hands the engine and logs it. */
#include <stdio.h>
#include <jni.h>
static void say(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}
JNIEXPORT void JNICALL Java_com_obtalor_happybubble_PaymentHelper_onPaymentResult(JNIEnv *env, jobject self, jint type, jint info, jint info2) {
    char buf[96]; snprintf(buf, sizeof buf, "onPaymentResult %d %d %d", type, info, info2); say(env, buf);
}
JNIEXPORT void JNICALL Java_com_obtalor_happybubble_PaymentHelper_cdKeyResult(JNIEnv *env, jobject self, jint id, jint num, jint end) {
    char buf[96]; snprintf(buf, sizeof buf, "cdKeyResult %d %d %d", id, num, end); say(env, buf);
}
