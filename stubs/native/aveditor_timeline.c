/*
 * Stand-in for libaveditor's timeline (TimelineContext, Timeline, AimaTrack/AimaVideoTrack, AimaClip/
 * AimaVideoClip, effect managers, VideoLayoutAssistant, VariantSpeed). Included by aveditor.c.
 * It keeps the project's tracks and clips in memory (paths, trims, speed, volume, places on the
 * timeline) and answers the timings the editor reads. Export hands the main video track (clips cut,
 * scaled and padded to the output size, joined) and the audio tracks (mixed at their places) to
 * Debian's ffmpeg, so an export writes a real file; progress and the end are reported through
 * AmEventReporter as the engine does (two-arg event 1, "notify"/"AVMuxerEnd", "error").
 * The preview is not drawn: play only moves the play position by the wall clock and reports it.
 * Effects, transitions and templates get handles that do nothing (the Java effect stand-ins keep
 * their values).
 */

#include <math.h>
#include <time.h>

static pthread_mutex_t g_tl_lock = PTHREAD_MUTEX_INITIALIZER;

typedef struct tl_track tl_track_t;

typedef struct tl_clip {
    char *path;
    int image;                  /* a still picture: lasts min_dur */
    long long raw_dur;          /* source length (us), 0 for pictures and blank clips */
    long long trim_in, trim_out;/* us; trim_out <= 0: to the end */
    long long min_dur;
    double speed, volume;
    int fixed;                  /* placed by setTrackIn/Out/Range, not after the previous clip */
    long long start, end;       /* place on the timeline (us) */
    int width, height, rotation;
    tl_track_t *parent;
} tl_clip_t;

struct tl_track {
    int video;
    tl_clip_t **clips;
    int n, cap;
    double volume;
};

typedef struct tl_ctx {
    jobject weak;               /* global ref to the WeakReference of the TimelineContext */
    tl_track_t **tracks;
    int ntracks, cap;
    int width, height;
    volatile int state;         /* 0 idle, 1 playing, 2 exporting */
    volatile long long play_pts;
    pthread_t player;
    int player_running;
    job_t *export_job;
    int handle;                 /* the timeline handle (nGetTimeline) points here */
} tl_ctx_t;

/* Handles of things that keep no state here (effect managers, effects, transitions, cameras). */
static char g_dummy_handles[4096];
static int g_dummy_next;

static jlong dummy_handle(void) {
    pthread_mutex_lock(&g_tl_lock);
    int i = g_dummy_next++ % (int) sizeof g_dummy_handles;
    pthread_mutex_unlock(&g_tl_lock);
    return (jlong) (intptr_t) &g_dummy_handles[i];
}

#define CTX(p) ((tl_ctx_t *) (intptr_t) (p))
#define TRACK(p) ((tl_track_t *) (intptr_t) (p))
#define CLIP(p) ((tl_clip_t *) (intptr_t) (p))
/* nGetTimeline answers &ctx->handle; this finds the context again */
#define TL(p) ((p) ? (tl_ctx_t *) ((char *) (intptr_t) (p) - offsetof(tl_ctx_t, handle)) : NULL)

static long long clip_len(const tl_clip_t *c) {
    if (c->image || c->raw_dur <= 0) return c->min_dur > 0 ? c->min_dur : (c->trim_out > 0 ? c->trim_out - c->trim_in : 3000000);
    long long out = c->trim_out > 0 && c->trim_out < c->raw_dur ? c->trim_out : c->raw_dur;
    long long len = out - c->trim_in;
    if (len < 0) len = 0;
    double sp = c->speed > 0 ? c->speed : 1;
    len = (long long) (len / sp);
    return len < c->min_dur ? c->min_dur : len;
}

/* Places each clip that isn't placed by hand right after the one before. */
static void relayout(tl_track_t *t) {
    long long pos = 0;
    for (int i = 0; i < t->n; i++) {
        tl_clip_t *c = t->clips[i];
        long long len = clip_len(c);
        if (!c->fixed) {
            c->start = pos;
            c->end = pos + len;
        } else if (c->end <= c->start) {
            c->end = c->start + len;
        }
        pos = c->end;
    }
}

static void probe_size(tl_clip_t *c) {
    if (c->path == NULL || !c->path[0]) return;
    char *argv[] = {"ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height:stream_tags=rotate:stream_side_data=rotation", "-of", "default=nw=1",
                    c->path, NULL};
    char *out = run_capture(argv, NULL);
    if (!out) return;
    for (char *line = strtok(out, "\n"); line; line = strtok(NULL, "\n")) {
        if (strncmp(line, "width=", 6) == 0) c->width = atoi(line + 6);
        else if (strncmp(line, "height=", 7) == 0) c->height = atoi(line + 7);
        else if (strncmp(line, "TAG:rotate=", 11) == 0) c->rotation = atoi(line + 11);
        else if (strncmp(line, "rotation=", 9) == 0) c->rotation = (360 - atoi(line + 9)) % 360;
    }
    free(out);
}

