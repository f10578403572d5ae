/*
 * Stand-in for AliveWMI, the native library com.galvarex.alive.common.wmi.WMIAccessor loads to run
 * WQL queries on a Windows host over WMI. No Windows host can be had here: this library keeps the
 * settings and the connection state of each accessor, and answers "SELECT props|* FROM class
 * [WHERE prop = 'value']" from a small table of WMI objects it holds for a few classes.
 */
#include <jni.h>
#include <ctype.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define MAX_PROPS 4

typedef struct {
    const char *cls;
    const char *props[MAX_PROPS];
    const char *values[MAX_PROPS];
} wmi_object;

static const wmi_object TABLE[] = {
    {"Win32_OperatingSystem", {"Caption", "Version", "CSName", "NumberOfProcesses"},
     {"Microsoft Windows Server 2019 Standard", "10.0.17763", "WINHOST01", "84"}},
    {"Win32_Processor", {"DeviceID", "Name", "NumberOfCores", "LoadPercentage"},
     {"CPU0", "Intel(R) Xeon(R) Gold 6230 CPU @ 2.10GHz", "4", "12"}},
    {"Win32_LogicalDisk", {"DeviceID", "FileSystem", "Size", "FreeSpace"},
     {"C:", "NTFS", "107374182400", "53687091200"}},
    {"Win32_LogicalDisk", {"DeviceID", "FileSystem", "Size", "FreeSpace"},
     {"D:", "NTFS", "214748364800", "171798691840"}},
    {"Win32_Service", {"Name", "State", "StartMode", "ProcessId"}, {"W32Time", "Running", "Auto", "1312"}},
    {"Win32_Service", {"Name", "State", "StartMode", "ProcessId"}, {"Spooler", "Stopped", "Manual", "0"}},
};
#define TABLE_SIZE (sizeof(TABLE) / sizeof(TABLE[0]))

typedef struct {
    char *server;
    char *username;
    char *password;
    char *eventLog;
    int connected;
} wmi_session;

static jfieldID field(JNIEnv *env, jobject self, const char *name, const char *sig) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), name, sig);
}

static wmi_session *session_of(JNIEnv *env, jobject self) {
    return (wmi_session *) (intptr_t) (*env)->GetLongField(env, self, field(env, self, "instanceId", "J"));
}

static void set_error(JNIEnv *env, jobject self, const char *message) {
    jstring text = message ? (*env)->NewStringUTF(env, message) : NULL;
    (*env)->SetObjectField(env, self, field(env, self, "lastError", "Ljava/lang/String;"), text);
}

