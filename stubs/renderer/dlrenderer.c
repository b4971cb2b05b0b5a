/*
 * Stand-in for the native DL renderer behind com.beldaren.jdlviewer.renderer.DLInterface (originally
 * Windows DLLs). A plain JNI library: one state per instance handle; a document is read as text and
 * split into pages at form feeds, its first lines may give its password, rights and expiry (see the
 * README); the current page is drawn white with its text lines through the java.awt.Graphics given to
 * jniPaint; markups are kept per id and saved as small text files; a snapshot is written by
 * javax.imageio, a PDF holds the pages' text; prints and e-mail write plain files or lines. Each call
 * that changes state writes a line to stderr.
 *
 * gcc -shared -fPIC -O2 -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libdlrenderer.so dlrenderer.c
 */
#include <ctype.h>
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define FN(name) Java_com_beldaren_jdlviewer_renderer_DLInterface_##name
#define JNI(type, name) JNIEXPORT type JNICALL FN(name)
#define ST(ret) State *st = S(h); if (!st) return ret

#define PW 8.5                  /* page size in inches (letter) */
#define PH 11.0
#define MARGIN 0.5
#define LH (1.0 / 6.0)          /* line height and character width of the text, in inches */
#define CW 0.1
#define UNITS 2540.0            /* drawing units (1/100 mm) per inch */
#define PI 3.14159265358979323846
#define MAXPTS 64
#define MAXMK 64
#define MAXINST 16
#define RIGHTS (0xFFFF & ~0xC00)   /* every right; not expired (0x400), not password protected (0x800) */

/* DLInterface event codes */
enum { NE_PAGE = 2, NE_SCROLL = 3, NE_CMS = 4, NE_INVALIDATE = 6, NE_MEASURE = 14, NE_TOOL = 15,
       NE_CALIBRATE = 16, NE_NEWCM = 17, NE_PRINTREGION = 18, NE_SELECTED = 19, NE_UNSELECTED = 20,
       NE_ELEMENT = 29 };
enum { S_TEXT, S_TITLE, S_COMMENT, S_LINK, S_FONT, NSTR };
static const char *SNAME[NSTR] = { "text", "title", "comment", "link", "font" };

typedef struct {
    int tool, page, r, g, b, style, fill, bold, italic, under, n;
    float width, size;
    long long time;
    float pt[2 * MAXPTS];       /* page inches */
    char *s[NSTR];
} Ent;

typedef struct {
    int used, editable, dirty, page, n;
    char *author;
    Ent *e;
} Markup;

typedef struct {
    int group, prop, i;
    float f;
    char *s;
} Prop;

typedef struct {
    jobject canvas;
    int open, npages, page;
    char *text;
    long *pstart;               /* page p is text[pstart[p] .. pstart[p+1]-1) */
    int rights, pass;           /* the document's security lines: rights granted, a password set, expiry */
    long long expire;
    double ppi, top, left, rot, calib;
    int vw, vh, mirror, mono, thin, layer, autofont, snap, zoom, tool, ctrl;
    int fg[3], bg[3];
    long hit;
    int hitlen;
    int down, px, py, lx, ly, drawing, measopen, nmeas, count, txtm, txte, selm, sele, active, curcm, nredo;
    float meas[2 * MAXPTS];
    Ent cur, pr, redo[16], clip;   /* the entity being drawn, the markup properties, undone entities, the copied one */
    Markup mk[MAXMK];
    char *raster, *banner[12], *sbanner, *swater, *water, *bfont;
    float bsize;
    int bstyle, nprops, job, pscompat, *copies;
    Prop *props;
} State;

static State *inst[MAXINST];

static State *S(jint h)
{
    return h > 0 && h <= MAXINST ? inst[h - 1] : NULL;
}

static void say(const char *fmt, ...)
{
    va_list ap;

    va_start(ap, fmt);
    fputs("dlrenderer: ", stderr);
    vfprintf(stderr, fmt, ap);
    fputc('\n', stderr);
    fflush(stderr);
    va_end(ap);
}

static char *dup(const char *s)
{
    size_t n = strlen(s ? s : "") + 1;
    char *d = malloc(n);

    memcpy(d, s ? s : "", n);
    return d;
}

static void set(char **dst, const char *s)
{
    char *d = dup(s);

    free(*dst);
    *dst = d;
}

static const char *str(const char *s)
{
    return s ? s : "";
}

static char *jstr(JNIEnv *env, jstring s)
{
    const char *c;
    char *d;

    if (!s)
        return dup("");
    c = (*env)->GetStringUTFChars(env, s, NULL);
    d = dup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

static jstring js(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, str(s));
}

static void fail(JNIEnv *env, const char *msg)
{
    jclass c = (*env)->FindClass(env, "java/lang/Exception");

    if (c)
        (*env)->ThrowNew(env, c, msg);
}

/* DLInterface queues the event and turns it into application events once the call has returned */
static void event(JNIEnv *env, jobject self, int code)
{
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "eventHappenedInRenderer", "(I)V");

    if (m)
        (*env)->CallVoidMethod(env, self, m, code);
    (*env)->DeleteLocalRef(env, c);
}

static jmethodID mid(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);

    (*env)->DeleteLocalRef(env, c);
    return m;
}

static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);

    (*env)->DeleteLocalRef(env, c);
    if (!f) {
        (*env)->ExceptionClear(env);
        say("no field %s %s", name, sig);
    }
    return f;
}

static void fset(JNIEnv *env, jobject o, const char *n, double v)
{
    jfieldID f = fid(env, o, n, "F");
    if (f) (*env)->SetFloatField(env, o, f, (jfloat) v);
}

static void dset(JNIEnv *env, jobject o, const char *n, double v)
{
    jfieldID f = fid(env, o, n, "D");
    if (f) (*env)->SetDoubleField(env, o, f, v);
}

static void iset(JNIEnv *env, jobject o, const char *n, int v)
{
    jfieldID f = fid(env, o, n, "I");
    if (f) (*env)->SetIntField(env, o, f, v);
}

static void zset(JNIEnv *env, jobject o, const char *n, int v)
{
    jfieldID f = fid(env, o, n, "Z");
    if (f) (*env)->SetBooleanField(env, o, f, v ? JNI_TRUE : JNI_FALSE);
}

static void lset(JNIEnv *env, jobject o, const char *n, long long v)
{
    jfieldID f = fid(env, o, n, "J");
    if (f) (*env)->SetLongField(env, o, f, (jlong) v);
}

static void sset(JNIEnv *env, jobject o, const char *n, const char *v)
{
    jfieldID f = fid(env, o, n, "Ljava/lang/String;");
    jstring s;

    if (!f)
        return;
    s = js(env, v);
    (*env)->SetObjectField(env, o, f, s);
    (*env)->DeleteLocalRef(env, s);
}

/* ---- files ---- */

static const char *local(const char *path)      /* a file: URL names a local file */
{
    if (!strncmp(path, "file://", 7))
        return path + 7;
    if (!strncmp(path, "file:", 5))
        return path + 5;
    return path;
}

static char *readall(const char *path, long *len)
{
    struct stat sb;
    FILE *f;
    char *t;

    if (stat(path, &sb) || !S_ISREG(sb.st_mode) || !(f = fopen(path, "rb")))
        return NULL;
    t = malloc(sb.st_size + 1);
    *len = (long) fread(t, 1, sb.st_size, f);
    t[*len] = 0;
    fclose(f);
    return t;
}

/* keep valid 1-3 byte UTF-8 (what NewStringUTF takes), drop CR, blank NUL and tab, '?' for the rest */
static long clean(unsigned char *t, long n)
{
    long i = 0, o = 0;

    while (i < n) {
        unsigned char c = t[i];
        int k = (c & 0xE0) == 0xC0 ? 1 : (c & 0xF0) == 0xE0 ? 2 : 0, j = 1;

        if (c == '\r') {
            i++;
            continue;
        }
        while (k && j <= k && i + j < n && (t[i + j] & 0xC0) == 0x80)
            j++;
        if (k && j > k && c >= 0xC2) {
            memmove(t + o, t + i, k + 1);
            o += k + 1;
            i += k + 1;
            continue;
        }
        t[o++] = c == 0 || c == '\t' ? ' ' : c >= 0x80 ? '?' : c;
        i++;
    }
    t[o] = 0;
    return o;
}

static void esc(FILE *f, const char *s)
{
    for (; s && *s; s++) {
        if (*s == '\\')
            fputs("\\\\", f);
        else if (*s == '\n')
            fputs("\\n", f);
        else if (*s == '\t')
            fputs("\\t", f);
        else
            fputc(*s, f);
    }
}

static void unesc(char *s)
{
    char *o = s;

    for (; *s; s++)
        *o++ = *s != '\\' || !s[1] ? *s : *++s == 'n' ? '\n' : *s == 't' ? '\t' : *s;
    *o = 0;
}

/* ---- document and view ---- */

static int quarter(double rot)
{
    return ((int) floor(rot / 90 + 0.5) % 4 + 4) % 4;
}

static double rw(State *st)
{
    return quarter(st->rot) & 1 ? PH : PW;
}

static double rh(State *st)
{
    return quarter(st->rot) & 1 ? PW : PH;
}

