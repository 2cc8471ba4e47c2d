/*
 * Stand-in for the dialer's native library libsmartdialerall_ol.so (not available here), built
 * with gcc for the machine it runs on. It holds the natives that the Java code calls:
 *
 * - model.TEngine: the contact and caller-id search by dial-pad digits (T9) or letters over names
 *   (word initials, full spelling, mixed) and numbers, with the learned clicks of the smart-search
 *   index first; contact and number add/delete/update; phone number parsing (international,
 *   national and dial forms, area code, local number) from the SIM/network options; number
 *   attributes (local, service, mobile carrier, city by area code, country) and an optional
 *   "prefix<TAB>attribute" table read from a handed-in file; dial rule profiles and their
 *   suggestions; contact lookup by number and grouping by city; an SMS spam check from a
 *   "term<TAB>class" model file; pinyin spelling (handed on to smartdialerall_ol.Spelling, which
 *   uses pinyin4j; other letters spell as themselves); bitmap blur.
 * - model.Troy: keeps this process's id (the process guard daemon itself is not rebuilt).
 * - net.NetEngine: the client of the maker's servers, which cannot be reached from here; every
 *   request answers as a request without network: null, false, RESULT_CODE_NETWORK_ERROR for
 *   result codes, -1 for states.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <unistd.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ---------------------------------------------------------------- small helpers */

static void *grow(void *p, int *cap, int need, size_t size) {
    if (need <= *cap) return p;
    int n = *cap ? *cap : 16;
    while (n < need) n *= 2;
    p = realloc(p, (size_t) n * size);
    *cap = n;
    return p;
}

/* UTF-8 copy of a Java string ("" for null); free() it. */
static char *utf(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* UTF-16 copy of a Java string; *len gets its length; free() it. */
static jchar *chars(JNIEnv *env, jstring s, int *len) {
    int n = s ? (*env)->GetStringLength(env, s) : 0;
    jchar *r = malloc(sizeof(jchar) * (n + 1));
    if (n) (*env)->GetStringRegion(env, s, 0, n, r);
    *len = n;
    return r;
}

static jobject get_obj(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, c, name, sig));
}

static jint get_int(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"));
}

static jlong get_long(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetLongField(env, o, (*env)->GetFieldID(env, c, name, "J"));
}

static jboolean get_bool(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetBooleanField(env, o, (*env)->GetFieldID(env, c, name, "Z"));
}

static char *get_str(JNIEnv *env, jobject o, const char *name) {
    jstring s = get_obj(env, o, name, "Ljava/lang/String;");
    char *r = utf(env, s);
    if (s) (*env)->DeleteLocalRef(env, s);
    return r;
}

static int list_size(JNIEnv *env, jobject list) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, c, "size", "()I"));
}

static jobject list_get(JNIEnv *env, jobject list, int i) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, c, "get", "(I)Ljava/lang/Object;"), i);
}

static void list_add(JNIEnv *env, jobject list, jobject item) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z"), item);
}

static jobject new_list(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "java/util/ArrayList");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

/* The searchable chars of a number: digits, '+', '*' and '#', up to a pause or wait. */
static void searchable(const char *in, char *out, int cap) {
    int n = 0;
    for (; *in && *in != ',' && *in != ';' && n < cap - 1; in++)
        if ((*in >= '0' && *in <= '9') || *in == '+' || *in == '*' || *in == '#') out[n++] = *in;
    out[n] = 0;
}

/* Reads up to len bytes from the descriptor of a java.io.FileDescriptor, from its position. */
static char *read_fd(JNIEnv *env, jobject info, long *got) {
    jobject fdo = get_obj(env, info, "fd", "Ljava/io/FileDescriptor;");
    jlong len = get_long(env, info, "length");
    *got = 0;
    if (fdo == NULL || len <= 0 || len > (64L << 20)) return NULL;
    jclass c = (*env)->GetObjectClass(env, fdo);
    jfieldID f = (*env)->GetFieldID(env, c, "fd", "I");
    if (f == NULL) {
        (*env)->ExceptionClear(env);
        f = (*env)->GetFieldID(env, c, "descriptor", "I");
        if (f == NULL) { (*env)->ExceptionClear(env); return NULL; }
    }
    int fd = (*env)->GetIntField(env, fdo, f);
    char *buf = malloc((size_t) len + 1);
    long n = 0;
    while (n < len) {
        ssize_t r = read(fd, buf + n, (size_t) (len - n));
        if (r <= 0) break;
        n += r;
    }
    buf[n] = 0;
    *got = n;
    return buf;
}

/* ---------------------------------------------------------------- spelling */

static const char T9[] = "22233344455566677778889999";

static char t9(char c) {
    if (c >= 'a' && c <= 'z') return T9[c - 'a'];
    return c;
}

/*
 * Pinyin syllables of each char of text (NULL where none), from smartdialerall_ol.Spelling.
 * Returns NULL when the helper or pinyin4j is missing; free with free_syllables.
 */
static char **syllables(JNIEnv *env, jstring text, int n) {
    if (n == 0) return NULL;
    jclass c = (*env)->FindClass(env, "smartdialerall_ol/Spelling");
    if (c == NULL) { (*env)->ExceptionClear(env); return NULL; }
    jmethodID m = (*env)->GetStaticMethodID(env, c, "syllables", "(Ljava/lang/String;)[Ljava/lang/String;");
    if (m == NULL) { (*env)->ExceptionClear(env); return NULL; }
    jobjectArray arr = (*env)->CallStaticObjectMethod(env, c, m, text);
    if ((*env)->ExceptionCheck(env) || arr == NULL) { (*env)->ExceptionClear(env); return NULL; }
    char **r = calloc((size_t) n, sizeof(char *));
    for (int i = 0; i < n && i < (*env)->GetArrayLength(env, arr); i++) {
        jstring s = (*env)->GetObjectArrayElement(env, arr, i);
        if (s) { r[i] = utf(env, s); (*env)->DeleteLocalRef(env, s); }
    }
    (*env)->DeleteLocalRef(env, arr);
    return r;
}

static void free_syllables(char **s, int n) {
    if (!s) return;
    for (int i = 0; i < n; i++) free(s[i]);
    free(s);
}

/* ---------------------------------------------------------------- searchable entries */

/* A word of a name: the chars [start, start+len) of the name, spelled as spell[off, off+slen),
 * or as one of its other readings (a Chinese character may have several). */
#define READINGS 4
typedef struct { int start, len, off, slen, nalt, aoff[READINGS], alen[READINGS]; } Unit;

typedef struct {
    jlong id;
    jchar *name; int nlen;
    char *spell; Unit *units; int nunits;
    int times, starred, visible, hasnum;
    char number[64];   /* caller-id entries only */
    int hotpoint;      /* caller-id entries only */
} Entry;

typedef struct { jlong id, contact; char number[64]; char *normalized; } Number;

typedef struct { char *key; jlong contact; int hit, clicks; } Click;

static Entry *contacts; static int ncontacts, ccontacts;
static Entry *callerids; static int ncallerids, ccallerids;
static Number *numbers; static int nnumbers, cnumbers;
static Click *clicks; static int nclicks, cclicks;

/* Splits a name into words: one per Chinese character (its pinyin), one per run of ASCII
 * letters and digits (lower case); other chars only separate words. */
static void index_name(Entry *e, JNIEnv *env, jstring name) {
    e->name = chars(env, name, &e->nlen);
    char **syl = syllables(env, name, e->nlen);
    int cap = 0, scap = 0, slen = 0;
    e->units = NULL; e->spell = NULL; e->nunits = 0;
    for (int i = 0; i < e->nlen;) {
        jchar ch = e->name[i];
        Unit u;
        memset(&u, 0, sizeof(u));
        u.start = i; u.off = slen;
        if (syl && syl[i] && syl[i][0]) {
            int l = (int) strlen(syl[i]);
            e->spell = grow(e->spell, &scap, slen + l + 1, 1);
            memcpy(e->spell + slen, syl[i], (size_t) l);
            for (int a = 0, k = 0; k <= l && u.nalt < READINGS; k++) {
                if (k < l && syl[i][k] != ' ') continue;
                if (k > a) { u.aoff[u.nalt] = slen + a; u.alen[u.nalt++] = k - a; }
                a = k + 1;
            }
            u.slen = u.nalt ? u.alen[0] : 0;
            slen += l; u.len = 1; i++;
        } else if (ch < 128 && ((ch >= '0' && ch <= '9') || ((ch | 32) >= 'a' && (ch | 32) <= 'z'))) {
            while (i < e->nlen && e->name[i] < 128 && ((e->name[i] >= '0' && e->name[i] <= '9')
                    || ((e->name[i] | 32) >= 'a' && (e->name[i] | 32) <= 'z'))) {
                e->spell = grow(e->spell, &scap, slen + 2, 1);
                char c = (char) e->name[i];
                e->spell[slen++] = (c >= 'A' && c <= 'Z') ? (char) (c | 32) : c;
                u.len++; u.slen++; i++;
            }
            u.nalt = 1; u.aoff[0] = u.off; u.alen[0] = u.slen;
        } else {
            i++;
            continue;
        }
        e->units = grow(e->units, &cap, e->nunits + 1, sizeof(Unit));
        e->units[e->nunits++] = u;
    }
    free_syllables(syl, e->nlen);
}

static void free_entry(Entry *e) {
    free(e->name); free(e->spell); free(e->units);
}

static Entry *find_entry(Entry *list, int n, jlong id) {
    for (int i = 0; i < n; i++) if (list[i].id == id) return &list[i];
    return NULL;
}

/* ---------------------------------------------------------------- matching */

typedef struct {
    int entry;          /* index in its list */
    int kind;           /* 0 name from its first word, 1 name from a later word or inside it,
                           2 number prefix, 3 inside a number */
    int hit;            /* hit type: 1 name initials/spelling, 2 name text, 3 number */
    int boost;          /* learned clicks for this query */
    jbyte spans[64]; int nspans;
} Match;

static int key_eq(char q, char s, int touch) {
    return touch ? q == t9(s) : q == s;
}

