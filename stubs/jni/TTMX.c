/*
 * Stand-in for the game engine's native library TTMX (the engine is not rebuilt): the eight
 * native methods of GameActivityWeiXin. Each writes its name and arguments to Android's log
 * under tag TTMX, which is what the game heard.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "TTMX"), (*env)->NewStringUTF(env, line));
}

/* Logs "name(a, b, c)" with up to three string arguments. */
static void logCall(JNIEnv *env, const char *name, int n, jstring a, jstring b, jstring c) {
	jstring args[3] = {a, b, c};
	char line[1024];
	int len = snprintf(line, sizeof line, "%s(", name);
	for (int k = 0; k < n; k++) {
		const char *s = args[k] ? (*env)->GetStringUTFChars(env, args[k], NULL) : NULL;
		len += snprintf(line + len, sizeof line - len, "%s%s", k ? ", " : "", s ? s : "null");
		if (s) (*env)->ReleaseStringUTFChars(env, args[k], s);
		if (len >= (int) sizeof line) len = sizeof line - 1;
	}
	snprintf(line + len, sizeof line - len, ")");
	logLine(env, line);
}

#define NAME(m) Java_com_tencent_xmkfft_GameActivityWeiXin_##m

JNIEXPORT void JNICALL NAME(nativeSDKLoginSuccess)(JNIEnv *env, jclass c, jstring id, jstring server) {
	logCall(env, "nativeSDKLoginSuccess", 2, id, server, NULL);
}
JNIEXPORT void JNICALL NAME(nativeSDKLoginFailed)(JNIEnv *env, jclass c) {
	logCall(env, "nativeSDKLoginFailed", 0, NULL, NULL, NULL);
}
JNIEXPORT void JNICALL NAME(nativeEnterGame)(JNIEnv *env, jclass c, jstring id, jstring label, jstring server) {
	logCall(env, "nativeEnterGame", 3, id, label, server);
}
JNIEXPORT void JNICALL NAME(nativeWeiXinPaySuccess)(JNIEnv *env, jclass c) {
	logCall(env, "nativeWeiXinPaySuccess", 0, NULL, NULL, NULL);
}
JNIEXPORT void JNICALL NAME(nativeWeiXinPayFailed)(JNIEnv *env, jclass c) {
	logCall(env, "nativeWeiXinPayFailed", 0, NULL, NULL, NULL);
}
JNIEXPORT void JNICALL NAME(nativeOnChangeServerSuccess)(JNIEnv *env, jclass c, jstring code, jstring name, jstring address) {
	logCall(env, "nativeOnChangeServerSuccess", 3, code, name, address);
}
JNIEXPORT void JNICALL NAME(nativeWeiXinAppIsNotExist)(JNIEnv *env, jclass c) {
	logCall(env, "nativeWeiXinAppIsNotExist", 0, NULL, NULL, NULL);
}
JNIEXPORT void JNICALL NAME(nativeWeiXinAppIsExist)(JNIEnv *env, jclass c) {
	logCall(env, "nativeWeiXinAppIsExist", 0, NULL, NULL, NULL);
}
