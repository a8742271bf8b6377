/*
 * Stand-in for the native library "cipher" (libcipher.so) that yolu.weirenmai.cipher.Cipher loads.
 * The real library cannot be had. This one is NOT a cipher: it applies a plain reversible
 * transform, XOR of every byte with a fixed key per encryption type, key = 0x5A + type
 * (TYPE_DEFAULT 1 -> 0x5B). XOR is its own inverse, so decryptRaw is the same transform.
 * The backend stand-in (stubs/server, server.Backend) reverses it on request bodies.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o target/native/libcipher.so stubs/cipher/cipher.c
 */
#include <jni.h>
#include <stdlib.h>

static jbyteArray transform(JNIEnv *env, jbyteArray content, jint type)
{
	if (content == NULL) {
		return NULL;
	}
	jsize len = (*env)->GetArrayLength(env, content);
	jbyteArray out = (*env)->NewByteArray(env, len);
	if (out == NULL || len == 0) {
		return out;
	}
	jbyte *buf = (jbyte *) malloc((size_t) len);
	if (buf == NULL) {
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, content, 0, len, buf);
	jbyte key = (jbyte) ((0x5A + type) & 0xFF);
	for (jsize i = 0; i < len; i++) {
		buf[i] = (jbyte) (buf[i] ^ key);
	}
	(*env)->SetByteArrayRegion(env, out, 0, len, buf);
	free(buf);
	return out;
}

JNIEXPORT jbyteArray JNICALL
Java_yolu_weirenmai_cipher_Cipher_encryptRaw(JNIEnv *env, jclass clazz, jbyteArray content, jint type)
{
	return transform(env, content, type);
}

JNIEXPORT jbyteArray JNICALL
Java_yolu_weirenmai_cipher_Cipher_decryptRaw(JNIEnv *env, jclass clazz, jbyteArray content, jint type)
{
	return transform(env, content, type);
}
