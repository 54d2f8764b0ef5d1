/*
 * Stand-in for the app's own native library, which the sources do not hold. Splash declares
 * stringClubJNIFront/Back/Privacy as native; this library answers them with addresses on the
 * stand-in club server, built from the CLUB_SERVER setting (its base address, for example
 * http://127.0.0.1:8733). Without the setting every address is "".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring address(JNIEnv *env, const char *path) {
    const char *base = getenv("CLUB_SERVER");
    char buffer[1024];
    if (base == NULL || base[0] == '\0') {
        return (*env)->NewStringUTF(env, "");
    }
    snprintf(buffer, sizeof buffer, "%s%s", base, path);
    return (*env)->NewStringUTF(env, buffer);
}

JNIEXPORT jstring JNICALL
Java_com_norlaren_rotationcontrol_screenrotationapp_club_locator_activities_Splash_stringClubJNIFront(JNIEnv *env, jclass cls) {
    return address(env, "/front");
}

JNIEXPORT jstring JNICALL
Java_com_norlaren_rotationcontrol_screenrotationapp_club_locator_activities_Splash_stringClubJNIBack(JNIEnv *env, jclass cls) {
    return address(env, "/back");
}

JNIEXPORT jstring JNICALL
Java_com_norlaren_rotationcontrol_screenrotationapp_club_locator_activities_Splash_stringClubJNIPrivacy(JNIEnv *env, jclass cls) {
    return address(env, "/privacy.html");
}