static void view_size(JNIEnv *env, State *st)
{
    jclass c;
    jint w, h;

    if (!st->canvas)
        return;
    c = (*env)->GetObjectClass(env, st->canvas);
    w = (*env)->CallIntMethod(env, st->canvas, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    h = (*env)->CallIntMethod(env, st->canvas, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    (*env)->DeleteLocalRef(env, c);
    if (w > 0 && h > 0) {
        st->vw = w;
        st->vh = h;
    }
}

/* clamp the scroll position; the page's top left corner in view pixels */
static void layout(State *st, double *ox, double *oy)
{
    double dw = rw(st) * st->ppi, dh = rh(st) * st->ppi;

    st->left = dw <= st->vw ? 0 : fmax(0, fmin(st->left, 1 - st->vw / dw));
    st->top = dh <= st->vh ? 0 : fmax(0, fmin(st->top, 1 - st->vh / dh));
    *ox = dw <= st->vw ? (st->vw - dw) / 2 : -st->left * dw;
    *oy = dh <= st->vh ? (st->vh - dh) / 2 : -st->top * dh;
}

static void view_to_page(State *st, double x, double y, double *p, double *q)
{
    double ox, oy, u, v;

    layout(st, &ox, &oy);
    u = (x - ox) / st->ppi;
    v = (y - oy) / st->ppi;
    if (st->mirror)
        u = rw(st) - u;
    switch (quarter(st->rot)) {
    case 1: *p = PW - v; *q = u; break;
    case 2: *p = PW - u; *q = PH - v; break;
    case 3: *p = v; *q = PH - u; break;
    default: *p = u; *q = v;
    }
}

static void fit(State *st, int mode)
{
    st->ppi = mode == 2 ? st->vw / rw(st) : fmin(st->vw / rw(st), st->vh / rh(st));
    if (!(st->ppi > 0))
        st->ppi = 96;
    st->top = st->left = 0;
    st->zoom = mode;
}

static void set_ppi(State *st, double ppi)     /* keeps the centre of the view */
{
    double ox, oy, cx, cy;

    layout(st, &ox, &oy);
    cx = (st->vw / 2.0 - ox) / (rw(st) * st->ppi);
    cy = (st->vh / 2.0 - oy) / (rh(st) * st->ppi);
    st->ppi = ppi;
    st->left = cx - st->vw / 2.0 / (rw(st) * ppi);
    st->top = cy - st->vh / 2.0 / (rh(st) * ppi);
    st->zoom = 0;
    layout(st, &ox, &oy);
}

static void changed(JNIEnv *env, jobject self, int page)
{
    if (page)
        event(env, self, NE_PAGE);
    event(env, self, NE_SCROLL);
    event(env, self, NE_INVALIDATE);
}

static void set_page(JNIEnv *env, jobject self, State *st, int p)
{
    if (!st->open || p < 0 || p >= st->npages || p == st->page)
        return;
    st->page = p;
    st->top = 0;
    st->drawing = st->measopen = st->nmeas = 0;
    say("page %d", p + 1);
    changed(env, self, 1);
}

static int page_of(State *st, long pos)
{
    int p = 0;

    while (p + 1 < st->npages && st->pstart[p + 1] <= pos)
        p++;
    return p;
}

static void free_ent(Ent *e)
{
    int i;

    for (i = 0; i < NSTR; i++) {
        free(e->s[i]);
        e->s[i] = NULL;
    }
}

static Ent copy_ent(const Ent *e)
{
    Ent c = *e;
    int i;

    for (i = 0; i < NSTR; i++)
        c.s[i] = e->s[i] ? dup(e->s[i]) : NULL;
    return c;
}

static void add_ent(Markup *m, Ent e)
{
    m->e = realloc(m->e, (m->n + 1) * sizeof(Ent));
    m->e[m->n++] = e;
    m->dirty = 1;
}

static void del_ent(State *st, int mi, int i)
{
    Markup *m = &st->mk[mi];

    free_ent(&m->e[i]);
    memmove(m->e + i, m->e + i + 1, (m->n - i - 1) * sizeof(Ent));
    m->n--;
    m->dirty = 1;
    st->selm = st->txtm = 0;
}

static void free_markup(State *st, int id)
{
    Markup *m = &st->mk[id];
    int i;

    for (i = 0; i < m->n; i++)
        free_ent(&m->e[i]);
    free(m->e);
    free(m->author);
    memset(m, 0, sizeof(Markup));
    if (st->active == id)
        st->active = 0;
    if (st->selm == id)
        st->selm = 0;
    if (st->txtm == id)
        st->txtm = 0;
}

static void close_doc(State *st)
{
    int i;

    for (i = 1; i < MAXMK; i++)
        if (st->mk[i].used)
            free_markup(st, i);
    for (i = 0; i < st->nredo; i++)
        free_ent(&st->redo[i]);
    free(st->text);
    free(st->pstart);
    st->text = NULL;
    st->pstart = NULL;
    st->open = st->npages = st->page = st->nredo = st->drawing = st->measopen = st->nmeas = st->count = 0;
    st->hit = -1;
    st->layer = 1;
}

/* ---- drawing through java.awt.Graphics ---- */

typedef struct {
    JNIEnv *env;
    jobject g;
    jclass color, font, stroke;
    int g2d;
    jmethodID setColor, fillRect, drawRect, drawLine, drawOval, fillOval, drawString, setFont, newColor, newFont,
              translate, itranslate, rotate, scale, setStroke, newStroke;
} Gfx;

static void gfx(JNIEnv *env, jobject g, Gfx *G)
{
    jclass c = (*env)->GetObjectClass(env, g), g2 = (*env)->FindClass(env, "java/awt/Graphics2D");

    G->env = env;
    G->g = g;
    G->setColor = (*env)->GetMethodID(env, c, "setColor", "(Ljava/awt/Color;)V");
    G->fillRect = (*env)->GetMethodID(env, c, "fillRect", "(IIII)V");
    G->drawRect = (*env)->GetMethodID(env, c, "drawRect", "(IIII)V");
    G->drawLine = (*env)->GetMethodID(env, c, "drawLine", "(IIII)V");
    G->drawOval = (*env)->GetMethodID(env, c, "drawOval", "(IIII)V");
    G->fillOval = (*env)->GetMethodID(env, c, "fillOval", "(IIII)V");
    G->drawString = (*env)->GetMethodID(env, c, "drawString", "(Ljava/lang/String;II)V");
    G->setFont = (*env)->GetMethodID(env, c, "setFont", "(Ljava/awt/Font;)V");
    G->itranslate = (*env)->GetMethodID(env, c, "translate", "(II)V");
    G->g2d = (*env)->IsInstanceOf(env, g, g2);
    if (G->g2d) {
        G->translate = (*env)->GetMethodID(env, c, "translate", "(DD)V");
        G->rotate = (*env)->GetMethodID(env, c, "rotate", "(D)V");
        G->scale = (*env)->GetMethodID(env, c, "scale", "(DD)V");
        G->setStroke = (*env)->GetMethodID(env, c, "setStroke", "(Ljava/awt/Stroke;)V");
    }
    G->color = (*env)->FindClass(env, "java/awt/Color");
    G->newColor = (*env)->GetMethodID(env, G->color, "<init>", "(IIII)V");
    G->font = (*env)->FindClass(env, "java/awt/Font");
    G->newFont = (*env)->GetMethodID(env, G->font, "<init>", "(Ljava/lang/String;II)V");
    G->stroke = (*env)->FindClass(env, "java/awt/BasicStroke");
    G->newStroke = (*env)->GetMethodID(env, G->stroke, "<init>", "(F)V");
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, g2);
}

static void gfx_end(Gfx *G)
{
    (*G->env)->DeleteLocalRef(G->env, G->color);
    (*G->env)->DeleteLocalRef(G->env, G->font);
    (*G->env)->DeleteLocalRef(G->env, G->stroke);
}

static jint px(double v)
{
    return (jint) floor(v + 0.5);
}

static void box(Gfx *G, jmethodID m, double x, double y, double w, double h)
{
    if (w < 0) { x += w; w = -w; }
    if (h < 0) { y += h; h = -h; }
    (*G->env)->CallVoidMethod(G->env, G->g, m, px(x), px(y), px(w), px(h));
}

static void line(Gfx *G, double x0, double y0, double x1, double y1)
{
    (*G->env)->CallVoidMethod(G->env, G->g, G->drawLine, px(x0), px(y0), px(x1), px(y1));
}

static void colour(Gfx *G, int r, int g, int b, int a)
{
    jobject c = (*G->env)->NewObject(G->env, G->color, G->newColor, r & 255, g & 255, b & 255, a);

    (*G->env)->CallVoidMethod(G->env, G->g, G->setColor, c);
    (*G->env)->DeleteLocalRef(G->env, c);
}

static void font(Gfx *G, const char *name, int style, double size)
{
    jstring n = js(G->env, name);
    jobject f = (*G->env)->NewObject(G->env, G->font, G->newFont, n, style, px(size) > 0 ? px(size) : 1);

    (*G->env)->CallVoidMethod(G->env, G->g, G->setFont, f);
    (*G->env)->DeleteLocalRef(G->env, f);
    (*G->env)->DeleteLocalRef(G->env, n);
}

static void text(Gfx *G, const char *s, double x, double y)
{
    jstring t = js(G->env, s);

    (*G->env)->CallVoidMethod(G->env, G->g, G->drawString, t, px(x), px(y));
    (*G->env)->DeleteLocalRef(G->env, t);
}

/* the width of n characters of s in the current font */
static double width(Gfx *G, const char *s, int n)
{
    JNIEnv *env = G->env;
    jclass c = (*env)->GetObjectClass(env, G->g), fc;
    jobject fm = (*env)->CallObjectMethod(env, G->g, (*env)->GetMethodID(env, c, "getFontMetrics", "()Ljava/awt/FontMetrics;"));
    char *t = strndup(s, n);
    jstring j = js(env, t);
    double w;

    fc = (*env)->GetObjectClass(env, fm);
    w = (*env)->CallIntMethod(env, fm, (*env)->GetMethodID(env, fc, "stringWidth", "(Ljava/lang/String;)I"), j);
    (*env)->DeleteLocalRef(env, j);
    (*env)->DeleteLocalRef(env, fc);
    (*env)->DeleteLocalRef(env, fm);
    (*env)->DeleteLocalRef(env, c);
    free(t);
    return w;
}

static void stroke(Gfx *G, double w)
{
    jobject s;

    if (!G->g2d)
        return;
    s = (*G->env)->NewObject(G->env, G->stroke, G->newStroke, (jfloat) w);
    (*G->env)->CallVoidMethod(G->env, G->g, G->setStroke, s);
    (*G->env)->DeleteLocalRef(G->env, s);
}

static void draw_ent(Gfx *G, State *st, Ent *e, double ppi)
{
    double x0 = e->pt[0] * ppi, y0 = e->pt[1] * ppi, x1 = e->pt[2 * e->n - 2] * ppi, y1 = e->pt[2 * e->n - 1] * ppi;
    int i, t = e->tool, filled = e->fill || t == 33;

    if (st->mono)
        colour(G, 0, 0, 0, 255);
    else
        colour(G, e->r, e->g, e->b, e->fill == 2 && t != 33 ? 96 : 255);
    stroke(G, st->thin ? 1 : fmax(1, e->width * ppi / 72));
    if (t == 13) {
        font(G, e->s[S_FONT] ? e->s[S_FONT] : "SansSerif", (e->bold ? 1 : 0) | (e->italic ? 2 : 0), e->size * ppi / 72);
        text(G, str(e->s[S_TEXT]), fmin(x0, x1), fmin(y0, y1) + e->size * ppi / 72);
    } else if (t == 14 || t == 15) {
        box(G, filled ? G->fillOval : G->drawOval, x0, y0, x1 - x0, y1 - y0);
    } else if (t == 11 || t == 12 || t == 17 || t == 18 || t == 19 || t == 20 || t == 26) {
        for (i = 1; i < e->n; i++)
            line(G, e->pt[2 * i - 2] * ppi, e->pt[2 * i - 1] * ppi, e->pt[2 * i] * ppi, e->pt[2 * i + 1] * ppi);
        if (t == 12 || t == 20 || t == 26)
            line(G, x1, y1, x0, y0);
    } else {
        box(G, filled ? G->fillRect : G->drawRect, x0, y0, x1 - x0, y1 - y0);
        if (t == 28 && e->s[S_TEXT]) {
            font(G, "SansSerif", 0, 10 * ppi / 72);
            text(G, e->s[S_TEXT], fmin(x0, x1) + 2, fmin(y0, y1) + 12 * ppi / 72);
        }
    }
}

/* the page's text font at its exact size with fractional advances, so a character takes CW of the page as a
   found hit's block-out does */
static void text_font(Gfx *G, double size)
{
    JNIEnv *env = G->env;
    jclass h;
    jobject k, v, f, d;

    font(G, "Monospaced", 0, size);
    if (!G->g2d)
        return;
    h = (*env)->FindClass(env, "java/awt/RenderingHints");
    k = (*env)->GetStaticObjectField(env, h, (*env)->GetStaticFieldID(env, h, "KEY_FRACTIONALMETRICS", "Ljava/awt/RenderingHints$Key;"));
    v = (*env)->GetStaticObjectField(env, h, (*env)->GetStaticFieldID(env, h, "VALUE_FRACTIONALMETRICS_ON", "Ljava/lang/Object;"));
    (*env)->CallVoidMethod(env, G->g, mid(env, G->g, "setRenderingHint", "(Ljava/awt/RenderingHints$Key;Ljava/lang/Object;)V"), k, v);
    f = (*env)->CallObjectMethod(env, G->g, mid(env, G->g, "getFont", "()Ljava/awt/Font;"));
    d = (*env)->CallObjectMethod(env, f, (*env)->GetMethodID(env, G->font, "deriveFont", "(F)Ljava/awt/Font;"), (jfloat) size);
    (*env)->CallVoidMethod(env, G->g, G->setFont, d);
    (*env)->DeleteLocalRef(env, d);
    (*env)->DeleteLocalRef(env, f);
    (*env)->DeleteLocalRef(env, v);
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, h);
}

/* draws a page whose rotated box has its top left corner at (ox, oy); full adds markups and overlays */
static void draw_page(JNIEnv *env, jobject g0, State *st, int page, double ox, double oy, double ppi, double rot,
                      int mirror, int full)
{
    static int black[3] = { 0, 0, 0 }, white[3] = { 255, 255, 255 };
    int q = quarter(rot), *fg = st->mono ? black : st->fg, *bg = st->mono ? white : st->bg, i, m, size = px(LH * ppi);
    double pw = PW * ppi, ph = PH * ppi, dw = q & 1 ? ph : pw, dh = q & 1 ? pw : ph;
    jclass c = (*env)->GetObjectClass(env, g0);
    jobject g = (*env)->CallObjectMethod(env, g0, (*env)->GetMethodID(env, c, "create", "()Ljava/awt/Graphics;"));
    long a, b, e;
    Gfx G;

    (*env)->DeleteLocalRef(env, c);
    if (!g)
        return;
    gfx(env, g, &G);
    if (G.g2d) {
        (*env)->CallVoidMethod(env, g, G.translate, ox, oy);
        if (mirror) {
            (*env)->CallVoidMethod(env, g, G.translate, dw, 0.0);
            (*env)->CallVoidMethod(env, g, G.scale, -1.0, 1.0);
        }
        if (q) {
            (*env)->CallVoidMethod(env, g, G.translate, q == 1 ? 0 : dw, q == 3 ? 0 : dh);
            (*env)->CallVoidMethod(env, g, G.rotate, q == 1 ? -PI / 2 : q == 2 ? PI : PI / 2);
        }
    } else {
        (*env)->CallVoidMethod(env, g, G.itranslate, px(ox), px(oy));
    }
    colour(&G, bg[0], bg[1], bg[2], 255);
    box(&G, G.fillRect, 0, 0, pw, ph);
    a = st->pstart[page];
    e = st->pstart[page + 1] - 1;
    if (size >= 4)
        text_font(&G, LH * ppi);
    if (full && st->hit >= a && st->hit < e) {
        for (b = a, i = 0, m = 0; b < st->hit; b++, m++)
            if (st->text[b] == '\n')
                i++, m = -1;
        colour(&G, 255, 255, 0, 255);
        if (size >= 4)   /* measured in the font the text is drawn with */
            box(&G, G.fillRect, MARGIN * ppi + width(&G, st->text + st->hit - m, m), (MARGIN + i * LH) * ppi,
                width(&G, st->text + st->hit, st->hitlen), LH * ppi);
        else
            box(&G, G.fillRect, (MARGIN + m * CW) * ppi, (MARGIN + i * LH) * ppi, st->hitlen * CW * ppi, LH * ppi);
    }
    colour(&G, fg[0], fg[1], fg[2], 255);
    for (i = 0; st->layer && a <= e; i++, a = b + 1) {
        double y = (MARGIN + (i + 0.8) * LH) * ppi;
        char keep;

        for (b = a; b < e && st->text[b] != '\n'; b++)
            ;
        if (b == a)
            continue;
        if (size < 4) {
            box(&G, G.fillRect, MARGIN * ppi, y - 0.6 * LH * ppi, (b - a) * CW * ppi, fmax(1, 0.4 * LH * ppi));
            continue;
        }
        keep = st->text[b];
        st->text[b] = 0;
        text(&G, st->text + a, MARGIN * ppi, y);
        st->text[b] = keep;
    }
    if (full) {
        for (m = 1; m < MAXMK; m++)
            for (i = 0; st->mk[m].used && i < st->mk[m].n; i++)
                if (st->mk[m].e[i].page == page) {
                    draw_ent(&G, st, &st->mk[m].e[i], ppi);
                    if (st->selm == m && st->sele == i) {
                        Ent *s = &st->mk[m].e[i];
                        colour(&G, 0, 0, 255, 255);
                        stroke(&G, 1);
                        box(&G, G.drawRect, s->pt[0] * ppi, s->pt[1] * ppi, (s->pt[2 * s->n - 2] - s->pt[0]) * ppi,
                            (s->pt[2 * s->n - 1] - s->pt[1]) * ppi);
                    }
                }
        if (st->drawing && st->cur.page == page)
            draw_ent(&G, st, &st->cur, ppi);
        if (st->nmeas && page == st->page) {
            colour(&G, 255, 0, 0, 255);
            stroke(&G, 1);
            if (st->tool == 9)
                box(&G, G.drawRect, st->meas[0] * ppi, st->meas[1] * ppi, (st->meas[2] - st->meas[0]) * ppi,
                    (st->meas[3] - st->meas[1]) * ppi);
            for (i = 1; st->tool != 9 && i < st->nmeas; i++)
                line(&G, st->meas[2 * i - 2] * ppi, st->meas[2 * i - 1] * ppi, st->meas[2 * i] * ppi, st->meas[2 * i + 1] * ppi);
        }
        if (st->swater && *st->swater) {
            colour(&G, 192, 192, 192, 255);
            font(&G, "SansSerif", 1, 0.6 * ppi);
            text(&G, st->swater, MARGIN * ppi, PH / 2 * ppi);
        }
    }
    gfx_end(&G);
    c = (*env)->GetObjectClass(env, g);
    (*env)->CallVoidMethod(env, g, (*env)->GetMethodID(env, c, "dispose", "()V"));
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, g);
}

/* ---- instance, document, paint ---- */

JNI(jint, jniCreateDLInstance)(JNIEnv *env, jobject self, jstring deadline)
{
    int i;
    State *st;

    for (i = 0; i < MAXINST && inst[i]; i++)
        ;
    if (i == MAXINST)
        return 0;
    st = inst[i] = calloc(1, sizeof(State));
    st->ppi = 96;
    st->vw = 800;
    st->vh = 600;
    st->calib = 1;
    st->layer = 1;
    st->tool = 1;
    st->hit = -1;
    st->curcm = -1;
    st->bg[0] = st->bg[1] = st->bg[2] = 255;
    st->pr.r = 255;
    st->pr.width = 1;
    st->pr.size = 12;
    st->pr.s[S_FONT] = dup("SansSerif");
    st->bfont = dup("SansSerif");
    st->bsize = 10;
    say("instance %d created", i + 1);
    return i + 1;
}

JNI(void, jniDeleteDLInstance)(JNIEnv *env, jobject self, jint h)
{
    int i;
    ST();

    close_doc(st);
    if (st->canvas)
        (*env)->DeleteGlobalRef(env, st->canvas);
    for (i = 0; i < st->nprops; i++)
        free(st->props[i].s);
    for (i = 0; i < 12; i++)
        free(st->banner[i]);
    free_ent(&st->pr);
    free_ent(&st->clip);
    free(st->props);
    free(st->raster);
    free(st->sbanner);
    free(st->swater);
    free(st->water);
    free(st->bfont);
    free(st->copies);
    free(st);
    inst[h - 1] = NULL;
    say("instance %d deleted", h);
}

