/*
 * Stand-in for the native video engine libaveditor (the engine itself is not in the tree).
 * Only the natives the editor's jobs call are here. The jobs that cut, compress, transcode,
 * extract audio, probe a file or read a waveform hand their work to Debian's ffmpeg/ffprobe
 * (run as child processes), so they write real files. The licence check always refuses.
 * Built by stubs/native/build.sh into target/native/libaveditor.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>
#include <stddef.h>

extern char **environ;

static JavaVM *g_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* ---------- small helpers ---------- */

typedef struct {
    char **v;
    int n, cap;
} argv_t;

static void arg_add(argv_t *a, const char *s) {
    if (a->n + 2 > a->cap) {
        a->cap = a->cap ? a->cap * 2 : 32;
        a->v = realloc(a->v, sizeof(char *) * a->cap);
    }
    a->v[a->n++] = strdup(s);
    a->v[a->n] = NULL;
}

static void arg_addf(argv_t *a, const char *fmt, ...) __attribute__((format(printf, 2, 3)));

#include <stdarg.h>
static void arg_addf(argv_t *a, const char *fmt, ...) {
    char buf[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    arg_add(a, buf);
}

static void arg_free(argv_t *a) {
    for (int i = 0; i < a->n; i++) free(a->v[i]);
    free(a->v);
    a->v = NULL;
    a->n = a->cap = 0;
}

static char *jstr(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static char *str_field(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    if (f == NULL) { (*env)->ExceptionClear(env); return NULL; }
    return jstr(env, (jstring) (*env)->GetObjectField(env, obj, f));
}

static jlong long_field(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "J");
    if (f == NULL) { (*env)->ExceptionClear(env); return 0; }
    return (*env)->GetLongField(env, obj, f);
}

static jint int_field(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "I");
    if (f == NULL) { (*env)->ExceptionClear(env); return 0; }
    return (*env)->GetIntField(env, obj, f);
}

static jobject obj_field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, sig);
    if (f == NULL) { (*env)->ExceptionClear(env); return NULL; }
    return (*env)->GetObjectField(env, obj, f);
}

/* read() that goes on after a signal interrupts it. */
static ssize_t read_full(int fd, void *buf, size_t len) {
    for (;;) {
        ssize_t r = read(fd, buf, len);
        if (r < 0 && errno == EINTR) continue;
        return r;
    }
}

/* Starts argv with stdout and stderr going to one pipe; returns the child's pid or -1. */
static pid_t spawn_piped(char **argv, int *read_fd) {
    int fds[2];
    /* close-on-exec, so children started at the same time by other threads don't keep it open */
    if (pipe2(fds, O_CLOEXEC) != 0) return -1;
    posix_spawn_file_actions_t fa;
    posix_spawn_file_actions_init(&fa);
    posix_spawn_file_actions_adddup2(&fa, fds[1], 1);
    posix_spawn_file_actions_adddup2(&fa, fds[1], 2);
    posix_spawn_file_actions_addclose(&fa, fds[0]);
    posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", 0, 0);
    pid_t pid;
    int rc = posix_spawnp(&pid, argv[0], &fa, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&fa);
    close(fds[1]);
    if (rc != 0) {
        close(fds[0]);
        return -1;
    }
    *read_fd = fds[0];
    return pid;
}

/* Runs argv and returns all it printed (caller frees), or NULL when it could not start. */
static char *run_capture(char **argv, int *status) {
    int fd;
    pid_t pid = spawn_piped(argv, &fd);
    if (pid < 0) return NULL;
    size_t cap = 4096, len = 0;
    char *buf = malloc(cap);
    ssize_t r;
    while ((r = read_full(fd, buf + len, cap - len - 1)) > 0) {
        len += r;
        if (cap - len < 1024) buf = realloc(buf, cap *= 2);
    }
    buf[len] = 0;
    close(fd);
    int st = 0;
    while (waitpid(pid, &st, 0) < 0 && errno == EINTR) {}
    if (status) *status = st;
    return buf;
}