/* Each word from u on gives a non-empty prefix of its spelling to the query, in order. */
static int chain(const Entry *e, int u, const char *q, int qi, int qlen, int touch, unsigned char *fail, int *used) {
    if (qi == qlen) return 1;
    if (u >= e->nunits || fail[u * (qlen + 1) + qi]) return 0;
    const Unit *un = &e->units[u];
    for (int a = 0; a < un->nalt; a++) {
        const char *sp = e->spell + un->aoff[a];
        int m = 0;
        while (m < un->alen[a] && qi + m < qlen && key_eq(q[qi + m], sp[m], touch)) m++;
        for (int k = m; k >= 1; k--) {
            used[u] = k;
            if (chain(e, u + 1, q, qi + k, qlen, touch, fail, used)) return 1;
        }
    }
    used[u] = 0;
    fail[u * (qlen + 1) + qi] = 1;
    return 0;
}

static void add_span(Match *m, int start, int len) {
    if (m->nspans + 2 > (int) sizeof(m->spans) || start > 127) return;
    if (start + len > 127) len = 127 - start;
    m->spans[m->nspans++] = (jbyte) start;
    m->spans[m->nspans++] = (jbyte) len;
}

static int match_name(const Entry *e, const char *q, int qlen, const jchar *wq, int wqlen, int touch, Match *m) {
    m->nspans = 0;
    if (q != NULL && e->nunits > 0) {
        unsigned char *fail = calloc((size_t) e->nunits * (qlen + 1), 1);
        int *used = calloc((size_t) e->nunits, sizeof(int));
        int found = -1;
        for (int u = 0; u < e->nunits && found < 0; u++) {
            memset(used, 0, sizeof(int) * (size_t) e->nunits);
            if (chain(e, u, q, 0, qlen, touch, fail, used)) found = u;
        }
        if (found >= 0) {
            for (int u = found; u < e->nunits && used[u] > 0; u++) {
                const Unit *un = &e->units[u];
                add_span(m, un->start, un->len > 1 ? used[u] : un->len);
            }
            m->kind = found == 0 ? 0 : 1;
            m->hit = 1;
        }
        free(fail); free(used);
        if (found >= 0) return 1;
    }
    if (!touch && wqlen > 0) {
        /* the typed text inside the name, ignoring the case of ASCII letters */
        for (int i = 0; i + wqlen <= e->nlen; i++) {
            int j = 0;
            while (j < wqlen) {
                jchar a = e->name[i + j], b = wq[j];
                if (a < 128 && a >= 'A' && a <= 'Z') a |= 32;
                if (a != b) break;
                j++;
            }
            if (j == wqlen) {
                add_span(m, i, wqlen);
                m->kind = 1;
                m->hit = 2;
                return 1;
            }
        }
    }
    return 0;
}

static int match_number(const char *number, const char *q, int qlen, Match *m) {
    if (qlen == 0) return 0;
    const char *p = strstr(number, q);
    if (p == NULL) return 0;
    int pos = (int) (p - number);
    if (pos > 127) return 0;
    m->spans[0] = (jbyte) pos;
    m->spans[1] = (jbyte) (qlen > 127 ? 127 : qlen);
    m->spans[2] = 1;
    m->nspans = 3;
    m->kind = pos == 0 ? 2 : 3;
    m->hit = 3;
    return 1;
}

static int learned(const jchar *wq, int wqlen, jlong contact, int hit) {
    int best = 0;
    for (int i = 0; i < nclicks; i++) {
        const char *k = clicks[i].key;
        if (clicks[i].contact != contact || (int) strlen(k) != wqlen) continue;
        int j = 0;
        while (j < wqlen && (jchar) (unsigned char) k[j] == wq[j]) j++;
        if (j == wqlen && clicks[i].hit == hit && clicks[i].clicks > best) best = clicks[i].clicks;
    }
    return best;
}

static Entry *sort_list;

static int by_rank(const void *a, const void *b) {
    const Match *x = a, *y = b;
    if (x->boost != y->boost) return y->boost - x->boost;
    if (x->kind != y->kind) return x->kind - y->kind;
    const Entry *ex = &sort_list[x->entry], *ey = &sort_list[y->entry];
    if (ex->starred != ey->starred) return ey->starred - ex->starred;
    if (ex->hotpoint != ey->hotpoint) return ey->hotpoint - ex->hotpoint;
    if (ex->times != ey->times) return ey->times - ex->times;
    int n = ex->nlen < ey->nlen ? ex->nlen : ey->nlen;
    for (int i = 0; i < n; i++) if (ex->name[i] != ey->name[i]) return (int) ex->name[i] - (int) ey->name[i];
    return ex->nlen - ey->nlen;
}

/* Index of each entry by id, for the numbers (open addressing, size a power of two). */
static int *id_index(const Entry *list, int n, int *mask) {
    int size = 16;
    while (size < n * 2) size *= 2;
    int *t = malloc(sizeof(int) * (size_t) size);
    memset(t, -1, sizeof(int) * (size_t) size);
    for (int i = 0; i < n; i++) {
        unsigned h = (unsigned) (list[i].id ^ (list[i].id >> 32)) * 2654435761u;
        int k = (int) (h & (unsigned) (size - 1));
        while (t[k] >= 0) k = (k + 1) & (size - 1);
        t[k] = i;
    }
    *mask = size - 1;
    return t;
}

static int id_lookup(const Entry *list, const int *t, int mask, jlong id) {
    unsigned h = (unsigned) (id ^ (id >> 32)) * 2654435761u;
    for (int k = (int) (h & (unsigned) mask); t[k] >= 0; k = (k + 1) & mask)
        if (list[t[k]].id == id) return t[k];
    return -1;
}

/*
 * Matches the query against the entries: with touch (dial pad) the query's digits stand for
 * their keys' letters. Gives one best match an entry, ranked. Caller holds the lock.
 */
