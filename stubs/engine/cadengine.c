/*
 * Plain stand-in of the native CAD engine (libcadengine.so). It is NOT the engine: it implements
 * the native methods of com.rensabex.JNIMethodCall so that the Java side can run without the real
 * library, and it draws nothing real. It answers what lets the viewer go on (init OK, a document
 * handle, load OK for a readable file), fills the shared pixel buffer with the background colour
 * (plus a frame for the drawing extents and the placeholder entities that typed or tapped input
 * made), keeps what it is sent (file name, commands, panel input, text, layers, settings) and
 * calls back into Java where the viewer waits for a callback (input panels, prompt, keywords,
 * layer and layout lists, edit bar, text dialog, export popups, help).
 * Built by the Maven build with gcc and the JDK's JNI headers; plain C, no architecture specifics.
 */
#define _DEFAULT_SOURCE
#include <jni.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif
#define FN(name) Java_com_rensabex_JNIMethodCall_##name

/* OCS_CMD_PANEL values (com.rensabex.cmd.OCS_CMD_PANEL) */
#define kPanelNone 0x00
#define kPanelPoint 0x01
#define kPanelAngle 0x02
#define kPanelDigit 0x03
#define kPanelLine 0x10
#define kPanelCircle 0x20
#define kPanelRect 0x30
#define kPanelPLine 0x40
#define kPanelLength 0x50
#define kPanelArea1 0x60
#define kPanelArea2 0x61
#define kPanelArea3 0x62
#define kPanelTypeMask 0x00ff
#define kPanelFinish 0x0100
#define kPanelCancel 0x0200
#define kPanelButton1 0x0300
#define kPanelButton2 0x0400
#define kPanelPopup 0x0600
#define kPanelHilight 0x0700
#define kPanelActionMask 0xff00
#define kPanelNoZero 0x00010000

/* keyword ids this engine hands out with setKWValue */
#define KW_FINISH 0x7001
#define KW_CANCEL 0x7002
#define KW_AREA_NEW 0x7003
#define KW_AREA_UNDO 0x7004
#define KW_PLINE_CLOSE 0x7005
#define KW_PLINE_UNDO 0x7006
#define KW_SMARTPEN_MULTI 0x7007
#define KW_SMARTPEN_SINGLE 0x7008

#define MAX_ENT 256
#define MAX_PTS 64
#define MAX_UNDO 64
#define MAX_VARS 64
#define MAX_LAYERS 32
#define EXT_W 420.0
#define EXT_H 297.0

enum { E_LINE = 1, E_PLINE, E_CIRCLE, E_RECT, E_ARC, E_FREE, E_TEXT };

typedef struct {
	int used, type, erased;
	unsigned int color;
	int n;
	double p[MAX_PTS * 2];
	char text[256];
} Entity;

typedef struct { int idx; Entity before; int was_new; } UndoOp;

static struct {
	jobject self, prompt, dynbar, draw, device, sys; /* global refs */
	int view_w, view_h, bg, mag_pos, mag_size, editable, fitted;
	float density;
	double scale, cx, cy; /* world point shown at the view centre, pixels per unit */
	int handle, loaded, is_new, meter_cancel;
	char path[4096], file_name[4096], text_xml[4096], font_path[1024], render[64], lisp[256];
	unsigned int cur_color;
	int ss_count, layout;
	/* command state */
	char cmd[64];
	int npts, panel, smart_single;
	double pts[MAX_PTS * 2], live[4];
	int have_live, live_n, hilight, panel_w, panel_h;
	/* selection */
	int sel;
	/* entities and undo */
	Entity ent[MAX_ENT];
	int nent;
	UndoOp undo[MAX_UNDO];
	int undo_top, undo_max, saved_top;
	/* gestures */
	int pan_x, pan_y, pinch_d;
	double pinch_scale;
	/* layers */
	int nlayers;
	struct { char name[128]; int open, lock, frozen, color; } layer[MAX_LAYERS];
	/* find */
	char find[256], replace[256];
	int find_index;
} S; /* zero at start; defaults() fills the rest once */

static struct { char name[64]; double v; } vars[MAX_VARS];
static int nvars;

/* ---------- helpers ---------- */

