/*
 * Stand-in for the native library btleplug_ffi, the Bluetooth stack and the devices, none of
 * which can be had here; it is not the real library. It exports the symbols that UniffiLib
 * declares, with UniFFI's ABI, and simulates one adapter whose peripherals are described by the
 * text file named by the environment variable BTLEPLUG_FFI_DEVICES (see stubs/devices.txt).
 * A mutex guards its state and is never held while it calls into Kotlin.
 */
#include <errno.h>
#include <limits.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { uint64_t capacity, len; uint8_t *data; } RustBuffer;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;
typedef void (*ContinuationCb)(uint64_t data, int8_t poll_result);
typedef struct { RustCallStatus status; } ResultVoid;
typedef void (*CompleteVoid)(uint64_t data, ResultVoid result);
typedef struct { uint64_t handle; void (*free)(uint64_t handle); } Dropped;
typedef struct {
    void (*free)(uint64_t);
    uint64_t (*clone)(uint64_t);
    void (*connected)(uint64_t, void *, RustCallStatus *);
    void (*disconnected)(uint64_t, void *, RustCallStatus *);
    void (*notification)(uint64_t, RustBuffer, RustBuffer, CompleteVoid, uint64_t, Dropped *);
} PeripheralVTable;
typedef struct {
    void (*free)(uint64_t);
    uint64_t (*clone)(uint64_t);
    void (*update)(uint64_t, RustBuffer, CompleteVoid, uint64_t, Dropped *);
} ScanVTable;

typedef struct { uint8_t *p; uint64_t n; } Bytes;
/* One line of the devices file below a peripheral: 'M' manufacturer data (num: company id),
 * 'A' service data, 'S' service (num: primary), 'C' characteristic, 'D' descriptor; parent is the
 * index of the service or characteristic it belongs to. */
typedef struct { char kind, uuid[64]; long num; Bytes value; int parent; } Attr;
typedef struct { char name[64]; long rssi, tx, cls; int nattr; Attr *attr; } Device;
typedef struct { int refs; Device *dev; uint64_t callbacks; int connected, discovered; char *subscribed; } Periph;
typedef struct { int refs; int cancelled; } Cancel;
typedef struct {
    int pending, ready, freed, scan;
    int8_t i8;
    RustBuffer buf;
    RustCallStatus err;
    ContinuationCb cont;
    uint64_t cont_data, scan_callback;
} Future;
/* A call of an async Kotlin method: it ends when both the call has returned and the result came. */
typedef struct { Future *f; Dropped dropped; int events; } Call;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)
static PeripheralVTable pvt;
static ScanVTable svt;
static Device **devs;
static int ndev;

/* Big-endian serialization into a growing buffer, and reading from one. */
typedef struct { uint8_t *p; uint64_t n, cap; } W;
static void raw(W *w, const void *s, uint64_t n) {
    if (w->n + n > w->cap) w->p = realloc(w->p, w->cap = (w->n + n) * 2 + 16);
    memcpy(w->p + w->n, s, n);
    w->n += n;
}
static void put(W *w, uint64_t v, int size) {
    uint8_t b[8];
    for (int i = 0; i < size; i++) b[i] = v >> 8 * (size - 1 - i);
    raw(w, b, size);
}
static void str(W *w, const char *s) { put(w, strlen(s), 4); raw(w, s, strlen(s)); }
static void bytes(W *w, Bytes b) { put(w, b.n, 4); raw(w, b.p, b.n); }
static RustBuffer done(W *w) {
    if (!w->p) w->p = malloc(1);
    return (RustBuffer){w->cap, w->n, w->p};
}

typedef struct { uint8_t *p; uint64_t n, off; } R;
static uint64_t get(R *r, int size) {
    uint64_t v = 0;
    while (size-- > 0 && r->off < r->n) v = v << 8 | r->p[r->off++];
    return v;
}
static void getstr(R *r, char out[64]) {
    uint64_t len = get(r, 4), k = len < 63 ? len : 63;
    if (k > r->n - r->off) k = r->n - r->off;
    memcpy(out, r->p + r->off, k);
    out[k] = 0;
    r->off += len;
}