/* Duration of a media file in microseconds by ffprobe, 0 when unknown. */
static long long probe_duration_us(const char *path) {
    char *argv[] = {"ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
                    "default=nw=1:nk=1", (char *) path, NULL};
    char *out = run_capture(argv, NULL);
    if (!out) return 0;
    double d = atof(out);
    free(out);
    return d > 0 ? (long long) (d * 1e6) : 0;
}

static int probe_has_stream(const char *path, const char *type) {
    char *argv[] = {"ffprobe", "-v", "error", "-select_streams", (char *) type, "-show_entries",
                    "stream=index", "-of", "csv=p=0", (char *) path, NULL};
    char *out = run_capture(argv, NULL);
    if (!out) return 0;
    int has = out[0] >= '0' && out[0] <= '9';
    free(out);
    return has;
}

static int ends_with(const char *s, const char *suffix) {
    size_t a = strlen(s), b = strlen(suffix);
    return a >= b && strcasecmp(s + a - b, suffix) == 0;
}

/* ---------- jobs: a child process run on a thread, reported back to the Java object ---------- */

enum { KIND_FFMPEG = 0, KIND_WAVE = 1 };

typedef struct job {
    int kind;
    jobject weak;          /* global ref to the WeakReference of the Java object */
    argv_t args;
    long long total_us;
    pthread_t thread;
    int started;
    volatile pid_t pid;
    volatile int stopped;
    /* waveform: one sample a millisecond */
    short *samples;
    size_t nsamples;
    volatile int done;
    /* the timeline export: progress as two-arg event 1, the end as "notify"/"AVMuxerEnd", and the
     * context's state set back to idle once the end or an error is reported */
    int progress_code;
    const char *done_detail;
    volatile int *state;
} job_t;

/* Reports to the Java object through AmEventReporter, as the engine does: postEvent for events,
 * postTwoArgEvent(0, current, total) for progress. */
static jclass g_reporter;