static int search(JNIEnv *env, Entry *list, int n, int callerid, jstring query, int touch, int needNumber, Match **out) {
    int wqlen;
    jchar *wq = chars(env, query, &wqlen);
    char *q = malloc((size_t) wqlen + 1);
    int qlen = 0, ascii = 1, digits = 1;
    for (int i = 0; i < wqlen; i++) {
        jchar c = wq[i];
        if (c < 128 && c >= 'A' && c <= 'Z') wq[i] = c = (jchar) (c | 32);
        if (c >= 128) { ascii = 0; continue; }
        if (c == ' ' || c == '-') continue;
        if (!((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#')) digits = 0;
        q[qlen++] = (char) c;
    }
    q[qlen] = 0;
    Match *res = NULL; int nres = 0, cres = 0;
    if ((qlen > 0 || !ascii) && qlen < 64) {
        /* the best number match of each entry, and which entries have a number */
        Match *nm = calloc((size_t) (n ? n : 1), sizeof(Match));
        char *has = calloc((size_t) (n ? n : 1), 1), *got = calloc((size_t) (n ? n : 1), 1);
        int numeric = ascii && digits;
        if (callerid) {
            for (int i = 0; i < n; i++) {
                has[i] = list[i].number[0] != 0;
                if (numeric && match_number(list[i].number, q, qlen, &nm[i])) got[i] = 1;
            }
        } else {
            int mask, *t = id_index(list, n, &mask);
            for (int k = 0; k < nnumbers; k++) {
                int i = id_lookup(list, t, mask, numbers[k].contact);
                if (i < 0) continue;
                has[i] = 1;
                Match m;
                if (numeric && match_number(numbers[k].number, q, qlen, &m) && (!got[i] || m.kind < nm[i].kind)) {
                    nm[i] = m; got[i] = 1;
                }
            }
            free(t);
        }
        for (int i = 0; i < n; i++) {
            Entry *e = &list[i];
            if (!e->visible || (needNumber && !has[i] && !e->hasnum)) continue;
            Match m;
            memset(&m, 0, sizeof(m));
            if (!match_name(e, ascii ? q : NULL, qlen, wq, wqlen, touch, &m)) {
                if (!got[i]) continue;
                m = nm[i];
            }
            m.entry = i;
            m.boost = callerid ? 0 : learned(wq, wqlen, e->id, m.hit);
            res = grow(res, &cres, nres + 1, sizeof(Match));
            res[nres++] = m;
        }
        free(nm); free(has); free(got);
    }
    sort_list = list;
    if (nres > 1) qsort(res, (size_t) nres, sizeof(Match), by_rank);
    free(wq); free(q);
    *out = res;
    return nres;
}

/* ---------------------------------------------------------------- options */

typedef struct { char country[8], area[16], op[16], name[64]; } Option;
static Option options[2][3];    /* [issim][slot] */
static int roaming[3];

typedef struct { int mcc; int cc; const char *iso; const char *name; } Country;
static const Country countries[] = {
    {460, 86, "cn", "\xe4\xb8\xad\xe5\x9b\xbd"}, {454, 852, "hk", "\xe9\xa6\x99\xe6\xb8\xaf"},
    {455, 853, "mo", "\xe6\xbe\xb3\xe9\x97\xa8"}, {466, 886, "tw", "\xe5\x8f\xb0\xe6\xb9\xbe"},
    {310, 1, "us", "\xe7\xbe\x8e\xe5\x9b\xbd"}, {311, 1, "us", "\xe7\xbe\x8e\xe5\x9b\xbd"},
    {302, 1, "ca", "\xe5\x8a\xa0\xe6\x8b\xbf\xe5\xa4\xa7"}, {234, 44, "gb", "\xe8\x8b\xb1\xe5\x9b\xbd"},
    {208, 33, "fr", "\xe6\xb3\x95\xe5\x9b\xbd"}, {262, 49, "de", "\xe5\xbe\xb7\xe5\x9b\xbd"},
    {222, 39, "it", "\xe6\x84\x8f\xe5\xa4\xa7\xe5\x88\xa9"}, {214, 34, "es", "\xe8\xa5\xbf\xe7\x8f\xad\xe7\x89\x99"},
    {204, 31, "nl", "\xe8\x8d\xb7\xe5\x85\xb0"}, {228, 41, "ch", "\xe7\x91\x9e\xe5\xa3\xab"},
    {240, 46, "se", "\xe7\x91\x9e\xe5\x85\xb8"}, {250, 7, "ru", "\xe4\xbf\x84\xe7\xbd\x97\xe6\x96\xaf"},
    {440, 81, "jp", "\xe6\x97\xa5\xe6\x9c\xac"}, {450, 82, "kr", "\xe9\x9f\xa9\xe5\x9b\xbd"},
    {452, 84, "vn", "\xe8\xb6\x8a\xe5\x8d\x97"}, {520, 66, "th", "\xe6\xb3\xb0\xe5\x9b\xbd"},
    {502, 60, "my", "\xe9\xa9\xac\xe6\x9d\xa5\xe8\xa5\xbf\xe4\xba\x9a"}, {525, 65, "sg", "\xe6\x96\xb0\xe5\x8a\xa0\xe5\x9d\xa1"},
    {510, 62, "id", "\xe5\x8d\xb0\xe5\xba\xa6\xe5\xb0\xbc\xe8\xa5\xbf\xe4\xba\x9a"}, {515, 63, "ph", "\xe8\x8f\xb2\xe5\xbe\x8b\xe5\xae\xbe"},
    {404, 91, "in", "\xe5\x8d\xb0\xe5\xba\xa6"}, {505, 61, "au", "\xe6\xbe\xb3\xe5\xa4\xa7\xe5\x88\xa9\xe4\xba\x9a"},
    {530, 64, "nz", "\xe6\x96\xb0\xe8\xa5\xbf\xe5\x85\xb0"}, {724, 55, "br", "\xe5\xb7\xb4\xe8\xa5\xbf"},
    {334, 52, "mx", "\xe5\xa2\xa8\xe8\xa5\xbf\xe5\x93\xa5"}, {424, 971, "ae", "\xe9\x98\xbf\xe8\x81\x94\xe9\x85\x8b"},
    {655, 27, "za", "\xe5\x8d\x97\xe9\x9d\x9e"}, {602, 20, "eg", "\xe5\x9f\x83\xe5\x8f\x8a"},
};
#define NCOUNTRIES ((int) (sizeof(countries) / sizeof(countries[0])))

static const Country *country_by_mcc(const char *op) {
    if (strlen(op) < 3) return NULL;
    int mcc = (op[0] - '0') * 100 + (op[1] - '0') * 10 + (op[2] - '0');
    for (int i = 0; i < NCOUNTRIES; i++) if (countries[i].mcc == mcc) return &countries[i];
    return NULL;
}

static const Country *country_by_cc(int cc) {
    for (int i = 0; i < NCOUNTRIES; i++) if (countries[i].cc == cc) return &countries[i];
    return NULL;
}

static const Country *country_by_iso(const char *iso) {
    for (int i = 0; i < NCOUNTRIES; i++) if (strcasecmp(countries[i].iso, iso) == 0) return &countries[i];
    return NULL;
}

static int option_cc(int issim) {
    for (int s = 0; s < 3; s++) {
        const Option *o = &options[issim][s];
        const Country *c = o->country[0] ? country_by_iso(o->country) : NULL;
        if (c == NULL && o->country[0] >= '1' && o->country[0] <= '9') return atoi(o->country);
        if (c == NULL) c = country_by_mcc(o->op);
        if (c) return c->cc;
    }
    return 0;
}

/* The SIM's country, else the network's; with neither, China (the dialer's home market). */
static int home_cc(void) {
    int cc = option_cc(1);
    if (!cc) cc = option_cc(0);
    return cc ? cc : 86;
}

/* Where the phone is now: the network's country, else the SIM's. */
static int current_cc(void) {
    int cc = option_cc(0);
    return cc ? cc : home_cc();
}

/* The home area code without its trunk 0, as set_area gives a parsed number's area. */
static const char *home_area(void) {
    for (int i = 1; i >= 0; i--)
        for (int s = 0; s < 3; s++) if (options[i][s].area[0]) return options[i][s].area + (options[i][s].area[0] == '0');
    return "";
}

/* ---------------------------------------------------------------- phone numbers */

typedef struct {
    char raw[64];      /* searchable form */
    int cc;            /* country calling code */
    char nsn[64];      /* national significant number */
    char area[8];      /* area code, "" when none */
    int service;       /* short or service code: formats stay as typed */
    int local;         /* typed without area code in the home area */
} Parsed;

static int two_digit(int c) {
    static const int codes[] = {20, 27, 30, 31, 32, 33, 34, 36, 39, 40, 41, 43, 44, 45, 46, 47, 48, 49,
        51, 52, 53, 54, 55, 56, 57, 58, 60, 61, 62, 63, 64, 65, 66, 81, 82, 84, 86, 90, 91, 92, 93, 94, 95, 98};
    for (unsigned i = 0; i < sizeof(codes) / sizeof(codes[0]); i++) if (codes[i] == c) return 1;
    return 0;
}

/* Country calling codes are prefix free: 1 and 7, the two-digit list, else three digits. */
static int split_cc(const char *d, int *cc) {
    int n = (int) strlen(d);
    if (n >= 1 && (d[0] == '1' || d[0] == '7')) { *cc = d[0] - '0'; return 1; }
    if (n >= 2 && two_digit((d[0] - '0') * 10 + d[1] - '0')) { *cc = (d[0] - '0') * 10 + d[1] - '0'; return 2; }
    if (n >= 3) { *cc = (d[0] - '0') * 100 + (d[1] - '0') * 10 + d[2] - '0'; return 3; }
    return 0;
}

static int cn_mobile(const char *nsn) {
    return strlen(nsn) == 11 && nsn[0] == '1' && nsn[1] >= '3' && nsn[1] <= '9';
}

static void set_area(Parsed *p) {
    const char *n = p->nsn;
    p->area[0] = 0;
    if (p->service) return;
    if (p->cc == 86) {
        if (cn_mobile(n) || strncmp(n, "400", 3) == 0 || strncmp(n, "800", 3) == 0 || strlen(n) < 9) return;
        int l = (n[0] == '1' || n[0] == '2') ? 2 : 3;
        memcpy(p->area, n, (size_t) l); p->area[l] = 0;
    } else if (p->cc == 1 && strlen(n) == 10) {
        memcpy(p->area, n, 3); p->area[3] = 0;
    }
}

static void parse(const char *number, Parsed *p) {
    memset(p, 0, sizeof(*p));
    searchable(number, p->raw, sizeof(p->raw));
    const char *s = p->raw;
    int home = home_cc(), len = (int) strlen(s);
    p->cc = home;
    if (strchr(s, '*') || strchr(s, '#')) {
        p->service = 1;
        strcpy(p->nsn, s);
        return;
    }
    const char *intl = NULL;
    if (s[0] == '+') intl = s + 1;
    else if (home == 1 && strncmp(s, "011", 3) == 0) intl = s + 3;
    else if (home != 1 && strncmp(s, "00", 2) == 0) intl = s + 2;
    else if (home == 86 && len == 13 && strncmp(s, "861", 3) == 0) intl = s;
    if (intl) {
        int l = split_cc(intl, &p->cc);
        if (l == 0) { p->cc = home; p->service = 1; strcpy(p->nsn, s); return; }
        snprintf(p->nsn, sizeof(p->nsn), "%s", intl + l);
        if (p->cc != 39 && p->nsn[0] == '0') memmove(p->nsn, p->nsn + 1, strlen(p->nsn));
    } else if (len <= 5) {
        p->service = 1;
        strcpy(p->nsn, s);
        return;
    } else if (home == 86) {
        if (s[0] == '0') {
            strcpy(p->nsn, s + 1);
        } else if (len <= 8 && (s[0] == '9' || s[0] == '1')) {
            /* 95xxx, 96xxx, 12xxx ... service numbers */
            p->service = 1;
            strcpy(p->nsn, s);
            return;
        } else if (len <= 8) {
            /* a local fixed line, typed without its area code */
            snprintf(p->nsn, sizeof(p->nsn), "%s%s", home_area(), s);
            p->local = 1;
        } else {
            strcpy(p->nsn, s);
        }
    } else if (home == 1) {
        if (len == 11 && s[0] == '1') strcpy(p->nsn, s + 1);
        else if (len == 7 && home_area()[0]) { snprintf(p->nsn, sizeof(p->nsn), "%s%s", home_area(), s); p->local = 1; }
        else strcpy(p->nsn, s);
    } else {
        strcpy(p->nsn, (home != 39 && s[0] == '0') ? s + 1 : s);
    }
    set_area(p);
    if (p->service) p->area[0] = 0;
}

static void international(const Parsed *p, char *out, int cap) {
    if (p->service) snprintf(out, (size_t) cap, "%s", p->raw);
    else snprintf(out, (size_t) cap, "+%d%s", p->cc, p->nsn);
}

static void national(const Parsed *p, char *out, int cap) {
    if (p->service) { snprintf(out, (size_t) cap, "%s", p->raw); return; }
    if (p->cc != home_cc()) { international(p, out, cap); return; }
    int trunk = !(p->cc == 1 || p->cc == 39 || (p->cc == 86 && (cn_mobile(p->nsn) || !p->area[0])));
    snprintf(out, (size_t) cap, "%s%s", trunk ? "0" : "", p->nsn);
}

/* As dialled from where the phone is now. */
static void dial(const Parsed *p, char *out, int cap) {
    int here = current_cc();
    if (p->service || p->cc == here) { national(p, out, cap); return; }
    snprintf(out, (size_t) cap, "%s%d%s", here == 1 ? "011" : "00", p->cc, p->nsn);
}

static void local_number(const Parsed *p, char *out, int cap) {
    size_t a = strlen(p->area);
    snprintf(out, (size_t) cap, "%s", p->service ? p->raw : p->nsn + a);
}

/* Handles of PhoneNumber: the raw text of each distinct number, parsed again on each use so
 * that option changes apply; a handle stays valid for the life of the process. */
static char **handles; static int nhandles, chandles;
static int *handle_table; static int handle_size;   /* open addressing over handles */

static const char *handle_number(int h) {
    return (h >= 1 && h <= nhandles) ? handles[h - 1] : "";
}

static unsigned text_hash(const char *s) {
    unsigned h = 2166136261u;
    for (; *s; s++) h = (h ^ (unsigned char) *s) * 16777619u;
    return h;
}

static int handle_for(const char *number) {
    if (handle_size < (nhandles + 1) * 2) {
        handle_size = handle_size ? handle_size * 2 : 1024;
        free(handle_table);
        handle_table = calloc((size_t) handle_size, sizeof(int));
        for (int i = 0; i < nhandles; i++) {
            int k = (int) (text_hash(handles[i]) & (unsigned) (handle_size - 1));
            while (handle_table[k]) k = (k + 1) & (handle_size - 1);
            handle_table[k] = i + 1;
        }
    }
    int k = (int) (text_hash(number) & (unsigned) (handle_size - 1));
    for (; handle_table[k]; k = (k + 1) & (handle_size - 1))
        if (strcmp(handles[handle_table[k] - 1], number) == 0) return handle_table[k];
    handles = grow(handles, &chandles, nhandles + 1, sizeof(char *));
    handles[nhandles++] = strdup(number);
    handle_table[k] = nhandles;
    return nhandles;
}

/* ---------------------------------------------------------------- attributes */

typedef struct { const char *area; const char *city; } City;
static const City cities[] = {
    {"10", "\xe5\x8c\x97\xe4\xba\xac"}, {"21", "\xe4\xb8\x8a\xe6\xb5\xb7"}, {"22", "\xe5\xa4\xa9\xe6\xb4\xa5"},
    {"23", "\xe9\x87\x8d\xe5\xba\x86"}, {"20", "\xe5\xb9\xbf\xe5\xb7\x9e"}, {"24", "\xe6\xb2\x88\xe9\x98\xb3"},
    {"25", "\xe5\x8d\x97\xe4\xba\xac"}, {"27", "\xe6\xad\xa6\xe6\xb1\x89"}, {"28", "\xe6\x88\x90\xe9\x83\xbd"},
    {"29", "\xe8\xa5\xbf\xe5\xae\x89"}, {"755", "\xe6\xb7\xb1\xe5\x9c\xb3"}, {"571", "\xe6\x9d\xad\xe5\xb7\x9e"},
    {"512", "\xe8\x8b\x8f\xe5\xb7\x9e"}, {"510", "\xe6\x97\xa0\xe9\x94\xa1"}, {"531", "\xe6\xb5\x8e\xe5\x8d\x97"},
    {"532", "\xe9\x9d\x92\xe5\xb2\x9b"}, {"371", "\xe9\x83\x91\xe5\xb7\x9e"}, {"731", "\xe9\x95\xbf\xe6\xb2\x99"},
    {"591", "\xe7\xa6\x8f\xe5\xb7\x9e"}, {"592", "\xe5\x8e\xa6\xe9\x97\xa8"}, {"871", "\xe6\x98\x86\xe6\x98\x8e"},
    {"851", "\xe8\xb4\xb5\xe9\x98\xb3"}, {"771", "\xe5\x8d\x97\xe5\xae\x81"}, {"898", "\xe6\xb5\xb7\xe5\x8f\xa3"},
    {"311", "\xe7\x9f\xb3\xe5\xae\xb6\xe5\xba\x84"}, {"351", "\xe5\xa4\xaa\xe5\x8e\x9f"}, {"431", "\xe9\x95\xbf\xe6\x98\xa5"},
    {"451", "\xe5\x93\x88\xe5\xb0\x94\xe6\xbb\xa8"}, {"551", "\xe5\x90\x88\xe8\x82\xa5"}, {"791", "\xe5\x8d\x97\xe6\x98\x8c"},
    {"931", "\xe5\x85\xb0\xe5\xb7\x9e"}, {"991", "\xe4\xb9\x8c\xe9\xb2\x81\xe6\x9c\xa8\xe9\xbd\x90"},
    {"411", "\xe5\xa4\xa7\xe8\xbf\x9e"}, {"574", "\xe5\xae\x81\xe6\xb3\xa2"}, {"757", "\xe4\xbd\x9b\xe5\xb1\xb1"},
    {"769", "\xe4\xb8\x9c\xe8\x8e\x9e"}, {"756", "\xe7\x8f\xa0\xe6\xb5\xb7"},
};

/* China's mobile prefixes (second and third digit) by carrier. */
static const char *carrier(const char *nsn) {
    static const char *mobile = "34 35 36 37 38 39 47 50 51 52 57 58 59 72 78 82 83 84 87 88 95 97 98";
    static const char *unicom = "30 31 32 45 55 56 66 71 75 76 85 86 96";
    static const char *telecom = "33 49 53 73 77 80 81 89 90 91 93 99";
    char k[3] = { nsn[1], nsn[2], 0 };
    if (strstr(mobile, k)) return "\xe4\xb8\xad\xe5\x9b\xbd\xe7\xa7\xbb\xe5\x8a\xa8";
    if (strstr(unicom, k)) return "\xe4\xb8\xad\xe5\x9b\xbd\xe8\x81\x94\xe9\x80\x9a";
    if (strstr(telecom, k)) return "\xe4\xb8\xad\xe5\x9b\xbd\xe7\x94\xb5\xe4\xbf\xa1";
    return "";
}

static void add_sms_term(const char *term, int kind);

/* Attribute table from a file handed to nativeInitAttr: prefix of the international digits
 * (country code first) and attribute, one pair a line, tab separated. */
typedef struct { char *prefix, *attr; } Attr;
static Attr *attrs; static int nattrs, cattrs;
static int attr_ready = 1;   /* the built-in tables */

static void load_table(char *text, int forAttr) {
    for (char *line = strtok(text, "\r\n"); line; line = strtok(NULL, "\r\n")) {
        char *tab = strchr(line, '\t');
        if (!tab || tab == line) continue;
        *tab = 0;
        if (forAttr) {
            attrs = grow(attrs, &cattrs, nattrs + 1, sizeof(Attr));
            attrs[nattrs].prefix = strdup(line);
            attrs[nattrs++].attr = strdup(tab + 1);
        } else {
            add_sms_term(line, atoi(tab + 1));
        }
    }
}

/* kind 1: type attribute (carrier of a mobile, else as kind 3); kind 3: location. */
static void attribute(const Parsed *p, int kind, char *out, int cap) {
    out[0] = 0;
    char digits[80];
    snprintf(digits, sizeof(digits), "%d%s", p->cc, p->nsn);
    int best = 0;
    for (int i = 0; i < nattrs; i++) {
        int l = (int) strlen(attrs[i].prefix);
        if (l > best && strncmp(digits, attrs[i].prefix, (size_t) l) == 0 && !p->service) {
            best = l;
            snprintf(out, (size_t) cap, "%s", attrs[i].attr);
        }
    }
    if (best) return;
    if (p->service) { if (strlen(p->raw) >= 3) snprintf(out, (size_t) cap, "Local Service"); return; }
    if (p->cc != home_cc()) {
        const Country *c = country_by_cc(p->cc);
        snprintf(out, (size_t) cap, "%s", c ? c->name : "");
        return;
    }
    if (p->cc == 86) {
        if (cn_mobile(p->nsn)) { if (kind == 1) snprintf(out, (size_t) cap, "%s", carrier(p->nsn)); return; }
        if (strncmp(p->nsn, "400", 3) == 0 || strncmp(p->nsn, "800", 3) == 0) { snprintf(out, (size_t) cap, "Local Service"); return; }
    }
    if (p->local || (p->area[0] && strcmp(p->area, home_area()) == 0)) { snprintf(out, (size_t) cap, "Local"); return; }
    if (p->cc == 86)
        for (unsigned i = 0; i < sizeof(cities) / sizeof(cities[0]); i++)
            if (strcmp(cities[i].area, p->area) == 0) { snprintf(out, (size_t) cap, "%s", cities[i].city); return; }
}

/* ---------------------------------------------------------------- SMS model */

typedef struct { char *term; int kind; } Term;
static Term *terms; static int nterms, cterms;

static void add_sms_term(const char *term, int kind) {
    terms = grow(terms, &cterms, nterms + 1, sizeof(Term));
    terms[nterms].term = strdup(term);
    terms[nterms++].kind = kind;
}

/* ---------------------------------------------------------------- dial rules */

typedef struct {
    int id, type, roaming, dest, enable;
    char *name, *service, *format;
} Rule;

typedef struct { int id, enable; char mnc[8][8]; int nmnc; Rule *rules; int nrules; } Profile;

static Profile *profiles; static int nprofiles, cprofiles;
static int active_profile = -1;

static Profile *find_profile(int id) {
    for (int i = 0; i < nprofiles; i++) if (profiles[i].id == id) return &profiles[i];
    return NULL;
}

static void free_profile(Profile *p) {
    for (int i = 0; i < p->nrules; i++) { free(p->rules[i].name); free(p->rules[i].service); free(p->rules[i].format); }
    free(p->rules);
}

/* {O} the number as typed, {D} domestic form, {+} international with '+', {I} with IDD 00. */
static void transform(const Parsed *p, const char *format, char *out, int cap) {
    int n = 0;
    out[0] = 0;
    for (const char *f = format; *f && n < cap - 1;) {
        char part[96] = "";
        if (strncmp(f, "{O}", 3) == 0) snprintf(part, sizeof(part), "%s", p->raw);
        else if (strncmp(f, "{D}", 3) == 0) national(p, part, sizeof(part));
        else if (strncmp(f, "{+}", 3) == 0) international(p, part, sizeof(part));
        else if (strncmp(f, "{I}", 3) == 0) {
            if (p->service) snprintf(part, sizeof(part), "%s", p->raw);
            else snprintf(part, sizeof(part), "00%d%s", p->cc, p->nsn);
        } else { part[0] = *f; part[1] = 0; f++; n += snprintf(out + n, (size_t) (cap - n), "%s", part); continue; }
        f += 3;
        n += snprintf(out + n, (size_t) (cap - n), "%s", part);
        if (n >= cap) n = cap - 1;
    }
}

/* Roaming bits: 4 at home, 1 roaming in the home country, 2 abroad, 8 always. Destination
 * bits: 1 local, 2 domestic long distance, 4 international. */
static int rule_applies(const Rule *r, const Parsed *p) {
    int here = current_cc(), home = home_cc();
    int state = here != home ? 2 : (roaming[0] || roaming[1] || roaming[2]) ? 1 : 4;
    int dest = p->cc != home ? 4 : (p->local || (p->area[0] && strcmp(p->area, home_area()) == 0)) ? 1 : 2;
    return (r->roaming & (state | 8)) && (r->dest == 0 || (r->dest & dest));
}

static void add_suggestions(JNIEnv *env, jobject list, const Profile *pr, int source, const Parsed *p) {
    jclass c = (*env)->FindClass(env, "com/daltedex/smartdialer/model/rules/DialSuggestion");
    if (c == NULL) { (*env)->ExceptionClear(env); return; }
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(ILjava/lang/String;Ljava/lang/String;IILjava/lang/String;Z)V");
    for (int i = 0; i < pr->nrules; i++) {
        const Rule *r = &pr->rules[i];
        if (!rule_applies(r, p)) continue;
        char body[128], number[160], key[48];
        transform(p, r->format, body, sizeof(body));
        snprintf(number, sizeof(number), "%s%s", r->service, body);
        snprintf(key, sizeof(key), "dial_rule_%d_%d", r->id, pr->id);
        jstring jn = (*env)->NewStringUTF(env, r->name), js = (*env)->NewStringUTF(env, number), jk = (*env)->NewStringUTF(env, key);
        jobject s = (*env)->NewObject(env, c, init, r->id, jn, js, r->type, source, jk, (jboolean) (r->enable && pr->enable));
        list_add(env, list, s);
        (*env)->DeleteLocalRef(env, s); (*env)->DeleteLocalRef(env, jn); (*env)->DeleteLocalRef(env, js); (*env)->DeleteLocalRef(env, jk);
    }
}

/* ================================================================ TEngine natives */

#define TE(name) Java_com_daltedex_smartdialer_model_TEngine_##name

/* The natives resolve by their Java_ names and the classes they build are looked up at each
 * call, so there is nothing to register. */
JNIEXPORT void JNICALL TE(nativeRegisterClass)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

/* A new engine starts as in a new process: empty contact and number stores, no SIM or network
 * settings and no dial rules. */
JNIEXPORT jboolean JNICALL TE(nativeInit)(JNIEnv *env, jobject self, jobject context) {
    (void) env; (void) self; (void) context;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < ncontacts; i++) free_entry(&contacts[i]);
    for (int i = 0; i < nnumbers; i++) free(numbers[i].normalized);
    ncontacts = nnumbers = 0;
    for (int i = 0; i < nprofiles; i++) free_profile(&profiles[i]);
    nprofiles = 0;
    active_profile = -1;
    memset(options, 0, sizeof(options));
    memset(roaming, 0, sizeof(roaming));
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL TE(nativeCalleridInit)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < ncallerids; i++) free_entry(&callerids[i]);
    ncallerids = 0;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

static void put_contact(JNIEnv *env, jobject ci) {
    Entry e;
    memset(&e, 0, sizeof(e));
    e.id = get_long(env, ci, "id");
    jstring name = get_obj(env, ci, "mName", "Ljava/lang/String;");
    index_name(&e, env, name);
    if (name) (*env)->DeleteLocalRef(env, name);
    e.times = get_int(env, ci, "mContactedTimes");
    e.starred = get_int(env, ci, "mStarred");
    e.visible = get_bool(env, ci, "isVisible");
    jobject nums = get_obj(env, ci, "mNumbers", "Ljava/util/List;");
    e.hasnum = nums != NULL && list_size(env, nums) > 0;
    if (nums) (*env)->DeleteLocalRef(env, nums);
    pthread_mutex_lock(&lock);
    Entry *old = find_entry(contacts, ncontacts, e.id);
    if (old) { free_entry(old); *old = e; }
    else { contacts = grow(contacts, &ccontacts, ncontacts + 1, sizeof(Entry)); contacts[ncontacts++] = e; }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL TE(addContactList)(JNIEnv *env, jobject self, jobjectArray cis) {
    (void) self;
    int n = cis ? (*env)->GetArrayLength(env, cis) : 0;
    for (int i = 0; i < n; i++) {
        jobject ci = (*env)->GetObjectArrayElement(env, cis, i);
        if (ci) { put_contact(env, ci); (*env)->DeleteLocalRef(env, ci); }
    }
}

JNIEXPORT jboolean JNICALL TE(nativeDeleteContact)(JNIEnv *env, jobject self, jlong id) {
    (void) env; (void) self;
    pthread_mutex_lock(&lock);
    Entry *e = find_entry(contacts, ncontacts, id);
    if (e) { free_entry(e); *e = contacts[--ncontacts]; }
    pthread_mutex_unlock(&lock);
    return e != NULL;
}

JNIEXPORT jboolean JNICALL TE(nativeUpdateContactName)(JNIEnv *env, jobject self, jlong id, jstring name) {
    (void) self;
    Entry named;
    memset(&named, 0, sizeof(named));
    index_name(&named, env, name);
    pthread_mutex_lock(&lock);
    Entry *e = find_entry(contacts, ncontacts, id);
    if (e) {
        free_entry(e);
        e->name = named.name; e->nlen = named.nlen; e->spell = named.spell; e->units = named.units; e->nunits = named.nunits;
    } else {
        free_entry(&named);
    }
    pthread_mutex_unlock(&lock);
    return e != NULL;
}

JNIEXPORT jboolean JNICALL TE(nativeUpdateContactTimesContacted)(JNIEnv *env, jobject self, jlong id, jint times) {
    (void) env; (void) self;
    pthread_mutex_lock(&lock);
    Entry *e = find_entry(contacts, ncontacts, id);
    if (e) e->times = times;
    pthread_mutex_unlock(&lock);
    return e != NULL;
}

JNIEXPORT jboolean JNICALL TE(nativeUpdateContactVisibility)(JNIEnv *env, jobject self, jlong id, jboolean visible) {
    (void) env; (void) self;
    pthread_mutex_lock(&lock);
    Entry *e = find_entry(contacts, ncontacts, id);
    if (e) e->visible = visible;
    pthread_mutex_unlock(&lock);
    return e != NULL;
}

JNIEXPORT jboolean JNICALL TE(nativeUpdateContactHasNumber)(JNIEnv *env, jobject self, jlong id, jboolean has) {
    (void) env; (void) self;
    pthread_mutex_lock(&lock);
    Entry *e = find_entry(contacts, ncontacts, id);
    if (e) e->hasnum = has;
    pthread_mutex_unlock(&lock);
    return e != NULL;
}

/* Fills list with an EngineResult a matching contact: its id, name, hit spans and hit type.
 * The third argument, as its callers pass it, leaves out contacts without a number. */
JNIEXPORT void JNICALL TE(nativeQuery)(JNIEnv *env, jobject self, jstring str, jboolean touch, jboolean needNumber, jobject list) {
    (void) self;
    jclass c = (*env)->FindClass(env, "com/daltedex/smartdialer/model/provider/EngineResult");
    if (c == NULL || str == NULL || list == NULL) return;
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(JLjava/lang/String;[BI)V");
    pthread_mutex_lock(&lock);
    Match *m;
    int n = search(env, contacts, ncontacts, 0, str, touch, needNumber, &m);
    for (int i = 0; i < n; i++) {
        const Entry *e = &contacts[m[i].entry];
        jstring name = (*env)->NewString(env, e->name, e->nlen);
        jbyteArray hits = (*env)->NewByteArray(env, m[i].nspans);
        (*env)->SetByteArrayRegion(env, hits, 0, m[i].nspans, m[i].spans);
        jobject r = (*env)->NewObject(env, c, init, e->id, name, hits, m[i].hit);
        list_add(env, list, r);
        (*env)->DeleteLocalRef(env, r); (*env)->DeleteLocalRef(env, hits); (*env)->DeleteLocalRef(env, name);
    }
    pthread_mutex_unlock(&lock);
    free(m);
}

static void put_number(JNIEnv *env, jobject pi) {
    jobject contact = get_obj(env, pi, "contact", "Lcom/daltedex/smartdialer/model/sync/ContactItem;");
    if (contact == NULL) return;
    Number n;
    n.id = get_long(env, pi, "id");
    n.contact = get_long(env, contact, "id");
    (*env)->DeleteLocalRef(env, contact);
    char *raw = get_str(env, pi, "mNumber");
    searchable(raw, n.number, sizeof(n.number));
    free(raw);
    n.normalized = get_str(env, pi, "mNormalizedNumber");
    pthread_mutex_lock(&lock);
    int i = 0;
    while (i < nnumbers && !(numbers[i].id == n.id && numbers[i].contact == n.contact)) i++;
    if (i < nnumbers) { free(numbers[i].normalized); numbers[i] = n; }
    else { numbers = grow(numbers, &cnumbers, nnumbers + 1, sizeof(Number)); numbers[nnumbers++] = n; }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL TE(nativeAddNumber)(JNIEnv *env, jobject self, jobject pi) {
    (void) self;
    if (pi) put_number(env, pi);
}

JNIEXPORT void JNICALL TE(nativeAddNumberList)(JNIEnv *env, jobject self, jobjectArray pis) {
    (void) self;
    int n = pis ? (*env)->GetArrayLength(env, pis) : 0;
    for (int i = 0; i < n; i++) {
        jobject pi = (*env)->GetObjectArrayElement(env, pis, i);
        if (pi) { put_number(env, pi); (*env)->DeleteLocalRef(env, pi); }
    }
}

JNIEXPORT jboolean JNICALL TE(nativeDeleteNumber)(JNIEnv *env, jobject self, jlong contactId, jlong numberId, jstring str) {
    (void) env; (void) self; (void) str;
    int found = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nnumbers; i++) {
        if (numbers[i].id == numberId && numbers[i].contact == contactId) {
            free(numbers[i].normalized);
            numbers[i--] = numbers[--nnumbers];
            found = 1;
        }
    }
    pthread_mutex_unlock(&lock);
    return found;
}

JNIEXPORT void JNICALL TE(addCalleridContactList)(JNIEnv *env, jobject self, jobjectArray cis) {
    (void) self;
    int n = cis ? (*env)->GetArrayLength(env, cis) : 0;
    for (int i = 0; i < n; i++) {
        jobject ci = (*env)->GetObjectArrayElement(env, cis, i);
        if (ci == NULL) continue;
        Entry e;
        memset(&e, 0, sizeof(e));
        e.id = get_long(env, ci, "id");
        jstring name = get_obj(env, ci, "name", "Ljava/lang/String;");
        index_name(&e, env, name);
        if (name) (*env)->DeleteLocalRef(env, name);
        char *number = get_str(env, ci, "number");
        searchable(number, e.number, sizeof(e.number));
        free(number);
        e.hotpoint = get_int(env, ci, "hotpoint");
        e.visible = 1;
        e.hasnum = e.number[0] != 0;
        (*env)->DeleteLocalRef(env, ci);
        pthread_mutex_lock(&lock);
        Entry *old = find_entry(callerids, ncallerids, e.id);
        if (old) { free_entry(old); *old = e; }
        else { callerids = grow(callerids, &ccallerids, ncallerids + 1, sizeof(Entry)); callerids[ncallerids++] = e; }
        pthread_mutex_unlock(&lock);
    }
}

JNIEXPORT void JNICALL TE(nativeQueryCallerid)(JNIEnv *env, jobject self, jstring str, jobject list) {
    (void) self;
    jclass c = (*env)->FindClass(env, "com/daltedex/smartdialer/model/provider/CalleridContactResult");
    if (c == NULL || str == NULL || list == NULL) return;
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(JLjava/lang/String;[B)V");
    pthread_mutex_lock(&lock);
    int len = (*env)->GetStringLength(env, str), touch = len > 0;
    const jchar *t = (*env)->GetStringCritical(env, str, NULL);
    for (int i = 0; i < len; i++) if (t[i] < '0' || t[i] > '9') touch = 0;
    (*env)->ReleaseStringCritical(env, str, t);
    Match *m;
    int n = search(env, callerids, ncallerids, 1, str, touch, 0, &m);
    for (int i = 0; i < n; i++) {
        const Entry *e = &callerids[m[i].entry];
        jstring name = (*env)->NewString(env, e->name, e->nlen);
        jbyteArray hits = (*env)->NewByteArray(env, m[i].nspans);
        (*env)->SetByteArrayRegion(env, hits, 0, m[i].nspans, m[i].spans);
        jobject r = (*env)->NewObject(env, c, init, e->id, name, hits);
        list_add(env, list, r);
        (*env)->DeleteLocalRef(env, r); (*env)->DeleteLocalRef(env, hits); (*env)->DeleteLocalRef(env, name);
    }
    pthread_mutex_unlock(&lock);
    free(m);
}

JNIEXPORT jboolean JNICALL TE(nativeInitSmartSearchIndex)(JNIEnv *env, jobject self, jobjectArray items) {
    (void) self;
    int n = items ? (*env)->GetArrayLength(env, items) : 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nclicks; i++) free(clicks[i].key);
    nclicks = 0;
    for (int i = 0; i < n; i++) {
        jobject it = (*env)->GetObjectArrayElement(env, items, i);
        if (it == NULL) continue;
        clicks = grow(clicks, &cclicks, nclicks + 1, sizeof(Click));
        Click *k = &clicks[nclicks++];
        k->key = get_str(env, it, "smartSearchKey");
        k->contact = get_long(env, it, "contactId");
        k->clicks = get_int(env, it, "clickedTimes");
        k->hit = get_int(env, it, "hitType");
        (*env)->DeleteLocalRef(env, it);
    }
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* One more click of the contact for the typed key; true when it is counted. */
JNIEXPORT jboolean JNICALL TE(nativeIncreaseContactClickedTimes)(JNIEnv *env, jobject self, jstring key, jlong contact, jint hit) {
    (void) self;
    if (key == NULL || contact == 0) return JNI_FALSE;
    char *k = utf(env, key);
    for (char *p = k; *p; p++) if (*p >= 'A' && *p <= 'Z') *p |= 32;
    pthread_mutex_lock(&lock);
    int i = 0;
    while (i < nclicks && !(clicks[i].contact == contact && clicks[i].hit == hit && strcmp(clicks[i].key, k) == 0)) i++;
    if (i < nclicks) { clicks[i].clicks++; free(k); }
    else {
        clicks = grow(clicks, &cclicks, nclicks + 1, sizeof(Click));
        clicks[nclicks].key = k; clicks[nclicks].contact = contact; clicks[nclicks].hit = hit; clicks[nclicks].clicks = 1;
        nclicks++;
    }
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* --- options */

static void copy_opt(JNIEnv *env, jstring s, char *out, size_t cap) {
    char *v = utf(env, s);
    snprintf(out, cap, "%s", v);
    free(v);
}

JNIEXPORT jboolean JNICALL TE(nativeSetOption)(JNIEnv *env, jobject self, jboolean issim, jstring country, jstring area,
        jstring op, jstring countryName, jint slot) {
    (void) self;
    if (slot < 0 || slot > 2) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    Option *o = &options[issim ? 1 : 0][slot];
    copy_opt(env, country, o->country, sizeof(o->country));
    copy_opt(env, area, o->area, sizeof(o->area));
    copy_opt(env, op, o->op, sizeof(o->op));
    copy_opt(env, countryName, o->name, sizeof(o->name));
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* option 0 country (ISO code), 1 area code, 2 operator (MCC+MNC), 3 operator name. */
JNIEXPORT jstring JNICALL TE(nativeGetOption)(JNIEnv *env, jobject self, jboolean issim, jint slot, jint option) {
    (void) self;
    if (slot < 0 || slot > 2) slot = 0;
    char out[64] = "";
    pthread_mutex_lock(&lock);
    const Option *o = &options[issim ? 1 : 0][slot];
    const Country *c = country_by_mcc(o->op);
    switch (option) {
    case 0: snprintf(out, sizeof(out), "%s", o->country[0] ? o->country : c ? c->iso : ""); break;
    case 1: snprintf(out, sizeof(out), "%s", o->area); break;
    case 2: snprintf(out, sizeof(out), "%s", o->op); break;
    case 3:
        if (o->name[0]) snprintf(out, sizeof(out), "%s", o->name);
        else if (c && c->cc == 86 && strlen(o->op) == 5) {
            static const char *cm = "00 02 04 07 08 13 20", *cu = "01 06 09 10", *ct = "03 05 11 12";
            char mnc[3] = { o->op[3], o->op[4], 0 };
            snprintf(out, sizeof(out), "%s", strstr(cm, mnc) ? "\xe4\xb8\xad\xe5\x9b\xbd\xe7\xa7\xbb\xe5\x8a\xa8"
                    : strstr(cu, mnc) ? "\xe4\xb8\xad\xe5\x9b\xbd\xe8\x81\x94\xe9\x80\x9a"
                    : strstr(ct, mnc) ? "\xe4\xb8\xad\xe5\x9b\xbd\xe7\x94\xb5\xe4\xbf\xa1" : "");
        }
        break;
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jboolean JNICALL TE(nativeSetRoamingStatus)(JNIEnv *env, jobject self, jboolean on, jint slot) {
    (void) env; (void) self;
    if (slot < 0 || slot > 2) return JNI_FALSE;
    roaming[slot] = on;
    return JNI_TRUE;
}

/* Numbers are parsed on each use, so an option change leaves nothing stale behind. */
JNIEXPORT void JNICALL TE(nativeClearCache)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
}

/* --- attributes */

JNIEXPORT jboolean JNICALL TE(nativeIsAttrInit)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return attr_ready;
}

JNIEXPORT jboolean JNICALL TE(nativeInitAttr)(JNIEnv *env, jobject self, jobject info) {
    (void) self;
    if (info == NULL) return JNI_FALSE;
    long got;
    char *text = read_fd(env, info, &got);
    if (text == NULL) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    load_table(text, 1);
    attr_ready = 1;
    pthread_mutex_unlock(&lock);
    free(text);
    return JNI_TRUE;
}

/* --- phone numbers */

JNIEXPORT jint JNICALL TE(nativeCreate)(JNIEnv *env, jobject self, jstring number, jboolean includeHistory) {
    (void) self; (void) includeHistory;
    char *n = utf(env, number);
    pthread_mutex_lock(&lock);
    int h = handle_for(n);
    pthread_mutex_unlock(&lock);
    free(n);
    return h;
}

/* type: 0 international, 1 national, 3 as dialled from here. */
JNIEXPORT jstring JNICALL TE(nativeGetFormatted)(JNIEnv *env, jobject self, jint handle, jint type) {
    (void) self;
    char out[96];
    Parsed p;
    pthread_mutex_lock(&lock);
    parse(handle_number(handle), &p);
    if (type == 0) international(&p, out, sizeof(out));
    else if (type == 1) national(&p, out, sizeof(out));
    else dial(&p, out, sizeof(out));
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL TE(nativeGetAreaCode)(JNIEnv *env, jobject self, jint handle) {
    (void) self;
    Parsed p;
    pthread_mutex_lock(&lock);
    parse(handle_number(handle), &p);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, p.area);
}

JNIEXPORT jstring JNICALL TE(nativeGetLocalNumber)(JNIEnv *env, jobject self, jint handle) {
    (void) self;
    char out[64];
    Parsed p;
    pthread_mutex_lock(&lock);
    parse(handle_number(handle), &p);
    pthread_mutex_unlock(&lock);
    local_number(&p, out, sizeof(out));
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL TE(nativeGetAttr)(JNIEnv *env, jobject self, jint handle, jint kind) {
    (void) self;
    char out[128];
    Parsed p;
    pthread_mutex_lock(&lock);
    parse(handle_number(handle), &p);
    attribute(&p, kind, out, sizeof(out));
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, out);
}

/* A number of the SIM's own country. */
JNIEXPORT jboolean JNICALL TE(nativeIsFromLocalNumber)(JNIEnv *env, jobject self, jint handle) {
    (void) env; (void) self;
    Parsed p;
    pthread_mutex_lock(&lock);
    parse(handle_number(handle), &p);
    int home = home_cc();
    pthread_mutex_unlock(&lock);
    return p.cc == home;
}

/* Suggestions of the built-in profile (the first one added, source 1), then of the active
 * profile or, with none chosen, the profile made for the SIM's operator (source 2), then of the
 * other profiles made for no operator, the user's own rules (source 2). */
JNIEXPORT jobject JNICALL TE(nativeGetSuggestionList)(JNIEnv *env, jobject self, jint handle) {
    (void) self;
    jobject list = new_list(env);
    Parsed p;
    pthread_mutex_lock(&lock);
    parse(handle_number(handle), &p);
    if (nprofiles > 0) add_suggestions(env, list, &profiles[0], 1, &p);
    const Profile *pr = active_profile != -1 ? find_profile(active_profile) : NULL;
    for (int i = 1; pr == NULL && i < nprofiles; i++)
        for (int k = 0; k < profiles[i].nmnc && pr == NULL; k++)
            for (int s = 0; s < 3; s++)
                if (options[1][s].op[0] && strcmp(options[1][s].op, profiles[i].mnc[k]) == 0) { pr = &profiles[i]; break; }
    if (pr && pr != &profiles[0]) add_suggestions(env, list, pr, 2, &p);
    for (int i = 1; i < nprofiles; i++)
        if (profiles[i].nmnc == 0 && &profiles[i] != pr) add_suggestions(env, list, &profiles[i], 2, &p);
    pthread_mutex_unlock(&lock);
    return list;
}

JNIEXPORT jboolean JNICALL TE(nativeAddProfile)(JNIEnv *env, jobject self, jobject profile) {
    (void) self;
    if (profile == NULL) return JNI_FALSE;
    Profile pr;
    memset(&pr, 0, sizeof(pr));
    pr.id = get_int(env, profile, "mId");
    pr.enable = get_bool(env, profile, "isEnable");
    jobject meta = get_obj(env, profile, "mMeta", "Lcom/daltedex/smartdialer/model/rules/ProfileMeta;");
    jobject mnc = meta ? get_obj(env, meta, "mMNC", "Ljava/util/List;") : NULL;
    for (int i = 0; mnc && i < list_size(env, mnc) && pr.nmnc < 8; i++) {
        jstring s = list_get(env, mnc, i);
        copy_opt(env, s, pr.mnc[pr.nmnc++], sizeof(pr.mnc[0]));
        if (s) (*env)->DeleteLocalRef(env, s);
    }
    jclass pc = (*env)->GetObjectClass(env, profile);
    jobject rules = (*env)->CallObjectMethod(env, profile, (*env)->GetMethodID(env, pc, "getRules", "()Ljava/util/List;"));
    int n = rules ? list_size(env, rules) : 0;
    pr.rules = calloc((size_t) (n ? n : 1), sizeof(Rule));
    for (int i = 0; i < n; i++) {
        jobject r = list_get(env, rules, i);
        if (r == NULL) continue;
        Rule *x = &pr.rules[pr.nrules++];
        x->id = get_int(env, r, "mID");
        x->name = get_str(env, r, "mName");
        x->type = get_int(env, r, "mType");
        x->roaming = get_int(env, r, "mRoamingType");
        x->dest = get_int(env, r, "mDestinationType");
        x->enable = get_bool(env, r, "mEnable");
        jobject m = get_obj(env, r, "mMethod", "Lcom/daltedex/smartdialer/model/rules/DialMethod;");
        x->service = m ? get_str(env, m, "mServiceNumber") : strdup("");
        x->format = m ? get_str(env, m, "mTransformFormat") : strdup("{O}");
        if (m) (*env)->DeleteLocalRef(env, m);
        (*env)->DeleteLocalRef(env, r);
    }
    pthread_mutex_lock(&lock);
    Profile *old = find_profile(pr.id);
    if (old) { free_profile(old); *old = pr; }
    else { profiles = grow(profiles, &cprofiles, nprofiles + 1, sizeof(Profile)); profiles[nprofiles++] = pr; }
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL TE(nativeSetActiveProfile)(JNIEnv *env, jobject self, jint id) {
    (void) env; (void) self;
    pthread_mutex_lock(&lock);
    active_profile = id;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* As its caller passes them: profile id, rule id, on or off. */
JNIEXPORT jboolean JNICALL TE(nativeSetRuleEnable)(JNIEnv *env, jobject self, jint profileId, jint ruleId, jboolean enable) {
    (void) env; (void) self;
    int found = 0;
    pthread_mutex_lock(&lock);
    Profile *pr = find_profile(profileId);
    for (int i = 0; pr && i < pr->nrules; i++)
        if (pr->rules[i].id == ruleId) { pr->rules[i].enable = enable; found = 1; }
    pthread_mutex_unlock(&lock);
    return found;
}

/* --- lookups over the contacts */

/* Contact ids with the number; match bits: 1 same international form, 2 same local number,
 * 4 same last seven digits. */
JNIEXPORT jlongArray JNICALL TE(nativeQueryNumber)(JNIEnv *env, jobject self, jstring number, jint type) {
    (void) self;
    char *n = utf(env, number);
    Parsed p;
    char intl[96], local[64], digits[64];
    jlong *ids = NULL; int nids = 0, cids = 0;
    pthread_mutex_lock(&lock);
    parse(n, &p);
    international(&p, intl, sizeof(intl));
    local_number(&p, local, sizeof(local));
    searchable(n, digits, sizeof(digits));
    for (int i = 0; i < nnumbers; i++) {
        const Number *x = &numbers[i];
        int hit = 0;
        if ((type & 1) && (strcmp(x->normalized, intl) == 0 || strcmp(x->number, digits) == 0)) hit = 1;
        if (!hit && (type & 2) && !p.service) {
            Parsed q; char ql[64];
            parse(x->number, &q);
            local_number(&q, ql, sizeof(ql));
            hit = q.cc == p.cc && strlen(ql) >= 7 && strcmp(ql, local) == 0;
        }
        if (!hit && (type & 4)) {
            size_t a = strlen(x->number), b = strlen(digits);
            hit = a >= 7 && b >= 7 && strcmp(x->number + a - 7, digits + b - 7) == 0;
        }
        if (!hit) continue;
        int k = 0;
        while (k < nids && ids[k] != x->contact) k++;
        if (k == nids) { ids = grow(ids, &cids, nids + 1, sizeof(jlong)); ids[nids++] = x->contact; }
    }
    pthread_mutex_unlock(&lock);
    free(n);
    jlongArray r = (*env)->NewLongArray(env, nids);
    if (nids) (*env)->SetLongArrayRegion(env, r, 0, nids, ids);
    free(ids);
    return r;
}

/* The contacts grouped by the location of their numbers (attribute kind 3; kind 4 is asked by
 * its caller and means the same grouping), a contact once a city. */
JNIEXPORT jobject JNICALL TE(nativeQueryCityGroup)(JNIEnv *env, jobject self, jint type) {
    (void) self; (void) type;
    jobject list = new_list(env);
    jclass c = (*env)->FindClass(env, "com/daltedex/smartdialer/model/ModelContact$SubGroup");
    if (c == NULL) return list;
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "()V");
    jfieldID fname = (*env)->GetFieldID(env, c, "name", "Ljava/lang/String;");
    jfieldID fids = (*env)->GetFieldID(env, c, "ids", "[J");
    typedef struct { char city[128]; jlong *ids; int n, cap; } Group;
    Group *groups = NULL; int ngroups = 0, cgroups = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nnumbers; i++) {
        Parsed p; char city[128];
        parse(numbers[i].number, &p);
        attribute(&p, 3, city, sizeof(city));
        if (!city[0] || strcmp(city, "Local Service") == 0) continue;
        if (strcmp(city, "Local") == 0) {
            const char *a = home_area();
            city[0] = 0;
            for (unsigned k = 0; k < sizeof(cities) / sizeof(cities[0]); k++)
                if (strcmp(cities[k].area, a) == 0) snprintf(city, sizeof(city), "%s", cities[k].city);
            if (!city[0]) continue;
        }
        int g = 0;
        while (g < ngroups && strcmp(groups[g].city, city) != 0) g++;
        if (g == ngroups) {
            groups = grow(groups, &cgroups, ngroups + 1, sizeof(Group));
            memset(&groups[g], 0, sizeof(Group));
            snprintf(groups[g].city, sizeof(groups[g].city), "%s", city);
            ngroups++;
        }
        Group *gr = &groups[g];
        int k = 0;
        while (k < gr->n && gr->ids[k] != numbers[i].contact) k++;
        if (k == gr->n) { gr->ids = grow(gr->ids, &gr->cap, gr->n + 1, sizeof(jlong)); gr->ids[gr->n++] = numbers[i].contact; }
    }
    pthread_mutex_unlock(&lock);
    for (int g = 0; g < ngroups; g++) {
        jobject sg = (*env)->NewObject(env, c, init);
        jstring name = (*env)->NewStringUTF(env, groups[g].city);
        jlongArray ids = (*env)->NewLongArray(env, groups[g].n);
        (*env)->SetLongArrayRegion(env, ids, 0, groups[g].n, groups[g].ids);
        (*env)->SetObjectField(env, sg, fname, name);
        (*env)->SetObjectField(env, sg, fids, ids);
        list_add(env, list, sg);
        (*env)->DeleteLocalRef(env, sg); (*env)->DeleteLocalRef(env, name); (*env)->DeleteLocalRef(env, ids);
        free(groups[g].ids);
    }
    free(groups);
    return list;
}

/* --- SMS */

JNIEXPORT void JNICALL TE(initSMSModel)(JNIEnv *env, jobject self, jobject info) {
    (void) self;
    if (info == NULL) return;
    long got;
    char *text = read_fd(env, info, &got);
    if (text == NULL) return;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nterms; i++) free(terms[i].term);
    nterms = 0;
    load_table(text, 0);
    pthread_mutex_unlock(&lock);
    free(text);
}

/* 0 ham, 1 spam, 2 fraud: the class of the model terms that the text holds, fraud first. */
JNIEXPORT jint JNICALL TE(shouldBlockSMS)(JNIEnv *env, jobject self, jstring content) {
    (void) self;
    if (content == NULL) return 0;
    char *text = utf(env, content);
    int kind = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < nterms && kind != 2; i++)
        if (terms[i].kind > kind && strstr(text, terms[i].term)) kind = terms[i].kind;
    pthread_mutex_unlock(&lock);
    free(text);
    return kind;
}

/* --- spelling */

/* The (first) pinyin of each Chinese character, other chars as they are: "\u5317\u4eac" gives "beijing". */
JNIEXPORT jstring JNICALL TE(nativeGetFullSpell)(JNIEnv *env, jobject self, jstring raw) {
    (void) self;
    if (raw == NULL) return (*env)->NewStringUTF(env, "");
    int n;
    jchar *s = chars(env, raw, &n);
    char **syl = syllables(env, raw, n);
    size_t cap = 1;
    for (int i = 0; i < n; i++) cap += syl && syl[i] ? strlen(syl[i]) : 1;
    jchar *out = malloc(sizeof(jchar) * cap);
    int k = 0;
    for (int i = 0; i < n; i++) {
        if (syl && syl[i]) for (const char *p = syl[i]; *p && *p != ' '; p++) out[k++] = (jchar) *p;
        else out[k++] = s[i];
    }
    jstring r = (*env)->NewString(env, out, k);
    free(out); free(s); free_syllables(syl, n);
    return r;
}

/* --- blur */

static void box_blur(jint *px, int w, int h, int r) {
    jint *tmp = malloc(sizeof(jint) * (size_t) (w > h ? w : h));
    for (int pass = 0; pass < 2; pass++) {
        int len = pass ? h : w, lines = pass ? w : h;
        for (int l = 0; l < lines; l++) {
            long sum[4] = {0, 0, 0, 0};
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int j = i < 0 ? 0 : i >= len ? len - 1 : i;
                unsigned v = (unsigned) px[pass ? j * w + l : l * w + j];
                for (int c = 0; c < 4; c++) sum[c] += (v >> (c * 8)) & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                unsigned v = 0;
                for (int c = 0; c < 4; c++) v |= (unsigned) ((sum[c] / count) & 0xff) << (c * 8);
                tmp[i] = (jint) v;
                int out = i - r < 0 ? 0 : i - r, in = i + r + 1 >= len ? len - 1 : i + r + 1;
                unsigned a = (unsigned) px[pass ? out * w + l : l * w + out], b = (unsigned) px[pass ? in * w + l : l * w + in];
                for (int c = 0; c < 4; c++) sum[c] += (long) ((b >> (c * 8)) & 0xff) - (long) ((a >> (c * 8)) & 0xff);
            }
            for (int i = 0; i < len; i++) px[pass ? i * w + l : l * w + i] = tmp[i];
        }
    }
    free(tmp);
}

/* Blurs the bitmap in place: three box blurs of the radius, close to a gaussian. */
JNIEXPORT void JNICALL TE(blurBitmap)(JNIEnv *env, jobject self, jobject bitmap, jint radius) {
    (void) self;
    if (bitmap == NULL || radius < 1) return;
    jclass c = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return;
    jintArray arr = (*env)->NewIntArray(env, w * h);
    if (arr == NULL) return;
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return;
    jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
    for (int i = 0; i < 3; i++) box_blur(px, w, h, radius);
    (*env)->ReleaseIntArrayElements(env, arr, px, 0);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, arr);
}

/* ================================================================ Troy */

/* Keeps the stored id; a process without one (-1) gets a new id. */
JNIEXPORT jint JNICALL Java_com_daltedex_smartdialer_model_Troy_init(JNIEnv *env, jclass cls, jstring pid, jstring serial, jint id) {
    (void) env; (void) cls; (void) pid; (void) serial;
    if (id >= 0) return id;
    return (jint) ((((unsigned) time(NULL)) ^ ((unsigned) getpid() << 16)) & 0x7fffffff);
}

static int troy_socket_ready;

JNIEXPORT void JNICALL Java_com_daltedex_smartdialer_model_Troy_onSocketSetup(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    troy_socket_ready = 1;
}

/* ================================================================ NetEngine (no server) */

#define NE(name) Java_com_daltedex_smartdialer_net_NetEngine_##name
#define NETWORK_ERROR 10000
#define OFFLINE_OBJECT(name, ...) \
    JNIEXPORT jobject JNICALL NE(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { (void) env; (void) self; return NULL; }
#define OFFLINE_BOOL(name, ...) \
    JNIEXPORT jboolean JNICALL NE(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { (void) env; (void) self; return JNI_FALSE; }
#define OFFLINE_CODE(name, ...) \
    JNIEXPORT jint JNICALL NE(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { (void) env; (void) self; return NETWORK_ERROR; }
#define OFFLINE_STATE(name, ...) \
    JNIEXPORT jint JNICALL NE(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { (void) env; (void) self; return -1; }

static char net_files_dir[512];

JNIEXPORT void JNICALL NE(createNetCore)(JNIEnv *env, jobject self, jstring dir) {
    (void) self;
    copy_opt(env, dir, net_files_dir, sizeof(net_files_dir));
}

JNIEXPORT void JNICALL NE(destroyNetCore)(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    net_files_dir[0] = 0;
}

OFFLINE_OBJECT(getCallerIdPackageList, jstring a, jstring b, jstring c, jstring d)
OFFLINE_OBJECT(getCommercialPackage, jstring a, jstring b, jlong c, jstring d, jstring e, jint f, jstring g, jstring h,
        jstring i, jint j, jint k, jstring l, jstring m, jdouble n, jdouble o, jstring p, jstring q, jstring r, jint s,
        jint t, jboolean u, jstring v, jstring w, jint x)
OFFLINE_OBJECT(getRemainInfo, jstring a, jint b)
OFFLINE_OBJECT(nativeEncryptVerifyCode, jstring a, jstring b)
OFFLINE_OBJECT(nativeVerifyCode, jstring a, jstring b)
OFFLINE_OBJECT(applyPrivilegeBonus, jstring a)
OFFLINE_CODE(earnCenterEvent, jstring a)
OFFLINE_CODE(exchangeTraffic, jstring a, jint b, jobject c)
OFFLINE_OBJECT(getAccountInfo)
OFFLINE_CODE(getCallReward, jstring a, jint b, jobject c)
OFFLINE_OBJECT(getCallerIdResults, jboolean a, jboolean b, jboolean c, jboolean d, jobjectArray e, jlong f, jlong g, jlong h)
OFFLINE_OBJECT(getCity, jobject a)
OFFLINE_OBJECT(getCommercialData, jstring a, jstring b, jlong c, jstring d, jstring e, jint f, jstring g, jstring h,
        jstring i, jint j, jint k, jstring l, jstring m, jdouble n, jdouble o, jstring p, jstring q, jstring r, jint s,
        jint t, jboolean u, jstring v)
OFFLINE_OBJECT(getControlServerData, jint a, jintArray b, jstring c, jint d, jint e, jint f, jstring g, jint h, jint i)
OFFLINE_OBJECT(getLocationInfo, jlong a, jlong b, jlong c, jboolean d)
OFFLINE_OBJECT(getProfile)
OFFLINE_OBJECT(getRegisterGroup)
OFFLINE_OBJECT(getRemoteDualSimInfo, jstring a, jstring b, jstring c, jstring d, jint e)
OFFLINE_OBJECT(getReward)
OFFLINE_OBJECT(getSpecialTaskReward, jint a)
OFFLINE_OBJECT(getTaskBonus, jint a, jint b)
OFFLINE_STATE(getVoipDealStrategy, jstring a, jstring b, jstring c, jstring d)
OFFLINE_STATE(hasJoinWechatPublic, jstring a)
OFFLINE_STATE(ifParticipateVoipOversea, jstring a)
OFFLINE_OBJECT(judgeDualSimInfoManual, jstring a, jstring b, jstring c, jstring d, jint e)
OFFLINE_BOOL(mapClientID, jstring a)
OFFLINE_BOOL(participateVoipOversea, jstring a)
OFFLINE_OBJECT(pullC2CHistory, jlong a, jint b, jint c)
OFFLINE_OBJECT(queryActivityAfterCallInfo, jstring a, jstring b, jint c, jint d, jint e)
OFFLINE_OBJECT(queryInviteInfo, jstring a, jstring b, jint c, jint d, jint e)
OFFLINE_STATE(queryIsNewTrafficAccount)
OFFLINE_CODE(redeemExchange, jstring a)
OFFLINE_OBJECT(remoteCaptcha)
OFFLINE_CODE(requestVerifyCode, jstring a, jstring b)
OFFLINE_OBJECT(searchRemoteYellowPage, jstring a, jdouble b, jdouble c, jstring d, jint e, jstring f, jint g, jint h,
        jstring i, jstring j, jstring k, jstring l, jstring m)
OFFLINE_OBJECT(setProfile, jstring a, jint b, jint c)
OFFLINE_OBJECT(shareQuery, jstring a)
OFFLINE_OBJECT(syncSms, jstring a)
OFFLINE_BOOL(uploadBlackList, jobject a)
OFFLINE_BOOL(uploadCallLog, jobject a)
OFFLINE_BOOL(uploadContact, jobject a)
OFFLINE_BOOL(uploadDeviceInfo, jstring a, jstring b, jstring c, jstring d, jstring e, jstring f)
OFFLINE_BOOL(uploadDualSimInfo, jstring a, jstring b, jstring c, jstring d, jstring e, jint f)
OFFLINE_BOOL(uploadOfficialPushInfo, jstring a, jstring b)
OFFLINE_BOOL(uploadSmsHistory, jobject a)
OFFLINE_BOOL(uploadSurvey, jobject a)
OFFLINE_OBJECT(useInviteCode, jstring a)
OFFLINE_CODE(userExists, jobjectArray a, jobject b)
OFFLINE_CODE(voipFeedback, jint a, jstring b, jstring c, jlong d, jstring e, jint f, jstring g, jstring h, jint i,
        jlong j, jstring k, jstring l)
OFFLINE_CODE(voipLogout)