JNI(void, jniCreateDoc)(JNIEnv *env, jobject self, jint h, jobject canvas)
{
    ST();

    if (st->canvas)
        (*env)->DeleteGlobalRef(env, st->canvas);
    st->canvas = canvas ? (*env)->NewGlobalRef(env, canvas) : NULL;
    say("document created");
}

JNI(void, jniDeleteDoc)(JNIEnv *env, jobject self, jint h)
{
    ST();

    if (st->open)
        say("document closed");
    close_doc(st);
}

JNI(void, jniDeleteController)(JNIEnv *env, jobject self, jint h)
{
}

/* a document's security: its first lines "password: TEXT", "rights: NAME ..." (the rights granted, RNAME),
   "expires: YYYY-MM-DD" (from the start of that day); read into st, the password into *pw; the length of the lines */
static const char *RNAME[] = { "print", "viewmarkups", "measure", "copytext", "layers", "banners", "republish",
                               "editmarkups", "hyperlinks", "original", "", "", "burnin", "saveas" };

static long security(State *st, char *t, char **pw)
{
    char *s = t, *e, *v, *w;
    int i, n;
    struct tm tm;

    st->rights = RIGHTS;
    st->pass = 0;
    st->expire = 0;
    for (; *s && (v = strchr(s, ':')); s = *e ? e + 1 : e) {
        e = s + strcspn(s, "\n");
        if (v > e)
            break;
        for (w = v + 1; *w == ' '; w++)
            ;
        if (v - s == 8 && !strncmp(s, "password", 8)) {
            st->pass = 1;
            if (pw) {
                free(*pw);
                *pw = dup(w);
                (*pw)[e - w] = 0;
            }
        } else if (v - s == 6 && !strncmp(s, "rights", 6)) {
            for (st->rights = 0; w < e; w += n + 1)
                for (n = strcspn(w, " ,\n"), i = 0; i < 14; i++)
                    if (n && (int) strlen(RNAME[i]) == n && !strncmp(w, RNAME[i], n))
                        st->rights |= 1 << i;
        } else if (v - s == 7 && !strncmp(s, "expires", 7)) {
            memset(&tm, 0, sizeof(tm));
            if (sscanf(w, "%d-%d-%d", &tm.tm_year, &tm.tm_mon, &tm.tm_mday) == 3) {
                tm.tm_year -= 1900;
                tm.tm_mon--;
                tm.tm_isdst = -1;
                st->expire = mktime(&tm);
            }
        } else {
            break;
        }
    }
    return s - t;
}

/* 0 open, 1 a password is needed or the one given (as user) is wrong, 2 expired, 3 unreadable */
JNI(jint, jniSecurity)(JNIEnv *env, jobject self, jint h, jstring path, jstring title, jstring user, jstring password)
{
    char *p, *u, *t, *pw = NULL;
    long n;
    int r = 3;
    ST(3);

    p = jstr(env, path);
    u = jstr(env, user);
    if ((t = readall(local(p), &n))) {
        clean((unsigned char *) t, n);
        security(st, t, &pw);
        r = st->expire && time(NULL) >= st->expire ? 2 : st->pass && (!user || strcmp(u, pw)) ? 1 : 0;
    }
    say("security %s: %d", p, r);
    free(pw);
    free(t);
    free(u);
    free(p);
    return r;
}

JNI(void, jniOpenFile)(JNIEnv *env, jobject self, jint h, jstring path, jstring title)
{
    char *p, *t;
    long n, i;
    int k;
    ST();

    p = jstr(env, path);
    t = readall(local(p), &n);
    if (!t) {
        say("cannot read %s", p);
        free(p);
        fail(env, "cannot read the document");
        return;
    }
    close_doc(st);
    n = clean((unsigned char *) t, n);
    k = security(st, t, NULL);
    memmove(t, t + k, n - k + 1);
    n -= k;
    st->text = t;
    for (i = 0, st->npages = 1; i < n; i++)
        st->npages += t[i] == '\f';
    st->pstart = malloc((st->npages + 1) * sizeof(long));
    st->pstart[0] = 0;
    for (i = 0, k = 1; i < n; i++)
        if (t[i] == '\f')
            st->pstart[k++] = i + 1;
    st->pstart[st->npages] = n + 1;
    st->open = 1;
    st->rot = st->mirror = 0;
    view_size(env, st);
    fit(st, 1);
    say("open %s: %d pages", p, st->npages);
    free(p);
    changed(env, self, 1);
}

JNI(void, jniFinishLoadingXDL)(JNIEnv *env, jobject self, jint h, jstring xdl)
{
    char *x = jstr(env, xdl);

    say("finish loading %s", x);
    free(x);
}

static char *resolve(JNIEnv *env, jobject self, State *st, const char *s);

JNI(void, jniPaint)(JNIEnv *env, jobject self, jint h, jobject canvas, jobject g, jboolean buffered, jint w, jint ht)
{
    double ox, oy;
    char *raw;
    Gfx G;
    ST();

    if (!g)
        return;
    if (w > 0 && ht > 0) {
        st->vw = w;
        st->vh = ht;
    }
    gfx(env, g, &G);
    colour(&G, 128, 128, 128, 255);
    box(&G, G.fillRect, 0, 0, st->vw, st->vh);
    gfx_end(&G);
    if (!st->open)
        return;
    layout(st, &ox, &oy);
    raw = st->swater;
    st->swater = resolve(env, self, st, raw);
    draw_page(env, g, st, st->page, ox, oy, st->ppi, st->rot, st->mirror, 1);
    if (st->tool == 5 && st->down) {   /* the magnifier: 240 x 160 pixels around the pointer, twice as large */
        g = (*env)->CallObjectMethod(env, g, mid(env, g, "create", "(IIII)Ljava/awt/Graphics;"), st->lx - 120, st->ly - 80,
                                     240, 160);
        gfx(env, g, &G);
        colour(&G, 128, 128, 128, 255);
        box(&G, G.fillRect, 0, 0, 240, 160);
        draw_page(env, g, st, st->page, 120 - 2 * (st->lx - ox), 80 - 2 * (st->ly - oy), 2 * st->ppi, st->rot, st->mirror, 1);
        colour(&G, 0, 0, 0, 255);
        box(&G, G.drawRect, 0, 0, 239, 159);
        gfx_end(&G);
        (*env)->CallVoidMethod(env, g, mid(env, g, "dispose", "()V"));
    }
    free(st->swater);
    st->swater = raw;
}

JNI(jboolean, jniPrepareThumbnail)(JNIEnv *env, jobject self, jint h, jint page)
{
    ST(JNI_FALSE);
    return st->open && page >= 0 && page < st->npages;
}

JNI(jdouble, jniGetThumbnailAspectRatio)(JNIEnv *env, jobject self, jint h, jint page)
{
    return PW / PH;
}

JNI(void, jniPaintThumbnail)(JNIEnv *env, jobject self, jint h, jobject canvas, jint left, jint top, jint w, jint ht,
                             jobject g, jint page)
{
    double ppi = fmin(w / PW, ht / PH);
    ST();

    if (g && st->open && page >= 0 && page < st->npages && ppi > 0)
        draw_page(env, g, st, page, left + (w - PW * ppi) / 2, top + (ht - PH * ppi) / 2, ppi, 0, 0, 0);
}

/* ---- pages, scale, rotation, scrolling ---- */

JNI(jint, jniGetPageCount)(JNIEnv *env, jobject self, jint h)
{
    ST(0);
    return st->open ? st->npages : 0;
}

JNI(jstring, jniGetPageName)(JNIEnv *env, jobject self, jint h, jint i)
{
    char b[16];

    snprintf(b, sizeof b, "%d", i + 1);
    return js(env, b);
}

JNI(jint, jniGetCurrentPage)(JNIEnv *env, jobject self, jint h)
{
    ST(0);
    return st->page;
}

JNI(void, jniSetCurrentPage)(JNIEnv *env, jobject self, jint h, jint p)
{
    ST();
    set_page(env, self, st, p);
}

JNI(void, jniNextPage)(JNIEnv *env, jobject self, jint h)
{
    ST();
    set_page(env, self, st, st->page + 1);
}

JNI(void, jniPreviousPage)(JNIEnv *env, jobject self, jint h)
{
    ST();
    set_page(env, self, st, st->page - 1);
}

JNI(jdouble, jniGetScaleToDevice)(JNIEnv *env, jobject self, jint h, jdouble density)
{
    ST(1);
    return density > 0 ? st->ppi / density : 1;
}

JNI(void, jniSetScaleToDevice)(JNIEnv *env, jobject self, jint h, jdouble scale, jdouble density)
{
    ST();
    if (!(scale > 0 && density > 0) || scale * density == st->ppi)
        return;
    view_size(env, st);
    set_ppi(st, scale * density);
    say("scale %g", scale);
    changed(env, self, 0);
}

JNI(void, jniExecuteCommand)(JNIEnv *env, jobject self, jint h, jint cmd)
{
    Markup *m;
    jclass c;
    jobject o, t;
    long a, b;
    char keep;
    int i;
    ST();

    m = st->active ? &st->mk[st->active] : NULL;
    if (!st->open)
        return;
    if (cmd == 1 || cmd == 2) {
        view_size(env, st);
        fit(st, cmd);
        say(cmd == 1 ? "fit page" : "fit width");
        changed(env, self, 0);
    } else if (cmd == 3 && m && m->n) {
        if (st->nredo == 16) {
            free_ent(&st->redo[0]);
            memmove(st->redo, st->redo + 1, 15 * sizeof(Ent));
            st->nredo--;
        }
        st->redo[st->nredo++] = m->e[m->n - 1];
        m->n--;
        m->dirty = 1;
        st->selm = st->txtm = 0;
        say("undo");
        event(env, self, NE_ELEMENT);
        event(env, self, NE_INVALIDATE);
    } else if (cmd == 4 && m && st->nredo) {
        add_ent(m, st->redo[--st->nredo]);
        say("redo");
        event(env, self, NE_ELEMENT);
        event(env, self, NE_INVALIDATE);
    } else if (cmd == 8 && st->selm) {
        del_ent(st, st->selm, st->sele);
        say("delete");
        event(env, self, NE_ELEMENT);
        event(env, self, NE_UNSELECTED);
        event(env, self, NE_INVALIDATE);
    } else if (cmd == 5 && st->selm) {
        free_ent(&st->clip);
        st->clip = copy_ent(&st->mk[st->selm].e[st->sele]);
        say("markup %d: entity %d copied", st->selm, st->sele + 1);
    } else if (cmd == 6 && m && st->clip.tool) {
        for (i = 0; i < 2 * st->clip.n; i++)   /* each paste a quarter inch right of and below the last */
            st->clip.pt[i] += 0.25;
        add_ent(m, copy_ent(&st->clip));
        m->e[m->n - 1].page = st->page;
        say("markup %d: entity %d pasted", st->active, m->n);
        event(env, self, NE_ELEMENT);
        event(env, self, NE_INVALIDATE);
    } else if (cmd == 7) {   /* the page's text to the system clipboard */
        a = st->pstart[st->page];
        b = st->pstart[st->page + 1] - 1;
        keep = st->text[b];
        st->text[b] = 0;
        o = js(env, st->text + a);
        st->text[b] = keep;
        c = (*env)->FindClass(env, "java/awt/datatransfer/StringSelection");
        o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V"), o);
        c = (*env)->FindClass(env, "java/awt/Toolkit");
        t = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "getDefaultToolkit", "()Ljava/awt/Toolkit;"));
        t = (*env)->CallObjectMethod(env, t, mid(env, t, "getSystemClipboard", "()Ljava/awt/datatransfer/Clipboard;"));
        (*env)->CallVoidMethod(env, t, mid(env, t, "setContents",
                               "(Ljava/awt/datatransfer/Transferable;Ljava/awt/datatransfer/ClipboardOwner;)V"), o, NULL);
        say("page %d: text copied", st->page + 1);
    } else {
        say("command %d: nothing to do", cmd);
    }
}

/* takes the ViewModel STATE_* codes */
JNI(jboolean, jniIsCommandEnabled)(JNIEnv *env, jobject self, jint h, jint cmd)
{
    ST(JNI_FALSE);
    if (!st->open)
        return JNI_FALSE;
    if (cmd == 8)
        return st->active && st->mk[st->active].n > 0;
    if (cmd == 9)
        return st->active && st->nredo > 0;
    if (cmd == 38)
        return st->selm != 0;
    return JNI_TRUE;
}

JNI(jboolean, jniIsCommandActive)(JNIEnv *env, jobject self, jint h, jint cmd)
{
    ST(JNI_FALSE);
    switch (cmd) {
    case 1: return st->zoom == 1;
    case 31: return st->zoom == 2;
    case 2: case 3: case 4: case 5: return st->tool == cmd;
    case 26: return st->tool == 1;
    case 16: case 17: case 18: case 19: return quarter(st->rot) == cmd - 16;
    case 34: case 35: case 36: case 37: return st->tool == cmd - 28;
    }
    return JNI_FALSE;
}

JNI(jdouble, jniGetRotation)(JNIEnv *env, jobject self, jint h)
{
    ST(0);
    return st->rot;
}

JNI(void, jniSetRotation)(JNIEnv *env, jobject self, jint h, jdouble r)
{
    ST();
    r = fmod(fmod(r, 360) + 360, 360);
    if (r == st->rot)
        return;
    st->rot = r;
    view_size(env, st);
    if (st->zoom)
        fit(st, st->zoom);
    say("rotation %g", r);
    changed(env, self, 0);
}

JNI(void, jniMirror)(JNIEnv *env, jobject self, jint h)
{
    ST();
    st->mirror = !st->mirror;
    say("mirror %d", st->mirror);
    changed(env, self, 0);
}

JNI(jboolean, jniSupportMirror)(JNIEnv *env, jobject self, jint h)
{
    return JNI_TRUE;
}

JNI(jdoubleArray, jniQueryScrollRanges)(JNIEnv *env, jobject self, jint h)
{
    jdouble v[4] = { 0, 1, 0, 1 };
    jdoubleArray a = (*env)->NewDoubleArray(env, 4);
    double ox, oy, dw, dh;
    State *st = S(h);

    if (st && st->open) {
        view_size(env, st);
        layout(st, &ox, &oy);
        dw = rw(st) * st->ppi;
        dh = rh(st) * st->ppi;
        v[0] = st->top;
        v[1] = dh <= st->vh ? 1 : st->top + st->vh / dh;
        v[2] = st->left;
        v[3] = dw <= st->vw ? 1 : st->left + st->vw / dw;
    }
    (*env)->SetDoubleArrayRegion(env, a, 0, 4, v);
    return a;
}

static void scroll_to(JNIEnv *env, jobject self, State *st, double top, double left)
{
    double ox, oy;

    view_size(env, st);
    st->top = top;
    st->left = left;
    layout(st, &ox, &oy);
    say("scroll %.3f %.3f", st->top, st->left);
    if (st->top != top || st->left != left)
        event(env, self, NE_SCROLL);
    event(env, self, NE_INVALIDATE);
}

