/*
 * Stand-in for the app's native library "native-lib" (loaded by BglSplashScreen).
 * getAdsUrl returns the address of the ad-config server from the Java system property
 * "ads.url", which the start and the tests point at a server on this machine; with the
 * property unset it returns "". It holds no address of its own. getUpdateUrl is not bound.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_renrotec_gkbangalimillionairequizapp_BglSplashScreen_getAdsUrl(JNIEnv *env, jobject thiz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "ads.url"), (*env)->NewStringUTF(env, ""));
}