/* The devices file, read by the first scan that finds it. */
static long num(const char *s) { return strcmp(s, "-") ? strtol(s, NULL, 0) : LONG_MIN; }
static void hex(Bytes *b, const char *s) {
    b->n = strcmp(s, "-") ? strlen(s) / 2 : 0;
    b->p = malloc(b->n + 1);
    for (uint64_t i = 0; i < b->n; i++) sscanf(s + 2 * i, "%2hhx", &b->p[i]);
}
static const char *load(void) {
    static char msg[512];
    if (ndev) return NULL;
    const char *path = getenv("BTLEPLUG_FFI_DEVICES");
    if (!path) return "BTLEPLUG_FFI_DEVICES is not set";
    FILE *in = fopen(path, "r");
    if (!in) return snprintf(msg, sizeof msg, "cannot read %s: %s", path, strerror(errno)), msg;
    Device **list = NULL, *d = NULL;
    int n = 0, line = 0, service = -1, characteristic = -1;
    char text[1024], k[32], t[4][256];
    while (fgets(text, sizeof text, in)) {
        line++;
        int m = sscanf(text, "%31s %255s %255s %255s %255s", k, t[0], t[1], t[2], t[3]);
        if (m <= 0 || k[0] == '#') continue;
        if (!strcmp(k, "peripheral") && m == 5) {
            list = realloc(list, ++n * sizeof *list);
            d = list[n - 1] = calloc(1, sizeof *d);
            if (strcmp(t[0], "-")) snprintf(d->name, sizeof d->name, "%.63s", t[0]);
            d->rssi = num(t[1]), d->tx = num(t[2]), d->cls = num(t[3]);
            service = characteristic = -1;
            continue;
        }
        int known = d && m == 3 && (!strcmp(k, "manufacturer") || !strcmp(k, "servicedata") || !strcmp(k, "service")
            || (!strcmp(k, "characteristic") && service >= 0) || (!strcmp(k, "descriptor") && characteristic >= 0));
        if (!known) {
            fclose(in);
            return snprintf(msg, sizeof msg, "%s:%d: not understood", path, line), msg;
        }
        d->attr = realloc(d->attr, (d->nattr + 1) * sizeof *d->attr);
        Attr *x = &d->attr[d->nattr];
        memset(x, 0, sizeof *x);
        x->kind = !strcmp(k, "service") ? 'S' : k[0] == 's' ? 'A' : k[0] == 'm' ? 'M' : k[0] == 'c' ? 'C' : 'D';
        if (x->kind == 'M') x->num = num(t[0]);
        else snprintf(x->uuid, sizeof x->uuid, "%.63s", t[0]);
        if (x->kind == 'S') x->num = !strcmp(t[1], "primary"), service = d->nattr, characteristic = -1;
        else hex(&x->value, t[1]);
        if (x->kind == 'C') x->parent = service, characteristic = d->nattr;
        if (x->kind == 'D') x->parent = characteristic;
        d->nattr++;
    }
    fclose(in);
    devs = list, ndev = n;
    return NULL;
}

/* Futures: ready once every part of the work (pending) has ended, and freed once the caller has
 * freed them and no work is pending. */
static Future *future(void) {
    Future *f = calloc(1, sizeof *f);
    f->pending = 1;
    return f;
}
static void destroy(Future *f) {
    free(f->buf.data);
    free(f->err.error_buf.data);
    free(f);
}
static void step(Future *f) {
    LOCK;
    int end = --f->pending == 0, scan = end && f->scan, gone = end && f->freed;
    ContinuationCb cont = end && !gone ? f->cont : NULL;
    uint64_t data = f->cont_data, callback = f->scan_callback;
    f->ready |= end;
    UNLOCK;
    if (scan) svt.free(callback);
    if (gone) destroy(f);
    if (cont) cont(data, 0);
}
static uint64_t start(Future *f) { step(f); return (uint64_t)(uintptr_t)f; }
/* Sets the Error variant tag (1 to 13), with its text for the variants that carry one. */
static void fail(Future *f, int tag, const char *text) {
    W w = {0};
    put(&w, tag, 4);
    if (text) str(&w, text);
    f->err.code = 1;
    f->err.error_buf = done(&w);
}
static void poll_future(uint64_t h, ContinuationCb cb, uint64_t data) {
    Future *f = (Future *)(uintptr_t)h;
    LOCK;
    int ready = f->ready;
    if (!ready) f->cont = cb, f->cont_data = data;
    UNLOCK;
    if (ready) cb(data, 0);
}
static int complete(uint64_t h, RustCallStatus *status) {
    Future *f = (Future *)(uintptr_t)h;
    if (!f->err.code) return 1;
    *status = f->err;
    f->err = (RustCallStatus){0};
    return 0;
}
static void release(uint64_t h) {
    Future *f = (Future *)(uintptr_t)h;
    LOCK;
    int now = f->pending == 0;
    f->freed = 1;
    UNLOCK;
    if (now) destroy(f);
}
#define FUTURE(T) \
    void ffi_btleplug_ffi_rust_future_poll_##T(uint64_t f, ContinuationCb cb, uint64_t d) { poll_future(f, cb, d); } \
    void ffi_btleplug_ffi_rust_future_free_##T(uint64_t f) { release(f); }