JNI(void, jniSetHorizontalScrollPosition)(JNIEnv *env, jobject self, jint h, jdouble v)
{
    ST();
    if (st->open && v != st->left)
        scroll_to(env, self, st, st->top, v);
}

JNI(void, jniSetVerticalScrollPosition)(JNIEnv *env, jobject self, jint h, jdouble v)
{
    ST();
    if (st->open && v != st->top)
        scroll_to(env, self, st, v, st->left);
}

JNI(void, jniBeginScrollTracking)(JNIEnv *env, jobject self, jint h)
{
}

JNI(void, jniEndScrollTracking)(JNIEnv *env, jobject self, jint h)
{
}

/* ---- colours, layers, document facts ---- */

JNI(void, jniSetMonochromeMode)(JNIEnv *env, jobject self, jint h, jint mode)
{
    ST();
    st->mono = mode != 0;
    say("monochrome %d", st->mono);
    event(env, self, NE_INVALIDATE);
}

JNI(void, jniSetColorScheme)(JNIEnv *env, jobject self, jint h, jbyte fr, jbyte fg, jbyte fb, jbyte br, jbyte bg, jbyte bb)
{
    ST();
    st->fg[0] = fr & 255; st->fg[1] = fg & 255; st->fg[2] = fb & 255;
    st->bg[0] = br & 255; st->bg[1] = bg & 255; st->bg[2] = bb & 255;
    say("colours %d,%d,%d on %d,%d,%d", st->fg[0], st->fg[1], st->fg[2], st->bg[0], st->bg[1], st->bg[2]);
    event(env, self, NE_INVALIDATE);
}

JNI(void, jniSetDefaultColorScheme)(JNIEnv *env, jobject self, jint h)
{
    ST();
    memset(st->fg, 0, sizeof st->fg);
    st->bg[0] = st->bg[1] = st->bg[2] = 255;
    say("default colours");
    event(env, self, NE_INVALIDATE);
}

JNI(jboolean, jniGetThinLinesOnly)(JNIEnv *env, jobject self, jint h)
{
    ST(JNI_FALSE);
    return st->thin;
}

JNI(void, jniSetThinLinesOnly)(JNIEnv *env, jobject self, jint h, jboolean thin)
{
    ST();
    st->thin = thin;
    say("thin lines %d", st->thin);
    event(env, self, NE_INVALIDATE);
}

JNI(jint, jniGetNumLayers)(JNIEnv *env, jobject self, jint h)
{
    ST(0);
    return st->open ? 1 : 0;
}

/* fills in layerName, isCurrentVisible and isDefaultVisible of the DLInterface */
JNI(void, jniGetLayerData)(JNIEnv *env, jobject self, jint h, jint i)
{
    ST();
    sset(env, self, "layerName", "Text");
    zset(env, self, "isCurrentVisible", st->layer);
    zset(env, self, "isDefaultVisible", 1);
}

JNI(void, jniSetLayerVisible)(JNIEnv *env, jobject self, jint h, jintArray layers, jbooleanArray visible)
{
    jint n = layers && visible ? (*env)->GetArrayLength(env, layers) : 0, i, l;
    jboolean v;
    ST();

    for (i = 0; i < n && i < (*env)->GetArrayLength(env, visible); i++) {
        (*env)->GetIntArrayRegion(env, layers, i, 1, &l);
        (*env)->GetBooleanArrayRegion(env, visible, i, 1, &v);
        if (l == 0)
            st->layer = v;
    }
    say("text layer visible %d", st->layer);
    event(env, self, NE_INVALIDATE);
}

JNI(jboolean, jniMayI)(JNIEnv *env, jobject self, jint h, jint action)
{
    ST(JNI_FALSE);
    return st->open && action && ((st->rights | (st->expire ? 0x400 : 0) | (st->pass ? 0x800 : 0)) & action) == action;
}

/* a CSF is what jniPublishXDL2CSFFromXML wrote */
JNI(jboolean, jniIsDocCSF)(JNIEnv *env, jobject self, jint h)
{
    ST(JNI_FALSE);
    return st->open && st->text && !strncmp(st->text, "CSF of the document", 19);
}

/* seconds since 1970; 0: never */
JNI(jlong, jniGetCSFExpireDate)(JNIEnv *env, jobject self, jint h)
{
    ST(0);
    return st->expire;
}

JNI(jboolean, jniIsPageMonochrome)(JNIEnv *env, jobject self, jint h, jint page)
{
    return JNI_FALSE;
}

JNI(jboolean, jniIsNonTextDocument)(JNIEnv *env, jobject self, jint h)
{
    return JNI_FALSE;
}

JNI(jboolean, jniHasTextSearchDocument)(JNIEnv *env, jobject self, jint h)
{
    ST(JNI_FALSE);
    return st->open;
}

JNI(jboolean, jniIsRaster)(JNIEnv *env, jobject self, jint h, jint page)
{
    return JNI_FALSE;
}

JNI(jboolean, jniSetNewRasterFilename)(JNIEnv *env, jobject self, jint h, jstring name)
{
    ST(JNI_FALSE);
    free(st->raster);
    st->raster = jstr(env, name);
    say("raster image %s", st->raster);
    return JNI_TRUE;
}

JNI(void, jniAutoSizeFontHeight)(JNIEnv *env, jobject self, jint h, jboolean on)
{
    ST();
    st->autofont = on;
    say("auto font height %d", on);
}

JNI(void, jniAddLocalizedString)(JNIEnv *env, jobject self, jint h, jint id, jstring text)
{
}

/* ---- text search ---- */

static int match(const char *t, const char *s, int n, int mc)
{
    int i;

    for (i = 0; i < n; i++)
        if (mc ? t[i] != s[i] : tolower((unsigned char) t[i]) != tolower((unsigned char) s[i]))
            return 0;
    return 1;
}

/* the first (forward) or last start of s in page p between from and to */
static long find_in(State *st, int p, long from, long to, const char *s, int n, int fwd, int mc)
{
    long a = fmax(from, st->pstart[p]), b = fmin(to, st->pstart[p + 1] - 1 - n), i;

    for (i = fwd ? a : b; fwd ? i <= b : i >= a; i += fwd ? 1 : -1)
        if (match(st->text + i, s, n, mc))
            return i;
    return -1;
}

static int next_page_allowed(JNIEnv *env, jobject self)
{
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "continueToSearchOnNextPage", "()Z");
    jboolean r = m ? (*env)->CallBooleanMethod(env, self, m) : JNI_TRUE;

    (*env)->DeleteLocalRef(env, c);
    return r;
}

/* forward, matchCase, start (1 from the beginning, 2 from the current place, 3 from the end);
   3 found, 2 not found up to the end in that direction, 1 not found */
JNI(jint, jniFindText)(JNIEnv *env, jobject self, jint h, jstring what, jboolean forward, jboolean mc, jint start)
{
    char *s;
    int n, p, fwd = start == 1 || (start != 3 && forward);
    long pos, hit = -1;
    ST(1);

    if (!st->open)
        return 1;
    s = jstr(env, what);
    n = strlen(s);
    if (start == 1) {
        p = 0;
        pos = 0;
    } else if (start == 3) {
        p = st->npages - 1;
        pos = st->pstart[st->npages];
    } else {
        p = st->page;
        pos = st->hit >= 0 && page_of(st, st->hit) == p ? st->hit + (fwd ? 1 : -1) : fwd ? st->pstart[p] : st->pstart[p + 1];
    }
    while (n) {
        hit = find_in(st, p, fwd ? pos : 0, fwd ? st->pstart[st->npages] : pos, s, n, fwd, mc);
        p += fwd ? 1 : -1;
        if (hit >= 0 || p < 0 || p >= st->npages || !next_page_allowed(env, self))
            break;
    }
    say("find \"%s\" %s: %s", s, fwd ? "forward" : "backward", hit >= 0 ? "found" : "not found");
    if (hit < 0) {
        for (p = 0; start == 2 && n && p < st->npages && hit < 0; p++)
            hit = find_in(st, p, 0, st->pstart[st->npages], s, n, 1, mc);
        free(s);
        return hit >= 0 ? 2 : 1;
    }
    free(s);
    st->hit = hit;
    st->hitlen = n;
    p = page_of(st, hit);
    if (p != st->page)
        set_page(env, self, st, p);
    else
        event(env, self, NE_INVALIDATE);
    return 3;
}

JNI(void, jniTermHit)(JNIEnv *env, jobject self, jint h, jstring which)
{
    char *s;
    int n;
    long hit;
    ST();

    if (!st->open)
        return;
    s = jstr(env, which);
    n = strlen(s);
    hit = n ? find_in(st, st->page, 0, st->pstart[st->npages], s, n, 1, 0) : -1;
    if (hit >= 0) {
        st->hit = hit;
        st->hitlen = n;
    }
    say("term hit \"%s\"", s);
    free(s);
}

static void add_point(float *pts, int *n, double p, double q);

/* each hit of s becomes a block-out (tool 33) of the open markup over the hit; the number of hits */
static int redact(State *st, const char *s, int mc)
{
    int n = strlen(s), p, i, k = 0;
    long hit, b, m;
    Ent e;

    for (p = 0; n && st->open && st->active && p < st->npages; p++)
        for (hit = find_in(st, p, 0, st->pstart[st->npages], s, n, 1, mc); hit >= 0;
             hit = find_in(st, p, hit + n, st->pstart[st->npages], s, n, 1, mc), k++) {
            for (b = st->pstart[p], i = 0, m = 0; b < hit; b++, m++)
                if (st->text[b] == '\n')
                    i++, m = -1;
            e = copy_ent(&st->pr);
            e.tool = 33;
            e.page = p;
            e.n = 0;
            add_point(e.pt, &e.n, MARGIN + m * CW, MARGIN + i * LH);
            add_point(e.pt, &e.n, MARGIN + (m + n) * CW, MARGIN + (i + 1) * LH);
            add_ent(&st->mk[st->active], e);
        }
    say("find and redact \"%s\": %d blocked out in markup %d", s, k, st->active);
    return k;
}

/* the non-empty lines of a script (-1: unreadable), each redacted when run */
static int script_lines(JNIEnv *env, jobject self, State *st, jstring script, int run)
{
    char *p = jstr(env, script), *t, *l, *nl;
    long n;
    int k = 0;

    t = readall(local(p), &n);
    free(p);
    if (!t)
        return -1;
    clean((unsigned char *) t, n);
    for (l = t; *l; l = nl) {
        if ((nl = strchr(l, '\n')))
            *nl++ = 0;
        else
            nl = l + strlen(l);
        if (*l)
            k += run ? redact(st, l, 0) : 1;
    }
    free(t);
    if (run && k) {
        event(env, self, NE_ELEMENT);
        event(env, self, NE_INVALIDATE);
    }
    return k;
}

JNI(jshort, jniRunFindAndRedactScript)(JNIEnv *env, jobject self, jint h, jstring script)
{
    ST(0);
    return fmax(0, script_lines(env, self, st, script, 1));
}

JNI(jshort, jniFindAndRedact)(JNIEnv *env, jobject self, jint h, jstring in, jstring stgp, jstring script, jboolean hidden)
{
    char *s;
    int k;
    ST(0);

    s = jstr(env, in);
    k = redact(st, s, hidden);
    free(s);
    if (k) {
        event(env, self, NE_ELEMENT);
        event(env, self, NE_INVALIDATE);
    }
    return k;
}

JNI(jboolean, jniValidateFindAndRedactScript)(JNIEnv *env, jobject self, jint h, jstring script)
{
    ST(JNI_FALSE);
    return script_lines(env, self, st, script, 0) > 0;
}

/* ---- mouse and keys ---- */

static int multi(int tool)
{
    return tool == 8 || tool == 35 || tool == 12 || tool == 17 || tool == 26;
}

static int redline_tool(int tool)
{
    return tool >= 11 && tool <= 33 && tool != 29 && tool != 30 && tool != 32;
}

static int cursor(State *st)
{
    return st->tool == 2 ? 29 : st->tool == 1 || st->tool == 10 ? 43 : 38;
}

static int cm_count(State *st)
{
    int m, i, k = 0;

    for (m = 1; m < MAXMK; m++)
        for (i = 0; st->mk[m].used && i < st->mk[m].n; i++)
            k += st->mk[m].e[i].tool == 25;
    return k;
}

static Ent *cm_get(State *st, int idx, int *mi, int *ei)
{
    int m, i, k = 0;

    for (m = 1; m < MAXMK; m++)
        for (i = 0; st->mk[m].used && i < st->mk[m].n; i++)
            if (st->mk[m].e[i].tool == 25 && k++ == idx) {
                if (mi) *mi = m;
                if (ei) *ei = i;
                return &st->mk[m].e[i];
            }
    return NULL;
}

static int inside(Ent *e, double p, double q)
{
    double l = e->pt[0], t = e->pt[1], r = l, b = t;
    int i;

    for (i = 1; i < e->n; i++) {
        l = fmin(l, e->pt[2 * i]); r = fmax(r, e->pt[2 * i]);
        t = fmin(t, e->pt[2 * i + 1]); b = fmax(b, e->pt[2 * i + 1]);
    }
    return p >= l - 0.05 && p <= r + 0.05 && q >= t - 0.05 && q <= b + 0.05;
}

static void add_point(float *pts, int *n, double p, double q)
{
    if (*n < MAXPTS) {
        pts[2 * *n] = p;
        pts[2 * *n + 1] = q;
        (*n)++;
    }
}

static void commit(JNIEnv *env, jobject self, State *st)
{
    Markup *m = &st->mk[st->active];
    int i;

    st->drawing = 0;
    for (i = 0; i < st->nredo; i++)
        free_ent(&st->redo[i]);
    st->nredo = 0;
    st->cur.time = (long long) time(NULL) * 1000;
    if (st->cur.tool == 28)
        set(&st->cur.s[S_TEXT], st->raster);
    add_ent(m, st->cur);
    memset(&st->cur, 0, sizeof(Ent));
    say("markup %d: entity %d drawn with tool %d", st->active, m->n, m->e[m->n - 1].tool);
    if (m->e[m->n - 1].tool == 13) {
        st->txtm = st->active;
        st->txte = m->n - 1;
    }
    event(env, self, NE_ELEMENT);
    if (m->e[m->n - 1].tool == 25) {
        st->curcm = cm_count(st) - 1;
        event(env, self, NE_CMS);
        event(env, self, NE_NEWCM);
    }
    event(env, self, NE_INVALIDATE);
}

/* the corners of a view rectangle in drawing units */
static void corners(State *st, double x0, double y0, double x1, double y1, float *c)
{
    double xs[4] = { x0, x1, x1, x0 }, ys[4] = { y0, y0, y1, y1 }, p, q;
    int i;

    for (i = 0; i < 4; i++) {
        view_to_page(st, xs[i], ys[i], &p, &q);
        c[2 * i] = fmax(0, fmin(PW, p)) * UNITS;
        c[2 * i + 1] = fmax(0, fmin(PH, q)) * UNITS;
    }
}