static char *copy_string(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return strdup("");
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void free_session(wmi_session *session) {
    if (session != NULL) {
        free(session->server);
        free(session->username);
        free(session->password);
        free(session->eventLog);
        free(session);
    }
}

JNIEXPORT jboolean JNICALL Java_com_galvarex_alive_common_wmi_WMIAccessor_configure(JNIEnv *env, jobject self,
        jstring server, jstring username, jstring password, jstring eventLog) {
    wmi_session *session = calloc(1, sizeof(wmi_session));
    session->server = copy_string(env, server);
    session->username = copy_string(env, username);
    session->password = copy_string(env, password);
    session->eventLog = copy_string(env, eventLog);
    if (session->server[0] == '\0') {
        free_session(session);
        set_error(env, self, "No WMI server given");
        return JNI_FALSE;
    }
    free_session(session_of(env, self));
    (*env)->SetLongField(env, self, field(env, self, "instanceId", "J"), (jlong) (intptr_t) session);
    set_error(env, self, NULL);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_galvarex_alive_common_wmi_WMIAccessor_connect(JNIEnv *env, jobject self) {
    wmi_session *session = session_of(env, self);
    if (session == NULL) {
        set_error(env, self, "Not configured");
        return JNI_FALSE;
    }
    session->connected = 1;
    set_error(env, self, NULL);
    return JNI_TRUE;
}

/* Case-insensitive search of a keyword standing as a word of its own. */
static const char *find_word(const char *text, const char *word) {
    size_t n = strlen(word);
    for (const char *p = text; *p; p++) {
        if (strncasecmp(p, word, n) == 0 && (p == text || isspace((unsigned char) p[-1]))
                && (p[n] == '\0' || isspace((unsigned char) p[n]))) {
            return p;
        }
    }
    return NULL;
}

/* Copies the identifier at *p into out (at most size-1 chars) and moves *p past it. */
static int read_name(const char **p, char *out, size_t size) {
    size_t n = 0;
    while (isspace((unsigned char) **p)) (*p)++;
    while (**p && (isalnum((unsigned char) **p) || **p == '_') && n + 1 < size) out[n++] = *(*p)++;
    out[n] = '\0';
    return n > 0;
}

static int prop_index(const wmi_object *object, const char *name) {
    for (int i = 0; i < MAX_PROPS; i++) {
        if (strcasecmp(object->props[i], name) == 0) return i;
    }
    return -1;
}

JNIEXPORT jobject JNICALL Java_com_galvarex_alive_common_wmi_WMIAccessor_execute(JNIEnv *env, jobject self, jstring jquery) {
    wmi_session *session = session_of(env, self);
    if (session == NULL || !session->connected) {
        set_error(env, self, "Not connected");
        return NULL;
    }
    if (jquery == NULL) {
        set_error(env, self, "Invalid query");
        return NULL;
    }
    char *query = copy_string(env, jquery);
    const char *select = find_word(query, "SELECT");
    const char *from = find_word(query, "FROM");
    const char *where = find_word(query, "WHERE");
    char cls[128], where_prop[128] = "", where_value[256] = "";
    const char *p = from ? from + 4 : NULL;
    int ok = select != NULL && from != NULL && select < from && read_name(&p, cls, sizeof cls);
    if (ok && where != NULL) {
        p = where + 5;
        ok = read_name(&p, where_prop, sizeof where_prop);
        while (isspace((unsigned char) *p)) p++;
        ok = ok && *p++ == '=';
        while (isspace((unsigned char) *p)) p++;
        char quote = (*p == '\'' || *p == '"') ? *p++ : '\0';
        size_t n = 0;
        while (*p && (quote ? *p != quote : !isspace((unsigned char) *p)) && n + 1 < sizeof where_value) where_value[n++] = *p++;
        where_value[n] = '\0';
        ok = ok && (!quote || *p == quote);
    }
    if (!ok) {
        free(query);
        set_error(env, self, "Invalid query");
        return NULL;
    }

    /* The selected properties: "*" or a comma separated list between SELECT and FROM. */
    char columns[MAX_PROPS * 4][128];
    int ncolumns = 0, all = 0;
    p = select + 6;
    while (isspace((unsigned char) *p)) p++;
    if (*p == '*') {
        all = 1;
    } else {
        while (p < from && ncolumns < MAX_PROPS * 4 && read_name(&p, columns[ncolumns], sizeof columns[0])) {
            ncolumns++;
            while (isspace((unsigned char) *p) || *p == ',') p++;
        }
        if (ncolumns == 0) {
            free(query);
            set_error(env, self, "Invalid query");
            return NULL;
        }
    }

    jclass list_class = (*env)->FindClass(env, "com/galvarex/alive/common/wmi/WMIRecordList");
    jclass map_class = (*env)->FindClass(env, "java/util/LinkedHashMap");
    jmethodID list_init = (*env)->GetMethodID(env, list_class, "<init>", "()V");
    jmethodID list_add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
    jmethodID map_init = (*env)->GetMethodID(env, map_class, "<init>", "()V");
    jmethodID map_put = (*env)->GetMethodID(env, map_class, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jobject records = (*env)->NewObject(env, list_class, list_init);
    int known_class = 0;
    const char *error = NULL;
    for (size_t i = 0; i < TABLE_SIZE && error == NULL; i++) {
        const wmi_object *object = &TABLE[i];
        if (strcasecmp(object->cls, cls) != 0) continue;
        known_class = 1;
        if (where_prop[0]) {
            int w = prop_index(object, where_prop);
            if (w < 0) { error = "Invalid query"; break; }
            if (strcasecmp(object->values[w], where_value) != 0) continue;
        }
        jobject record = (*env)->NewObject(env, map_class, map_init);
        for (int c = 0; c < (all ? MAX_PROPS : ncolumns); c++) {
            int k = all ? c : prop_index(object, columns[c]);
            if (k < 0) { error = "Invalid query"; break; }
            jstring key = (*env)->NewStringUTF(env, object->props[k]);
            jstring value = (*env)->NewStringUTF(env, object->values[k]);
            (*env)->CallObjectMethod(env, record, map_put, key, value);
            (*env)->DeleteLocalRef(env, key);
            (*env)->DeleteLocalRef(env, value);
        }
        (*env)->CallBooleanMethod(env, records, list_add, record);
        (*env)->DeleteLocalRef(env, record);
    }
    free(query);
    if (!known_class) error = "Invalid class";
    if (error != NULL) {
        set_error(env, self, error);
        return NULL;
    }
    set_error(env, self, NULL);
    return records;
}

JNIEXPORT void JNICALL Java_com_galvarex_alive_common_wmi_WMIAccessor_disconnect(JNIEnv *env, jobject self) {
    wmi_session *session = session_of(env, self);
    if (session != NULL) {
        session->connected = 0;
    }
}

JNIEXPORT void JNICALL Java_com_galvarex_alive_common_wmi_WMIAccessor_clean(JNIEnv *env, jobject self) {
    free_session(session_of(env, self));
    (*env)->SetLongField(env, self, field(env, self, "instanceId", "J"), (jlong) 0);
}
