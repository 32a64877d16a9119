/*
 * English word prediction for net.zenlarel.eng.EngDecoder.
 * The dictionary (res/raw/gpen_eng_dict) holds one word a line, most frequent first; it is read
 * whole when the decoder opens. A search keeps the first words that begin with the typed letters
 * (ignoring case) and are longer than them.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_CHOICES 8

static char *dict;         /* the dictionary text, lines ended by NUL */
static char **words;       /* start of each word in dict */
static int word_count;

static char *typed;        /* the letters of the last search, as typed */
static int typed_len;
static const char *choices[MAX_CHOICES];
static int choice_count;

static void reset_search(void) {
    free(typed);
    typed = NULL;
    typed_len = 0;
    choice_count = 0;
}

static void close_dict(void) {
    reset_search();
    free(words);
    free(dict);
    words = NULL;
    dict = NULL;
    word_count = 0;
}

/* Takes ownership of buf (len bytes, one spare byte after them) and splits it into words. */
static jboolean load_dict(char *buf, long len) {
    long i, start = 0;
    int n = 0;
    close_dict();
    buf[len] = '\n';
    for (i = 0; i <= len; i++)
        if (buf[i] == '\n') n++;
    words = malloc(sizeof(char *) * n);
    if (words == NULL) {
        free(buf);
        return JNI_FALSE;
    }
    for (i = 0; i <= len; i++) {
        if (buf[i] != '\n') continue;
        buf[i] = 0;
        if (i > start && buf[i - 1] == '\r') buf[i - 1] = 0;
        if (buf[start] != 0) words[word_count++] = buf + start;
        start = i + 1;
    }
    dict = buf;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_net_zenlarel_eng_EngDecoder_nativeImOpenDecoder(
        JNIEnv *env, jclass cls, jbyteArray name) {
    jsize n = (*env)->GetArrayLength(env, name);
    char *path = malloc(n + 1), *buf;
    FILE *f;
    long len;
    if (path == NULL) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, name, 0, n, (jbyte *) path);
    path[n] = 0;
    f = fopen(path, "rb");
    free(path);
    if (f == NULL) return JNI_FALSE;
    fseek(f, 0, SEEK_END);
    len = ftell(f);
    fseek(f, 0, SEEK_SET);
    buf = malloc(len + 1);
    if (buf == NULL || fread(buf, 1, len, f) != (size_t) len) {
        free(buf);
        fclose(f);
        return JNI_FALSE;
    }
    fclose(f);
    return load_dict(buf, len);
}

JNIEXPORT jboolean JNICALL Java_net_zenlarel_eng_EngDecoder_nativeImOpenDecoderFd(
        JNIEnv *env, jclass cls, jobject fdObj, jlong offset, jlong length) {
    jclass fdClass = (*env)->GetObjectClass(env, fdObj);
    /* The number is in "fd" on a desktop JVM and in "descriptor" on a device. */
    jfieldID field = (*env)->GetFieldID(env, fdClass, "fd", "I");
    char *buf;
    long done = 0;
    int fd;
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        field = (*env)->GetFieldID(env, fdClass, "descriptor", "I");
        if (field == NULL) return JNI_FALSE;
    }
    fd = (*env)->GetIntField(env, fdObj, field);
    buf = malloc(length + 1);
    if (buf == NULL) return JNI_FALSE;
    while (done < length) {
        ssize_t r = pread(fd, buf + done, length - done, offset + done);
        if (r <= 0) {
            free(buf);
            return JNI_FALSE;
        }
        done += r;
    }
    return load_dict(buf, length);
}

JNIEXPORT jboolean JNICALL Java_net_zenlarel_eng_EngDecoder_nativeImCloseDecoder(
        JNIEnv *env, jclass cls) {
    close_dict();
    return JNI_TRUE;
}

static int lower(int c) {
    return (c >= 'A' && c <= 'Z') ? c + ('a' - 'A') : c;
}

JNIEXPORT jint JNICALL Java_net_zenlarel_eng_EngDecoder_nativeImSearch(
        JNIEnv *env, jclass cls, jbyteArray str, jint len) {
    int i, j;
    reset_search();
    if (len <= 0 || len > (*env)->GetArrayLength(env, str)) return 0;
    typed = malloc(len);
    if (typed == NULL) return 0;
    (*env)->GetByteArrayRegion(env, str, 0, len, (jbyte *) typed);
    typed_len = len;
    for (i = 0; i < word_count && choice_count < MAX_CHOICES; i++) {
        const char *w = words[i];
        for (j = 0; j < len && w[j] != 0 && lower((unsigned char) w[j]) == lower((unsigned char) typed[j]); j++)
            ;
        if (j == len && w[j] != 0) choices[choice_count++] = w;
    }
    return choice_count;
}

/* A choice keeps the letters as they were typed and goes on with the dictionary word. */
JNIEXPORT jstring JNICALL Java_net_zenlarel_eng_EngDecoder_nativeImGetChoice(
        JNIEnv *env, jclass cls, jint id) {
    int n, i;
    jchar *chars;
    jstring s;
    if (id < 0 || id >= choice_count) return NULL;
    n = strlen(choices[id]);
    chars = malloc(sizeof(jchar) * n);
    if (chars == NULL) return NULL;
    for (i = 0; i < n; i++)
        chars[i] = (unsigned char) (i < typed_len ? typed[i] : choices[id][i]);
    s = (*env)->NewString(env, chars, n);
    free(chars);
    return s;
}

JNIEXPORT void JNICALL Java_net_zenlarel_eng_EngDecoder_nativeImResetSearch(
        JNIEnv *env, jclass cls) {
    reset_search();
}

JNIEXPORT void JNICALL Java_net_zenlarel_eng_EngDecoder_nativeImRelease(
        JNIEnv *env, jclass cls) {
    close_dict();
}