FUTURE(i8)
FUTURE(void)
FUTURE(rust_buffer)
int8_t ffi_btleplug_ffi_rust_future_complete_i8(uint64_t h, RustCallStatus *s) {
    return complete(h, s) ? ((Future *)(uintptr_t)h)->i8 : 0;
}
void ffi_btleplug_ffi_rust_future_complete_void(uint64_t h, RustCallStatus *s) { complete(h, s); }
RustBuffer ffi_btleplug_ffi_rust_future_complete_rust_buffer(uint64_t h, RustCallStatus *s) {
    Future *f = (Future *)(uintptr_t)h;
    RustBuffer b = {0};
    if (complete(h, s)) b = f->buf, f->buf = (RustBuffer){0};
    return b;
}

/* Async Kotlin calls hold their future until they have ended. */
static void event(Call *c) {
    LOCK;
    int last = ++c->events == 2;
    UNLOCK;
    if (!last) return;
    if (c->dropped.free) c->dropped.free(c->dropped.handle);
    step(c->f);
    free(c);
}
static void on_complete(uint64_t data, ResultVoid result) {
    free(result.status.error_buf.data);
    event((Call *)(uintptr_t)data);
}
static Call *call(Future *f) {
    Call *c = calloc(1, sizeof *c);
    c->f = f;
    LOCK;
    f->pending++;
    UNLOCK;
    return c;
}

RustBuffer ffi_btleplug_ffi_rustbuffer_alloc(uint64_t size, RustCallStatus *s) {
    return (RustBuffer){size, size, calloc(size ? size : 1, 1)};
}
void ffi_btleplug_ffi_rustbuffer_free(RustBuffer b, RustCallStatus *s) { free(b.data); }
void uniffi_btleplug_ffi_fn_init_callback_vtable_peripheralcallbacks(PeripheralVTable *v) { pvt = *v; }
void uniffi_btleplug_ffi_fn_init_callback_vtable_scancallback(ScanVTable *v) { svt = *v; }

/* Handles: a peripheral id is its Device, which lives as long as the library; peripherals and
 * cancellation handles are counted, and every call consumes the handle it is given. */
static uint64_t ref(uint64_t h) {
    LOCK;
    ++*(int *)(uintptr_t)h;
    UNLOCK;
    return h;
}
static int unref(uint64_t h) {
    LOCK;
    int last = --*(int *)(uintptr_t)h == 0;
    UNLOCK;
    return last;
}
uint64_t uniffi_btleplug_ffi_fn_clone_peripheralid(uint64_t h, RustCallStatus *s) { return h; }
void uniffi_btleplug_ffi_fn_free_peripheralid(uint64_t h, RustCallStatus *s) {}
uint64_t uniffi_btleplug_ffi_fn_clone_peripheral(uint64_t h, RustCallStatus *s) { return ref(h); }
void uniffi_btleplug_ffi_fn_free_peripheral(uint64_t h, RustCallStatus *s) {
    Periph *p = (Periph *)(uintptr_t)h;
    if (!unref(h)) return;
    pvt.free(p->callbacks);
    free(p->subscribed);
    free(p);
}
uint64_t uniffi_btleplug_ffi_fn_clone_cancellationhandle(uint64_t h, RustCallStatus *s) { return ref(h); }
void uniffi_btleplug_ffi_fn_free_cancellationhandle(uint64_t h, RustCallStatus *s) {
    if (unref(h)) free((void *)(uintptr_t)h);
}
uint64_t uniffi_btleplug_ffi_fn_constructor_cancellationhandle_new(RustCallStatus *s) {
    Cancel *c = calloc(1, sizeof *c);
    c->refs = 1;
    return (uint64_t)(uintptr_t)c;
}
void uniffi_btleplug_ffi_fn_method_cancellationhandle_cancel(uint64_t h, RustCallStatus *s) {
    LOCK;
    ((Cancel *)(uintptr_t)h)->cancelled = 1;
    UNLOCK;
    uniffi_btleplug_ffi_fn_free_cancellationhandle(h, s);
}
uint64_t uniffi_btleplug_ffi_fn_constructor_peripheral_new(uint64_t id, uint64_t callbacks, RustCallStatus *s) {
    Periph *p = calloc(1, sizeof *p);
    p->refs = 1, p->dev = (Device *)(uintptr_t)id, p->callbacks = callbacks;
    p->subscribed = calloc(p->dev->nattr + 1, 1);
    return (uint64_t)(uintptr_t)p;
}

