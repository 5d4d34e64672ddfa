/*
 * Stand-in for the native game library (C through JNI), outside code here. Each callback of
 * TBFGLibDispatcher prints its name to stderr and, as Android's native code logs, to android.util.Log
 * under the tag "game"; it does nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *name)
{
    fprintf(stderr, "game: %s\n", name);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, name));
}

#define CALLBACK(name) \
    JNIEXPORT void JNICALL Java_com_lornebex_engine_TBFGLibDispatcher_##name(JNIEnv *env, jobject self) \
    { \
        report(env, #name); \
    }

CALLBACK(OnBfgNotificationProductInformation)
CALLBACK(OnBfgNotificationValidationFailed)
CALLBACK(OnBfgNotificationValidationSucceeded)
CALLBACK(OnBfgNotificationPurchaseSucceeded)
CALLBACK(OnBfgNotificationPurchaseFailed)
CALLBACK(OnBfgNotificationRestoreSucceeded)
CALLBACK(OnBfgNotificationRestoreFailed)
CALLBACK(OnBfgPromoDashboardNotificationMainMenu)
CALLBACK(OnBfgPromoDashboardNotificationHide)
