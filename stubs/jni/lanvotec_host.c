/*
 * Stand-in for the native host's side of LanvotecAdapter (a game written in C++ links its own
 * libraries ElmeTia, KTAccountmanager, KTFriendship, KTLeaderboard, KTChat and KTTagging): the
 * build compiles this file into each of those six names, so that the class loads, and every
 * dispatchEvent2C4* call is received here and printed through System.out.
 */
#include <jni.h>
#include <stdio.h>

static const char *text(JNIEnv *env, jobject o, char *buf, size_t size) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring s = (jstring) (*env)->CallStaticObjectMethod(env, string, valueOf, o);
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static jobject print(JNIEnv *env, const char *name, jint what, jboolean success, jobject a, jobject b, jobject c) {
    char line[4096], ta[1024], tb[1024], tc[1024];
    snprintf(line, sizeof line, "%s what=%d success=%s %s %s %s", name, (int) what, success ? "true" : "false",
            text(env, a, ta, sizeof ta), text(env, b, tb, sizeof tb), text(env, c, tc, sizeof tc));
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_elmetia_open_LanvotecAdapter_dispatchEvent2C4ElmeTia(JNIEnv *env, jclass c,
        jint what, jboolean success, jobject obj, jobject obj1) {
    return print(env, "dispatchEvent2C4ElmeTia", what, success, obj, obj1, NULL);
}

JNIEXPORT jobject JNICALL Java_com_elmetia_open_LanvotecAdapter_dispatchEvent2C4KTAccountmanager(JNIEnv *env, jclass c,
        jint what, jboolean success, jobject user, jobject error) {
    return print(env, "dispatchEvent2C4KTAccountmanager", what, success, user, error, NULL);
}

JNIEXPORT jobject JNICALL Java_com_elmetia_open_LanvotecAdapter_dispatchEvent2C4KTFriendship(JNIEnv *env, jclass c,
        jint what, jboolean success, jobject users, jobject error) {
    return print(env, "dispatchEvent2C4KTFriendship", what, success, users, error, NULL);
}

JNIEXPORT jobject JNICALL Java_com_elmetia_open_LanvotecAdapter_dispatchEvent2C4KTLeaderboard(JNIEnv *env, jclass c,
        jint what, jboolean succ, jobject list, jlong scoreVal, jstring scoreTag, jobject error) {
    char name[96];
    snprintf(name, sizeof name, "dispatchEvent2C4KTLeaderboard score=%lld", (long long) scoreVal);
    return print(env, name, what, succ, list, scoreTag, error);
}

JNIEXPORT jobject JNICALL Java_com_elmetia_open_LanvotecAdapter_dispatchEvent2C4KTChat(JNIEnv *env, jclass c,
        jint what, jboolean success, jobject msg, jobject cmd, jobject error) {
    return print(env, "dispatchEvent2C4KTChat", what, success, msg, cmd, error);
}