/* An optional number: absent (LONG_MIN) as a 0 byte, else a 1 byte and the number. */
static void opt(W *w, long v, int size) {
    put(w, v != LONG_MIN, 1);
    if (v != LONG_MIN) put(w, v, size);
}
static RustBuffer properties(Device *d) {
    W w = {0};
    int n = 0;
    put(&w, (uintptr_t)d, 8);
    put(&w, d->name[0] != 0, 1);
    if (d->name[0]) str(&w, d->name);
    opt(&w, d->tx, 2);
    opt(&w, d->rssi, 2);
    for (char kind = 'M'; kind; kind = kind == 'M' ? 'A' : kind == 'A' ? 'S' : 0) {
        for (int i = n = 0; i < d->nattr; i++) n += d->attr[i].kind == kind;
        put(&w, n, 4);
        for (int i = 0; i < d->nattr; i++) {
            Attr *x = &d->attr[i];
            if (x->kind != kind) continue;
            if (kind == 'M') put(&w, x->num, 2);
            else str(&w, x->uuid);
            if (kind != 'S') bytes(&w, x->value);
        }
    }
    opt(&w, d->cls, 4);
    return done(&w);
}
/* The sequence of the attributes of one kind below parent, each with its own below it. */
static void tree(W *w, Device *d, char kind, int parent) {
    int n = 0;
    for (int i = 0; i < d->nattr; i++) n += d->attr[i].kind == kind && (kind == 'S' || d->attr[i].parent == parent);
    put(w, n, 4);
    for (int i = 0; i < d->nattr; i++) {
        Attr *x = &d->attr[i];
        if (x->kind != kind || (kind != 'S' && x->parent != parent)) continue;
        str(w, x->uuid);
        if (kind == 'S') put(w, x->num, 1), tree(w, d, 'C', i);
        else if (kind == 'C') str(w, d->attr[parent].uuid), tree(w, d, 'D', i);
        else str(w, d->attr[d->attr[parent].parent].uuid), str(w, d->attr[parent].uuid);
    }
}
/* The characteristic ('C') or descriptor ('D') that arg names, or -1 with the error set on f.
 * Called with the mutex held. */
static int find(Periph *p, char kind, RustBuffer arg, Future *f) {
    char uuid[64], service[64], characteristic[64] = "";
    R r = {arg.data, arg.len, 0};
    getstr(&r, uuid);
    getstr(&r, service);
    if (kind == 'D') getstr(&r, characteristic);
    if (!p->connected) return fail(f, 4, NULL), -1;
    for (int i = 0; i < p->dev->nattr; i++) {
        Attr *x = &p->dev->attr[i], *up = &p->dev->attr[x->parent];
        if (x->kind != kind || strcmp(x->uuid, uuid)) continue;
        if (kind == 'C' && !strcmp(up->uuid, service)) return i;
        if (kind == 'D' && !strcmp(up->uuid, characteristic) && !strcmp(p->dev->attr[up->parent].uuid, service)) return i;
    }
    return fail(f, 7, NULL), -1;
}
static void set(Bytes *b, RustBuffer data) {
    R r = {data.data, data.len, 0};
    uint64_t n = get(&r, 4);
    if (n > data.len - r.off) n = data.len - r.off;
    free(b->p);
    b->p = malloc(n + 1), b->n = n;
    memcpy(b->p, data.data + r.off, n);
}

