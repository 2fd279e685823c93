/*
 * Stand-in for IflowNTJNILib, the Windows library behind the NT directory mode
 * (diradapter/ntimpl/DirSessionImpl: getNtGroupNames, getNtGroupMembers;
 * ddframework/ntimpl/DdFrameworkImpl: ntLogin). It answers from a plain users-and-groups
 * file named by UserAndGroupFile in twf.ini, one user a line:
 *     user:password:group1,group2
 * Lines starting with '#' are comments. Names compare without case, as on NT.
 * Build: stubs/standin/build-ntlib.sh <output dir>
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>

#define ERROR_LOGON_FAILURE 1326
#define LINE 1024
#define OUT 65536

/* Opens the file named by SystemEnvironment.vUserAndGroupFile, or returns NULL. */
static FILE *open_users(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "com/belnonex/iflow/common/SystemEnvironment");
    if (cls == NULL) return NULL;
    jfieldID fid = (*env)->GetStaticFieldID(env, cls, "vUserAndGroupFile", "Ljava/lang/String;");
    if (fid == NULL) return NULL;
    jstring name = (jstring) (*env)->GetStaticObjectField(env, cls, fid);
    if (name == NULL) return NULL;
    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    FILE *f = fopen(path, "r");
    (*env)->ReleaseStringUTFChars(env, name, path);
    return f;
}

/* Splits "user:password:groups" in place; returns 0 for comments and malformed lines. */
static int parse(char *line, char **user, char **pw, char **groups)
{
    line[strcspn(line, "\r\n")] = 0;
    if (line[0] == '#' || line[0] == 0) return 0;
    char *a = strchr(line, ':');
    if (a == NULL) return 0;
    char *b = strchr(a + 1, ':');
    *a = 0;
    if (b != NULL) *b = 0;
    *user = line; *pw = a + 1; *groups = b != NULL ? b + 1 : "";
    return 1;
}

/* Does the comma-separated list contain name? */
static int contains(const char *list, const char *name)
{
    size_t n = strlen(name);
    for (const char *p = list; *p; ) {
        size_t len = strcspn(p, ",");
        if (len == n && strncasecmp(p, name, n) == 0) return 1;
        p += len;
        if (*p == ',') p++;
    }
    return 0;
}

static void append(char *out, const char *item, size_t len)
{
    size_t used = strlen(out);
    if (used + len + 2 >= OUT) return;
    if (used > 0) out[used++] = ',';
    memcpy(out + used, item, len);
    out[used + len] = 0;
}

JNIEXPORT jstring JNICALL
Java_com_belnonex_iflow_diradapter_ntimpl_DirSessionImpl_getNtGroupNames(JNIEnv *env, jobject self)
{
    char out[OUT];
    char line[LINE], *user, *pw, *groups;
    out[0] = 0;
    FILE *f = open_users(env);
    if (f == NULL) return (*env)->NewStringUTF(env, "");
    while (fgets(line, LINE, f) != NULL) {
        if (!parse(line, &user, &pw, &groups)) continue;
        for (char *p = groups; *p; ) {
            size_t len = strcspn(p, ",");
            char name[LINE];
            memcpy(name, p, len);
            name[len] = 0;
            if (len > 0 && !contains(out, name)) append(out, name, len);
            p += len;
            if (*p == ',') p++;
        }
    }
    fclose(f);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL
Java_com_belnonex_iflow_diradapter_ntimpl_DirSessionImpl_getNtGroupMembers(JNIEnv *env, jobject self, jstring group)
{
    char out[OUT];
    char line[LINE], *user, *pw, *groups;
    out[0] = 0;
    FILE *f = group != NULL ? open_users(env) : NULL;
    if (f == NULL) return (*env)->NewStringUTF(env, "");
    const char *g = (*env)->GetStringUTFChars(env, group, NULL);
    while (fgets(line, LINE, f) != NULL)
        if (parse(line, &user, &pw, &groups) && contains(groups, g)) append(out, user, strlen(user));
    (*env)->ReleaseStringUTFChars(env, group, g);
    fclose(f);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jint JNICALL
Java_com_belnonex_iflow_ddframework_ntimpl_DdFrameworkImpl_ntLogin(JNIEnv *env, jobject self, jstring userid, jstring password)
{
    char line[LINE], *user, *pw, *groups;
    int result = ERROR_LOGON_FAILURE;
    FILE *f = open_users(env);
    if (f == NULL) return result;
    const char *u = (*env)->GetStringUTFChars(env, userid, NULL);
    const char *p = (*env)->GetStringUTFChars(env, password, NULL);
    while (fgets(line, LINE, f) != NULL)
        if (parse(line, &user, &pw, &groups) && strcasecmp(user, u) == 0 && strcmp(pw, p) == 0) result = 0;
    (*env)->ReleaseStringUTFChars(env, userid, u);
    (*env)->ReleaseStringUTFChars(env, password, p);
    fclose(f);
    return result;
}
