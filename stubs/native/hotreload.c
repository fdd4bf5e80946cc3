/* Stand-in for libhotreload, the native hot-reload loader behind jni.Pkg (not part of this
 * project's sources): it implements the Pkg methods that jni.HotReloadImpl calls and keeps what
 * it is given (the files dir and the names of the hot-reload assemblies). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char files_dir[4096];
static char **hot_files = NULL;
static int hot_capacity = 0;
static int hot_count = 0;

JNIEXPORT void JNICALL Java_jni_Pkg_Init(JNIEnv *env, jobject self, jint count)
{
    int i;
    for (i = 0; i < hot_count; i++)
        free(hot_files[i]);
    free(hot_files);
    hot_files = calloc(count > 0 ? count : 1, sizeof(char *));
    hot_capacity = count;
    hot_count = 0;
    files_dir[0] = '\0';
}

static char *copy_bytes(JNIEnv *env, jbyteArray bytes, jint len)
{
    char *s = malloc(len + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) s);
    s[len] = '\0';
    return s;
}

JNIEXPORT void JNICALL Java_jni_Pkg_SetFilesDirCstrW(JNIEnv *env, jobject self, jbyteArray path, jint len)
{
    char *s;
    if (len >= (jint) sizeof(files_dir))
        return;
    s = copy_bytes(env, path, len);
    strcpy(files_dir, s);
    free(s);
}

JNIEXPORT void JNICALL Java_jni_Pkg_SetHotReloadFiles(JNIEnv *env, jobject self, jbyteArray name, jint len)
{
    if (hot_count < hot_capacity)
        hot_files[hot_count++] = copy_bytes(env, name, len);
}