uint64_t uniffi_btleplug_ffi_fn_func_scan(uint64_t callback) {
    Future *f = future();
    f->scan = 1, f->scan_callback = callback;
    LOCK;
    const char *error = load();
    if (error) fail(f, 13, error);
    int n = ndev;
    UNLOCK;
    for (int i = 0; !error && i < n; i++) {
        Call *c = call(f);
        svt.update(callback, properties(devs[i]), on_complete, (uint64_t)(uintptr_t)c, &c->dropped);
        event(c);
    }
    return start(f);
}

static uint8_t out; /* where a Kotlin callback that returns nothing writes nothing */
#define PERIPH Periph *p = (Periph *)(uintptr_t)h; Future *f = future(); RustCallStatus st = {0}
#define END uniffi_btleplug_ffi_fn_free_peripheral(h, &st); return start(f)
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_connect(uint64_t h, uint64_t cancel) {
    PERIPH;
    LOCK;
    f->i8 = !((Cancel *)(uintptr_t)cancel)->cancelled;
    p->connected |= f->i8;
    UNLOCK;
    uniffi_btleplug_ffi_fn_free_cancellationhandle(cancel, &st);
    if (f->i8) pvt.connected(p->callbacks, &out, &st), free(st.error_buf.data);
    END;
}
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_disconnect(uint64_t h) {
    PERIPH;
    LOCK;
    f->i8 = p->connected;
    p->connected = 0;
    UNLOCK;
    if (f->i8) pvt.disconnected(p->callbacks, &out, &st), free(st.error_buf.data);
    END;
}
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_discover_services(uint64_t h) {
    PERIPH;
    LOCK;
    if (p->connected) p->discovered = 1;
    else fail(f, 4, NULL);
    UNLOCK;
    END;
}
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_properties(uint64_t h) {
    PERIPH;
    LOCK;
    f->buf = properties(p->dev);
    UNLOCK;
    END;
}
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_services(uint64_t h) {
    PERIPH;
    W w = {0};
    LOCK;
    if (p->discovered) tree(&w, p->dev, 'S', -1);
    else put(&w, 0, 4);
    UNLOCK;
    f->buf = done(&w);
    END;
}
static uint64_t read_value(uint64_t h, char kind, RustBuffer arg) {
    PERIPH;
    W w = {0};
    LOCK;
    int i = find(p, kind, arg, f);
    if (i >= 0) bytes(&w, p->dev->attr[i].value), f->buf = done(&w);
    UNLOCK;
    free(arg.data);
    END;
}
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_read(uint64_t h, RustBuffer c) { return read_value(h, 'C', c); }
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_read_descriptor(uint64_t h, RustBuffer d) { return read_value(h, 'D', d); }
static uint64_t subscribe(uint64_t h, RustBuffer c, int on) {
    PERIPH;
    LOCK;
    int i = find(p, 'C', c, f);
    if (i >= 0) p->subscribed[i] = on;
    UNLOCK;
    free(c.data);
    END;
}
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_subscribe(uint64_t h, RustBuffer c) { return subscribe(h, c, 1); }
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_unsubscribe(uint64_t h, RustBuffer c) { return subscribe(h, c, 0); }
/* A write to a subscribed characteristic ends once its notification has been handled. */
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_write(uint64_t h, RustBuffer c, RustBuffer data, RustBuffer type) {
    PERIPH;
    W uuid = {0}, value = {0};
    LOCK;
    int i = find(p, 'C', c, f), notify = i >= 0 && p->subscribed[i];
    if (i >= 0) set(&p->dev->attr[i].value, data);
    if (notify) raw(&uuid, p->dev->attr[i].uuid, strlen(p->dev->attr[i].uuid)), bytes(&value, p->dev->attr[i].value);
    UNLOCK;
    if (notify) {
        Call *n = call(f);
        pvt.notification(p->callbacks, done(&uuid), done(&value), on_complete, (uint64_t)(uintptr_t)n, &n->dropped);
        event(n);
    }
    free(c.data), free(data.data), free(type.data);
    END;
}
uint64_t uniffi_btleplug_ffi_fn_method_peripheral_write_descriptor(uint64_t h, RustBuffer d, RustBuffer data) {
    PERIPH;
    LOCK;
    int i = find(p, 'D', d, f);
    if (i >= 0) set(&p->dev->attr[i].value, data);
    UNLOCK;
    free(d.data), free(data.data);
    END;
}
