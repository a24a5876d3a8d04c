/* Stand-in for the app's native library "infty" (libinfty.so, the native methods of com.fenrivia.sfs.vpn.api.VpnProfile): placeholder credentials, payloads passed through unchanged. */
#include <jni.h>

/* The stand-in's own placeholders, in the [[INLINE]] form VpnProfile.formatConfigLine writes as a block. */
static const char *const CA = "[[INLINE]]# infty stand-in: placeholder CA, no certificate\n";
static const char *const CERT = "[[INLINE]]# infty stand-in: placeholder client certificate\n";
static const char *const KEY = "[[INLINE]]# infty stand-in: placeholder client key\n";
static const char *const TLS = "[[INLINE]]# infty stand-in: placeholder tls key\n";

JNIEXPORT jstring JNICALL Java_com_fenrivia_sfs_vpn_api_VpnProfile_getNativeAPI(JNIEnv *env, jclass cls) {
    (void) cls;
#if defined(__x86_64__)
    return (*env)->NewStringUTF(env, "infty-standin-x86_64");
#elif defined(__aarch64__)
    return (*env)->NewStringUTF(env, "infty-standin-arm64");
#else
    return (*env)->NewStringUTF(env, "infty-standin");
#endif
}

/* Sending passes the first array, receiving the second; either way the bytes come back as they are. */
JNIEXPORT jbyteArray JNICALL Java_com_fenrivia_sfs_vpn_api_VpnProfile_data(JNIEnv *env, jclass cls, jbyteArray out, jbyteArray in) {
    (void) cls;
    jbyteArray src = out != NULL ? out : in;
    if (src == NULL) return NULL;
    jsize len = (*env)->GetArrayLength(env, src);
    jbyteArray copy = (*env)->NewByteArray(env, len);
    if (copy == NULL) return NULL;
    jbyte *bytes = (*env)->GetByteArrayElements(env, src, NULL);
    if (bytes == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, copy, 0, len, bytes);
    (*env)->ReleaseByteArrayElements(env, src, bytes, JNI_ABORT);
    return copy;
}

JNIEXPORT jstring JNICALL Java_com_fenrivia_sfs_vpn_api_VpnProfile_getCa(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, CA);
}

JNIEXPORT jstring JNICALL Java_com_fenrivia_sfs_vpn_api_VpnProfile_getCert(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, CERT);
}

JNIEXPORT jstring JNICALL Java_com_fenrivia_sfs_vpn_api_VpnProfile_getKey(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, KEY);
}

JNIEXPORT jstring JNICALL Java_com_fenrivia_sfs_vpn_api_VpnProfile_getTls(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, TLS);
}
