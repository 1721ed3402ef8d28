/*
 * Stand-in for the HEC simulation core, the native library EC_JNIx64 that elnoLix.JNIstarter
 * loads: a thin JNI layer that hands the script to evolutionLab.EvolutionLab beside this file.
 * The stand-in has no trophic or synthesis plugins.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_elnoLix_JNIstarter_giveParametersToProcessor(JNIEnv *env, jclass cls,
		jobjectArray script, jobject nsCaptured, jobject ssCaptured, jobject ssSynthesized)
{
	jclass lab = (*env)->FindClass(env, "evolutionLab/EvolutionLab");
	if (lab == NULL)
		return;
	jmethodID run = (*env)->GetStaticMethodID(env, lab, "giveParametersToProcessor",
			"([Ljava/lang/String;)V");
	if (run == NULL)
		return;
	(*env)->CallStaticVoidMethod(env, lab, run, script);
}

static jobjectArray noPlugins(JNIEnv *env)
{
	return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

JNIEXPORT jobjectArray JNICALL Java_elnoLix_JNIstarter_getTrophicPluginNames(JNIEnv *env, jclass cls)
{
	return noPlugins(env);
}

JNIEXPORT jobjectArray JNICALL Java_elnoLix_JNIstarter_getSynthPluginNames(JNIEnv *env, jclass cls)
{
	return noPlugins(env);
}