JNI(jint, jniMousePressed)(JNIEnv *env, jobject self, jint h, jint x, jint y, jint mods)
{
    double p, q;
    int m, i, sel = 0;
    ST(43);

    if (!st->open || ((mods & 2) && !(mods & 1)))
        return cursor(st);
    view_size(env, st);
    view_to_page(st, x, y, &p, &q);
    st->down = 1;
    st->px = st->lx = x;
    st->py = st->ly = y;
    if (st->tool == 6 || st->tool == 7 || st->tool == 9) {
        st->nmeas = 0;
        add_point(st->meas, &st->nmeas, p, q);
        add_point(st->meas, &st->nmeas, p, q);
    } else if (st->tool == 8 || st->tool == 35) {
        if (!st->measopen)
            st->nmeas = 0;
        st->measopen = 1;
        add_point(st->meas, &st->nmeas, p, q);
    } else if (st->tool == 32) {
        st->count++;
        say("count %d", st->count);
        event(env, self, NE_MEASURE);
    } else if (st->tool == 10 && st->active) {
        for (i = st->mk[st->active].n - 1; i >= 0 && !sel; i--)
            if (st->mk[st->active].e[i].page == st->page && inside(&st->mk[st->active].e[i], p, q))
                sel = 1, st->sele = i;
        m = st->selm;
        st->selm = sel ? st->active : 0;
        if (m || sel) {
            say(sel ? "markup %d: entity %d selected" : "markup %d: nothing selected", st->active, st->sele + 1);
            event(env, self, sel ? NE_SELECTED : NE_UNSELECTED);
            event(env, self, NE_INVALIDATE);
        }
    } else if (redline_tool(st->tool) && st->active && st->mk[st->active].editable) {
        if (!st->drawing) {
            Ent *e = &st->cur;
            *e = copy_ent(&st->pr);
            e->tool = st->tool;
            e->page = st->page;
            e->n = 0;
            st->drawing = 1;
            add_point(e->pt, &e->n, p, q);
        }
        add_point(st->cur.pt, &st->cur.n, p, q);
    } else if (st->tool == 5) {
        say("magnifier at %d %d", x, y);
        event(env, self, NE_INVALIDATE);
    }
    return cursor(st);
}

JNI(jint, jniMouseMove)(JNIEnv *env, jobject self, jint h, jint x, jint y)
{
    double p, q, dw, dh;
    ST(43);

    if (!st->open || !st->down)
        return cursor(st);
    view_to_page(st, x, y, &p, &q);
    dw = rw(st) * st->ppi;
    dh = rh(st) * st->ppi;
    if (st->tool == 2) {
        st->left -= (x - st->lx) / dw;
        st->top -= (y - st->ly) / dh;
        changed(env, self, 0);
    } else if (st->tool == 30) {
        set_ppi(st, st->ppi * pow(2, (st->ly - y) / 100.0));
        changed(env, self, 0);
    } else if (st->tool == 6 || st->tool == 7 || st->tool == 9) {
        st->meas[2] = p;
        st->meas[3] = q;
        event(env, self, NE_MEASURE);
        event(env, self, NE_INVALIDATE);
    } else if (st->drawing && !multi(st->tool)) {
        if (st->tool == 11 || st->tool == 20)
            add_point(st->cur.pt, &st->cur.n, p, q);
        else {
            st->cur.pt[2 * st->cur.n - 2] = p;
            st->cur.pt[2 * st->cur.n - 1] = q;
        }
        event(env, self, NE_INVALIDATE);
    } else if (st->tool == 5) {
        event(env, self, NE_INVALIDATE);
    }
    st->lx = x;
    st->ly = y;
    return cursor(st);
}

JNI(jint, jniMouseReleased)(JNIEnv *env, jobject self, jint h, jint x, jint y, jint mods)
{
    double p, q, ox, oy, dw, dh, fx, fy, k;
    float c[8];
    jfloatArray a;
    jclass cl;
    ST(43);

    if (!st->open || !st->down)
        return cursor(st);
    if (st->tool == 2 || st->tool == 30) {
        FN(jniMouseMove)(env, self, h, x, y);
        say(st->tool == 2 ? "pan to %.3f %.3f" : "dynamic zoom at %.3f %.3f: scale %g", st->top, st->left, st->ppi / 96);
    }
    st->down = 0;
    if (st->tool == 3) {
        layout(st, &ox, &oy);
        dw = rw(st) * st->ppi;
        dh = rh(st) * st->ppi;
        fx = ((st->px + x) / 2.0 - ox) / dw;
        fy = ((st->py + y) / 2.0 - oy) / dh;
        k = abs(x - st->px) < 4 || abs(y - st->py) < 4 ? 2 : fmin(st->vw / (double) abs(x - st->px), st->vh / (double) abs(y - st->py));
        st->ppi *= k;
        st->left = fx - st->vw / 2.0 / (dw * k);
        st->top = fy - st->vh / 2.0 / (dh * k);
        st->zoom = 0;
        say("zoom window: scale %g", st->ppi / 96);
        changed(env, self, 0);
    } else if (st->tool == 29) {
        corners(st, st->px, st->py, x, y, c);
        a = (*env)->NewFloatArray(env, 8);
        (*env)->SetFloatArrayRegion(env, a, 0, 8, c);
        cl = (*env)->GetObjectClass(env, self);
        (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, cl, "invokePrintRegionDlg", "([F)V"), a);
        (*env)->DeleteLocalRef(env, cl);
        (*env)->DeleteLocalRef(env, a);
        say("print region %g,%g %g,%g", c[0], c[1], c[4], c[5]);
        event(env, self, NE_PRINTREGION);
    } else if (st->tool == 6 || st->tool == 7 || st->tool == 9 || st->tool == 8 || st->tool == 35) {
        view_to_page(st, x, y, &p, &q);
        if (st->tool != 8 && st->tool != 35) {
            st->meas[2] = p;
            st->meas[3] = q;
        }
        say("measure tool %d: %d points", st->tool, st->nmeas);
        event(env, self, st->tool == 6 ? NE_CALIBRATE : NE_MEASURE);
        event(env, self, NE_INVALIDATE);
    } else if (st->drawing && !multi(st->tool)) {
        view_to_page(st, x, y, &p, &q);
        if (st->tool == 11 || st->tool == 20)
            add_point(st->cur.pt, &st->cur.n, p, q);
        st->cur.pt[2 * st->cur.n - 2] = p;
        st->cur.pt[2 * st->cur.n - 1] = q;
        commit(env, self, st);
    } else if (st->tool == 5) {
        say("magnifier closed");
        event(env, self, NE_INVALIDATE);
    }
    return cursor(st);
}

JNI(jint, jniLeftMouseDoubleClicked)(JNIEnv *env, jobject self, jint h, jint x, jint y)
{
    ST(43);
    if (st->measopen) {
        st->measopen = 0;
        say("measure tool %d: closed", st->tool);
    }
    if (st->drawing && multi(st->tool))
        commit(env, self, st);
    return cursor(st);
}

JNI(jint, jniGetMouseTool)(JNIEnv *env, jobject self, jint h)
{
    ST(1);
    return st->tool;
}

JNI(void, jniSetMouseTool)(JNIEnv *env, jobject self, jint h, jint tool)
{
    ST();
    if (tool == st->tool)
        return;
    if (st->drawing)
        free_ent(&st->cur);
    st->tool = tool;
    st->down = st->drawing = st->measopen = st->nmeas = st->txtm = 0;
    say("mouse tool %d", tool);
    event(env, self, NE_TOOL);
    event(env, self, NE_INVALIDATE);
}

static void type_char(JNIEnv *env, jobject self, State *st, jchar ch, int back)
{
    Ent *e = &st->mk[st->txtm].e[st->txte];
    char *t = dup(str(e->s[S_TEXT])), b[4] = { 0 };
    size_t n = strlen(t);

    if (back) {
        while (n && (t[n - 1] & 0xC0) == 0x80)
            n--;
        if (n)
            t[n - 1] = 0;
    } else {
        if (ch < 0x80)
            b[0] = (char) ch;
        else if (ch < 0x800)
            b[0] = 0xC0 | ch >> 6, b[1] = 0x80 | (ch & 63);
        else
            b[0] = 0xE0 | ch >> 12, b[1] = 0x80 | (ch >> 6 & 63), b[2] = 0x80 | (ch & 63);
        t = realloc(t, n + 4);
        strcpy(t + n, b);
    }
    free(e->s[S_TEXT]);
    e->s[S_TEXT] = t;
    st->mk[st->txtm].dirty = 1;
    say("markup %d: text \"%s\"", st->txtm, t);
    event(env, self, NE_INVALIDATE);
}

/* key codes of BusyFlag: 1-4 arrows, 5/6 page up/down, 7/8 home/end, 9 delete, 10 escape, 11 enter,
   12 backspace, 13 '+', 14 '-', 15 shift, 16 control; 0 is a typed character */
JNI(void, jniKeyPressed)(JNIEnv *env, jobject self, jint h, jint key, jchar ch)
{
    double ox, oy;
    ST();

    if (key == 16)
        st->ctrl = 1;
    if (!st->open)
        return;
    if (st->txtm && (key == 13 || key == 14))
        return;
    if (key == 0 || key == 12) {
        if (st->txtm && (key || ch >= 32))
            type_char(env, self, st, ch, key == 12);
        return;
    }
    layout(st, &ox, &oy);
    switch (key) {
    case 1: case 3:
        scroll_to(env, self, st, st->top, st->left + (key == 1 ? -0.1 : 0.1));
        break;
    case 2: case 4:
        scroll_to(env, self, st, st->top + (key == 2 ? -0.1 : 0.1), st->left);
        break;
    /* 5-8 (page up/down, home/end): the viewer's own key bindings change the page */
    case 9:
        if (st->selm)
            FN(jniExecuteCommand)(env, self, h, 8);
        break;
    case 10: case 11:
        st->txtm = 0;
        if (st->drawing && key == 11 && multi(st->tool))
            commit(env, self, st);
        else if (st->drawing)
            free_ent(&st->cur);
        st->drawing = st->measopen = 0;
        event(env, self, NE_INVALIDATE);
        break;
    case 13: case 14:
        view_size(env, st);
        set_ppi(st, st->ppi * (key == 13 ? 2 : 0.5));
        say("scale %g", st->ppi / 96);
        changed(env, self, 0);
        break;
    }
}

JNI(void, jniKeyReleased)(JNIEnv *env, jobject self, jint h, jint key, jchar ch)
{
    ST();
    if (key == 16)
        st->ctrl = 0;
}

JNI(jint, jniGetToolTipInfo)(JNIEnv *env, jobject self, jint h, jint x, jint y, jobject info)
{
    double p, q;
    int m, i;
    Ent *e;
    ST(0);

    if (!st->open)
        return 0;
    view_to_page(st, x, y, &p, &q);
    for (m = 1; m < MAXMK; m++)
        for (i = 0; st->mk[m].used && i < st->mk[m].n; i++)
            if ((e = &st->mk[m].e[i])->page == st->page && inside(e, p, q)) {
                sset(env, info, "title", e->tool == 25 ? e->s[S_TITLE] : e->s[S_TEXT]);
                sset(env, info, "author", st->mk[m].author);
                lset(env, info, "timeStamp", e->time);
                sset(env, info, "hyperlink", e->s[S_LINK]);
                sset(env, info, "comment", e->s[S_COMMENT]);
                sset(env, info, "reason", "");
                return 1;
            }
    return 0;
}

/* ---- measuring ---- */

JNI(void, jniGetMeasurementInfo)(JNIEnv *env, jobject self, jint h, jobject info)
{
    double k, dx = 0, dy = 0, len = 0, area = 0, w, hh;
    int i, n;
    float *m;
    ST();

    k = st->calib;
    n = st->nmeas;
    m = st->meas;
    for (i = 1; i < n; i++)
        len += hypot(m[2 * i] - m[2 * i - 2], m[2 * i + 1] - m[2 * i - 1]);
    if (n > 1) {
        dx = m[2 * n - 2] - m[0];
        dy = m[2 * n - 1] - m[1];
    }
    if (st->tool == 8 && n > 2) {
        len += hypot(dx, dy);
        for (i = 0; i < n; i++)
            area += m[2 * i] * m[(2 * i + 3) % (2 * n)] - m[(2 * i + 2) % (2 * n)] * m[2 * i + 1];
        area = fabs(area) / 2;
    }
    w = fabs(dx) * k;
    hh = fabs(dy) * k;
    if (st->tool == 9) {
        len = 2 * (w + hh) / k;
        area = fabs(dx * dy);
    }
    dset(env, info, "distance", st->tool == 9 ? hypot(w, hh) : len * k);
    dset(env, info, "angle", n > 1 ? atan2(dy == 0 ? 0 : -dy, dx) * 180 / PI : 0);   /* not -0 */
    dset(env, info, "x", w);
    dset(env, info, "y", hh);
    dset(env, info, "width", w);
    dset(env, info, "height", hh);
    dset(env, info, "perimeter", len * k);
    dset(env, info, "area", area * k * k);
    iset(env, info, "count", st->count);
}

JNI(jdouble, jniGetCurrentCalibrationScale)(JNIEnv *env, jobject self, jint h)
{
    ST(1);
    return st->calib;
}

JNI(void, jniSetCurrentCalibrationScale)(JNIEnv *env, jobject self, jint h, jdouble v)
{
    ST();
    st->calib = v;
    say("calibration scale %g", v);
    event(env, self, NE_MEASURE);
}

JNI(jint, jniGetMeasureCount)(JNIEnv *env, jobject self, jint h)
{
    ST(0);
    return st->count;
}

JNI(void, jniUndoMeasureCount)(JNIEnv *env, jobject self, jint h)
{
    ST();
    if (st->count > 0)
        st->count--;
    say("count %d", st->count);
    event(env, self, NE_MEASURE);
}

JNI(void, jniClearMeasureCount)(JNIEnv *env, jobject self, jint h)
{
    ST();
    st->count = 0;
    say("count cleared");
    event(env, self, NE_MEASURE);
}

JNI(jboolean, jniIsSnapOnByDefault)(JNIEnv *env, jobject self, jint h)
{
    return JNI_TRUE;            /* snapping can be switched on and off */
}

JNI(void, jniSetSnapOn)(JNIEnv *env, jobject self, jint h, jboolean on)
{
    ST();
    st->snap = on;
    say("snap %d", on);
}

/* ---- markups ---- */

static Markup *mk(State *st, int id)
{
    return id > 0 && id < MAXMK && st->mk[id].used ? &st->mk[id] : NULL;
}

JNI(jint, jniCreateRedline)(JNIEnv *env, jobject self, jint h, jboolean editable)
{
    int id;
    ST(0);

    for (id = 1; id < MAXMK && st->mk[id].used; id++)
        ;
    if (id == MAXMK) {
        fail(env, "too many markups");
        return 0;
    }
    st->mk[id].used = 1;
    st->mk[id].editable = editable;
    st->mk[id].page = st->page;
    st->mk[id].author = dup("");
    if (editable)
        st->active = id;
    say("markup %d created%s", id, editable ? "" : " read-only");
    return id;
}