static void check(JNIEnv *env) {
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static jobject sink(jobject which) { return which ? which : S.self; }

static jmethodID mid(JNIEnv *env, jobject obj, const char *name, const char *sig) {
	jclass c = (*env)->GetObjectClass(env, obj);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	if (!m) check(env);
	return m;
}

#define CALL_V(env, obj, name, sig, ...) do { jobject o_ = (obj); if (o_) { jmethodID m_ = mid(env, o_, name, sig); \
	if (m_) { (*env)->CallVoidMethod(env, o_, m_, ##__VA_ARGS__); check(env); } } } while (0)

static jboolean call_z(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
	jboolean r = JNI_FALSE;
	va_list ap;
	if (!obj) return r;
	jmethodID m = mid(env, obj, name, sig);
	if (!m) return r;
	va_start(ap, sig);
	r = (*env)->CallBooleanMethodV(env, obj, m, ap);
	va_end(ap);
	check(env);
	return r;
}

static jint call_i(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
	jint r = 0;
	va_list ap;
	if (!obj) return r;
	jmethodID m = mid(env, obj, name, sig);
	if (!m) return r;
	va_start(ap, sig);
	r = (*env)->CallIntMethodV(env, obj, m, ap);
	va_end(ap);
	check(env);
	return r;
}

static void jcopy(JNIEnv *env, jstring s, char *dst, size_t n) {
	dst[0] = 0;
	if (!s) return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	if (!c) { check(env); return; }
	snprintf(dst, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static jstring jstr(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

/* numbers for Java always use a dot, whatever the process locale */
static void dotfix(char *s) { for (; *s; s++) if (*s == ',') *s = '.'; }

/* toInt() of an enum constant of the app (com.rensabex.cmd.*), or the fallback if absent */
static int enum_int(JNIEnv *env, const char *cls, const char *name, int fallback) {
	char sig[256];
	int r = fallback;
	jclass c = (*env)->FindClass(env, cls);
	if (!c) { (*env)->ExceptionClear(env); return r; }
	snprintf(sig, sizeof sig, "L%s;", cls);
	jfieldID f = (*env)->GetStaticFieldID(env, c, name, sig);
	if (f) {
		jobject o = (*env)->GetStaticObjectField(env, c, f);
		jmethodID m = o ? (*env)->GetMethodID(env, c, "toInt", "()I") : NULL;
		if (m) r = (*env)->CallIntMethod(env, o, m);
		if (o) (*env)->DeleteLocalRef(env, o);
	}
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, c);
	return r;
}

static double var_get(const char *name) {
	for (int i = 0; i < nvars; i++) if (!strcmp(vars[i].name, name)) return vars[i].v;
	return 0;
}

static void var_set(const char *name, double v) {
	for (int i = 0; i < nvars; i++) if (!strcmp(vars[i].name, name)) { vars[i].v = v; return; }
	if (nvars < MAX_VARS) { snprintf(vars[nvars].name, sizeof vars[0].name, "%s", name); vars[nvars++].v = v; }
}

static void vars_default(void) {
	if (nvars) return;
	S.editable = 1; S.scale = 1.0; S.cur_color = 0xFFFFFFFFu; S.sel = -1;
	var_set("DYNPIFORMAT", 0); var_set("LUNITS", 2); var_set("LUPREC", 4); var_set("OSMODE", 0);
	var_set("AUTOSNAP", 0); var_set("PANELENABLED", 1); var_set("SIMULATEDMOUSEENABLED", 0);
}

static unsigned int back_argb(void) {
	return S.bg == 1 ? 0xFFFFFFFFu : S.bg == 2 ? 0xFF808080u : 0xFF000000u;
}

/* ---------- view transform ---------- */

static void fit(void) {
	double minx = 0, miny = 0, maxx = EXT_W, maxy = EXT_H;
	for (int i = 0; i < S.nent; i++) {
		Entity *e = &S.ent[i];
		if (e->erased) continue;
		for (int k = 0; k < e->n; k++) {
			double x = e->p[2 * k], y = e->p[2 * k + 1];
			minx = fmin(minx, x); maxx = fmax(maxx, x);
			miny = fmin(miny, y); maxy = fmax(maxy, y);
		}
	}
	S.cx = (minx + maxx) / 2;
	S.cy = (miny + maxy) / 2;
	if (S.view_w > 0 && S.view_h > 0) {
		double sx = S.view_w / (maxx - minx), sy = S.view_h / (maxy - miny);
		S.scale = 0.9 * (sx < sy ? sx : sy);
	}
	S.fitted = 1;
}

static void to_world(int x, int y, double *wx, double *wy) {
	*wx = S.cx + (x - S.view_w / 2.0) / S.scale;
	*wy = S.cy - (y - S.view_h / 2.0) / S.scale;
}

static void to_screen(double wx, double wy, double *x, double *y) {
	*x = S.view_w / 2.0 + (wx - S.cx) * S.scale;
	*y = S.view_h / 2.0 - (wy - S.cy) * S.scale;
}

static void zoom_at(int x, int y, double f) {
	double wx, wy;
	if (f <= 0) return;
	to_world(x, y, &wx, &wy);
	S.scale *= f;
	/* keep the world point under (x, y) */
	S.cx = wx - (x - S.view_w / 2.0) / S.scale;
	S.cy = wy + (y - S.view_h / 2.0) / S.scale;
	S.fitted = 0;
}

static void redraw(JNIEnv *env) { CALL_V(env, sink(S.draw), "NotifyViewNeedRedraw", "()V"); }

/* ---------- callbacks ---------- */

static void prompt(JNIEnv *env, const char *s) {
	jstring js = jstr(env, s);
	call_i(env, sink(S.prompt), "writePrompt", "(Ljava/lang/String;)I", js);
	(*env)->DeleteLocalRef(env, js);
}

static void keywords(JNIEnv *env, int n, const int *ids, const char **names) {
	jobject o = sink(S.dynbar);
	call_i(env, o, "setKWCount", "(I)I", n);
	for (int i = 0; i < n; i++) {
		jstring js = jstr(env, names[i]);
		call_i(env, o, "setKWValue", "(IILjava/lang/String;)I", i, ids[i], js);
		(*env)->DeleteLocalRef(env, js);
	}
	call_i(env, o, "showDynBar", "(Z)I", n > 0 ? JNI_TRUE : JNI_FALSE);
}

static void panel(JNIEnv *env, int flags, const double *d, int n) {
	jdoubleArray a = (*env)->NewDoubleArray(env, n > 0 ? n : 1);
	if (!a) { check(env); return; }
	if (n > 0) (*env)->SetDoubleArrayRegion(env, a, 0, n, d);
	S.panel = flags & kPanelTypeMask;
	CALL_V(env, sink(S.sys), "SetPanelDoubleArrayValue", "(I[DI)V", flags, a, n);
	(*env)->DeleteLocalRef(env, a);
}

static void edit_bar(JNIEnv *env, int show) {
	int type = enum_int(env, "com/rensabex/cmd/McEditType", "editNone", 0);
	if (show && S.sel >= 0 && S.ent[S.sel].type == E_TEXT)
		type = enum_int(env, "com/rensabex/cmd/McEditType", "editText", 1);
	CALL_V(env, sink(S.sys), "NotifyShowEditBar", "(ZI)V", show ? JNI_TRUE : JNI_FALSE, type);
}

/* ---------- document edits with undo ---------- */

static void push_undo(int idx, int was_new) {
	if (S.undo_top == MAX_UNDO) { /* drop the oldest */
		memmove(&S.undo[0], &S.undo[1], sizeof(UndoOp) * (MAX_UNDO - 1));
		S.undo_top--;
		if (S.saved_top > 0) S.saved_top--; else S.saved_top = -1;
	}
	if (S.saved_top > S.undo_top) S.saved_top = -1; /* the saved state can no longer be reached */
	S.undo[S.undo_top].idx = idx;
	S.undo[S.undo_top].was_new = was_new;
	S.undo[S.undo_top].before = S.ent[idx];
	S.undo_top++;
	S.undo_max = S.undo_top;
}

static int add_entity(int type, const double *p, int n, const char *text) {
	if (S.nent >= MAX_ENT) return -1;
	int i = S.nent++;
	memset(&S.ent[i], 0, sizeof(Entity));
	push_undo(i, 1);
	Entity *e = &S.ent[i];
	e->used = 1;
	e->type = type;
	e->color = S.cur_color;
	e->n = n > MAX_PTS ? MAX_PTS : n;
	memcpy(e->p, p, sizeof(double) * 2 * e->n);
	if (text) snprintf(e->text, sizeof e->text, "%s", text);
	return i;
}

static void swap_undo(UndoOp *op) {
	Entity cur = S.ent[op->idx];
	S.ent[op->idx] = op->before;
	op->before = cur;
}

static void do_undo(void) {
	if (S.undo_top == 0) return;
	UndoOp *op = &S.undo[--S.undo_top];
	swap_undo(op);
	if (op->was_new) S.ent[op->idx].erased = 1;
}

static void do_redo(void) {
	if (S.undo_top >= S.undo_max) return;
	UndoOp *op = &S.undo[S.undo_top++];
	swap_undo(op);
}

/* ---------- commands ---------- */

static const char *help_key(const char *cmd) {
	static const char *map[][2] = {
		{"CMD_LINE", "Line"}, {"CMD_PLINE", "Polyline"}, {"CMD_RECTANG", "Rectangle"},
		{"CMD_CLOUD", "Revcloud"}, {"CMD_TEXT", "Text"}, {"CMD_ARC", "Arc"}, {"CMD_CIRCLE", "Circle"},
		{"CMD_COMMENT", "Notation"}, {"CMD_SKETCH", "Sketch"}, {"CMD_SMARTPEN", "Smart Pen"},
		{"CMD_COPY", "Copy"}, {"CMD_MOVE", "Move"}, {"CMD_ROTATE", "Rotate"}, {"CMD_MIRROR", "Mirror"},
		{"CMD_COLOR", "Color"}, {"CMD_LAYOUT", "Layout"}, {"CMD_LAYER", "Layer"},
		{"CMD_EXPORTPDF", "Export"}, {"CMD_EXPORTIMAGE", "Export"}, {"CMD_AREA", "Area"},
		{"CMD_MEASURE", "Distance"}, {"CMD_ERASE", "Delete"}, {"CMD_UPDATE_TEXT", "Edit Text"}};
	for (size_t i = 0; i < sizeof map / sizeof map[0]; i++) if (!strcmp(cmd, map[i][0])) return map[i][1];
	return "Help";
}

static int is(const char *c) { return !strcmp(S.cmd, c); }
static int is_draw(const char *c) {
	return !strcmp(c, "CMD_LINE") || !strcmp(c, "CMD_PLINE") || !strcmp(c, "CMD_CIRCLE") || !strcmp(c, "CMD_ARC")
		|| !strcmp(c, "CMD_RECTANG") || !strcmp(c, "CMD_CLOUD") || !strcmp(c, "CMD_SKETCH") || !strcmp(c, "CMD_SMARTPEN");
}
static int is_modify(const char *c) {
	return !strcmp(c, "CMD_ERASE") || !strcmp(c, "CMD_COPY") || !strcmp(c, "CMD_MOVE") || !strcmp(c, "CMD_ROTATE")
		|| !strcmp(c, "CMD_MIRROR") || !strcmp(c, "CMD_UPDATE_TEXT");
}
static int panels_on(void) { return var_get("PANELENABLED") != 0; }

static void end_command(JNIEnv *env) {
	int had = S.cmd[0] != 0;
	S.cmd[0] = 0;
	S.npts = 0;
	S.have_live = 0;
	if (!had) return;
	if (S.panel != kPanelNone) { double z = 0; panel(env, kPanelNone, &z, 1); }
	keywords(env, 0, NULL, NULL);
	call_i(env, sink(S.prompt), "clearPrompt", "()I");
	redraw(env);
}

static void cmd_keywords(JNIEnv *env) {
	if (is("CMD_PLINE")) {
		int ids[] = {KW_FINISH, KW_PLINE_CLOSE, KW_PLINE_UNDO, KW_CANCEL};
		const char *n[] = {"Finish", "CMD_PLINE-Close", "CMD_PLINE-Undo", "Cancel"};
		keywords(env, 4, ids, n);
	} else if (is("CMD_AREA")) {
		int ids[] = {KW_AREA_NEW, KW_AREA_UNDO, KW_FINISH};
		const char *n[] = {"CMD_AREA-New", "CMD_AREA-Undo", "Finish"};
		keywords(env, 3, ids, n);
	} else if (is("CMD_SMARTPEN")) {
		int ids[] = {KW_SMARTPEN_MULTI, KW_SMARTPEN_SINGLE, KW_CANCEL};
		const char *n[] = {"CMD_SMARTPEN-Multi", "CMD_SMARTPEN-Single", "Cancel"};
		keywords(env, 3, ids, n);
	} else {
		int ids[] = {KW_FINISH, KW_CANCEL};
		const char *n[] = {"Finish", "Cancel"};
		keywords(env, 2, ids, n);
	}
}

static void area_of(double *area, double *perim) {
	double a = 0, p = 0;
	for (int i = 0; i < S.npts; i++) {
		int j = (i + 1) % S.npts;
		double x1 = S.pts[2 * i], y1 = S.pts[2 * i + 1], x2 = S.pts[2 * j], y2 = S.pts[2 * j + 1];
		a += x1 * y2 - x2 * y1;
		if (S.npts > 1 && (j != 0 || S.npts > 2)) p += hypot(x2 - x1, y2 - y1);
	}
	*area = fabs(a) / 2;
	*perim = p;
}

/* shows the panel (and prompt) for the current step of the running command */
static void next_step(JNIEnv *env) {
	double d[4] = {0, 0, 0, 0};
	double lx = S.npts ? S.pts[2 * (S.npts - 1)] : S.cx, ly = S.npts ? S.pts[2 * (S.npts - 1) + 1] : S.cy;
	int type = kPanelPoint, n = 2;
	const char *msg = S.npts ? "Specify next point:" : "Specify first point:";
	d[0] = lx; d[1] = ly;
	if (S.npts > 0 && (is("CMD_LINE") || is("CMD_PLINE") || is("CMD_CIRCLE") || is("CMD_RECTANG"))) {
		type = is("CMD_LINE") ? kPanelLine : is("CMD_PLINE") ? kPanelPLine : is("CMD_CIRCLE") ? kPanelCircle : kPanelRect;
		d[2] = lx; d[3] = ly; n = 4;
		msg = is("CMD_CIRCLE") ? "Specify radius:" : is("CMD_RECTANG") ? "Specify other corner:" : "Specify next point:";
	} else if (is("CMD_ROTATE") && S.npts == 1) {
		type = kPanelAngle; n = 1; d[0] = 0; msg = "Specify rotation angle:";
	} else if (is("CMD_MEASURE") && S.npts == 2) {
		double dx = S.pts[2] - S.pts[0], dy = S.pts[3] - S.pts[1];
		type = kPanelLength; d[0] = hypot(dx, dy); d[1] = atan2(dy, dx); msg = "Specify first point:";
		S.npts = 0;
	} else if (is("CMD_AREA") && S.npts > 0) {
		area_of(&d[0], &d[1]);
		type = S.npts < 3 ? kPanelArea2 : kPanelArea3;
		msg = "Specify next point:";
	} else if (is_modify(S.cmd)) {
		msg = S.npts ? "Specify second point:" : "Specify base point:";
	} else if (!strncmp(S.cmd, "EXPORT_SELECT", 13)) {
		msg = S.npts ? "Specify opposite corner:" : "Specify first corner:";
	}
	prompt(env, msg);
	if (!strcmp(S.cmd, "EXPORT_SELECT")) return; /* the window is picked with taps */
	if (panels_on() || type == kPanelLength || type == kPanelArea2 || type == kPanelArea3) panel(env, type, d, n);
}

static void export_pdf_view(JNIEnv *env, int init, double ww, double wh);

/* a committed point (tap or typed) for the running command */
static void add_point(JNIEnv *env, double x, double y) {
	if (!S.cmd[0] || is("CMD_EXPORTPDF") || is("CMD_EXPORTIMAGE")) return;
	if (is("CMD_TEXT") || is("CMD_COMMENT") || is("CMD_UPDATE_TEXT")) { /* where the new text goes */
		S.pts[0] = x; S.pts[1] = y; S.npts = 1;
		return;
	}
	if (S.npts < MAX_PTS) { S.pts[2 * S.npts] = x; S.pts[2 * S.npts + 1] = y; S.npts++; }
	if (is("CMD_LINE") && S.npts >= 2) {
		add_entity(E_LINE, &S.pts[2 * (S.npts - 2)], 2, NULL);
	} else if ((is("CMD_CIRCLE") || is("CMD_RECTANG") || is("CMD_CLOUD") || is("CMD_SKETCH")
			|| (is("CMD_SMARTPEN") && S.smart_single)) && S.npts == 2) {
		add_entity(is("CMD_CIRCLE") ? E_CIRCLE : is("CMD_RECTANG") || is("CMD_CLOUD") ? E_RECT : E_FREE, S.pts, 2, NULL);
		end_command(env);
		return;
	} else if (is("CMD_SMARTPEN") && S.npts >= 2) {
		add_entity(E_FREE, &S.pts[2 * (S.npts - 2)], 2, NULL);
	} else if (is("CMD_ARC") && S.npts == 3) {
		add_entity(E_ARC, S.pts, 3, NULL);
		end_command(env);
		return;
	} else if (is_modify(S.cmd) && S.sel >= 0 && S.npts == 2) {
		Entity *e = &S.ent[S.sel];
		double dx = S.pts[2] - S.pts[0], dy = S.pts[3] - S.pts[1];
		if (is("CMD_COPY")) {
			int i = add_entity(e->type, e->p, e->n, e->text);
			if (i >= 0) { S.ent[i].color = e->color; for (int k = 0; k < S.ent[i].n; k++) { S.ent[i].p[2 * k] += dx; S.ent[i].p[2 * k + 1] += dy; } }
		} else {
			push_undo(S.sel, 0);
			for (int k = 0; k < e->n; k++) {
				double *px = &e->p[2 * k], *py = &e->p[2 * k + 1];
				if (is("CMD_MOVE")) { *px += dx; *py += dy; }
				else if (is("CMD_MIRROR")) { /* mirror about the line through the two points */
					double l2 = dx * dx + dy * dy, t;
					if (l2 > 0) { t = ((*px - S.pts[0]) * dx + (*py - S.pts[1]) * dy) / l2;
						double fx = S.pts[0] + t * dx, fy = S.pts[1] + t * dy; *px = 2 * fx - *px; *py = 2 * fy - *py; }
				}
			}
			if (is("CMD_ROTATE")) { /* the typed angle (radians), or the direction of the second point */
				double a = S.have_live ? S.live[0] : atan2(dy, dx), c = cos(a), s = sin(a);
				for (int k = 0; k < e->n; k++) {
					double x0 = e->p[2 * k] - S.pts[0], y0 = e->p[2 * k + 1] - S.pts[1];
					e->p[2 * k] = S.pts[0] + x0 * c - y0 * s; e->p[2 * k + 1] = S.pts[1] + x0 * s + y0 * c;
				}
			}
		}
		S.sel = -1;
		edit_bar(env, 0);
		end_command(env);
		return;
	} else if (!strcmp(S.cmd, "EXPORT_SELECT") && S.npts == 2) {
		double ww = fabs(S.pts[2] - S.pts[0]), wh = fabs(S.pts[3] - S.pts[1]);
		S.cmd[0] = 0; S.npts = 0;
		snprintf(S.cmd, sizeof S.cmd, "CMD_EXPORTPDF");
		export_pdf_view(env, 0, ww, wh);
		return;
	}
	next_step(env);
	redraw(env);
}

/* line, polyline, area and measure: commands that take vertex after vertex */
static int takes_vertices(void) {
	return is("CMD_LINE") || is("CMD_PLINE") || is("CMD_AREA") || is("CMD_MEASURE");
}

/* Done, Close or Add commits a vertex typed for one of those; 1 when it did */
static int commit_typed(JNIEnv *env) {
	if (S.have_live && S.live_n >= 2 && takes_vertices()) {
		S.have_live = 0;
		add_point(env, S.live[0], S.live[1]);
		return 1;
	}
	return 0;
}

static void finish_command(JNIEnv *env) {
	/* a typed second measure point shows its result, as a tapped one does; the next Done ends */
	if (commit_typed(env) && is("CMD_MEASURE")) return;
	if (is("CMD_PLINE") && S.npts >= 2) add_entity(E_PLINE, S.pts, S.npts, NULL);
	else if (S.have_live && S.cmd[0] && !takes_vertices()) {
		/* Done on a panel commits the typed point */
		double x = S.live[0], y = S.live[1];
		if (S.live_n == 1 && S.npts > 0) { /* a typed distance: along x from the last point */
			x = S.pts[2 * (S.npts - 1)] + S.live[0];
			y = S.pts[2 * (S.npts - 1) + 1];
		}
		S.have_live = 0;
		if (is("CMD_ROTATE") && S.npts == 1) S.have_live = 1; /* keeps the typed angle for the rotation */
		add_point(env, x, y);
		return;
	}
	end_command(env);
}

/* the open file's name without folder and extension: the default export name */
static void base_name(char name[4096]) {
	const char *b = strrchr(S.path, '/');
	snprintf(name, 4096, "%s", b ? b + 1 : S.path);
	char *dot = strrchr(name, '.');
	if (dot) *dot = 0;
}

static void export_pdf_view(JNIEnv *env, int init, double ww, double wh) {
	char xml[512], name[4096];
	base_name(name);
	double vw = S.view_w / S.scale, vh = S.view_h / S.scale;
	if (ww <= 0 || wh <= 0) { ww = vw; wh = vh; }
	char n[6][32];
	double v[6] = {vw, vh, EXT_W, EXT_H, ww, wh};
	for (int i = 0; i < 6; i++) { snprintf(n[i], sizeof n[i], "%.4f", v[i]); dotfix(n[i]); }
	snprintf(xml, sizeof xml, "<size view=\"%s,%s\" full=\"%s,%s\" win=\"%s,%s\"/>", n[0], n[1], n[2], n[3], n[4], n[5]);
	jstring jn = jstr(env, name), jx = jstr(env, xml);
	call_z(env, sink(S.sys), "NotifyShowExportPDFFileView", "(ZLjava/lang/String;Ljava/lang/String;Z)Z",
		JNI_TRUE, jn, jx, init ? JNI_TRUE : JNI_FALSE);
	(*env)->DeleteLocalRef(env, jn);
	(*env)->DeleteLocalRef(env, jx);
}

/* value of attribute attr in the stored export XML, entities decoded */
static int xml_attr(const char *attr, char *out, size_t n) {
	char key[64];
	snprintf(key, sizeof key, " %s=\"", attr);
	const char *p = strstr(S.text_xml, key);
	size_t k = 0;
	out[0] = 0;
	if (!p) return 0;
	for (p += strlen(key); *p && *p != '"' && k + 1 < n; p++) {
		if (*p == '&') {
			static const char *ent[][2] = {{"&amp;", "&"}, {"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&apos;", "'"}};
			int hit = 0;
			for (int i = 0; i < 5; i++) if (!strncmp(p, ent[i][0], strlen(ent[i][0]))) {
				out[k++] = ent[i][1][0]; p += strlen(ent[i][0]) - 1; hit = 1; break; }
			if (hit) continue;
		}
		out[k++] = *p;
	}
	out[k] = 0;
	return k > 0;
}

/* the segments that show an entity, in world units, handed to fn */
typedef void (*seg_fn)(void *ctx, double ax, double ay, double bx, double by);
static void outline(const Entity *e, seg_fn fn, void *ctx);

#define PDF_CAP (MAX_ENT * MAX_PTS * 48)
struct pdfctx { char *out; int len; double sc; };
static void pdf_seg(void *ctx, double ax, double ay, double bx, double by) {
	struct pdfctx *p = ctx;
	if (p->len >= PDF_CAP - 1) return;
	p->len += snprintf(p->out + p->len, PDF_CAP - p->len, "%.2f %.2f m %.2f %.2f l S\n", 20 + ax * p->sc, 20 + ay * p->sc, 20 + bx * p->sc, 20 + by * p->sc);
}

/* a one-page PDF with the placeholder entities scaled onto the paper */
static int write_pdf(const char *file) {
	char paper[16], portrait[16];
	static const struct { const char *n; double w, h; } sizes[] = {
		{"A0", 2384, 3370}, {"A1", 1684, 2384}, {"A2", 1191, 1684}, {"A3", 842, 1191}, {"A4", 595, 842}};
	double pw = 595, ph = 842;
	xml_attr("paperSize", paper, sizeof paper);
	xml_attr("portrait", portrait, sizeof portrait);
	for (int i = 0; i < 5; i++) if (!strcmp(paper, sizes[i].n)) { pw = sizes[i].w; ph = sizes[i].h; }
	if (!strcmp(portrait, "false")) { double t = pw; pw = ph; ph = t; }
	char *content = malloc(PDF_CAP);
	if (!content) return 0;
	double sc = fmin((pw - 40) / EXT_W, (ph - 40) / EXT_H);
	int len = sprintf(content, "0 G 0.5 w 20 20 %.2f %.2f re S\n", EXT_W * sc, EXT_H * sc);
	struct pdfctx pc = {content, len, sc};
	for (int i = 0; i < S.nent; i++) if (!S.ent[i].erased) outline(&S.ent[i], pdf_seg, &pc);
	len = pc.len >= PDF_CAP ? (int)strlen(content) : pc.len;
	dotfix(content);
	FILE *f = fopen(file, "wb");
	if (!f) { free(content); return 0; }
	long off[6];
	char box[64];
	snprintf(box, sizeof box, "%.0f %.0f", pw, ph);
	fprintf(f, "%%PDF-1.4\n");
	off[1] = ftell(f); fprintf(f, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
	off[2] = ftell(f); fprintf(f, "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n");
	off[3] = ftell(f); fprintf(f, "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %s] /Contents 4 0 R >>\nendobj\n", box);
	off[4] = ftell(f); fprintf(f, "4 0 obj\n<< /Length %d >>\nstream\n%sendstream\nendobj\n", len, content);
	long x = ftell(f);
	fprintf(f, "xref\n0 5\n0000000000 65535 f \n");
	for (int i = 1; i <= 4; i++) fprintf(f, "%010ld 00000 n \n", off[i]);
	fprintf(f, "trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n%ld\n%%%%EOF\n", x);
	int ok = fclose(f) == 0;
	free(content);
	return ok;
}

/* ---------- drawing into the shared buffer ---------- */

static void outline(const Entity *e, seg_fn fn, void *ctx) {
	const double *p = e->p;
	if (e->type == E_CIRCLE && e->n >= 2) {
		double r = hypot(p[2] - p[0], p[3] - p[1]);
		for (int k = 0; k < 48; k++) {
			double a0 = k * M_PI / 24, a1 = (k + 1) * M_PI / 24;
			fn(ctx, p[0] + r * cos(a0), p[1] + r * sin(a0), p[0] + r * cos(a1), p[1] + r * sin(a1));
		}
	} else if (e->type == E_RECT && e->n >= 2) {
		fn(ctx, p[0], p[1], p[2], p[1]); fn(ctx, p[2], p[1], p[2], p[3]);
		fn(ctx, p[2], p[3], p[0], p[3]); fn(ctx, p[0], p[3], p[0], p[1]);
	} else if (e->type == E_TEXT && e->n >= 1) { /* a text is shown as its base line */
		fn(ctx, p[0], p[1], p[0] + 2.5 * strlen(e->text), p[1]);
	} else {
		for (int k = 1; k < e->n; k++) fn(ctx, p[2 * k - 2], p[2 * k - 1], p[2 * k], p[2 * k + 1]);
	}
}

static void plot(jint *buf, int w, int h, int x, int y, unsigned int c) {
	if (x >= 0 && y >= 0 && x < w && y < h) buf[y * w + x] = (jint)c;
}

static void line(jint *buf, int w, int h, double x0, double y0, double x1, double y1, unsigned int c) {
	double dx = x1 - x0, dy = y1 - y0;
	int steps = (int)fmax(fabs(dx), fabs(dy));
	if (steps > 20000) steps = 20000;
	for (int i = 0; i <= steps; i++) {
		double t = steps ? (double)i / steps : 0;
		plot(buf, w, h, (int)lround(x0 + t * dx), (int)lround(y0 + t * dy), c);
	}
}

static void wline(jint *buf, int w, int h, double ax, double ay, double bx, double by, unsigned int c) {
	double x0, y0, x1, y1;
	to_screen(ax, ay, &x0, &y0);
	to_screen(bx, by, &x1, &y1);
	line(buf, w, h, x0, y0, x1, y1, c);
}

struct pctx { jint *buf; int w, h; unsigned int c; };
static void paint_seg(void *ctx, double ax, double ay, double bx, double by) {
	struct pctx *p = ctx;
	wline(p->buf, p->w, p->h, ax, ay, bx, by, p->c);
}

static void paint(jint *buf, int w, int h) {
	unsigned int bg = back_argb();
	for (long i = 0, n = (long)w * h; i < n; i++) buf[i] = (jint)bg;
	unsigned int frame = S.bg == 1 ? 0xFFC0C0C0u : 0xFF404040u;
	wline(buf, w, h, 0, 0, EXT_W, 0, frame); wline(buf, w, h, EXT_W, 0, EXT_W, EXT_H, frame);
	wline(buf, w, h, EXT_W, EXT_H, 0, EXT_H, frame); wline(buf, w, h, 0, EXT_H, 0, 0, frame);
	if (S.nlayers > 0 && (!S.layer[0].open || S.layer[0].frozen)) return; /* every entity is on layer "0" */
	for (int i = 0; i < S.nent; i++) {
		Entity *e = &S.ent[i];
		if (e->erased) continue;
		unsigned int c = (e->color == 0xFFFFFFFFu && S.bg == 1) ? 0xFF000000u : e->color;
		if (i == S.sel) c = 0xFF7F7F7Fu;
		struct pctx pc = {buf, w, h, c};
		outline(e, paint_seg, &pc);
	}
}

/* a BMP of the current view (32, 24 or 16 bits for depth index 0, 1, 2), scaled to w x h */
static int write_bmp(const char *file, int w, int h, int depth_index) {
	int vw = S.view_w, vh = S.view_h;
	if (vw <= 0 || vh <= 0 || w <= 0 || h <= 0) return 0;
	jint *px = malloc(sizeof(jint) * (size_t)vw * vh);
	if (!px) return 0;
	paint(px, vw, vh);
	int bits = depth_index == 1 ? 24 : depth_index == 2 ? 16 : 32;
	int row = ((w * bits / 8) + 3) & ~3;
	unsigned int size = 54 + (unsigned int)row * h;
	unsigned char hd[54] = {'B', 'M'};
	#define PUT32(o, v) do { hd[o] = (unsigned char)(v); hd[o + 1] = (unsigned char)((v) >> 8); hd[o + 2] = (unsigned char)((v) >> 16); hd[o + 3] = (unsigned char)((v) >> 24); } while (0)
	PUT32(2, size); PUT32(10, 54); PUT32(14, 40); PUT32(18, (unsigned int)w); PUT32(22, (unsigned int)h);
	hd[26] = 1; hd[28] = (unsigned char)bits; PUT32(34, (unsigned int)row * h); PUT32(38, 2835); PUT32(42, 2835);
	#undef PUT32
	FILE *f = fopen(file, "wb");
	unsigned char *line = calloc(1, (size_t)row);
	int ok = f && line && fwrite(hd, 1, 54, f) == 54;
	for (int y = h - 1; ok && y >= 0; y--) { /* bottom-up rows */
		int sy = (int)((long)y * vh / h);
		for (int x = 0; x < w; x++) {
			unsigned int c = (unsigned int)px[(long)sy * vw + (long)x * vw / w];
			unsigned char r = (c >> 16) & 255, g = (c >> 8) & 255, b = c & 255;
			if (bits == 16) { unsigned int v = ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3); line[2 * x] = v & 255; line[2 * x + 1] = v >> 8; }
			else { unsigned char *o = line + x * (bits / 8); o[0] = b; o[1] = g; o[2] = r; if (bits == 32) o[3] = 255; }
		}
		ok = fwrite(line, 1, (size_t)row, f) == (size_t)row;
	}
	if (f && fclose(f) != 0) ok = 0;
	free(line);
	free(px);
	return ok;
}


/* ---------- fonts a DXF drawing names (STYLE table, group 3) ---------- */

static int font_in(const char *dir, const char *font) {
	char path[4096], low[256];
	size_t i;
	if (!dir || !dir[0]) return 0;
	snprintf(path, sizeof path, "%s/%s", dir, font);
	if (access(path, R_OK) == 0) return 1;
	for (i = 0; font[i] && i + 1 < sizeof low; i++) low[i] = (char)(font[i] >= 'A' && font[i] <= 'Z' ? font[i] + 32 : font[i]);
	low[i] = 0;
	snprintf(path, sizeof path, "%s/%s", dir, low);
	return access(path, R_OK) == 0;
}

static void trim(char *t) {
	size_t n = strlen(t);
	while (n && (t[n - 1] == '\r' || t[n - 1] == '\n' || t[n - 1] == ' ')) t[--n] = 0;
	char *b = t;
	while (*b == ' ') b++;
	if (b != t) memmove(t, b, strlen(b) + 1);
}

/* reports each font file of the drawing's text styles that is in neither font folder */
static void check_fonts(JNIEnv *env, jobject self, const char *file) {
	const char *ext = strrchr(file, '.');
	if (!ext || strcasecmp(ext, ".dxf") != 0) return; /* only the text format is read here */
	FILE *f = fopen(file, "r");
	if (!f) return;
	char dir[4096] = "", code[64], val[512], seen[2048] = "|";
	jmethodID gm = mid(env, self, "GetFontPath", "()Ljava/lang/String;");
	if (gm) {
		jstring d = (jstring)(*env)->CallObjectMethod(env, self, gm);
		check(env);
		if (d) { jcopy(env, d, dir, sizeof dir); (*env)->DeleteLocalRef(env, d); }
	}
	jclass cls = (*env)->GetObjectClass(env, self);
	jmethodID sub = (*env)->GetStaticMethodID(env, cls, "substituteFont", "(Ljava/lang/String;I)Ljava/lang/String;");
	if (!sub) check(env);
	int in_style = 0;
	while (sub && fgets(code, sizeof code, f) && fgets(val, sizeof val, f)) {
		trim(code); trim(val);
		if (!strcmp(code, "0")) { in_style = !strcmp(val, "STYLE"); continue; }
		if (!in_style || strcmp(code, "3") != 0 || !val[0]) continue;
		char key[520];
		snprintf(key, sizeof key, "|%s|", val);
		if (strstr(seen, key) || font_in(S.font_path, val) || font_in(dir, val)) continue;
		if (strlen(seen) + strlen(val) + 2 < sizeof seen) { strcat(seen, val); strcat(seen, "|"); }
		const char *e = strrchr(val, '.');
		jstring jf = jstr(env, val);
		jobject r = (*env)->CallStaticObjectMethod(env, cls, sub, jf, (e && !strcasecmp(e, ".ttf")) ? 1 : 0);
		check(env);
		if (r) (*env)->DeleteLocalRef(env, r);
		(*env)->DeleteLocalRef(env, jf);
	}
	(*env)->DeleteLocalRef(env, cls);
	fclose(f);
}

/* ---------- lifecycle ---------- */

JNIEXPORT void JNICALL FN(InitAndoidApplication)(JNIEnv *env, jobject thiz) { vars_default(); }

JNIEXPORT jint JNICALL FN(InitS1_1c)(JNIEnv *env, jobject thiz) {
	vars_default();
	if (S.self) (*env)->DeleteGlobalRef(env, S.self);
	S.self = (*env)->NewGlobalRef(env, thiz);
	return 0; /* OCS_RESTULT.OCS_OK */
}

JNIEXPORT jint JNICALL FN(isAppExist)(JNIEnv *env, jobject thiz) { return 1; }

JNIEXPORT jstring JNICALL FN(getCompiledTime)(JNIEnv *env, jobject thiz) { return jstr(env, __DATE__ " " __TIME__); }

JNIEXPORT jint JNICALL FN(JavaTest)(JNIEnv *env, jobject thiz, jint a, jint b, jint c) { return a + b + c; }

static void keep(JNIEnv *env, jobject *slot, jobject o) {
	if (*slot) (*env)->DeleteGlobalRef(env, *slot);
	*slot = o ? (*env)->NewGlobalRef(env, o) : NULL;
}

JNIEXPORT jint JNICALL FN(WillLoadDocument)(JNIEnv *env, jobject thiz, jobject prompt_, jobject dynbar,
		jobject draw, jobject device, jobject sys) {
	keep(env, &S.prompt, prompt_);
	keep(env, &S.dynbar, dynbar);
	keep(env, &S.draw, draw);
	keep(env, &S.device, device);
	keep(env, &S.sys, sys);
	return ++S.handle;
}

JNIEXPORT jint JNICALL FN(LoadOcfFile)(JNIEnv *env, jobject thiz, jint handle, jstring path, jint isNew, jint isRead) {
	char p[4096];
	struct stat st;
	jcopy(env, path, p, sizeof p);
	if (handle == 0 || handle != S.handle) return 2;
	if (stat(p, &st) != 0 || !S_ISREG(st.st_mode) || access(p, R_OK) != 0) return 1; /* OCS_RESTULT.OCS_ERROR */
	snprintf(S.path, sizeof S.path, "%s", p);
	S.is_new = isNew != 0;
	S.loaded = 1;
	S.meter_cancel = 0;
	S.nent = 0; S.undo_top = S.undo_max = S.saved_top = 0;
	S.cmd[0] = 0; S.npts = 0; S.sel = -1; S.layout = 0; S.panel = kPanelNone;
	S.nlayers = 1;
	snprintf(S.layer[0].name, sizeof S.layer[0].name, "0");
	S.layer[0].open = 1; S.layer[0].lock = 0; S.layer[0].frozen = 0; S.layer[0].color = (int)0xFFFFFFFFu;
	fit();
	check_fonts(env, sink(S.sys) ? sink(S.sys) : thiz, p);
	if (S.view_w > 0 && S.view_h > 0)
		call_z(env, sink(S.device) ? sink(S.device) : thiz, "CreateDeviceContext", "(III)Z", S.view_w, S.view_h, 32);
	redraw(env);
	return 0; /* OCS_RESTULT.OCS_OK */
}

JNIEXPORT void JNICALL FN(OnMeterCancel)(JNIEnv *env, jobject thiz, jint handle) { S.meter_cancel = 1; }

JNIEXPORT jstring JNICALL FN(getProgressStatus)(JNIEnv *env, jobject thiz, jint handle) {
	/* loading is synchronous here, so the meter is always over when anyone asks */
	return jstr(env, S.meter_cancel ? "<envelope><status>cancel</status></envelope>"
		: "<envelope><status>done</status><metermin>0</metermin><metermax>100</metermax><metercurrent>100</metercurrent><prompt></prompt></envelope>");
}

JNIEXPORT jint JNICALL FN(CloseDocumented)(JNIEnv *env, jobject thiz, jint editor) {
	S.loaded = 0;
	S.cmd[0] = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(JavaSaveDocument)(JNIEnv *env, jobject thiz, jstring file, jint version) {
	char p[4096];
	jcopy(env, file, p, sizeof p);
	if (!S.loaded || !p[0]) return 1;
	if (strcmp(p, S.path) != 0) {
		if (access(S.path, R_OK) == 0) {
			jstring a = jstr(env, S.path), b = jstr(env, p);
			jboolean ok = call_z(env, sink(S.sys) ? sink(S.sys) : thiz, "copyfile", "(Ljava/lang/String;Ljava/lang/String;)Z", a, b);
			(*env)->DeleteLocalRef(env, a);
			(*env)->DeleteLocalRef(env, b);
			if (!ok) return 1;
		} else { /* a new drawing not on disk yet: write an empty file */
			FILE *f = fopen(p, "wb");
			if (!f) return 1;
			fclose(f);
		}
	} else if (access(p, W_OK) != 0 && access(p, F_OK) == 0) {
		return 1;
	}
	S.saved_top = S.undo_top;
	S.is_new = 0;
	return 0;
}

JNIEXPORT jboolean JNICALL FN(isNewDoc)(JNIEnv *env, jobject thiz) { return S.is_new ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jboolean JNICALL FN(isUpdate)(JNIEnv *env, jobject thiz) { return S.undo_top != S.saved_top ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT void JNICALL FN(LoopCanEnd)(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL FN(SetFileName)(JNIEnv *env, jobject thiz, jstring s) { jcopy(env, s, S.file_name, sizeof S.file_name); }
JNIEXPORT jstring JNICALL FN(GetFileName)(JNIEnv *env, jobject thiz) { return jstr(env, S.file_name[0] ? S.file_name : S.path); }
JNIEXPORT void JNICALL FN(SetSsCount)(JNIEnv *env, jobject thiz, jint n) { S.ss_count = n; }
JNIEXPORT jstring JNICALL FN(PreReadThumbnailPic)(JNIEnv *env, jobject thiz, jstring path) { return jstr(env, ""); }
JNIEXPORT void JNICALL FN(exeLisp)(JNIEnv *env, jobject thiz, jstring s) { jcopy(env, s, S.lisp, sizeof S.lisp); }

/* ---------- view ---------- */

JNIEXPORT void JNICALL FN(SetScreenDensity)(JNIEnv *env, jobject thiz, jfloat d) { S.density = d; }

JNIEXPORT void JNICALL FN(FireViewSizeChanged)(JNIEnv *env, jobject thiz, jint type, jint w, jint h) {
	if (w <= 0 || h <= 0) return;
	int first = S.view_w == 0;
	S.view_w = w;
	S.view_h = h;
	if (first || S.fitted) fit();
	call_z(env, thiz, "CreateDeviceContext", "(III)Z", w, h, 32);
}

JNIEXPORT jboolean JNICALL FN(Draw2Device)(JNIEnv *env, jobject thiz, jobject canvas) {
	jclass c = (*env)->GetObjectClass(env, thiz);
	jfieldID fb = (*env)->GetStaticFieldID(env, c, "drawbuffer", "[I");
	jfieldID fw = (*env)->GetFieldID(env, c, "width", "I"), fh = (*env)->GetFieldID(env, c, "height", "I");
	(*env)->DeleteLocalRef(env, c);
	if (!fb || !fw || !fh) { check(env); return JNI_FALSE; }
	call_z(env, thiz, "BeginPaint", "(Ljava/lang/Object;)Z", canvas);
	if (S.view_w > 0 && S.view_h > 0) {
		jclass c1 = (*env)->GetObjectClass(env, thiz);
		jintArray cur = (jintArray)(*env)->GetStaticObjectField(env, c1, fb);
		(*env)->DeleteLocalRef(env, c1);
		if (!cur || (*env)->GetArrayLength(env, cur) != S.view_w * S.view_h
				|| (*env)->GetIntField(env, thiz, fw) != S.view_w)
			call_z(env, thiz, "CreateDeviceContext", "(III)Z", S.view_w, S.view_h, 32);
	}
	jclass c2 = (*env)->GetObjectClass(env, thiz);
	jintArray buf = (jintArray)(*env)->GetStaticObjectField(env, c2, fb);
	(*env)->DeleteLocalRef(env, c2);
	int w = (*env)->GetIntField(env, thiz, fw), h = (*env)->GetIntField(env, thiz, fh);
	if (!buf || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, buf) < w * h) return JNI_FALSE;
	if (S.view_w == 0) { S.view_w = w; S.view_h = h; fit(); }
	jint *px = (*env)->GetIntArrayElements(env, buf, NULL);
	if (!px) { check(env); return JNI_FALSE; }
	paint(px, w, h);
	(*env)->ReleaseIntArrayElements(env, buf, px, 0);
	call_z(env, thiz, "EndPaint", "(Ljava/lang/Object;)Z", canvas);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(IsDrawImmediately)(JNIEnv *env, jobject thiz) { return 1; }
JNIEXPORT void JNICALL FN(ZoomExtend)(JNIEnv *env, jobject thiz) { fit(); redraw(env); }
JNIEXPORT void JNICALL FN(FullView)(JNIEnv *env, jobject thiz) { fit(); redraw(env); }
JNIEXPORT void JNICALL FN(SetMagPos)(JNIEnv *env, jobject thiz, jint v) { S.mag_pos = v; }
JNIEXPORT void JNICALL FN(SetMagSize)(JNIEnv *env, jobject thiz, jint v) { S.mag_size = v; }
JNIEXPORT void JNICALL FN(SetEditable)(JNIEnv *env, jobject thiz, jboolean b) { S.editable = b != JNI_FALSE; }
JNIEXPORT void JNICALL FN(SetBgColor)(JNIEnv *env, jobject thiz, jint idx) { S.bg = idx; redraw(env); }
JNIEXPORT jlong JNICALL FN(GetBackColor)(JNIEnv *env, jobject thiz) { return (jlong)back_argb(); }
JNIEXPORT jlong JNICALL FN(getCurrentColor)(JNIEnv *env, jobject thiz) { return (jlong)S.cur_color; }
JNIEXPORT jboolean JNICALL FN(is3DDwg)(JNIEnv *env, jobject thiz) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL FN(isModelSpace)(JNIEnv *env, jobject thiz) { return S.layout == 0 ? JNI_TRUE : JNI_FALSE; }

JNIEXPORT jint JNICALL FN(OnLayout)(JNIEnv *env, jobject thiz, jint index) {
	if (index < 0 || index > 1) return -1;
	S.layout = index;
	fit();
	redraw(env);
	return 0;
}

/* ---------- touch and gestures ---------- */

/* the wrapper passes (message id, x, y, pointer index) */
JNIEXPORT jboolean JNICALL FN(OnTouchMessage)(JNIEnv *env, jobject thiz, jint msg, jint x, jint y, jint idx) {
	double wx, wy;
	to_world(x, y, &wx, &wy);
	S.live[0] = wx; S.live[1] = wy;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(OnTouchZoomMessage)(JNIEnv *env, jobject thiz, jint x, jint y, jfloat f) {
	zoom_at(x, y, f);
	redraw(env);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(OnTouch2Message)(JNIEnv *env, jobject thiz, jint type, jint x1, jint y1, jint x2, jint y2) {
	return JNI_TRUE;
}

#define SFN(name) JNIEXPORT void JNICALL FN(name)

SFN(OnGesturePressBegin)(JNIEnv *env, jclass c, jint x, jint y) {}
SFN(OnGesturePressChange)(JNIEnv *env, jclass c, jint x, jint y) {}
SFN(OnGesturePressEnd)(JNIEnv *env, jclass c, jint x, jint y) {}

SFN(OnGesturePinchBegin)(JNIEnv *env, jclass c, jint x1, jint y1, jint x2, jint y2) {
	S.pinch_d = (int)hypot(x2 - x1, y2 - y1);
	S.pinch_scale = S.scale;
}

SFN(OnGesturePinchChange)(JNIEnv *env, jclass c, jint x1, jint y1, jint x2, jint y2) {
	double d = hypot(x2 - x1, y2 - y1);
	if (S.pinch_d <= 0 || d <= 0) return;
	zoom_at((x1 + x2) / 2, (y1 + y2) / 2, S.pinch_scale * d / S.pinch_d / S.scale);
	redraw(env);
}

SFN(OnGesturePinchEnd)(JNIEnv *env, jclass c) { S.pinch_d = 0; }
SFN(OnGesturePanBegin)(JNIEnv *env, jclass c, jint x, jint y) { S.pan_x = x; S.pan_y = y; }

SFN(OnGesturePanChange)(JNIEnv *env, jclass c, jint x, jint y) {
	S.cx -= (x - S.pan_x) / S.scale;
	S.cy += (y - S.pan_y) / S.scale;
	S.pan_x = x; S.pan_y = y;
	S.fitted = 0;
	redraw(env);
}

SFN(OnGesturePanEnd)(JNIEnv *env, jclass c, jint x, jint y) { FN(OnGesturePanChange)(env, c, x, y); }

SFN(OnGestureTap)(JNIEnv *env, jclass c, jint x, jint y) {
	double wx, wy;
	to_world(x, y, &wx, &wy);
	if (S.cmd[0]) {
		if (is_modify(S.cmd) && S.sel < 0) { /* picking the object to edit */
			for (int i = S.nent - 1; i >= 0; i--) if (!S.ent[i].erased) { S.sel = i; break; }
			if (S.sel >= 0 && is("CMD_ERASE")) {
				push_undo(S.sel, 0); S.ent[S.sel].erased = 1; S.sel = -1; end_command(env); return;
			}
			next_step(env);
			redraw(env);
			return;
		}
		if (takes_vertices()) S.have_live = 0; /* a tapped vertex drops a typed one */
		add_point(env, wx, wy);
		return;
	}
	/* no command: a tap picks the newest entity, or clears the selection; nothing to pick in view mode */
	if (!S.editable) return;
	int pick = -1;
	if (S.sel < 0) for (int i = S.nent - 1; i >= 0; i--) if (!S.ent[i].erased) { pick = i; break; }
	S.sel = pick;
	edit_bar(env, S.sel >= 0);
	redraw(env);
}

SFN(OnGestureDoubleTap)(JNIEnv *env, jclass c, jint x, jint y) { zoom_at(x, y, 2.0); redraw(env); }

/* ---------- commands ---------- */

JNIEXPORT jboolean JNICALL FN(OnExecuteCommand)(JNIEnv *env, jobject thiz, jstring jcmd) {
	char c[64];
	jcopy(env, jcmd, c, sizeof c);
	if (!c[0]) return JNI_FALSE;
	if (!strcmp(c, "CMD_UNDO") || !strcmp(c, "CMD_REDO")) {
		if (S.cmd[0]) end_command(env);
		if (!S.editable) return JNI_FALSE;
		if (c[4] == 'U') do_undo(); else do_redo();
		redraw(env);
		return JNI_TRUE;
	}
	if (!strcmp(c, "CMD_HELP")) {
		jstring k = jstr(env, help_key(S.cmd));
		CALL_V(env, sink(S.sys), "NotifyShowHelpWindow", "(Ljava/lang/String;I)V", k, 0);
		(*env)->DeleteLocalRef(env, k);
		return JNI_TRUE;
	}
	if ((is_draw(c) || is_modify(c) || !strcmp(c, "CMD_TEXT") || !strcmp(c, "CMD_COMMENT")) && !S.editable) return JNI_FALSE;
	if (S.cmd[0]) end_command(env); /* a new command cancels the running one */
	if (!strcmp(c, "CMD_LAYER")) {
		jobject o = sink(S.sys);
		CALL_V(env, o, "setSelectLayerCnt", "(I)V", S.nlayers);
		for (int i = 0; i < S.nlayers; i++) {
			jstring n = jstr(env, S.layer[i].name);
			call_i(env, o, "setLayerValue", "(Ljava/lang/String;ZZZII)I", n, S.layer[i].open ? JNI_TRUE : JNI_FALSE,
				S.layer[i].lock ? JNI_TRUE : JNI_FALSE, S.layer[i].frozen ? JNI_TRUE : JNI_FALSE, S.layer[i].color, i);
			(*env)->DeleteLocalRef(env, n);
		}
		CALL_V(env, o, "NotifyShowLaOperUi", "()V");
		return JNI_TRUE;
	}
	if (!strcmp(c, "CMD_LAYOUT")) {
		jobject o = sink(S.sys);
		jstring m = jstr(env, "Model"), l = jstr(env, "Layout1");
		CALL_V(env, o, "setSelectLayoutCnt", "(I)V", 2);
		call_i(env, o, "setSelectLayoutValue", "(ILjava/lang/String;)I", 0, m);
		call_i(env, o, "setSelectLayoutValue", "(ILjava/lang/String;)I", 1, l);
		CALL_V(env, o, "showSelectLayoutBar", "(I)V", S.layout);
		(*env)->DeleteLocalRef(env, m);
		(*env)->DeleteLocalRef(env, l);
		return JNI_TRUE;
	}
	if (!strncmp(c, "CMD_VIEW_", 9)) {
		snprintf(S.render, sizeof S.render, "%s", c);
		redraw(env);
		return JNI_TRUE;
	}
	if (!strcmp(c, "CMD_COLOR")) return JNI_TRUE; /* onSetColor follows */
	snprintf(S.cmd, sizeof S.cmd, "%s", c);
	S.npts = 0;
	S.have_live = 0;
	S.smart_single = 0;
	if (!strcmp(c, "CMD_EXPORTPDF")) {
		export_pdf_view(env, 1, 0, 0);
		return JNI_TRUE;
	}
	if (!strcmp(c, "CMD_EXPORTIMAGE")) {
		char name[4096];
		base_name(name);
		jstring jn = jstr(env, name);
		call_z(env, sink(S.sys), "NotifyShowExportImageFileView", "(ZLjava/lang/String;)Z", JNI_TRUE, jn);
		(*env)->DeleteLocalRef(env, jn);
		return JNI_TRUE;
	}
	if (!strcmp(c, "CMD_TEXT") || !strcmp(c, "CMD_COMMENT") || !strcmp(c, "CMD_UPDATE_TEXT")) {
		jobject o = sink(S.sys);
		if (!strcmp(c, "CMD_UPDATE_TEXT")) {
			if (S.sel < 0 || S.ent[S.sel].type != E_TEXT) { S.cmd[0] = 0; return JNI_FALSE; }
			jstring d = jstr(env, S.ent[S.sel].text);
			CALL_V(env, o, "NotifyReceiveText", "(Ljava/lang/String;)V", d);
			(*env)->DeleteLocalRef(env, d);
		} else if (!strcmp(c, "CMD_COMMENT")) {
			jstring d = jstr(env, ""), p = jstr(env, "Enter comment:");
			CALL_V(env, o, "NotifyReceiveMText", "(Ljava/lang/String;Ljava/lang/String;)V", d, p);
			(*env)->DeleteLocalRef(env, d);
			(*env)->DeleteLocalRef(env, p);
		} else {
			jstring d = jstr(env, "");
			CALL_V(env, o, "NotifyReceiveText", "(Ljava/lang/String;)V", d);
			(*env)->DeleteLocalRef(env, d);
		}
		prompt(env, "Enter text:");
		return JNI_TRUE;
	}
	if (!strcmp(c, "CMD_ERASE") && S.sel >= 0) {
		push_undo(S.sel, 0);
		S.ent[S.sel].erased = 1;
		S.sel = -1;
		edit_bar(env, 0);
		S.cmd[0] = 0;
		redraw(env);
		return JNI_TRUE;
	}
	cmd_keywords(env);
	if (is_modify(c) && S.sel < 0) prompt(env, "Select objects:");
	else next_step(env);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(OnClickCommand)(JNIEnv *env, jobject thiz, jint action) { return JNI_TRUE; }

JNIEXPORT jboolean JNICALL FN(OnClickCommandKeyWord)(JNIEnv *env, jobject thiz, jint kw) {
	if (kw == enum_int(env, "com/rensabex/cmd/OCS_CMD", "CMD_EXPORT_EXECUTE", -0x7100)) {
		char file[4096];
		if (!xml_attr("fileName", file, sizeof file)) return JNI_FALSE;
		int ok;
		const char *fext = strrchr(file, '.');
		if (fext && !strcasecmp(fext, ".pdf")) {
			ok = write_pdf(file);
		} else {
			char ws[32], hs[32], ds[16];
			xml_attr("width", ws, sizeof ws);
			xml_attr("height", hs, sizeof hs);
			xml_attr("colorDepth", ds, sizeof ds);
			float w = (float)atof(ws), h = (float)atof(hs);
			if (w <= 0 || h <= 0) { w = (float)S.view_w; h = (float)S.view_h; }
			const char *ext = strrchr(file, '.');
			if (ext && !strcasecmp(ext, ".bmp")) return write_bmp(file, (int)w, (int)h, atoi(ds)) ? JNI_TRUE : JNI_FALSE;
			/* other formats: the app's own thumbnail writer, from a freshly painted buffer */
			jclass c = (*env)->GetObjectClass(env, thiz);
			jfieldID fb = (*env)->GetStaticFieldID(env, c, "drawbuffer", "[I");
			jintArray buf = fb ? (jintArray)(*env)->GetStaticObjectField(env, c, fb) : NULL;
			(*env)->DeleteLocalRef(env, c);
			check(env);
			if (!buf || (*env)->GetArrayLength(env, buf) != S.view_w * S.view_h) return JNI_FALSE;
			jint *px = (*env)->GetIntArrayElements(env, buf, NULL);
			if (px) { paint(px, S.view_w, S.view_h); (*env)->ReleaseIntArrayElements(env, buf, px, 0); }
			jstring jf = jstr(env, file);
			CALL_V(env, sink(S.device) ? sink(S.device) : thiz, "GetThumbnail", "(Ljava/lang/String;FF)V", jf, w, h);
			(*env)->DeleteLocalRef(env, jf);
			ok = access(file, F_OK) == 0;
		}
		return ok ? JNI_TRUE : JNI_FALSE;
	}
	if (kw == enum_int(env, "com/rensabex/cmd/OCS_CMD", "CMD_EXPORT_SELECT", -0x7101)) {
		snprintf(S.cmd, sizeof S.cmd, "EXPORT_SELECT");
		S.npts = 0;
		next_step(env);
		return JNI_TRUE;
	}
	switch (kw) {
	case KW_FINISH: finish_command(env); break;
	case KW_CANCEL: end_command(env); break;
	case KW_AREA_NEW: S.npts = 0; next_step(env); break;
	case KW_AREA_UNDO: case KW_PLINE_UNDO: if (S.npts > 0) S.npts--; next_step(env); break;
	case KW_PLINE_CLOSE:
		commit_typed(env);
		if (S.npts >= 3) { S.pts[2 * S.npts] = S.pts[0]; S.pts[2 * S.npts + 1] = S.pts[1]; S.npts++; }
		finish_command(env);
		break;
	case KW_SMARTPEN_MULTI: S.smart_single = 0; break;
	case KW_SMARTPEN_SINGLE: S.smart_single = 1; break;
	default: break;
	}
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(OnCancelKeyWord)(JNIEnv *env, jobject thiz) { end_command(env); return JNI_TRUE; }

JNIEXPORT void JNICALL FN(OnCancelSelect)(JNIEnv *env, jobject thiz) {
	if (S.sel >= 0) { S.sel = -1; edit_bar(env, 0); redraw(env); }
}

JNIEXPORT void JNICALL FN(OnClearSelection)(JNIEnv *env, jobject thiz) { FN(OnCancelSelect)(env, thiz); }

JNIEXPORT jboolean JNICALL FN(onText)(JNIEnv *env, jobject thiz, jstring s) {
	jcopy(env, s, S.text_xml, sizeof S.text_xml);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(onLayer)(JNIEnv *env, jobject thiz, jstring name, jint open, jint lock, jint frozen, jint color) {
	char n[128];
	jcopy(env, name, n, sizeof n);
	int i;
	for (i = 0; i < S.nlayers; i++) if (!strcmp(S.layer[i].name, n)) break;
	if (i == S.nlayers) {
		if (S.nlayers == MAX_LAYERS) return JNI_FALSE;
		snprintf(S.layer[S.nlayers++].name, sizeof S.layer[0].name, "%s", n);
	}
	S.layer[i].open = open != 0; S.layer[i].lock = lock != 0; S.layer[i].frozen = frozen != 0; S.layer[i].color = color;
	redraw(env);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(onPanelInput)(JNIEnv *env, jobject thiz, jint flags, jstring val) {
	char v[256];
	jcopy(env, val, v, sizeof v);
	S.live[0] = atof(v);
	S.have_live = 1;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(onSetColor)(JNIEnv *env, jobject thiz, jint color) {
	static const char *names[] = {"COLORRED", "COLORYELLOW", "COLORGREEN", "COLORCYAN", "COLORBLUE", "COLORPURPLE", "COLORWHILE", "COLORBLACK"};
	static const unsigned int argb[] = {0xFFFF0000u, 0xFFFFFF00u, 0xFF00FF00u, 0xFF00FFFFu, 0xFF0000FFu, 0xFFFF00FFu, 0xFFFFFFFFu, 0xFF000000u};
	int found = -1;
	for (int i = 0; i < 8 && found < 0; i++) if (enum_int(env, "com/rensabex/cmd/OCS_COLOR", names[i], i + 1) == color) found = i;
	if (found < 0) return JNI_FALSE;
	S.cur_color = argb[found];
	if (S.sel >= 0 && S.editable) { /* recolour the selection */
		push_undo(S.sel, 0);
		S.ent[S.sel].color = S.cur_color;
		S.sel = -1;
		edit_bar(env, 0);
	}
	redraw(env);
	return JNI_TRUE;
}

/* ---------- panel input (static) ---------- */

JNIEXPORT jboolean JNICALL FN(onPanelInputDouble)(JNIEnv *env, jclass c, jint flags, jdoubleArray arr, jint len) {
	double v[4] = {0, 0, 0, 0};
	int n = 0;
	if (arr) {
		n = (*env)->GetArrayLength(env, arr);
		if (len < n) n = len;
		if (n > 4) n = 4;
		if (n > 0) (*env)->GetDoubleArrayRegion(env, arr, 0, n, v);
	}
	switch (flags & kPanelActionMask) {
	case kPanelFinish: finish_command(env); return JNI_TRUE;
	case kPanelCancel: end_command(env); return JNI_TRUE;
	case kPanelHilight: S.hilight = (int)v[0]; return JNI_TRUE;
	case kPanelButton1: /* area: undo; line and polyline: Add commits the typed vertex, or sends the panel its point again */
		if (!is("CMD_AREA")) { if (!commit_typed(env)) next_step(env); return JNI_TRUE; }
		if (S.npts > 0) S.npts--;
		next_step(env);
		return JNI_TRUE;
	case kPanelButton2: S.npts = 0; next_step(env); return JNI_TRUE;               /* area: new */
	case kPanelPopup: if (n >= 2) { S.panel_w = (int)v[0]; S.panel_h = (int)v[1]; } return JNI_TRUE; /* panel size in pixels */
	case 0: break;
	default: return JNI_TRUE;
	}
	for (int i = 0; i < n; i++) if (!isfinite(v[i])) return JNI_FALSE;
	if (n == 1 && v[0] == 0 && (S.panel == kPanelDigit || S.panel == kPanelCircle)) return JNI_FALSE; /* a zero size */
	if (!S.cmd[0]) return JNI_FALSE;
	/* a typed value moves the live point; Done commits it */
	S.live[0] = v[0];
	S.live[1] = n > 1 ? v[1] : 0;
	S.live_n = n;
	S.have_live = 1;
	redraw(env);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(onPanelInputString)(JNIEnv *env, jclass c, jstring val) {
	char t[256];
	if (!val) { /* end or cancel of the text prompt */
		if (is("CMD_TEXT") || is("CMD_COMMENT") || is("CMD_UPDATE_TEXT")) end_command(env);
		return;
	}
	jcopy(env, val, t, sizeof t);
	if (is("CMD_UPDATE_TEXT") && S.sel >= 0) {
		push_undo(S.sel, 0);
		snprintf(S.ent[S.sel].text, sizeof S.ent[0].text, "%s", t);
		S.sel = -1;
		edit_bar(env, 0);
	} else if (is("CMD_TEXT") || is("CMD_COMMENT")) {
		double p[2] = {S.npts ? S.pts[0] : S.cx, S.npts ? S.pts[1] : S.cy};
		add_entity(E_TEXT, p, 1, t);
	}
	redraw(env);
}

/* ---------- system variables and state (static) ---------- */

JNIEXPORT void JNICALL FN(SetSysVarInt)(JNIEnv *env, jclass c, jstring name, jint v) {
	char n[64]; jcopy(env, name, n, sizeof n); var_set(n, v);
}
JNIEXPORT void JNICALL FN(SetSysVarDouble)(JNIEnv *env, jclass c, jstring name, jdouble v) {
	char n[64]; jcopy(env, name, n, sizeof n); var_set(n, v);
}
JNIEXPORT jint JNICALL FN(GetSysVarInt)(JNIEnv *env, jclass c, jstring name) {
	char n[64]; jcopy(env, name, n, sizeof n); vars_default(); return (jint)var_get(n);
}
JNIEXPORT jdouble JNICALL FN(GetSysVarDouble)(JNIEnv *env, jclass c, jstring name) {
	char n[64]; jcopy(env, name, n, sizeof n); vars_default(); return var_get(n);
}
JNIEXPORT jboolean JNICALL FN(hasCommandExecutingNow)(JNIEnv *env, jclass c) { return S.cmd[0] ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jstring JNICALL FN(getCurCommandName)(JNIEnv *env, jclass c) { return jstr(env, S.cmd); }

JNIEXPORT void JNICALL FN(OnFind)(JNIEnv *env, jclass c, jstring s, jint flag, jint mc, jint re) { jcopy(env, s, S.find, sizeof S.find); }
JNIEXPORT void JNICALL FN(OnReplace)(JNIEnv *env, jclass c, jstring s, jint all) { jcopy(env, s, S.replace, sizeof S.replace); }
JNIEXPORT void JNICALL FN(SetFindIndex)(JNIEnv *env, jclass c, jint i) { S.find_index = i; }
JNIEXPORT jstring JNICALL FN(getLocalStringFromChineseKey)(JNIEnv *env, jclass c, jstring k) { return k; }
JNIEXPORT jstring JNICALL FN(getLocalStringFromEnglish)(JNIEnv *env, jclass c, jstring lang, jstring k) { return k; }
JNIEXPORT void JNICALL FN(setSaveLogFile)(JNIEnv *env, jclass c, jstring f) {}

JNIEXPORT void JNICALL FN(SetEditCmdSelect)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL FN(SetEditCmdMode)(JNIEnv *env, jclass c, jint m) {}
JNIEXPORT void JNICALL FN(SetFilletOptions)(JNIEnv *env, jclass c, jint a, jint b, jint d) {}
JNIEXPORT void JNICALL FN(SetFilletCmdParam)(JNIEnv *env, jclass c, jdouble r) {}
JNIEXPORT void JNICALL FN(SetChamferOptions)(JNIEnv *env, jclass c, jint a, jint b, jint d) {}
JNIEXPORT void JNICALL FN(SetChamferCmdParam)(JNIEnv *env, jclass c, jint a, jdouble d, jdouble e) {}
JNIEXPORT void JNICALL FN(SetOffsetCmdOptions)(JNIEnv *env, jclass c, jint a, jint b) {}
JNIEXPORT void JNICALL FN(SetOffsetCmdDist)(JNIEnv *env, jclass c, jdouble d) {}
JNIEXPORT void JNICALL FN(SetSimulatedMousePosMode)(JNIEnv *env, jclass c, jint m) {}

JNIEXPORT jint JNICALL FN(setFontPath)(JNIEnv *env, jclass c, jstring p) {
	jcopy(env, p, S.font_path, sizeof S.font_path);
	return 0;
}
JNIEXPORT void JNICALL FN(OnSaveState)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL FN(OnTimer)(JNIEnv *env, jclass c, jint id) {}

/* ---------- units (inch based) ---------- */

JNIEXPORT jdouble JNICALL FN(ArchToDouble)(JNIEnv *env, jclass c, jdouble feet, jdouble inch, jdouble num, jint den) {
	/* callers pass (feet, inch, numerator, denominator) */
	return feet * 12 + inch + (den > 0 ? num / den : 0);
}

JNIEXPORT jdouble JNICALL FN(EngineerToDouble)(JNIEnv *env, jclass c, jdouble feet, jdouble inch) { return feet * 12 + inch; }

static jobject new_data(JNIEnv *env, const char *cls) {
	jclass k = (*env)->FindClass(env, cls);
	if (!k) { check(env); return NULL; }
	jmethodID ctor = (*env)->GetMethodID(env, k, "<init>", "()V");
	jobject o = ctor ? (*env)->NewObject(env, k, ctor) : NULL;
	check(env);
	(*env)->DeleteLocalRef(env, k);
	return o;
}

static void set_d(JNIEnv *env, jobject o, const char *f, double v) {
	jclass k = (*env)->GetObjectClass(env, o);
	jfieldID id = (*env)->GetFieldID(env, k, f, "D");
	if (id) (*env)->SetDoubleField(env, o, id, v); else check(env);
	(*env)->DeleteLocalRef(env, k);
}

JNIEXPORT jobject JNICALL FN(DoubleToEngineer)(JNIEnv *env, jclass c, jdouble v) {
	jobject o = new_data(env, "com/rensabex/EngineerData");
	if (!o) return NULL;
	double a = fabs(v), ft = floor(a / 12);
	set_d(env, o, "mrFeet", ft);
	set_d(env, o, "mrInch", a - ft * 12);
	return o;
}

JNIEXPORT jobject JNICALL FN(DoubleToArch)(JNIEnv *env, jclass c, jdouble v) {
	jobject o = new_data(env, "com/rensabex/ArchData");
	if (!o) return NULL;
	double a = fabs(v), ft = floor(a / 12), in = a - ft * 12, whole = floor(in);
	int sixteenths = (int)lround((in - whole) * 16), den = 16;
	if (sixteenths == 16) { sixteenths = 0; whole += 1; }
	if (whole >= 12) { whole -= 12; ft += 1; }
	while (sixteenths > 0 && sixteenths % 2 == 0) { sixteenths /= 2; den /= 2; }
	set_d(env, o, "mrFeet", ft);
	set_d(env, o, "mrInch", whole);
	set_d(env, o, "mrNume", sixteenths);
	jclass k = (*env)->GetObjectClass(env, o);
	jfieldID id = (*env)->GetFieldID(env, k, "mnDeno", "I");
	if (id) (*env)->SetIntField(env, o, id, sixteenths ? den : 0); else check(env);
	(*env)->DeleteLocalRef(env, k);
	return o;
}

JNIEXPORT jstring JNICALL FN(AngleToString)(JNIEnv *env, jclass c, jdouble rad) {
	char b[64];
	snprintf(b, sizeof b, "%.6f", rad * 180.0 / M_PI);
	dotfix(b);
	return jstr(env, b);
}

JNIEXPORT jstring JNICALL FN(McdbAngleToString)(JNIEnv *env, jclass c, jdouble ang, jint fmt, jint prec) {
	char b[64];
	snprintf(b, sizeof b, "%.*f", prec < 0 ? 0 : prec > 8 ? 8 : prec, ang * 180.0 / M_PI);
	dotfix(b);
	return jstr(env, b);
}

JNIEXPORT jstring JNICALL FN(McdbDoubleToString)(JNIEnv *env, jclass c, jdouble v, jint unit, jint prec) {
	char b[64];
	snprintf(b, sizeof b, "%.*f", prec < 0 ? 0 : prec > 8 ? 8 : prec, v);
	dotfix(b);
	return jstr(env, b);
}