static long long ctx_duration(tl_ctx_t *ctx) {
    long long d = 0;
    for (int i = 0; i < ctx->ntracks; i++) {
        tl_track_t *t = ctx->tracks[i];
        if (!t->video) continue;
        for (int k = 0; k < t->n; k++) if (t->clips[k]->end > d) d = t->clips[k]->end;
        if (d > 0) break; /* the main (first) video track sets the length */
    }
    return d;
}

/* ---------- TimelineContext ---------- */

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_TimelineContext_nCreate(JNIEnv *env, jobject thiz, jobject weak, jboolean thumb) {
    (void) thiz; (void) thumb;
    tl_ctx_t *ctx = calloc(1, sizeof *ctx);
    ctx->weak = (*env)->NewGlobalRef(env, weak);
    if (g_reporter == NULL) {
        jclass c = (*env)->FindClass(env, "hl/productor/aveditor/AmEventReporter");
        if (c) g_reporter = (*env)->NewGlobalRef(env, c);
        else (*env)->ExceptionClear(env);
    }
    return (jlong) (intptr_t) ctx;
}

static void stop_player(tl_ctx_t *ctx) {
    if (ctx->player_running) {
        ctx->player_running = 0;
        pthread_join(ctx->player, NULL);
    }
    if (ctx->state == 1) ctx->state = 0;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nFinalize(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p; /* Java wrappers may outlive each other: kept */
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_TimelineContext_nGetTimeline(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? (jlong) (intptr_t) &CTX(p)->handle : 0;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nConnectWindow(JNIEnv *env, jobject thiz, jlong p, jobject w) {
    (void) env; (void) thiz; (void) p; (void) w;
}

static void add_audio_chain(char *g, size_t *len, size_t cap, double speed, double volume) {
    if (speed > 0 && fabs(speed - 1) > 0.01) {
        double sp = speed;
        while (sp > 2.0) { *len += snprintf(g + *len, cap - *len, "atempo=2.0,"); sp /= 2; }
        while (sp < 0.5) { *len += snprintf(g + *len, cap - *len, "atempo=0.5,"); sp *= 2; }
        *len += snprintf(g + *len, cap - *len, "atempo=%.4f,", sp);
    }
    *len += snprintf(g + *len, cap - *len, "aresample=44100,aformat=channel_layouts=stereo,volume=%.3f", volume);
}

/* The ffmpeg command line of an export of the whole timeline; 0 when there is nothing to export. */
static int build_export(JNIEnv *env, tl_ctx_t *ctx, jobject settings, job_t *job) {
    char *out = str_field(env, settings, "path");
    jobject enc = obj_field(env, settings, "videoEncSetting", "Lhl/productor/aveditor/ffmpeg/VideoEncSetting;");
    int gif = int_field(env, settings, "exportType") == 1;
    int w = enc ? int_field(env, enc, "width") & ~1 : 0;
    int h = enc ? int_field(env, enc, "height") & ~1 : 0;
    int fps = enc ? int_field(env, enc, "framerate") : 0;
    if (w <= 0 || h <= 0) { w = ctx->width > 0 ? ctx->width & ~1 : 640; h = ctx->height > 0 ? ctx->height & ~1 : 360; }
    if (fps <= 0) fps = gif ? 8 : 25;
    tl_track_t *main = NULL;
    for (int i = 0; i < ctx->ntracks && !main; i++) if (ctx->tracks[i]->video && ctx->tracks[i]->n > 0) main = ctx->tracks[i];
    if (out == NULL || main == NULL) { free(out); return 0; }

    argv_t *a = &job->args;
    add_head(a);
    size_t cap = 65536, len = 0;
    char *g = malloc(cap);
    g[0] = 0;
    int in = 0;
    for (int i = 0; i < main->n; i++) {
        tl_clip_t *c = main->clips[i];
        long long d = c->end - c->start;
        double sp = c->speed > 0 ? c->speed : 1;
        if (c->path == NULL || !c->path[0]) {
            arg_add(a, "-f"); arg_add(a, "lavfi"); arg_add(a, "-t"); arg_addf(a, "%.6f", d / 1e6);
            arg_add(a, "-i"); arg_addf(a, "color=c=black:s=%dx%d:r=%d", w, h, fps);
        } else if (c->image || c->raw_dur <= 0) {
            arg_add(a, "-loop"); arg_add(a, "1"); arg_add(a, "-framerate"); arg_addf(a, "%d", fps);
            arg_add(a, "-t"); arg_addf(a, "%.6f", d / 1e6); arg_add(a, "-i"); arg_add(a, c->path);
        } else {
            long long trim_out = c->trim_out > 0 && c->trim_out < c->raw_dur ? c->trim_out : c->raw_dur;
            if (c->trim_in > 0) { arg_add(a, "-ss"); arg_addf(a, "%.6f", c->trim_in / 1e6); }
            arg_add(a, "-t"); arg_addf(a, "%.6f", (trim_out - c->trim_in) / 1e6);
            arg_add(a, "-i"); arg_add(a, c->path);
        }
        len += snprintf(g + len, cap - len,
                        "[%d:v:0]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,"
                        "setsar=1,fps=%d,format=yuv420p,setpts=(PTS-STARTPTS)/%.4f,trim=duration=%.6f[v%d];",
                        in, w, h, w, h, fps, sp, d / 1e6, i);
        if (!gif) {
            if (!c->image && c->path && c->path[0] && probe_has_stream(c->path, "a")) {
                len += snprintf(g + len, cap - len, "[%d:a:0]asetpts=PTS-STARTPTS,", in);
                add_audio_chain(g, &len, cap, sp, c->volume);
                len += snprintf(g + len, cap - len, ",apad,atrim=duration=%.6f[a%d];", d / 1e6, i);
            } else {
                len += snprintf(g + len, cap - len, "anullsrc=r=44100:cl=stereo,atrim=duration=%.6f[a%d];", d / 1e6, i);
            }
        }
        in++;
    }
    for (int i = 0; i < main->n; i++) {
        len += snprintf(g + len, cap - len, gif ? "[v%d]" : "[v%d][a%d]", i, i);
    }
    len += snprintf(g + len, cap - len, "concat=n=%d:v=1:a=%d[v]%s", main->n, gif ? 0 : 1, gif ? "" : "[a0mix]");
    long long total = ctx_duration(ctx);
    int mixed = 0;
    if (!gif) {
        /* audio tracks (music, sounds): each clip at its place */
        for (int t = 0; t < ctx->ntracks; t++) {
            tl_track_t *tr = ctx->tracks[t];
            if (tr->video) continue;
            for (int k = 0; k < tr->n; k++) {
                tl_clip_t *c = tr->clips[k];
                if (c->path == NULL || !probe_has_stream(c->path, "a") || c->start >= total) continue;
                long long trim_out = c->trim_out > 0 && (c->raw_dur <= 0 || c->trim_out < c->raw_dur) ? c->trim_out : c->raw_dur;
                if (c->trim_in > 0) { arg_add(a, "-ss"); arg_addf(a, "%.6f", c->trim_in / 1e6); }
                if (trim_out > c->trim_in) { arg_add(a, "-t"); arg_addf(a, "%.6f", (trim_out - c->trim_in) / 1e6); }
                arg_add(a, "-i"); arg_add(a, c->path);
                len += snprintf(g + len, cap - len, ";[%d:a:0]asetpts=PTS-STARTPTS,", in);
                add_audio_chain(g, &len, cap, c->speed, c->volume * tr->volume);
                long long d = c->end - c->start;
                if (d > 0) len += snprintf(g + len, cap - len, ",atrim=duration=%.6f", d / 1e6);
                if (c->start > 0) len += snprintf(g + len, cap - len, ",adelay=%lld:all=1", c->start / 1000);
                len += snprintf(g + len, cap - len, "[m%d]", mixed);
                in++;
                mixed++;
            }
        }
        if (mixed > 0) {
            len += snprintf(g + len, cap - len, ";[a0mix]");
            for (int i = 0; i < mixed; i++) len += snprintf(g + len, cap - len, "[m%d]", i);
            len += snprintf(g + len, cap - len, "amix=inputs=%d:duration=first:dropout_transition=0:normalize=0[a]", mixed + 1);
        } else {
            len += snprintf(g + len, cap - len, ";[a0mix]anull[a]");
        }
    }
    arg_add(a, "-filter_complex");
    arg_add(a, g);
    free(g);
    arg_add(a, "-map"); arg_add(a, "[v]");
    if (gif) {
        arg_add(a, "-f"); arg_add(a, "gif");
    } else {
        arg_add(a, "-map"); arg_add(a, "[a]");
        arg_add(a, "-c:v"); arg_add(a, "libx264"); arg_add(a, "-pix_fmt"); arg_add(a, "yuv420p");
        arg_add(a, "-preset"); arg_add(a, "superfast");
        int crf = enc ? int_field(env, enc, "crf") : 0;
        arg_add(a, "-crf"); arg_addf(a, "%d", crf > 0 ? crf : 23);
        arg_add(a, "-r"); arg_addf(a, "%d", fps);
        arg_add(a, "-c:a"); arg_add(a, "aac");
        if (ends_with(out, ".mp4") || ends_with(out, ".mov")) { arg_add(a, "-movflags"); arg_add(a, "+faststart"); }
    }
    arg_add(a, out);
    job->total_us = total;
    free(out);
    return 1;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nExport(JNIEnv *env, jobject thiz, jlong p, jobject settings) {
    (void) thiz;
    tl_ctx_t *ctx = CTX(p);
    if (ctx == NULL || ctx->state == 2) return;
    stop_player(ctx);
    if (ctx->export_job) { job_free(env, ctx->export_job); ctx->export_job = NULL; }
    job_t *job = job_new(env, ctx->weak, KIND_FFMPEG);
    job->progress_code = 1;
    job->done_detail = "AVMuxerEnd";
    job->state = &ctx->state;
    ctx->export_job = job;
    pthread_mutex_lock(&g_tl_lock);
    int ok = build_export(env, ctx, settings, job);
    pthread_mutex_unlock(&g_tl_lock);
    ctx->state = 2;
    if (!ok) {
        job_notify(env, job, "error", "nothing to export", 0, 0);
        ctx->state = 0;
        return;
    }
    if (!job_start(job)) {
        job_notify(env, job, "error", "cannot start the export", 0, 0);
        ctx->state = 0;
    }
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_TimelineContext_nGetState(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? CTX(p)->state : 0;
}

JNIEXPORT jboolean JNICALL
Java_hl_productor_aveditor_TimelineContext_nPlaying(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p && CTX(p)->state == 1;
}

static void *player_run(void *arg) {
    tl_ctx_t *ctx = arg;
    JNIEnv *env;
    (*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL);
    job_t fake = {0};
    fake.weak = ctx->weak;
    while (ctx->player_running && ctx->state == 1) {
        struct timespec ts = {0, 40 * 1000000L};
        nanosleep(&ts, NULL);
        pthread_mutex_lock(&g_tl_lock);
        long long dur = ctx_duration(ctx);
        pthread_mutex_unlock(&g_tl_lock);
        long long pts = ctx->play_pts + 40000;
        if (pts >= dur) pts = dur;
        ctx->play_pts = pts;
        fake.progress_code = 1;
        job_notify(env, &fake, NULL, NULL, pts, dur);
        if (pts >= dur) {
            ctx->state = 0;
            job_notify(env, &fake, "endTlPlay", "0", 0, 0);
            break;
        }
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nPlay(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    tl_ctx_t *ctx = CTX(p);
    if (ctx == NULL || ctx->state != 0) return;
    stop_player(ctx);
    ctx->state = 1;
    ctx->player_running = 1;
    if (pthread_create(&ctx->player, NULL, player_run, ctx) != 0) {
        ctx->player_running = 0;
        ctx->state = 0;
    }
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_TimelineContext_nGetPlayPts(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? CTX(p)->play_pts : 0;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_TimelineContext_nGetLstSeekHpnTime(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? CTX(p)->play_pts : 0;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nPause(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    if (p) stop_player(CTX(p));
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nPauseDraw(JNIEnv *env, jobject thiz, jlong p, jboolean b) {
    (void) env; (void) thiz; (void) p; (void) b;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nSetSubtileMode(JNIEnv *env, jobject thiz, jlong p, jboolean b) {
    (void) env; (void) thiz; (void) p; (void) b;
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_TimelineContext_nSeek(JNIEnv *env, jobject thiz, jlong p, jlong pts, jboolean acc) {
    (void) env; (void) thiz; (void) acc;
    if (p == 0) return -1;
    CTX(p)->play_pts = pts < 0 ? 0 : pts;
    return 0;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nStop(JNIEnv *env, jobject thiz, jlong p) {
    (void) thiz;
    tl_ctx_t *ctx = CTX(p);
    if (ctx == NULL) return;
    stop_player(ctx);
    if (ctx->state == 2 && ctx->export_job) {
        job_stop(ctx->export_job);
        ctx->state = 0;
    }
    (void) env;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nRelease(JNIEnv *env, jobject thiz, jlong p) {
    Java_hl_productor_aveditor_TimelineContext_nStop(env, thiz, p);
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nSetBackgroundColor(JNIEnv *env, jobject thiz, jlong p, jobject c) {
    (void) env; (void) thiz; (void) p; (void) c;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nSetBorderColor(JNIEnv *env, jobject thiz, jlong p, jobject c) {
    (void) env; (void) thiz; (void) p; (void) c;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nSetBorderCornerRadius(JNIEnv *env, jobject thiz, jlong p, jfloat r) {
    (void) env; (void) thiz; (void) p; (void) r;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nSetDrawBorder(JNIEnv *env, jobject thiz, jlong p, jboolean b) {
    (void) env; (void) thiz; (void) p; (void) b;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nFlushADevice(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
}

/* No frames are drawn, so none can be captured. */
JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_TimelineContext_nCaptureFrame(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
    return -1;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nImageCacheSetSize(JNIEnv *env, jclass c, jlong p, jlong s) {
    (void) env; (void) c; (void) p; (void) s;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_TimelineContext_nImageCacheClear(JNIEnv *env, jclass c, jlong p) {
    (void) env; (void) c; (void) p;
}

JNIEXPORT jboolean JNICALL
Java_hl_productor_aveditor_TimelineContext_nEndOfPeriod(JNIEnv *env, jobject thiz, jlong p, jint target) {
    (void) env; (void) thiz;
    return p && CTX(p)->play_pts >= (long long) target;
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_TimelineContext_nSeekWhenTimeOut(JNIEnv *env, jobject thiz, jlong p, jlong target) {
    return Java_hl_productor_aveditor_TimelineContext_nSeek(env, thiz, p, target, JNI_FALSE);
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_TimelineContext_nSeekWhenLstCompl(JNIEnv *env, jobject thiz, jlong p, jint target) {
    return Java_hl_productor_aveditor_TimelineContext_nSeek(env, thiz, p, target, JNI_FALSE);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_TimelineContext_nAdjustPlayTime(JNIEnv *env, jobject thiz, jlong p, jlong pts) {
    (void) env; (void) thiz; (void) p;
    return pts;
}

/* ---------- Timeline ---------- */

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_Timeline_nGetDuration(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    tl_ctx_t *ctx = TL(p);
    if (ctx == NULL) return 0;
    pthread_mutex_lock(&g_tl_lock);
    long long d = ctx_duration(ctx);
    pthread_mutex_unlock(&g_tl_lock);
    return d;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_Timeline_nClear(JNIEnv *env, jobject thiz, jlong p, jboolean video, jboolean audio) {
    (void) env; (void) thiz;
    tl_ctx_t *ctx = TL(p);
    if (ctx == NULL) return;
    pthread_mutex_lock(&g_tl_lock);
    int k = 0;
    for (int i = 0; i < ctx->ntracks; i++) {
        tl_track_t *t = ctx->tracks[i];
        if ((t->video && video) || (!t->video && audio)) {
            for (int c = 0; c < t->n; c++) t->clips[c]->parent = NULL;
            t->n = 0; /* the track itself may still be held by a Java wrapper */
        } else {
            ctx->tracks[k++] = t;
        }
    }
    ctx->ntracks = k;
    pthread_mutex_unlock(&g_tl_lock);
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_Timeline_nFinalize(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
}

static jlong insert_track(tl_ctx_t *ctx, int video) {
    if (ctx == NULL) return 0;
    tl_track_t *t = calloc(1, sizeof *t);
    t->video = video;
    t->volume = 1;
    pthread_mutex_lock(&g_tl_lock);
    if (ctx->ntracks == ctx->cap) {
        ctx->cap = ctx->cap ? ctx->cap * 2 : 8;
        ctx->tracks = realloc(ctx->tracks, sizeof *ctx->tracks * ctx->cap);
    }
    ctx->tracks[ctx->ntracks++] = t;
    pthread_mutex_unlock(&g_tl_lock);
    return (jlong) (intptr_t) t;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_Timeline_nInsertVtrack(JNIEnv *env, jobject thiz, jlong p, jint type, jint want) {
    (void) env; (void) thiz; (void) type; (void) want;
    return insert_track(TL(p), 1);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_Timeline_nInsertAtrack(JNIEnv *env, jobject thiz, jlong p, jint want) {
    (void) env; (void) thiz; (void) want;
    return insert_track(TL(p), 0);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_Timeline_nGetEffectMgr(JNIEnv *env, jobject thiz, jlong p, jboolean a, jboolean b, jboolean c) {
    (void) env; (void) thiz; (void) p; (void) a; (void) b; (void) c;
    return dummy_handle();
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_Timeline_nChangeVideoSize(JNIEnv *env, jobject thiz, jlong p, jint w, jint h) {
    (void) env; (void) thiz;
    tl_ctx_t *ctx = TL(p);
    if (ctx) { ctx->width = w; ctx->height = h; }
}

JNIEXPORT jfloat JNICALL
Java_hl_productor_aveditor_Timeline_nGetVideoAspect(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    tl_ctx_t *ctx = TL(p);
    return ctx && ctx->height > 0 ? (jfloat) ctx->width / ctx->height : 16.f / 9.f;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_Timeline_nSetShowFPS(JNIEnv *env, jobject thiz, jlong p, jboolean b) {
    (void) env; (void) thiz; (void) p; (void) b;
}

/* ---------- AimaTrack / AimaVideoTrack ---------- */

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaTrack_nGetClipByIndex(JNIEnv *env, jobject thiz, jlong p, jint i) {
    (void) env; (void) thiz;
    tl_track_t *t = TRACK(p);
    pthread_mutex_lock(&g_tl_lock);
    jlong r = t && i >= 0 && i < t->n ? (jlong) (intptr_t) t->clips[i] : 0;
    pthread_mutex_unlock(&g_tl_lock);
    return r;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaTrack_nInsertClip(JNIEnv *env, jobject thiz, jlong p, jstring path, jint idx,
        jlong trimIn, jlong trimOut) {
    (void) thiz;
    tl_track_t *t = TRACK(p);
    if (t == NULL) return 0;
    tl_clip_t *c = calloc(1, sizeof *c);
    c->path = jstr(env, path);
    if (c->path == NULL) c->path = strdup("");
    c->speed = 1;
    c->volume = 1;
    c->trim_in = trimIn > 0 ? trimIn : 0;
    c->trim_out = trimOut;
    if (c->path[0]) {
        if (access(c->path, R_OK) != 0) { free(c->path); free(c); return 0; }
        c->raw_dur = probe_duration_us(c->path);
        c->image = c->raw_dur <= 0;
        if (t->video) probe_size(c);
        if (c->image && trimOut > trimIn) c->min_dur = trimOut - c->trim_in;
    } else {
        c->min_dur = trimOut > 0 ? trimOut : 3000000;
    }
    pthread_mutex_lock(&g_tl_lock);
    if (t->n == t->cap) {
        t->cap = t->cap ? t->cap * 2 : 8;
        t->clips = realloc(t->clips, sizeof *t->clips * t->cap);
    }
    if (idx < 0 || idx > t->n) idx = t->n;
    memmove(t->clips + idx + 1, t->clips + idx, sizeof *t->clips * (t->n - idx));
    t->clips[idx] = c;
    t->n++;
    c->parent = t;
    relayout(t);
    pthread_mutex_unlock(&g_tl_lock);
    return (jlong) (intptr_t) c;
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_AimaTrack_nGetClipCount(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? TRACK(p)->n : 0;
}

JNIEXPORT jboolean JNICALL
Java_hl_productor_aveditor_AimaTrack_nRemoveAllClips(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    tl_track_t *t = TRACK(p);
    if (t == NULL) return JNI_FALSE;
    pthread_mutex_lock(&g_tl_lock);
    for (int i = 0; i < t->n; i++) t->clips[i]->parent = NULL;
    t->n = 0;
    pthread_mutex_unlock(&g_tl_lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaTrack_nFinalize(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
}

static int remove_clip_at(tl_track_t *t, int i) {
    if (t == NULL || i < 0 || i >= t->n) return 0;
    t->clips[i]->parent = NULL;
    memmove(t->clips + i, t->clips + i + 1, sizeof *t->clips * (t->n - i - 1));
    t->n--;
    relayout(t);
    return 1;
}

JNIEXPORT jboolean JNICALL
Java_hl_productor_aveditor_AimaTrack_nRemoveClip(JNIEnv *env, jobject thiz, jlong p, jint i) {
    (void) env; (void) thiz;
    pthread_mutex_lock(&g_tl_lock);
    int r = remove_clip_at(TRACK(p), i);
    pthread_mutex_unlock(&g_tl_lock);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaTrack_nSetFadeDur(JNIEnv *env, jobject thiz, jlong p, jlong i, jlong o) {
    (void) env; (void) thiz; (void) p; (void) i; (void) o;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaTrack_nSetTimelineIn(JNIEnv *env, jobject thiz, jlong p, jlong pos) {
    (void) env; (void) thiz; (void) p; (void) pos;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaTrack_nSetTimelineOut(JNIEnv *env, jobject thiz, jlong p, jlong pos) {
    (void) env; (void) thiz; (void) p; (void) pos;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaTrack_nSetVolume(JNIEnv *env, jobject thiz, jlong p, jdouble v) {
    (void) env; (void) thiz;
    if (p) TRACK(p)->volume = v;
}

/* Cuts clip i at the timeline position pos into two clips. */
JNIEXPORT jboolean JNICALL
Java_hl_productor_aveditor_AimaTrack_nSplitClip(JNIEnv *env, jobject thiz, jlong p, jint i, jlong pos) {
    (void) env; (void) thiz;
    tl_track_t *t = TRACK(p);
    pthread_mutex_lock(&g_tl_lock);
    int ok = 0;
    if (t && i >= 0 && i < t->n && pos > t->clips[i]->start && pos < t->clips[i]->end) {
        tl_clip_t *a = t->clips[i], *b = malloc(sizeof *b);
        *b = *a;
        b->path = strdup(a->path);
        long long at = (long long) ((pos - a->start) * (a->speed > 0 ? a->speed : 1));
        if (a->image || a->raw_dur <= 0) {
            b->min_dur = a->end - pos;
            a->min_dur = pos - a->start;
        } else {
            a->trim_out = a->trim_in + at;
            b->trim_in = a->trim_out;
            a->min_dur = b->min_dur = 0;
        }
        a->end = pos;
        b->start = pos;
        if (t->n == t->cap) {
            t->cap *= 2;
            t->clips = realloc(t->clips, sizeof *t->clips * t->cap);
        }
        memmove(t->clips + i + 2, t->clips + i + 1, sizeof *t->clips * (t->n - i - 1));
        t->clips[i + 1] = b;
        t->n++;
        relayout(t);
        ok = 1;
    }
    pthread_mutex_unlock(&g_tl_lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_AimaVideoTrack_nGetVTrackType(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
    return 0;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaVideoTrack_nAddCamera(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
    return dummy_handle();
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaVideoTrack_nAddTrans(JNIEnv *env, jobject thiz, jlong p, jstring s, jint i) {
    (void) env; (void) thiz; (void) p; (void) s; (void) i;
    return dummy_handle();
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaVideoTrack_nRemoveAllTrans(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaVideoTrack_nRemoveTrans(JNIEnv *env, jobject thiz, jlong p, jint i) {
    (void) env; (void) thiz; (void) p; (void) i;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaVideoTrack_nSetVideoTemplate(JNIEnv *env, jobject thiz, jlong p, jstring s) {
    (void) env; (void) thiz; (void) p; (void) s;
    return dummy_handle();
}

/* ---------- AimaClip / AimaVideoClip ---------- */

static void clip_changed(tl_clip_t *c) {
    if (c->parent) relayout(c->parent);
}

#define CLIP_SET(name, stmt, ...) \
    JNIEXPORT void JNICALL Java_hl_productor_aveditor_AimaClip_##name(JNIEnv *env, jobject thiz, jlong p, __VA_ARGS__) { \
        (void) env; (void) thiz; \
        tl_clip_t *c = CLIP(p); \
        if (c == NULL) return; \
        pthread_mutex_lock(&g_tl_lock); \
        stmt; \
        clip_changed(c); \
        pthread_mutex_unlock(&g_tl_lock); \
    }

CLIP_SET(nSetChangePitch, (void) v, jboolean v)
CLIP_SET(nSetVaraintSpeed, (void) v, jstring v)
CLIP_SET(nSetSpeed, c->speed = v > 0 ? v : 1, jdouble v)
CLIP_SET(nSetLoop, (void) v, jboolean v)
CLIP_SET(nSetTrackIn, (c->fixed = 1, c->end = c->end - c->start + v, c->start = v), jlong v)
CLIP_SET(nSetTrackOut, (c->fixed = 1, c->end = v), jlong v)
CLIP_SET(nSetTrackRange, (c->fixed = 1, c->start = s, c->end = s + d), jlong s, jlong d)
CLIP_SET(nSetTrimIn, c->trim_in = v > 0 ? v : 0, jlong v)
CLIP_SET(nSetTrimOut, c->trim_out = v, jlong v)
CLIP_SET(nSetMinDur, c->min_dur = v, jlong v)
CLIP_SET(nSetTone, ((void) l, (void) r, (void) g), jdouble l, jdouble r, jdouble g)
CLIP_SET(nSetVolume, c->volume = v, jdouble v)

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaClip_nSetFilePath(JNIEnv *env, jobject thiz, jlong p, jstring path) {
    (void) thiz;
    tl_clip_t *c = CLIP(p);
    if (c == NULL) return;
    char *s = jstr(env, path);
    pthread_mutex_lock(&g_tl_lock);
    free(c->path);
    c->path = s ? s : strdup("");
    c->raw_dur = c->path[0] ? probe_duration_us(c->path) : 0;
    clip_changed(c);
    pthread_mutex_unlock(&g_tl_lock);
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaClip_nRemoveFromParent(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    tl_clip_t *c = CLIP(p);
    if (c == NULL) return;
    pthread_mutex_lock(&g_tl_lock);
    tl_track_t *t = c->parent;
    for (int i = 0; t && i < t->n; i++) if (t->clips[i] == c) { remove_clip_at(t, i); break; }
    pthread_mutex_unlock(&g_tl_lock);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaClip_nGetTrackClipPoint(JNIEnv *env, jobject thiz, jlong p, jboolean start, jboolean main) {
    (void) env; (void) thiz; (void) main;
    tl_clip_t *c = CLIP(p);
    return c ? (start ? c->start : c->end) : 0;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaClip_nGetTrackPoint(JNIEnv *env, jobject thiz, jlong p, jboolean start, jboolean main) {
    return Java_hl_productor_aveditor_AimaClip_nGetTrackClipPoint(env, thiz, p, start, main);
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaClip_nGetTrimIn(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? CLIP(p)->trim_in : 0;
}

/* raw (source) time -> time on the clip's timeline place, and back, through trim and speed */
JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaClip_nGetRealPtsFromRawPts(JNIEnv *env, jobject thiz, jlong p, jlong raw) {
    (void) env; (void) thiz;
    tl_clip_t *c = CLIP(p);
    if (c == NULL) return raw;
    return c->start + (long long) ((raw - c->trim_in) / (c->speed > 0 ? c->speed : 1));
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaClip_nGetRawPtsFromRealPts(JNIEnv *env, jobject thiz, jlong p, jlong real) {
    (void) env; (void) thiz;
    tl_clip_t *c = CLIP(p);
    if (c == NULL) return real;
    return c->trim_in + (long long) ((real - c->start) * (c->speed > 0 ? c->speed : 1));
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaClip_nGetEffectMgr(JNIEnv *env, jobject thiz, jlong p, jboolean a, jboolean b) {
    (void) env; (void) thiz; (void) p; (void) a; (void) b;
    return dummy_handle();
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaClip_nFinalize(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AimaVideoClip_nSetOutAspect(JNIEnv *env, jobject thiz, jlong p, jfloat a) {
    (void) env; (void) thiz; (void) p; (void) a;
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_AimaVideoClip_nGetRawRotation(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? CLIP(p)->rotation : 0;
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_AimaVideoClip_nGetRawWidth(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? CLIP(p)->width : 0;
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_AimaVideoClip_nGetRawHeight(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz;
    return p ? CLIP(p)->height : 0;
}

JNIEXPORT jint JNICALL
Java_hl_productor_aveditor_AimaVideoClip_nCaptureFrame(JNIEnv *env, jobject thiz, jlong p, jboolean async) {
    (void) env; (void) thiz; (void) p; (void) async;
    return -1;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaVideoClip_nGetBindEffect(JNIEnv *env, jobject thiz, jlong p, jstring name) {
    (void) env; (void) thiz; (void) p; (void) name;
    return dummy_handle();
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AimaVideoClip_nGetPreNormEffectMgr(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
    return dummy_handle();
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_VideoTransition_nSetTransitionDuration(JNIEnv *env, jobject thiz, jlong p, jlong d) {
    (void) env; (void) thiz; (void) p; (void) d;
}

/* ---------- effect managers ---------- */

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_AmAVCommEffectMgr_nAppendEffect(JNIEnv *env, jobject thiz, jlong p, jint type, jstring args) {
    (void) env; (void) thiz; (void) p; (void) type; (void) args;
    return dummy_handle();
}

JNIEXPORT jboolean JNICALL
Java_hl_productor_aveditor_AmAVCommEffectMgr_nRemoveAllEffect(JNIEnv *env, jobject thiz, jlong p, jint mask) {
    (void) env; (void) thiz; (void) p; (void) mask;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_AmAVCommEffectMgr_nFinalize(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
}

/* ---------- VideoLayoutAssistant: screen and video points are the same here ---------- */

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_VideoLayoutAssistant_nCreate(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
    return dummy_handle();
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_VideoLayoutAssistant_nFinalize(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
}

JNIEXPORT jobjectArray JNICALL
Java_hl_productor_aveditor_VideoLayoutAssistant_nScreenVideoPointExchange(JNIEnv *env, jobject thiz, jlong p,
        jboolean toScreen, jobjectArray points, jboolean inv, jint inset) {
    (void) env; (void) thiz; (void) p; (void) toScreen; (void) inv; (void) inset;
    return points;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_VideoLayoutAssistant_nSetAspect(JNIEnv *env, jobject thiz, jlong p, jfloat x, jfloat y) {
    (void) env; (void) thiz; (void) p; (void) x; (void) y;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_VideoLayoutAssistant_nSetScale(JNIEnv *env, jobject thiz, jlong p, jobject o) {
    (void) env; (void) thiz; (void) p; (void) o;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_VideoLayoutAssistant_nSetPosition(JNIEnv *env, jobject thiz, jlong p, jobject o, jboolean b) {
    (void) env; (void) thiz; (void) p; (void) o; (void) b;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_VideoLayoutAssistant_nSetRotate(JNIEnv *env, jobject thiz, jlong p, jdouble r) {
    (void) env; (void) thiz; (void) p; (void) r;
}

/* ---------- VariantSpeed: a curve of speed points; the stand-in plays at speed 1 ---------- */

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_VariantSpeed_nativeCreate(JNIEnv *env, jobject thiz) {
    (void) env; (void) thiz;
    return dummy_handle();
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_VariantSpeed_nativeSetPointsStr(JNIEnv *env, jobject thiz, jlong p, jstring s) {
    (void) env; (void) thiz; (void) p; (void) s;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_VariantSpeed_nativeGetRawPtsMs(JNIEnv *env, jobject thiz, jlong p, jlong ms) {
    (void) env; (void) thiz; (void) p;
    return ms;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_VariantSpeed_nativeGetRealPtsMs(JNIEnv *env, jobject thiz, jlong p, jlong ms) {
    (void) env; (void) thiz; (void) p;
    return ms;
}

JNIEXPORT jlong JNICALL
Java_hl_productor_aveditor_VariantSpeed_nativeGetRealDurationMs(JNIEnv *env, jobject thiz, jlong p, jlong pts, jlong d) {
    (void) env; (void) thiz; (void) p; (void) pts;
    return d;
}

JNIEXPORT void JNICALL
Java_hl_productor_aveditor_VariantSpeed_nativeRelease(JNIEnv *env, jobject thiz, jlong p) {
    (void) env; (void) thiz; (void) p;
}