JNI(void, jniSetRedlineAuthor)(JNIEnv *env, jobject self, jint h, jint id, jstring author)
{
    Markup *m;
    ST();

    if (!(m = mk(st, id)))
        return;
    free(m->author);
    m->author = jstr(env, author);
    say("markup %d author %s", id, m->author);
}

JNI(jint, jniOpenRedline)(JNIEnv *env, jobject self, jint h, jint id, jstring path)
{
    char *p, *t, *l, *nl, *v;
    long n;
    int k, cms;
    Markup *m;
    Ent e;
    ST(0);

    if (!(m = mk(st, id)))
        return 0;
    p = jstr(env, path);
    t = readall(local(p), &n);
    if (!t || strncmp(t, "DLMARKUP", 8)) {
        say("cannot read markup %s", p);
        free(t);
        free(p);
        fail(env, "cannot read the markup");
        return 0;
    }
    cms = cm_count(st);
    for (l = t; *l; l = nl) {
        if ((nl = strchr(l, '\n')))
            *nl++ = 0;
        else
            nl = l + strlen(l);
        if (!(v = strchr(l, '\t')))
            continue;
        *v++ = 0;
        if (!strcmp(l, "author") && *v) {
            unesc(v);
            set(&m->author, v);
        } else if (!strcmp(l, "page")) {
            m->page = atoi(v);
        } else if (!strcmp(l, "entity")) {
            memset(&e, 0, sizeof e);
            e.tool = strtol(v, &v, 10);
            e.page = strtol(v, &v, 10);
            e.r = strtol(v, &v, 10);
            e.g = strtol(v, &v, 10);
            e.b = strtol(v, &v, 10);
            e.width = strtod(v, &v);
            e.style = strtol(v, &v, 10);
            e.fill = strtol(v, &v, 10);
            e.size = strtod(v, &v);
            e.bold = strtol(v, &v, 10);
            e.italic = strtol(v, &v, 10);
            e.under = strtol(v, &v, 10);
            e.time = strtoll(v, &v, 10);
            e.n = strtol(v, &v, 10);
            e.n = e.n < 1 ? 1 : e.n > MAXPTS ? MAXPTS : e.n;
            for (k = 0; k < 2 * e.n; k++)
                e.pt[k] = strtod(v, &v);
            add_ent(m, e);
        } else {
            for (k = 0; k < NSTR && strcmp(l, SNAME[k]); k++)
                ;
            if (k < NSTR && m->n) {
                unesc(v);
                set(&m->e[m->n - 1].s[k], v);
            }
        }
    }
    m->dirty = 0;
    say("markup %d opened from %s: %d entities", id, p, m->n);
    free(t);
    free(p);
    if (cm_count(st) != cms)
        event(env, self, NE_CMS);
    event(env, self, NE_INVALIDATE);
    return 1;
}

static int write_markup(State *st, Markup *m, const char *path)
{
    FILE *f = fopen(path, "w");
    Ent *e;
    int i, k;

    if (!f)
        return 0;
    fputs("DLMARKUP 1\nauthor\t", f);
    esc(f, m->author);
    fprintf(f, "\npage\t%d\n", m->n ? m->e[0].page : m->page);
    for (i = 0; i < m->n; i++) {
        e = &m->e[i];
        fprintf(f, "entity\t%d\t%d\t%d\t%d\t%d\t%g\t%d\t%d\t%g\t%d\t%d\t%d\t%lld\t%d", e->tool, e->page, e->r, e->g, e->b,
                e->width, e->style, e->fill, e->size, e->bold, e->italic, e->under, e->time, e->n);
        for (k = 0; k < 2 * e->n; k++)
            fprintf(f, " %g", e->pt[k]);
        fputc('\n', f);
        for (k = 0; k < NSTR; k++)
            if (e->s[k] && *e->s[k]) {
                fprintf(f, "%s\t", SNAME[k]);
                esc(f, e->s[k]);
                fputc('\n', f);
            }
    }
    return !fclose(f);
}

JNI(jint, jniSaveRedline)(JNIEnv *env, jobject self, jint h, jint id, jstring path)
{
    char *p;
    Markup *m;
    ST(0);

    if (!(m = mk(st, id)))
        return 0;
    p = jstr(env, path);
    if (!write_markup(st, m, local(p))) {
        say("cannot write markup %s", p);
        free(p);
        fail(env, "cannot write the markup");
        return 0;
    }
    m->dirty = 0;
    say("markup %d saved to %s: %d entities", id, p, m->n);
    free(p);
    return 1;
}

JNI(void, jniDestroyRedline)(JNIEnv *env, jobject self, jint h, jint id)
{
    int cms;
    ST();

    if (!mk(st, id))
        return;
    cms = cm_count(st);
    free_markup(st, id);
    say("markup %d closed", id);
    if (cm_count(st) != cms) {
        st->curcm = -1;
        event(env, self, NE_CMS);
    }
    event(env, self, NE_INVALIDATE);
}

JNI(jint, jniIsRedlineDirty)(JNIEnv *env, jobject self, jint h, jint id)
{
    Markup *m;
    ST(0);
    return (m = mk(st, id)) ? m->dirty : 0;
}

JNI(jint, jniGetRedlinePage)(JNIEnv *env, jobject self, jint h, jint id)
{
    Markup *m;
    ST(0);
    return (m = mk(st, id)) ? (m->n ? m->e[0].page : m->page) : 0;
}

JNI(jboolean, jniHasRedlineElements)(JNIEnv *env, jobject self, jint h, jint id)
{
    Markup *m;
    ST(JNI_FALSE);
    return (m = mk(st, id)) && m->n > 0;
}

JNI(jboolean, jniHasExposedBlockout)(JNIEnv *env, jobject self, jint h)
{
    int m, i;
    ST(JNI_FALSE);

    for (m = 1; m < MAXMK; m++)
        for (i = 0; st->mk[m].used && i < st->mk[m].n; i++)
            if (st->mk[m].e[i].tool == 33)
                return JNI_TRUE;
    return JNI_FALSE;
}

/* the read-only markups' entities go into the editable one */
JNI(jint, jniConsolidateRedlines)(JNIEnv *env, jobject self, jint h, jboolean flag)
{
    int m, i, n = 0;
    ST(0);

    if (!st->active)
        return 0;
    for (m = 1; m < MAXMK; m++)
        for (i = 0; m != st->active && st->mk[m].used && i < st->mk[m].n; i++, n++)
            add_ent(&st->mk[st->active], copy_ent(&st->mk[m].e[i]));
    say("consolidated %d entities into markup %d", n, st->active);
    if (n)
        event(env, self, NE_ELEMENT);
    event(env, self, NE_INVALIDATE);
    return 1;
}

/* the editable markup as DXF lines and texts, y up, in inches */
JNI(jint, jniSaveRedlineDXF)(JNIEnv *env, jobject self, jint h, jstring path, jint option)
{
    char *p;
    FILE *f;
    Markup *m;
    Ent *e;
    int i, k, n, t;
    float x[2 * MAXPTS + 8];
    ST(0);

    p = jstr(env, path);
    if (!(m = mk(st, st->active)) || !(f = fopen(local(p), "w"))) {
        say("cannot write DXF %s", p);
        free(p);
        fail(env, "cannot write the DXF file");
        return 0;
    }
    fputs("0\nSECTION\n2\nENTITIES\n", f);
    for (i = 0; i < m->n; i++) {
        e = &m->e[i];
        t = e->tool;
        if (t == 13) {
            fprintf(f, "0\nTEXT\n8\n0\n10\n%g\n20\n%g\n40\n%g\n1\n%s\n", e->pt[0], PH - e->pt[1], e->size / 72,
                    str(e->s[S_TEXT]));
            continue;
        }
        n = e->n;
        memcpy(x, e->pt, sizeof(float) * 2 * n);
        if (!(t == 11 || t == 12 || t == 17 || t == 18 || t == 19 || t == 20 || t == 26)) {
            float r[10] = { e->pt[0], e->pt[1], e->pt[2 * n - 2], e->pt[1], e->pt[2 * n - 2], e->pt[2 * n - 1],
                            e->pt[0], e->pt[2 * n - 1], e->pt[0], e->pt[1] };
            memcpy(x, r, sizeof r);
            n = 5;
        } else if (t == 12 || t == 20 || t == 26) {
            x[2 * n] = x[0];
            x[2 * n + 1] = x[1];
            n++;
        }
        for (k = 1; k < n; k++)
            fprintf(f, "0\nLINE\n8\n0\n10\n%g\n20\n%g\n11\n%g\n21\n%g\n", x[2 * k - 2], PH - x[2 * k - 1], x[2 * k],
                    PH - x[2 * k + 1]);
    }
    fputs("0\nENDSEC\n0\nEOF\n", f);
    fclose(f);
    say("markup %d saved as DXF %s", st->active, p);
    free(p);
    return 1;
}

/* the document's file followed by the markup's */
JNI(jboolean, jniBurnInMarkupFromFile)(JNIEnv *env, jobject self, jint h, jstring doc, jstring markup, jboolean option,
                                       jstring out)
{
    char *d = jstr(env, doc), *m = jstr(env, markup), *o = jstr(env, out), *dt, *mt;
    long dn = 0, mn = 0;
    FILE *f = NULL;
    int ok;

    dt = readall(local(d), &dn);
    mt = readall(local(m), &mn);
    ok = dt && mt && (f = fopen(local(o), "wb"));
    if (ok) {
        fwrite(dt, 1, dn, f);
        fprintf(f, "\n--- markup %s ---\n", m);
        fwrite(mt, 1, mn, f);
        ok = !fclose(f);
    }
    say("burn in %s with %s to %s: %s", d, m, o, ok ? "done" : "failed");
    free(dt);
    free(mt);
    free(d);
    free(m);
    free(o);
    return ok;
}

JNI(void, jniQueryRedlineProperties)(JNIEnv *env, jobject self, jint h, jobject props)
{
    ST();
    iset(env, props, "mouseTool", st->tool);
    fset(env, props, "lineWidth", st->pr.width);
    iset(env, props, "colorRed", st->pr.r);
    iset(env, props, "colorGreen", st->pr.g);
    iset(env, props, "colorBlue", st->pr.b);
    iset(env, props, "fillStyle", st->pr.fill);
    iset(env, props, "lineStyle", st->pr.style);
    sset(env, props, "fontname", st->pr.s[S_FONT]);
    fset(env, props, "fontSize", st->pr.size);
    iset(env, props, "markupTextBackgroundMode", 0);
    zset(env, props, "bold", st->pr.bold);
    zset(env, props, "italic", st->pr.italic);
    zset(env, props, "textUnderlined", st->pr.under);
    sset(env, props, "hyperlink", st->pr.s[S_LINK]);
    iset(env, props, "propertiesKnown", 0x1FFF);
    iset(env, props, "propertiesThatApply", 0x1FFF);
    iset(env, props, "secondaryColorRed", 255);
    iset(env, props, "secondaryColorGreen", 255);
    iset(env, props, "secondaryColorBlue", 255);
}

JNI(void, jniSetRedlineColor)(JNIEnv *env, jobject self, jint h, jint r, jint g, jint b)
{
    ST();
    st->pr.r = r; st->pr.g = g; st->pr.b = b;
    say("markup colour %d,%d,%d", r, g, b);
}

JNI(void, jniSetRedlineLineWidth)(JNIEnv *env, jobject self, jint h, jfloat w)
{
    ST();
    st->pr.width = w;
    say("markup line width %g", w);
}

JNI(void, jniSetRedlineLineStyle)(JNIEnv *env, jobject self, jint h, jint s)
{
    ST();
    st->pr.style = s;
    say("markup line style %d", s);
}

JNI(void, jniSetRedlineDrawStyle)(JNIEnv *env, jobject self, jint h, jint s)
{
    ST();
    st->pr.fill = s;
    say("markup fill style %d", s);
}

JNI(void, jniSetRedlineFontSize)(JNIEnv *env, jobject self, jint h, jfloat s)
{
    ST();
    st->pr.size = s;
    say("markup font size %g", s);
}

JNI(void, jniSetRedlineFontname)(JNIEnv *env, jobject self, jint h, jstring name)
{
    ST();
    free(st->pr.s[S_FONT]);
    st->pr.s[S_FONT] = jstr(env, name);
    say("markup font %s", st->pr.s[S_FONT]);
}

JNI(void, jniSetRedlineHyperlink)(JNIEnv *env, jobject self, jint h, jstring link)
{
    ST();
    free(st->pr.s[S_LINK]);
    st->pr.s[S_LINK] = jstr(env, link);
    say("markup hyperlink %s", st->pr.s[S_LINK]);
}

JNI(void, jniSetRedlineBold)(JNIEnv *env, jobject self, jint h, jboolean on)
{
    ST();
    st->pr.bold = on;
    say("markup bold %d", on);
}

JNI(void, jniSetRedlineItalic)(JNIEnv *env, jobject self, jint h, jboolean on)
{
    ST();
    st->pr.italic = on;
    say("markup italic %d", on);
}

JNI(void, jniSetRedlineTextUnderlined)(JNIEnv *env, jobject self, jint h, jboolean on)
{
    ST();
    st->pr.under = on;
    say("markup underline %d", on);
}

JNI(void, jniSetRedlineTextAutoSize)(JNIEnv *env, jobject self, jint h, jboolean on)
{
    ST();
    st->autofont = on;
    say("markup text auto size %d", on);
}

JNI(void, jniSetRedlineTextBox)(JNIEnv *env, jobject self, jint h, jint mode, jint a, jint b, jint c)
{
    say("markup text box %d %d %d %d", mode, a, b, c);
}

JNI(void, jniEnableRedlineOwnershipChange)(JNIEnv *env, jobject self, jint h)
{
    say("markup ownership change enabled");
}

/* ---- change marks: markup entities drawn with tool 25, over the open markups ---- */

JNI(jint, jniGetChangeMarkCount)(JNIEnv *env, jobject self, jint h)
{
    ST(0);
    return cm_count(st);
}

JNI(jint, jniGetCurrentChangeMark)(JNIEnv *env, jobject self, jint h)
{
    ST(-1);
    return st->curcm;
}

JNI(void, jniGetChangeMarkInfo)(JNIEnv *env, jobject self, jint h, jint idx, jobject info)
{
    int m;
    Ent *e;
    ST();

    if (!(e = cm_get(st, idx, &m, NULL))) {
        fail(env, "no such change mark");
        return;
    }
    sset(env, info, "title", e->s[S_TITLE]);
    sset(env, info, "author", st->mk[m].author);
    lset(env, info, "timeStamp", e->time);
    sset(env, info, "comment", e->s[S_COMMENT]);
    sset(env, info, "link", e->s[S_LINK]);
    zset(env, info, "editable", st->mk[m].editable);
}

