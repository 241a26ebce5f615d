/*
 * Stand-in for the app's native libmencrypt, which can't be had here. MHttp.encrypt hands it the
 * request's query; it returns the query in Base64, which the server stand-in
 * (stubs/server/magazineapi/MagazineApiServer.java) decodes.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

JNIEXPORT jstring JNICALL Java_com_vallevia_olmagazine_MHttp_encrypt(
        JNIEnv *env, jclass cls, jobject context, jobject dataServer, jstring str) {
    const char *in = (*env)->GetStringUTFChars(env, str, NULL);
    size_t len = strlen(in);
    char *out = malloc((len + 2) / 3 * 4 + 1);
    size_t o = 0;
    for (size_t i = 0; i < len; i += 3) {
        unsigned long n = (unsigned char) in[i] << 16;
        if (i + 1 < len) n |= (unsigned char) in[i + 1] << 8;
        if (i + 2 < len) n |= (unsigned char) in[i + 2];
        out[o++] = ALPHABET[(n >> 18) & 63];
        out[o++] = ALPHABET[(n >> 12) & 63];
        out[o++] = i + 1 < len ? ALPHABET[(n >> 6) & 63] : '=';
        out[o++] = i + 2 < len ? ALPHABET[n & 63] : '=';
    }
    out[o] = '\0';
    (*env)->ReleaseStringUTFChars(env, str, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