static void job_notify(JNIEnv *env, job_t *job, const char *event, const char *detail,
                       long long cur, long long total) {
    if (g_reporter == NULL) return;
    if (event == NULL) {
        jmethodID m = (*env)->GetStaticMethodID(env, g_reporter, "postTwoArgEvent", "(Ljava/lang/Object;IJJ)V");
        if (m) (*env)->CallStaticVoidMethod(env, g_reporter, m, job->weak, job->progress_code, (jlong) cur, (jlong) total);
    } else {
        jmethodID m = (*env)->GetStaticMethodID(env, g_reporter, "postEvent",
                                                "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;)V");
        jstring e = (*env)->NewStringUTF(env, event);
        jstring d = (*env)->NewStringUTF(env, detail ? detail : "");
        if (m) (*env)->CallStaticVoidMethod(env, g_reporter, m, job->weak, e, d);
        (*env)->DeleteLocalRef(env, e);
        (*env)->DeleteLocalRef(env, d);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void *job_run(void *arg) {
    job_t *job = arg;
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    int fd;
    pid_t pid = spawn_piped(job->args.v, &fd);
    if (pid < 0) {
        job_notify(env, job, "error", "cannot start ffmpeg", 0, 0);
        (*g_vm)->DetachCurrentThread(g_vm);
        return NULL;
    }
    job->pid = pid;
    char last[1024] = "";
    size_t cap = 1 << 16, len = 0;
    char *raw = job->kind == KIND_WAVE ? malloc(cap) : NULL;
    if (job->kind == KIND_WAVE) {
        ssize_t r;
        while ((r = read_full(fd, raw + len, cap - len)) > 0) {
            len += r;
            if (len == cap) raw = realloc(raw, cap *= 2);
        }
    } else {
        char buf[4096], line[1024];
        size_t ll = 0;
        ssize_t r;
        while ((r = read_full(fd, buf, sizeof buf)) > 0) {
            for (ssize_t i = 0; i < r; i++) {
                if (buf[i] != '\n' && buf[i] != '\r') {
                    if (ll < sizeof line - 1) line[ll++] = buf[i];
                    continue;
                }
                line[ll] = 0;
                ll = 0;
                if (strncmp(line, "out_time_us=", 12) == 0) {
                    long long t = atoll(line + 12);
                    if (t > job->total_us) t = job->total_us;
                    if (t > 0 && job->total_us > 0) job_notify(env, job, NULL, NULL, t, job->total_us);
                } else if (strchr(line, '=') == NULL && line[0]) {
                    snprintf(last, sizeof last, "%s", line);
                }
            }
        }
    }
    if (fd >= 0) close(fd);
    int st = 0;
    while (waitpid(pid, &st, 0) < 0 && errno == EINTR) {}
    job->pid = 0;
    if (job->stopped) {
        free(raw);
    } else if (WIFEXITED(st) && WEXITSTATUS(st) == 0) {
        if (job->kind == KIND_WAVE) {
            job->samples = (short *) raw;
            job->nsamples = len / 2;
        } else if (job->total_us > 0) {
            job_notify(env, job, NULL, NULL, job->total_us, job->total_us);
        }
        job->done = 1;
        job_notify(env, job, "notify", job->done_detail ? job->done_detail : "complete", 0, 0);
    } else {
        free(raw);
        if (!last[0]) snprintf(last, sizeof last, "ffmpeg exited with status %d", WEXITSTATUS(st));
        job_notify(env, job, "error", last, 0, 0);
    }
    if (job->state) *job->state = 0;
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static job_t *job_new(JNIEnv *env, jobject weak, int kind) {
    job_t *job = calloc(1, sizeof *job);
    job->kind = kind;
    job->weak = (*env)->NewGlobalRef(env, weak);
    if (g_reporter == NULL) {
        /* looked up on the caller's thread, so the app's class loader finds it */
        jclass c = (*env)->FindClass(env, "hl/productor/aveditor/AmEventReporter");
        if (c) g_reporter = (*env)->NewGlobalRef(env, c);
        else (*env)->ExceptionClear(env);
    }
    return job;
}

static jboolean job_start(job_t *job) {
    if (job == NULL || job->started || job->args.n == 0) return JNI_FALSE;
    job->started = 1;
    return pthread_create(&job->thread, NULL, job_run, job) == 0 ? JNI_TRUE : JNI_FALSE;
}

static void job_stop(job_t *job) {
    if (job == NULL) return;
    job->stopped = 1;
    pid_t pid = job->pid;
    if (pid > 0) kill(pid, SIGKILL);
}

static void job_free(JNIEnv *env, job_t *job) {
    if (job == NULL) return;
    job_stop(job);
    if (job->started) pthread_join(job->thread, NULL);
    (*env)->DeleteGlobalRef(env, job->weak);
    arg_free(&job->args);
    free(job->samples);
    free(job);
}

/* ---------- ffmpeg command lines from the Java job descriptions ---------- */

typedef struct {
    char *url;
    long long start_us, end_us;
} input_t;

/* Reads AmJobDesc.inputs (url, startUs, endUs); returns the count. */
static int read_inputs(JNIEnv *env, jobject desc, input_t **out) {
    jobject list = obj_field(env, desc, "inputs", "Ljava/util/ArrayList;");
    if (list == NULL) return 0;
    jclass lc = (*env)->FindClass(env, "java/util/List");
    jmethodID size = (*env)->GetMethodID(env, lc, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    int n = (*env)->CallIntMethod(env, list, size);
    input_t *in = calloc(n > 0 ? n : 1, sizeof *in);
    for (int i = 0; i < n; i++) {
        jobject it = (*env)->CallObjectMethod(env, list, get, i);
        in[i].url = str_field(env, it, "url");
        in[i].start_us = long_field(env, it, "startUs");
        in[i].end_us = long_field(env, it, "endUs");
        (*env)->DeleteLocalRef(env, it);
    }
    *out = in;
    return n;
}

static void add_head(argv_t *a) {
    arg_add(a, "ffmpeg");
    arg_add(a, "-hide_banner");
    arg_add(a, "-nostdin");
    arg_add(a, "-y");
    arg_add(a, "-v");
    arg_add(a, "error");
    arg_add(a, "-progress");
    arg_add(a, "pipe:1");
    arg_add(a, "-nostats");
}

/* Adds the -ss/-t/-i of each input and returns the total length of the cut in microseconds. */
static long long add_inputs(argv_t *a, input_t *in, int n) {
    long long total = 0;
    for (int i = 0; i < n; i++) {
        long long start = in[i].start_us > 0 ? in[i].start_us : 0;
        long long end = in[i].end_us;
        long long len = probe_duration_us(in[i].url);
        if (end <= 0 || end == LLONG_MAX || (len > 0 && end > len)) end = len;
        if (start > 0) arg_addf(a, "-ss"), arg_addf(a, "%.6f", start / 1e6);
        if (end > start) {
            arg_add(a, "-t");
            arg_addf(a, "%.6f", (end - start) / 1e6);
            total += end - start;
        }
        arg_add(a, "-i");
        arg_add(a, in[i].url);
    }
    return total;
}

/* Joins the inputs with the concat filter (video and/or audio) when there is more than one. */
static void add_concat(argv_t *a, input_t *in, int n, int video, int audio) {
    if (n < 2) return;
    for (int i = 0; i < n; i++) {
        if (video && !probe_has_stream(in[i].url, "v")) video = 0;
        if (audio && !probe_has_stream(in[i].url, "a")) audio = 0;
    }
    char graph[4096] = "";
    size_t len = 0;
    for (int i = 0; i < n; i++) {
        if (video) len += snprintf(graph + len, sizeof graph - len, "[%d:v:0]", i);
        if (audio) len += snprintf(graph + len, sizeof graph - len, "[%d:a:0]", i);
    }
    len += snprintf(graph + len, sizeof graph - len, "concat=n=%d:v=%d:a=%d", n, video, audio);
    if (video) len += snprintf(graph + len, sizeof graph - len, "[v]");
    if (audio) len += snprintf(graph + len, sizeof graph - len, "[a]");
    arg_add(a, "-filter_complex");
    arg_add(a, graph);
    if (video) arg_add(a, "-map"), arg_add(a, "[v]");
    if (audio) arg_add(a, "-map"), arg_add(a, "[a]");
}

/* Video encoder options from a VideoEncSetting (may be NULL). */
static void add_video_enc(JNIEnv *env, argv_t *a, jobject enc, int concat) {
    int w = 0, h = 0, fps = 0;
    if (enc) {
        w = int_field(env, enc, "width") & ~1;
        h = int_field(env, enc, "height") & ~1;
        fps = int_field(env, enc, "framerate");
    }
    if (w > 0 && h > 0 && !concat) {
        arg_add(a, "-vf");
        arg_addf(a, "scale=%d:%d", w, h);
    }
    if (fps > 0) arg_add(a, "-r"), arg_addf(a, "%d", fps);
    arg_add(a, "-c:v");
    arg_add(a, "libx264");
    arg_add(a, "-pix_fmt");
    arg_add(a, "yuv420p");
    char *preset = enc ? str_field(env, enc, "preset") : NULL;
    arg_add(a, "-preset");
    arg_add(a, preset && preset[0] ? preset : "superfast");
    free(preset);
    int rcmode = enc ? int_field(env, enc, "rcmode") : 0;
    jlong bitrate = enc ? long_field(env, enc, "swbitrate") : 0;
    if (rcmode != 0 && bitrate > 0) {
        arg_add(a, "-b:v");
        arg_addf(a, "%lld", (long long) bitrate);
    } else {
        int crf = enc ? int_field(env, enc, "crf") : 23;
        arg_add(a, "-crf");
        arg_addf(a, "%d", crf > 0 ? crf : 23);
    }
}

static jlong make_cut(JNIEnv *env, jobject weak, jobject desc, int cutVideo, int reEncode,
                      jobject enc, int compress, int fitSize) {
    input_t *in = NULL;
    int n = read_inputs(env, desc, &in);
    char *out = str_field(env, desc, "urlOut");
    job_t *job = job_new(env, weak, KIND_FFMPEG);
    if (n > 0 && out != NULL) {
        argv_t *a = &job->args;
        add_head(a);
        job->total_us = add_inputs(a, in, n);
        int gif = ends_with(out, ".gif");
        add_concat(a, in, n, cutVideo, !gif);
        if (!cutVideo) {
            arg_add(a, "-vn");
        } else if (gif) {
            int w = enc ? int_field(env, enc, "width") & ~1 : 0;
            int fps = enc ? int_field(env, enc, "framerate") : 0;
            arg_add(a, "-an");
            arg_add(a, "-vf");
            if (fitSize && w > 0) arg_addf(a, "fps=%d,scale=%d:-2", fps > 0 ? fps : 10, w);
            else arg_addf(a, "fps=%d", fps > 0 ? fps : 10);
        } else if (reEncode || compress) {
            add_video_enc(env, a, enc, n > 1);
        } else if (n == 1) {
            arg_add(a, "-c");
            arg_add(a, "copy");
        }
        if (!gif && (cutVideo ? (reEncode || compress || n > 1) : 1)) {
            if (ends_with(out, ".mp4") || ends_with(out, ".m4a") || ends_with(out, ".aac")
                    || ends_with(out, ".mov")) {
                arg_add(a, "-c:a");
                arg_add(a, "aac");
            }
            jobject aenc = compress ? obj_field(env, desc, "audioEncSetting",
                                                "Lhl/productor/aveditor/ffmpeg/AudioEncSetting;") : NULL;
            jlong abr = aenc ? long_field(env, aenc, "bitrate") : 0;
            if (abr > 0) arg_add(a, "-b:a"), arg_addf(a, "%lld", (long long) abr);
        }
        arg_add(a, out);
    }
    for (int i = 0; i < n; i++) free(in[i].url);
    free(in);
    free(out);
    return (jlong) (intptr_t) job;
}

/* An AudioMergeTaskDescriptor: every AVClipItem of every track (trimmed, looped, sped up,
 * faded, turned up or down) placed at its timeline start, all mixed into one file of the
 * descriptor's length. */
static jlong make_merge(JNIEnv *env, jobject weak, jobject desc) {
    job_t *job = job_new(env, weak, KIND_FFMPEG);
    char *out = str_field(env, desc, "urlOut");
    jobject tracks = obj_field(env, desc, "tracks", "Ljava/util/ArrayList;");
    if (out == NULL || tracks == NULL) {
        free(out);
        return (jlong) (intptr_t) job;
    }
    long long total_us = long_field(env, desc, "durationUs");
    jclass lc = (*env)->FindClass(env, "java/util/List");
    jmethodID size = (*env)->GetMethodID(env, lc, "size", "()I");
    jmethodID get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    argv_t *a = &job->args;
    add_head(a);
    char graph[16384] = "";
    size_t len = 0;
    int n = 0;
    int tn = (*env)->CallIntMethod(env, tracks, size);
    for (int t = 0; t < tn; t++) {
        jobject track = (*env)->CallObjectMethod(env, tracks, get, t);
        int cn = (*env)->CallIntMethod(env, track, size);
        for (int c = 0; c < cn; c++) {
            jobject item = (*env)->CallObjectMethod(env, track, get, c);
            char *url = str_field(env, item, "url");
            jclass ic = (*env)->GetObjectClass(env, item);
            jboolean loop = (*env)->GetBooleanField(env, item, (*env)->GetFieldID(env, ic, "loop", "Z"));
            jboolean trim = (*env)->GetBooleanField(env, item, (*env)->GetFieldID(env, ic, "trim", "Z"));
            jfloat volume = (*env)->GetFloatField(env, item, (*env)->GetFieldID(env, ic, "volume", "F"));
            jfloat speed = (*env)->GetFloatField(env, item, (*env)->GetFieldID(env, ic, "speed", "F"));
            long long tl_start = long_field(env, item, "timelineStartMs");
            long long tl_end = long_field(env, item, "timelineEndMs");
            long long tr_start = long_field(env, item, "trimStartMs");
            long long tr_end = long_field(env, item, "trimEndMs");
            long long fade_in = long_field(env, item, "fadeInMs");
            long long fade_out = long_field(env, item, "fadeOutMs");
            if (url != NULL && probe_has_stream(url, "a")) {
                if (loop) arg_add(a, "-stream_loop"), arg_add(a, "-1");
                arg_add(a, "-i");
                arg_add(a, url);
                len += snprintf(graph + len, sizeof graph - len, "[%d:a:0]", n);
                if (trim && tr_end > tr_start) {
                    len += snprintf(graph + len, sizeof graph - len, "atrim=start=%.3f:end=%.3f,", tr_start / 1e3, tr_end / 1e3);
                } else if (trim && tr_start > 0) {
                    len += snprintf(graph + len, sizeof graph - len, "atrim=start=%.3f,", tr_start / 1e3);
                }
                len += snprintf(graph + len, sizeof graph - len, "asetpts=PTS-STARTPTS");
                if (speed > 0 && (speed < 0.99f || speed > 1.01f)) {
                    float sp = speed < 0.5f ? 0.5f : speed > 2.f ? 2.f : speed;
                    len += snprintf(graph + len, sizeof graph - len, ",atempo=%.3f", sp);
                }
                if (tl_end > tl_start) {
                    long long d = tl_end - tl_start;
                    len += snprintf(graph + len, sizeof graph - len, ",atrim=end=%.3f", d / 1e3);
                    if (fade_out > 0 && fade_out < d)
                        len += snprintf(graph + len, sizeof graph - len, ",afade=t=out:st=%.3f:d=%.3f",
                                        (d - fade_out) / 1e3, fade_out / 1e3);
                }
                if (fade_in > 0) len += snprintf(graph + len, sizeof graph - len, ",afade=t=in:d=%.3f", fade_in / 1e3);
                len += snprintf(graph + len, sizeof graph - len, ",volume=%.3f", volume);
                if (tl_start > 0) len += snprintf(graph + len, sizeof graph - len, ",adelay=%lld:all=1", tl_start);
                len += snprintf(graph + len, sizeof graph - len, "[m%d];", n);
                n++;
            }
            free(url);
            (*env)->DeleteLocalRef(env, item);
        }
        (*env)->DeleteLocalRef(env, track);
    }
    if (n == 0) {
        /* nothing to mix: silence of the asked length */
        arg_add(a, "-f");
        arg_add(a, "lavfi");
        arg_add(a, "-i");
        arg_add(a, "anullsrc");
        len += snprintf(graph + len, sizeof graph - len, "[0:a]anull[m0];");
        n = 1;
    }
    for (int i = 0; i < n; i++) len += snprintf(graph + len, sizeof graph - len, "[m%d]", i);
    len += snprintf(graph + len, sizeof graph - len, "amix=inputs=%d:duration=longest:dropout_transition=0", n);
    if (n > 1) len += snprintf(graph + len, sizeof graph - len, ",volume=%d", n);
    if (total_us > 0) len += snprintf(graph + len, sizeof graph - len, ",apad,atrim=end=%.6f", total_us / 1e6);
    len += snprintf(graph + len, sizeof graph - len, "[out]");
    arg_add(a, "-filter_complex");
    arg_add(a, graph);
    arg_add(a, "-map");
    arg_add(a, "[out]");
    jobject aenc = obj_field(env, desc, "audioEncSetting", "Lhl/productor/aveditor/ffmpeg/AudioEncSetting;");
    if (aenc) {
        int rate = int_field(env, aenc, "samplerate"), ch = int_field(env, aenc, "channels");
        jlong br = long_field(env, aenc, "bitrate");
        if (rate > 0) arg_add(a, "-ar"), arg_addf(a, "%d", rate);
        if (ch > 0) arg_add(a, "-ac"), arg_addf(a, "%d", ch);
        if (br > 0) arg_add(a, "-b:a"), arg_addf(a, "%lld", (long long) br);
    }
    if (ends_with(out, ".mp4") || ends_with(out, ".m4a") || ends_with(out, ".aac")) {
        arg_add(a, "-c:a");
        arg_add(a, "aac");
    }
    arg_add(a, out);
    job->total_us = total_us;
    free(out);
    return (jlong) (intptr_t) job;
}

/* ---------- hl.productor.aveditor.AVEditorEnvironment ---------- */

JNIEXPORT jboolean JNICALL
Java_hl_productor_aveditor_AVEditorEnvironment_nativeCheckAuthority(JNIEnv *env, jclass c, jobject ctx) {
    (void) env; (void) c; (void) ctx;
    return JNI_FALSE; /* a licence check's stand-in: always refuses */
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AVEditorEnvironment_nativeSetLogLevel(JNIEnv *env, jclass c, jint level) {
    (void) env; (void) c; (void) level;
}

/* ---------- hl.productor.aveditor.ffmpeg.AmFFmpegCmdRunner ---------- */

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_ffmpeg_AmFFmpegCmdRunner_nCreateTrimmer(JNIEnv *env, jobject thiz, jobject weak,
        jobject desc, jboolean cutVideo, jboolean reEncode, jobject enc) {
    (void) thiz;
    return make_cut(env, weak, desc, cutVideo, reEncode, enc, 0, 0);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_ffmpeg_AmFFmpegCmdRunner_nCreateAudoMerger(JNIEnv *env, jobject thiz, jobject weak,
        jobject desc) {
    (void) thiz;
    return make_merge(env, weak, desc);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_ffmpeg_AmFFmpegCmdRunner_nCreateCompress(JNIEnv *env, jobject thiz, jobject weak,
        jobject desc, jboolean fitSize) {
    (void) thiz;
    jobject enc = obj_field(env, desc, "videoEncSetting", "Lhl/productor/aveditor/ffmpeg/VideoEncSetting;");
    return make_cut(env, weak, desc, 1, 1, enc, 1, fitSize);
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_ffmpeg_AmFFmpegCmdRunner_nFinalize(JNIEnv *env, jobject thiz, jlong ctx) {
    (void) thiz;
    job_free(env, (job_t *) (intptr_t) ctx);
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_ffmpeg_AmFFmpegCmdRunner_nStopJob(JNIEnv *env, jobject thiz, jlong ctx) {
    (void) env; (void) thiz;
    job_stop((job_t *) (intptr_t) ctx);
}

JNIEXPORT jboolean JNICALL
Java_hl_productor_aveditor_ffmpeg_AmFFmpegCmdRunner_nStartJob(JNIEnv *env, jobject thiz, jlong ctx) {
    (void) env; (void) thiz;
    return job_start((job_t *) (intptr_t) ctx);
}

/* ---------- hl.productor.aveditor.ffmpeg.AudioWaveForm ---------- */

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_ffmpeg_AudioWaveForm_nCreate(JNIEnv *env, jobject thiz, jobject weak,
        jstring audioPath, jstring workDir) {
    (void) thiz; (void) workDir;
    char *in = jstr(env, audioPath);
    if (in == NULL) return 0;
    job_t *job = job_new(env, weak, KIND_WAVE);
    argv_t *a = &job->args;
    const char *cmd[] = {"ffmpeg", "-hide_banner", "-nostdin", "-v", "quiet", "-i", in, "-vn", "-ac", "1",
                         "-ar", "1000", "-f", "s16le", "pipe:1", NULL};
    for (int i = 0; cmd[i]; i++) arg_add(a, cmd[i]);
    free(in);
    job_start(job);
    return (jlong) (intptr_t) job;
}

/* Fills count peaks spread evenly over [startMs, endMs); returns how many were filled. */
JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_ffmpeg_AudioWaveForm_nSeekGetSampleDataMs(JNIEnv *env, jobject thiz, jlong ctx,
        jlong startMs, jlong endMs, jshortArray data, jint count) {
    (void) thiz;
    job_t *job = (job_t *) (intptr_t) ctx;
    if (job == NULL || !job->done || data == NULL || count <= 0) return 0;
    jsize cap = (*env)->GetArrayLength(env, data);
    if (count > cap) count = cap;
    if (endMs <= startMs) endMs = startMs + count;
    jshort *out = (*env)->GetShortArrayElements(env, data, NULL);
    int filled = 0;
    for (int i = 0; i < count; i++) {
        long long from = startMs + (endMs - startMs) * i / count;
        long long to = startMs + (endMs - startMs) * (i + 1) / count;
        if (to <= from) to = from + 1;
        if (from >= (long long) job->nsamples) break;
        if (to > (long long) job->nsamples) to = job->nsamples;
        int peak = 0;
        for (long long k = from; k < to; k++) {
            int v = job->samples[k];
            if (abs(v) > abs(peak)) peak = v;
        }
        out[i] = (jshort) peak;
        filled++;
    }
    (*env)->ReleaseShortArrayElements(env, data, out, 0);
    return filled;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_ffmpeg_AudioWaveForm_nAbort(JNIEnv *env, jobject thiz, jlong ctx) {
    (void) env; (void) thiz;
    job_stop((job_t *) (intptr_t) ctx);
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_ffmpeg_AudioWaveForm_nRelease(JNIEnv *env, jobject thiz, jlong ctx) {
    (void) thiz;
    job_free(env, (job_t *) (intptr_t) ctx);
}

/* ---------- hl.productor.aveditor.MediaSourceInfo ---------- */

/* ffprobe's key=value report of the file's format and streams, or null when it can't be read. */
JNIEXPORT jstring JNICALL
Java_hl_productor_aveditor_MediaSourceInfo_nProbe(JNIEnv *env, jclass c, jstring path) {
    (void) c;
    char *p = jstr(env, path);
    if (p == NULL) return NULL;
    char *argv[] = {"ffprobe", "-v", "error", "-show_entries",
                    "format=duration,bit_rate:stream=codec_type,codec_name,width,height,bit_rate",
                    "-of", "default", p, NULL};
    int st = 0;
    char *out = run_capture(argv, &st);
    free(p);
    if (out == NULL) return NULL;
    jstring r = WIFEXITED(st) && WEXITSTATUS(st) == 0 ? (*env)->NewStringUTF(env, out) : NULL;
    free(out);
    return r;
}

/* ---------- hl.productor.aveditor.ffmpeg.VideoEncSetting ---------- */

static const int kShortSide[] = {360, 480, 720, 1080, 1440, 2160};

static int res_index(int mode) {
    return mode < 0 ? 0 : mode > 5 ? 5 : mode;
}

/* Bits a second for a resolution mode: about 0.1 bit a pixel a frame, scaled by the bitrate mode. */
static jlong bitrate_for(int resMode, int bitrateMode, int framerate) {
    long long side = kShortSide[res_index(resMode)];
    long long pixels = side * side * 16 / 9;
    if (framerate <= 0) framerate = 30;
    long long bps = pixels * framerate / 10;
    int mode = bitrateMode < 0 ? 0 : bitrateMode > 2 ? 2 : bitrateMode;
    return (jlong) (bps * (mode + 2) / 3);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_ffmpeg_VideoEncSetting_nGetSwBitrate(JNIEnv *env, jclass c, jlong ctx, jint resMode,
        jint mode, jint framerate) {
    (void) env; (void) c; (void) ctx;
    return bitrate_for(resMode, mode, framerate);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_ffmpeg_VideoEncSetting_nGetHwBitrateFromMode(JNIEnv *env, jclass c, jlong ctx,
        jint resMode, jint mode, jint framerate) {
    (void) env; (void) c; (void) ctx;
    return bitrate_for(resMode, mode, framerate) * 3 / 2;
}

/* Output size for an aspect ratio (width / height) whose short side is the mode's; even numbers. */
JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_ffmpeg_VideoEncSetting_nGetSizeFromResMode(JNIEnv *env, jclass c, jlong ctx,
        jboolean isWidth, jfloat ratio, jint resMode, jboolean preWidth) {
    (void) env; (void) c; (void) ctx; (void) preWidth;
    int side = kShortSide[res_index(resMode)];
    if (!(ratio > 0)) ratio = 1;
    int w, h;
    if (ratio >= 1) {
        h = side;
        w = (int) (side * ratio + 0.5f);
    } else {
        w = side;
        h = (int) (side / ratio + 0.5f);
    }
    return (isWidth ? w : h) & ~1;
}

#include "aveditor_timeline.c"