JNI(void, jniAlterChangeMark)(JNIEnv *env, jobject self, jint h, jint idx, jstring title, jstring comment, jstring link)
{
    int m;
    Ent *e;
    ST();

    if (!(e = cm_get(st, idx, &m, NULL))) {
        fail(env, "no such change mark");
        return;
    }
    free(e->s[S_TITLE]);
    free(e->s[S_COMMENT]);
    free(e->s[S_LINK]);
    e->s[S_TITLE] = jstr(env, title);
    e->s[S_COMMENT] = jstr(env, comment);
    e->s[S_LINK] = jstr(env, link);
    st->mk[m].dirty = 1;
    say("change mark %d: %s", idx, e->s[S_TITLE]);
    event(env, self, NE_CMS);
    event(env, self, NE_ELEMENT);
}

JNI(void, jniDeleteChangeMark)(JNIEnv *env, jobject self, jint h, jint idx)
{
    int m, i;
    ST();

    if (!cm_get(st, idx, &m, &i)) {
        fail(env, "no such change mark");
        return;
    }
    del_ent(st, m, i);
    if (st->curcm >= cm_count(st))
        st->curcm = cm_count(st) - 1;
    say("change mark %d deleted", idx);
    event(env, self, NE_CMS);
    event(env, self, NE_ELEMENT);
    event(env, self, NE_INVALIDATE);
}

JNI(void, jniExecuteChangeMark)(JNIEnv *env, jobject self, jint h, jint idx)
{
    Ent *e;
    ST();

    if (!(e = cm_get(st, idx, NULL, NULL))) {
        fail(env, "no such change mark");
        return;
    }
    st->curcm = idx;
    say("change mark %d on page %d", idx, e->page + 1);
    if (e->page != st->page)
        set_page(env, self, st, e->page);
    else
        event(env, self, NE_INVALIDATE);
    event(env, self, 5);        /* NE_DISPLAYCURRENTCHANGEMARK: the viewer shows it */
}

/* ---- property store ---- */

static Prop *prop(State *st, int g, int p, int make)
{
    int i;

    for (i = 0; i < st->nprops; i++)
        if (st->props[i].group == g && st->props[i].prop == p)
            return &st->props[i];
    if (!make)
        return NULL;
    st->props = realloc(st->props, (st->nprops + 1) * sizeof(Prop));
    memset(&st->props[st->nprops], 0, sizeof(Prop));
    st->props[st->nprops].group = g;
    st->props[st->nprops].prop = p;
    return &st->props[st->nprops++];
}

JNI(jint, jniGetPropertyInt)(JNIEnv *env, jobject self, jint h, jint g, jint p)
{
    Prop *v;
    ST(0);
    return (v = prop(st, g, p, 0)) ? v->i : 0;
}

JNI(void, jniSetPropertyInt)(JNIEnv *env, jobject self, jint h, jint g, jint p, jint val)
{
    ST();
    prop(st, g, p, 1)->i = val;
    say("property %d.%d = %d", g, p, val);
}

JNI(jfloat, jniGetPropertyReal)(JNIEnv *env, jobject self, jint h, jint g, jint p)
{
    Prop *v;
    ST(0);
    return (v = prop(st, g, p, 0)) ? v->f : 0;
}

JNI(void, jniSetPropertyReal)(JNIEnv *env, jobject self, jint h, jint g, jint p, jfloat val)
{
    ST();
    prop(st, g, p, 1)->f = val;
    say("property %d.%d = %g", g, p, val);
}

JNI(jboolean, jniGetPropertyBoolean)(JNIEnv *env, jobject self, jint h, jint g, jint p)
{
    Prop *v;
    ST(JNI_FALSE);
    return (v = prop(st, g, p, 0)) && v->i;
}

JNI(void, jniSetPropertyBoolean)(JNIEnv *env, jobject self, jint h, jint g, jint p, jboolean val)
{
    ST();
    prop(st, g, p, 1)->i = val;
    say("property %d.%d = %s", g, p, val ? "true" : "false");
}

JNI(jstring, jniGetPropertyString)(JNIEnv *env, jobject self, jint h, jint g, jint p)
{
    Prop *v;
    ST(js(env, ""));
    return js(env, (v = prop(st, g, p, 0)) ? v->s : "");
}

JNI(void, jniSetPropertyString)(JNIEnv *env, jobject self, jint h, jint g, jint p, jstring val)
{
    Prop *v;
    ST();
    v = prop(st, g, p, 1);
    free(v->s);
    v->s = jstr(env, val);
    say("property %d.%d = %s", g, p, v->s);
}

/* ---- banners and watermarks ---- */

static void put(char **b, size_t *n, const char *s, size_t k)
{
    *b = realloc(*b, *n + k + 1);
    memcpy(*b + *n, s, k);
    *n += k;
    (*b)[*n] = 0;
}

/* %name% is the viewer parameter name (DLInterface.resolveBannerToken); %% is a percent sign */
static jstring resolved(JNIEnv *env, jobject self, State *st, const char *s)
{
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "resolveBannerToken", "(Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;");
    jstring jb = js(env, s), jt, r;
    char *b = NULL, *tok;
    const char *e, *v;
    size_t n = 0;

    put(&b, &n, "", 0);
    for (s = str(s); *s; s = e + 1) {
        if (*s != '%' || !(e = strchr(s + 1, '%'))) {
            e = s;
            put(&b, &n, s, 1);
            continue;
        }
        if (e == s + 1) {
            put(&b, &n, "%", 1);
            continue;
        }
        tok = malloc(e - s);
        memcpy(tok, s + 1, e - s - 1);
        tok[e - s - 1] = 0;
        jt = js(env, tok);
        r = m ? (*env)->CallObjectMethod(env, self, m, jt, jb, st->page) : NULL;
        (*env)->DeleteLocalRef(env, jt);
        if (r) {
            v = (*env)->GetStringUTFChars(env, r, NULL);
            put(&b, &n, v, strlen(v));
            (*env)->ReleaseStringUTFChars(env, r, v);
            (*env)->DeleteLocalRef(env, r);
        }
        free(tok);
    }
    r = js(env, b);
    free(b);
    (*env)->DeleteLocalRef(env, c);
    return r;
}

static char *resolve(JNIEnv *env, jobject self, State *st, const char *s)
{
    jstring r = resolved(env, self, st, s);
    char *c = jstr(env, r);

    (*env)->DeleteLocalRef(env, r);
    return c;
}

JNI(jstring, jniGetResolvedScreenBanner)(JNIEnv *env, jobject self, jint h)
{
    ST(js(env, ""));
    return resolved(env, self, st, st->sbanner);
}

JNI(jstring, jniGetResolvedCsfScreenBanner)(JNIEnv *env, jobject self, jint h)
{
    ST(js(env, ""));
    return resolved(env, self, st, st->sbanner);
}

JNI(jstring, jniGetScreenBanner)(JNIEnv *env, jobject self, jint h)
{
    ST(js(env, ""));
    return js(env, st->sbanner);
}

JNI(void, jniSetScreenBanner)(JNIEnv *env, jobject self, jint h, jstring s)
{
    ST();
    free(st->sbanner);
    st->sbanner = jstr(env, s);
    say("screen banner %s", st->sbanner);
}

JNI(jstring, jniGetScreenWatermark)(JNIEnv *env, jobject self, jint h)
{
    ST(js(env, ""));
    return js(env, st->swater);
}

JNI(void, jniSetScreenWatermark)(JNIEnv *env, jobject self, jint h, jstring s)
{
    ST();
    free(st->swater);
    st->swater = jstr(env, s);
    say("screen watermark %s", st->swater);
}

JNI(jstring, jniGetWatermark)(JNIEnv *env, jobject self, jint h)
{
    ST(js(env, ""));
    return js(env, st->water);
}

JNI(void, jniSetWatermark)(JNIEnv *env, jobject self, jint h, jstring s)
{
    ST();
    free(st->water);
    st->water = jstr(env, s);
    say("print watermark %s", st->water);
}

JNI(jstring, jniGetBanner)(JNIEnv *env, jobject self, jint h, jint i)
{
    ST(js(env, ""));
    return js(env, i >= 0 && i < 12 ? st->banner[i] : "");
}

JNI(void, jniSetBanner)(JNIEnv *env, jobject self, jint h, jint i, jstring s)
{
    ST();
    if (i < 0 || i >= 12)
        return;
    free(st->banner[i]);
    st->banner[i] = jstr(env, s);
    say("banner %d: %s", i, st->banner[i]);
}

JNI(void, jniClearWatermarkBanners)(JNIEnv *env, jobject self, jint h)
{
    int i;
    ST();

    for (i = 0; i < 12; i++) {
        free(st->banner[i]);
        st->banner[i] = NULL;
    }
    free(st->water);
    free(st->swater);
    free(st->sbanner);
    st->water = st->swater = st->sbanner = NULL;
    say("banners and watermarks cleared");
}

JNI(jstring, jniGetBannerFontName)(JNIEnv *env, jobject self, jint h)
{
    ST(js(env, "SansSerif"));
    return js(env, st->bfont);
}

JNI(void, jniSetBannerFontName)(JNIEnv *env, jobject self, jint h, jstring s)
{
    ST();
    free(st->bfont);
    st->bfont = jstr(env, s);
    say("banner font %s", st->bfont);
}

JNI(jfloat, jniGetBannerFontSize)(JNIEnv *env, jobject self, jint h)
{
    ST(10);
    return st->bsize;
}

JNI(void, jniSetBannerFontSize)(JNIEnv *env, jobject self, jint h, jfloat s)
{
    ST();
    st->bsize = s;
    say("banner font size %g", s);
}

JNI(jint, jniGetBannerFontStyle)(JNIEnv *env, jobject self, jint h)
{
    ST(0);
    return st->bstyle;
}

JNI(void, jniSetBannerFontStyle)(JNIEnv *env, jobject self, jint h, jint s)
{
    ST();
    st->bstyle = s;
    say("banner font style %d", s);
}

/* ---- printing ---- */

JNI(void, jniGetPrinterInfo)(JNIEnv *env, jobject self, jint h, jobject info)
{
    ST();
    sset(env, info, "printerName", "Default printer");
    fset(env, info, "paperWidth", PW);
    fset(env, info, "paperHeight", PH);
    fset(env, info, "printableWidth", PW - 0.5);
    fset(env, info, "printableHeight", PH - 0.5);
    zset(env, info, "monochrome", 0);
}

JNI(void, jniPrinterSetup)(JNIEnv *env, jobject self, jint h, jobject canvas)
{
    say("printer setup: the default printer");
}

JNI(jboolean, jniIsCurrentPrinterPsCompatible)(JNIEnv *env, jobject self, jint h)
{
    ST(JNI_FALSE);
    return st->pscompat;
}

JNI(void, jniAddCurrentPrinterPsCompatible)(JNIEnv *env, jobject self, jint h)
{
    ST();
    st->pscompat = 1;
    say("printer PostScript compatible");
}

JNI(void, jniRemoveCurrentPrinterPsCompatible)(JNIEnv *env, jobject self, jint h)
{
    ST();
    st->pscompat = 0;
    say("printer not PostScript compatible");
}

/* page size, offset and centre in drawing units; scale and source scale in inches per drawing unit */
JNI(void, jniGetPrintPageInfo)(JNIEnv *env, jobject self, jint h, jint page, jobject info)
{
    ST();
    fset(env, info, "width", PW * UNITS);
    fset(env, info, "height", PH * UNITS);
    fset(env, info, "rotation", st->rot);
    fset(env, info, "offsetX", 0);
    fset(env, info, "offsetY", 0);
    fset(env, info, "centerX", PW * UNITS / 2);
    fset(env, info, "centerY", PH * UNITS / 2);
    fset(env, info, "scale", 1 / UNITS);
    fset(env, info, "sourceScale", 1 / UNITS);
}

/* the corners of the visible part of the page */
JNI(void, jniGetPrintViewInfo)(JNIEnv *env, jobject self, jint h, jfloatArray info)
{
    float c[8];
    ST();

    if (!info || (*env)->GetArrayLength(env, info) < 8)
        return;
    view_size(env, st);
    corners(st, 0, 0, st->vw, st->vh, c);
    (*env)->SetFloatArrayRegion(env, info, 0, 8, c);
}

static int lines(const char *s)
{
    int n = 0, k = 0;

    for (; s && *s; s++) {
        if (*s != '\n')
            n = k + 1;
        else
            k++;
    }
    return n;
}

static const char *REGION[12] = { "topleft", "topcenter", "topright", "bottomleft", "bottomcenter", "bottomright",
                                  "lefttop", "leftcenter", "leftbottom", "righttop", "rightcenter", "rightbottom" };

/* the lines of the top, bottom, left and right banners; their line height in inches */
static double bands(State *st, int *side)
{
    int i, n;

    for (i = 0; i < 12; i++)
        if ((n = lines(st->banner[i])) > side[i / 3])
            side[i / 3] = n;
    return st->bsize * 1.2;
}

/* the banners, resolved, along the printable area of a paper drawn at k pixels an inch: the top and bottom ones
   across it, the left and right ones up and down its sides, each region's lines at its start, centre or end */
static void draw_banners(JNIEnv *env, jobject self, State *st, jobject g, double pw, double ph, double prw,
                         double prh, double k)
{
    int side[4] = { 0 }, i, j, b;
    double lh = bands(st, side) * k, x, y, r;
    char *s, *l, *e;
    Gfx G;

    gfx(env, g, &G);
    colour(&G, 0, 0, 0, 255);
    font(&G, str(st->bfont), st->bstyle, st->bsize * k);
    for (i = 0; G.g2d && i < 12; i++) {
        if (!lines(st->banner[i]))
            continue;
        b = i / 3;
        x = (b == 3 ? pw + prw : pw - prw) / 2 * k;
        y = b == 1 ? (ph + prh) / 2 * k - side[1] * lh : b == 2 ? (ph + prh) / 2 * k : (ph - prh) / 2 * k;
        r = b == 2 ? -PI / 2 : b == 3 ? PI / 2 : 0;
        (*env)->CallVoidMethod(env, g, G.translate, x, y);
        (*env)->CallVoidMethod(env, g, G.rotate, r);
        s = resolve(env, self, st, st->banner[i]);
        for (l = s, j = 0; l; l = e, j++) {
            if ((e = strchr(l, '\n')))
                *e++ = 0;
            text(&G, l, (b == 2 ? 2 - i % 3 : i % 3) * ((b < 2 ? prw : prh) * k - width(&G, l, strlen(l))) / 2,
                 j * lh + st->bsize * k);
        }
        free(s);
        (*env)->CallVoidMethod(env, g, G.rotate, -r);
        (*env)->CallVoidMethod(env, g, G.translate, -x, -y);
    }
    gfx_end(&G);
}

/* the page size less the lines of the top, bottom, left and right banners */
JNI(void, jniGetPrintBannerDimensions)(JNIEnv *env, jobject self, jint h, jfloat w, jfloat ht, jobject dims)
{
    int side[4] = { 0 };
    double lh;
    ST();

    lh = bands(st, side);
    fset(env, dims, "width", w - (side[2] + side[3]) * lh);
    fset(env, dims, "height", ht - (side[0] + side[1]) * lh);
}

