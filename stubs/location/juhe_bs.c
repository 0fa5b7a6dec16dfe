/*
 * Stand-in for the location vendor's native library juhe_bs, which cannot be had. JHLocateClient
 * asks it for the key of its DES-encrypted queries; this one hands out a stand-in key (not the
 * vendor's), which the location stand-in (stubs/server/stubserver/LocationServer.java) shares.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_cn_norretia_locate_JHLocateClient_getContent(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "stand-in");
}