JNI(jint, jniBeginPrintJob)(JNIEnv *env, jobject self, jint h, jstring name)
{
    char *n;
    ST(-1);

    n = jstr(env, name);
    free(st->copies);
    st->copies = calloc(st->npages + 1, sizeof(int));
    say("print job %d: %s", ++st->job, n);
    free(n);
    return st->job;
}

JNI(void, jniPrintPage)(JNIEnv *env, jobject self, jint h, jint job, jboolean mono, jboolean colours, jfloat rot,
                        jfloat minline, jint page, jfloat scale, jfloat ox, jfloat oy, jboolean cms, jboolean clip,
                        jfloatArray bounds)
{
    struct timespec spool = { 0, 300000000 };   /* a page takes a moment, so a print can be cancelled */
    char *b = NULL, *r, *c;
    size_t n = 0;
    int i;
    ST();
    if (!st->open || page < 0 || page >= st->npages) {
        fail(env, "no such page");
        return;
    }
    nanosleep(&spool, NULL);
    put(&b, &n, "", 0);
    for (i = 0; i <= 12; i++) {   /* the banners and the watermark printed on the page, resolved */
        r = resolve(env, self, st, i < 12 ? st->banner[i] : st->water);
        for (c = r; (c = strchr(c, '\n')); )
            *c = '|';
        if (*r) {
            put(&b, &n, ", ", 2);
            put(&b, &n, i < 12 ? REGION[i] : "watermark", strlen(i < 12 ? REGION[i] : "watermark"));
            put(&b, &n, " \"", 2);
            put(&b, &n, r, strlen(r));
            put(&b, &n, "\"", 1);
        }
        free(r);
    }
    say("print job %d: page %d copy %d scale %.3f%s", job, page + 1, st->copies ? ++st->copies[page] : 1, scale * UNITS, b);
    free(b);
}

JNI(void, jniEndPrintJob)(JNIEnv *env, jobject self, jint h, jint job, jboolean aborted)
{
    ST();
    free(st->copies);
    st->copies = NULL;
    say("print job %d %s", job, aborted ? "aborted" : "done");
}

/* the paper in the canvas, the page on it at the print scale, its region's centre in the paper's */
JNI(void, jniPrintPreviewPage)(JNIEnv *env, jobject self, jint h, jobject canvas, jboolean mono, jboolean colours,
                               jfloat rot, jfloat minline, jint page, jboolean p7, jfloat scale, jfloat paperw,
                               jfloat paperh, jfloat printw, jfloat printh, jfloat offx, jfloat offy, jfloat cx, jfloat cy,
                               jbyte r, jbyte g, jbyte b, jboolean cms, jboolean clip, jfloatArray bounds)
{
    jclass c;
    jobject g0, gp;
    jint cw, ch;
    double k, ppi, p, q, u, v;
    int qr = quarter(rot), keep;
    char *raw;
    Gfx G;
    ST();

    if (!canvas || !st->open || page < 0 || page >= st->npages || paperw <= 0 || paperh <= 0)
        return;
    c = (*env)->GetObjectClass(env, canvas);
    cw = (*env)->CallIntMethod(env, canvas, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    ch = (*env)->CallIntMethod(env, canvas, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    g0 = (*env)->CallObjectMethod(env, canvas, (*env)->GetMethodID(env, c, "getGraphics", "()Ljava/awt/Graphics;"));
    (*env)->DeleteLocalRef(env, c);
    if (!g0)
        return;
    gfx(env, g0, &G);
    colour(&G, r, g, b, 255);
    box(&G, G.fillRect, 0, 0, cw, ch);
    k = fmin(cw / paperw, ch / paperh) * 0.9;
    colour(&G, 255, 255, 255, 255);
    box(&G, G.fillRect, (cw - paperw * k) / 2, (ch - paperh * k) / 2, paperw * k, paperh * k);
    c = (*env)->GetObjectClass(env, g0);
    gp = (*env)->CallObjectMethod(env, g0, (*env)->GetMethodID(env, c, "create", "(IIII)Ljava/awt/Graphics;"),
                                  px((cw - paperw * k) / 2), px((ch - paperh * k) / 2), px(paperw * k), px(paperh * k));
    (*env)->DeleteLocalRef(env, c);
    gfx_end(&G);
    ppi = k * scale * UNITS;
    p = cx / UNITS;
    q = cy / UNITS;
    u = qr == 0 ? p : qr == 1 ? q : qr == 2 ? PW - p : PH - q;
    v = qr == 0 ? q : qr == 1 ? PW - p : qr == 2 ? PH - q : p;
    keep = st->mono;
    st->mono = mono;
    raw = st->swater;   /* the print watermark in place of the screen's */
    st->swater = resolve(env, self, st, st->water);
    if (gp) {
        draw_page(env, gp, st, page, paperw * k / 2 - u * ppi, paperh * k / 2 - v * ppi, ppi, rot, 0, 1);
        draw_banners(env, self, st, gp, paperw, paperh, printw, printh, k);
    }
    free(st->swater);
    st->swater = raw;
    st->mono = keep;
    c = (*env)->GetObjectClass(env, g0);
    if (gp)
        (*env)->CallVoidMethod(env, gp, (*env)->GetMethodID(env, c, "dispose", "()V"));
    (*env)->CallVoidMethod(env, g0, (*env)->GetMethodID(env, c, "dispose", "()V"));
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, gp);
    (*env)->DeleteLocalRef(env, g0);
}

JNI(void, jniClearPreviewImage)(JNIEnv *env, jobject self, jint h)
{
}

/* ---- exports: plain files ---- */

static int write_text(State *st, const char *path, const char *what)
{
    FILE *f = fopen(path, "w");
    long i;

    if (!f)
        return 0;
    fprintf(f, "%s: %d pages\n", what, st->npages);
    for (i = 0; st->text && i < st->pstart[st->npages] - 1; i++)
        fputc(st->text[i], f);
    fputc('\n', f);
    return !fclose(f);
}

/* a PDF of the pages' text: one PDF page per page, the lines in Courier where the screen draws them */
static int write_pdf(State *st, const char *path)
{
    FILE *f = fopen(path, "wb"), *m;
    int np = st->npages, p;
    long *off, a, b, e, i;
    char *c;
    size_t cn;

    if (!f)
        return 0;
    off = calloc(4 + 2 * np, sizeof(long));
    fputs("%PDF-1.4\n", f);
    off[1] = ftell(f);
    fputs("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n", f);
    off[2] = ftell(f);
    fprintf(f, "2 0 obj << /Type /Pages /Count %d /Kids [", np);
    for (p = 0; p < np; p++)
        fprintf(f, " %d 0 R", 4 + 2 * p);
    fputs(" ] >> endobj\n", f);
    off[3] = ftell(f);
    fputs("3 0 obj << /Type /Font /Subtype /Type1 /BaseFont /Courier >> endobj\n", f);
    for (p = 0; p < np; p++) {
        m = open_memstream(&c, &cn);
        fprintf(m, "BT /F1 %g Tf %g TL %g %g Td\n", LH * 72, LH * 72, MARGIN * 72, (PH - MARGIN - 0.8 * LH) * 72);
        for (a = st->pstart[p], e = st->pstart[p + 1] - 1; a <= e; a = b + 1) {
            for (b = a; b < e && st->text[b] != '\n'; b++)
                ;
            fputc('(', m);
            for (i = a; i < b; i++)
                if ((st->text[i] & 0xC0) != 0x80)     /* one '?' for a character beyond ASCII */
                    fprintf(m, strchr("()\\", st->text[i]) ? "\\%c" : "%c", st->text[i] & 0x80 ? '?' : st->text[i]);
            fputs(") Tj T*\n", m);
        }
        fputs("ET\n", m);
        fclose(m);
        off[4 + 2 * p] = ftell(f);
        fprintf(f, "%d 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 %g %g] /Resources << /Font << /F1 3 0 R >> >>"
                " /Contents %d 0 R >> endobj\n", 4 + 2 * p, PW * 72, PH * 72, 5 + 2 * p);
        off[5 + 2 * p] = ftell(f);
        fprintf(f, "%d 0 obj << /Length %lu >> stream\n", 5 + 2 * p, (unsigned long) cn);
        fwrite(c, 1, cn, f);
        fputs("\nendstream endobj\n", f);
        free(c);
    }
    a = ftell(f);
    fprintf(f, "xref\n0 %d\n0000000000 65535 f \n", 4 + 2 * np);
    for (p = 1; p < 4 + 2 * np; p++)
        fprintf(f, "%010ld 00000 n \n", off[p]);
    fprintf(f, "trailer << /Size %d /Root 1 0 R >>\nstartxref\n%ld\n%%%%EOF\n", 4 + 2 * np, a);
    free(off);
    return !fclose(f);
}

JNI(jboolean, jniPublishXDL2PDF)(JNIEnv *env, jobject self, jint h, jstring path, jboolean flag)
{
    char *p;
    int ok;
    ST(JNI_FALSE);

    p = jstr(env, path);
    ok = st->open && write_pdf(st, local(p));
    say("PDF %s: %s", p, ok ? "written" : "failed");
    free(p);
    return ok;
}

JNI(jboolean, jniPublishXDL2CSFFromXML)(JNIEnv *env, jobject self, jint h, jstring csf, jstring xdl, jstring dir,
                                        jboolean flag)
{
    char *p;
    int ok;
    ST(JNI_FALSE);

    p = jstr(env, csf);
    ok = st->open && write_text(st, local(p), "CSF of the document (renderer stand-in)");
    say("CSF %s: %s", p, ok ? "written" : "failed");
    free(p);
    return ok;
}

/* the completed XDL: the document's text written into the folder data as <its base name>.xdl */
JNI(jstring, jniGenerateCompleteXDL)(JNIEnv *env, jobject self, jint h, jstring in, jstring data, jstring out)
{
    char *p = jstr(env, in), *d = jstr(env, data), *t, *x, *b;
    long n;
    FILE *f;
    jstring r = NULL;

    t = readall(local(p), &n);
    b = strrchr(p, '/') ? strrchr(p, '/') + 1 : p;
    x = malloc(strlen(d) + strlen(b) + 5);
    sprintf(x, "%s%s", local(d), b);
    if (strrchr(b, '.'))
        *strrchr(x, '.') = 0;
    strcat(x, ".xdl");
    if (t && (f = fopen(x, "wb")) && fwrite(t, 1, n, f) + fclose(f) == (size_t) n)
        r = js(env, x);
    say("complete XDL %s: %s", p, r ? x : "failed");
    if (!r)
        fail(env, "cannot write the complete XDL");
    free(t);
    free(x);
    free(d);
    free(p);
    return r;
}

JNI(jobjectArray, jniGetPublishedFileList)(JNIEnv *env, jobject self, jint h, jstring url)
{
    jclass c = (*env)->FindClass(env, "java/lang/Object");

    return (*env)->NewObjectArray(env, 0, c, NULL);
}

/* the view as jniPaint draws it, in a java.awt.image.BufferedImage written by javax.imageio in the format of the
   file's suffix (jpg, png, ...); format is the quality (0-100) of a compressed format */
JNI(void, jniGetViewSnapShot)(JNIEnv *env, jobject self, jint h, jstring path, jint format)
{
    char *p, *x;
    jclass c;
    jobject img, g, it, w = NULL, prm, out = NULL;
    ST();

    p = jstr(env, path);
    x = strrchr(p, '.');
    c = (*env)->FindClass(env, "javax/imageio/ImageIO");
    it = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "getImageWritersBySuffix",
             "(Ljava/lang/String;)Ljava/util/Iterator;"), js(env, x ? x + 1 : ""));
    if ((*env)->CallBooleanMethod(env, it, mid(env, it, "hasNext", "()Z")))
        w = (*env)->CallObjectMethod(env, it, mid(env, it, "next", "()Ljava/lang/Object;"));
    if (st->open && w) {
        img = (*env)->FindClass(env, "java/io/File");
        img = (*env)->NewObject(env, img, (*env)->GetMethodID(env, img, "<init>", "(Ljava/lang/String;)V"), js(env, local(p)));
        out = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "createImageOutputStream",
                  "(Ljava/lang/Object;)Ljavax/imageio/stream/ImageOutputStream;"), img);
    }
    if (out) {
        view_size(env, st);
        c = (*env)->FindClass(env, "java/awt/image/BufferedImage");
        img = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(III)V"), st->vw, st->vh, 1);
        g = (*env)->CallObjectMethod(env, img, mid(env, img, "createGraphics", "()Ljava/awt/Graphics2D;"));
        FN(jniPaint)(env, self, h, st->canvas, g, JNI_FALSE, st->vw, st->vh);
        (*env)->CallVoidMethod(env, g, mid(env, g, "dispose", "()V"));
        prm = (*env)->CallObjectMethod(env, w, mid(env, w, "getDefaultWriteParam", "()Ljavax/imageio/ImageWriteParam;"));
        if ((*env)->CallBooleanMethod(env, prm, mid(env, prm, "canWriteCompressed", "()Z"))) {
            (*env)->CallVoidMethod(env, prm, mid(env, prm, "setCompressionMode", "(I)V"), 2);
            (*env)->CallVoidMethod(env, prm, mid(env, prm, "setCompressionQuality", "(F)V"), format / 100.0f);
        }
        c = (*env)->FindClass(env, "javax/imageio/IIOImage");
        img = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>",
                  "(Ljava/awt/image/RenderedImage;Ljava/util/List;Ljavax/imageio/metadata/IIOMetadata;)V"), img, NULL, NULL);
        (*env)->CallVoidMethod(env, w, mid(env, w, "setOutput", "(Ljava/lang/Object;)V"), out);
        (*env)->CallVoidMethod(env, w, mid(env, w, "write", "(Ljavax/imageio/metadata/IIOMetadata;Ljavax/imageio/IIOImage;"
                               "Ljavax/imageio/ImageWriteParam;)V"), NULL, img, prm);
        if (!(*env)->ExceptionCheck(env))
            (*env)->CallVoidMethod(env, out, mid(env, out, "close", "()V"));
    }
    say(out && !(*env)->ExceptionCheck(env) ? "snapshot %s" : "cannot write snapshot %s", p);
    free(p);
}

/* writes the message beside the attachment as <file>.eml; 0 sent, 3 failed */
JNI(jint, jniEmailFile)(JNIEnv *env, jobject self, jint h, jstring path, jstring a, jstring b)
{
    char *p = jstr(env, path), *x = jstr(env, a), *y = jstr(env, b), *t, *m;
    long n;
    FILE *f = NULL;
    int r;

    t = readall(local(p), &n);
    m = malloc(strlen(p) + 5);
    sprintf(m, "%s.eml", local(p));
    r = t && (f = fopen(m, "w")) ? 0 : 3;
    if (f) {
        fprintf(f, "X-Renderer: stand-in\nSubject: %s\n\n%s\n\nattachment: %s (%ld bytes)\n", x, y, p, n);
        fclose(f);
    }
    say("e-mail %s: %s", p, r ? "failed" : m);
    free(t);
    free(m);
    free(p);
    free(x);
    free(y);
    return r;
}
