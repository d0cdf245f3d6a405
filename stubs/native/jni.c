/*
 * A stand-in for the app's native renderer (libjni.so): WallpaperRenderer's and App's natives.
 *
 * It draws nothing and makes no GL call. What it fakes: each handle only keeps the state the
 * Java side hands it (surface size, crop mode, textures, offsets, touches, paused, EGL context
 * and surface seen, config changes, frames), so nIsEGLStuffLoaded turns true once the GL thread
 * told it of a context and a surface, and nRender counts frames and returns 0 (no extra frame
 * delay). It decodes no image: nSetTexture reads the size from the header of a PNG or JPEG file
 * it can open; assets ("assets://...", inside the APK) it cannot read, so their size is its own
 * figure, 1024x1024. A file it cannot open gives 0 (load failed).
 * Set JNI_STANDIN_LOG to have it print each call but frames on stderr.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define ASSET_SIZE 1024
#define MAX_TEXTURES 8

typedef struct {
	jboolean preview, lowQuality, paused, contextCreated, surfaceCreated;
	jint width, height, cropMode, growY;
	jboolean portrait;
	jint texWidth[MAX_TEXTURES], texHeight[MAX_TEXTURES];
	jfloat xOffset, yOffset, xStep, yStep;
	jint xPixels, yPixels;
	jint touchType, touchX, touchY, touches, configChanges;
	long frames;
} Renderer;

#define R(h) ((Renderer *) (intptr_t) (h))
#define FN(name) JNICALL Java_com_oblatia_wallpapers_base_WallpaperRenderer_##name

static void say(const char *fmt, ...) {
	va_list ap;
	if (!getenv("JNI_STANDIN_LOG"))
		return;
	va_start(ap, fmt);
	fputs("[jni stand-in] ", stderr);
	vfprintf(stderr, fmt, ap);
	fputc('\n', stderr);
	va_end(ap);
}

JNIEXPORT void JNICALL Java_com_oblatia_wallpapers_base_App_nInitAppEnv(JNIEnv *env, jclass c,
		jstring path, jstring cacheDir, jint density, jint statusBarHeight) {
	say("initAppEnv density=%d statusBar=%d", density, statusBarHeight);
}

JNIEXPORT jlong FN(nInit)(JNIEnv *env, jclass c, jboolean preview, jboolean lowQuality, jobject config) {
	Renderer *r = calloc(1, sizeof(Renderer));
	r->preview = preview;
	r->lowQuality = lowQuality;
	r->paused = JNI_TRUE;
	say("init %p preview=%d lowQuality=%d", (void *) r, preview, lowQuality);
	return (jlong) (intptr_t) r;
}

JNIEXPORT void FN(nRelease)(JNIEnv *env, jclass c, jlong h) {
	say("release %p after %ld frames", (void *) R(h), R(h) ? R(h)->frames : 0);
	free(R(h));
}

JNIEXPORT jint FN(nGetCpuCores)(JNIEnv *env, jclass c, jlong h) {
	return (jint) sysconf(_SC_NPROCESSORS_ONLN);
}

JNIEXPORT void FN(nConfigChanged)(JNIEnv *env, jclass c, jlong h, jobject config) {
	if (!R(h))
		return;
	R(h)->configChanges++;
	say("config changed (%d)", R(h)->configChanges);
}

JNIEXPORT void FN(nResume)(JNIEnv *env, jclass c, jlong h) {
	if (R(h))
		R(h)->paused = JNI_FALSE;
	say("resume");
}

JNIEXPORT void FN(nPause)(JNIEnv *env, jclass c, jlong h) {
	if (R(h))
		R(h)->paused = JNI_TRUE;
	say("pause");
}

JNIEXPORT jint FN(nRender)(JNIEnv *env, jclass c, jlong h) {
	Renderer *r = R(h);
	if (r && r->contextCreated && r->surfaceCreated)
		r->frames++;
	return 0;
}

JNIEXPORT void FN(nResize)(JNIEnv *env, jclass c, jlong h, jint width, jint height, jint cropMode,
		jint growY, jboolean portrait) {
	Renderer *r = R(h);
	if (!r)
		return;
	r->width = width;
	r->height = height;
	r->cropMode = cropMode;
	r->growY = growY;
	r->portrait = portrait;
	say("resize %dx%d crop=%d growY=%d portrait=%d", width, height, cropMode, growY, portrait);
}

JNIEXPORT void FN(nTouchEvent)(JNIEnv *env, jclass c, jlong h, jint type, jint x, jint y,
		jfloat dx, jfloat dy) {
	Renderer *r = R(h);
	if (!r)
		return;
	r->touchType = type;
	r->touchX = x;
	r->touchY = y;
	r->touches++;
	say("touch type=%d at %d,%d velocity %.1f,%.1f", type, x, y, dx, dy);
}

JNIEXPORT void FN(nOffsetsChanged)(JNIEnv *env, jclass c, jlong h, jfloat xOffset, jfloat yOffset,
		jfloat xStep, jfloat yStep, jint xPixels, jint yPixels) {
	Renderer *r = R(h);
	if (!r)
		return;
	r->xOffset = xOffset;
	r->yOffset = yOffset;
	r->xStep = xStep;
	r->yStep = yStep;
	r->xPixels = xPixels;
	r->yPixels = yPixels;
	say("offsets %.3f,%.3f steps %.3f,%.3f pixels %d,%d", xOffset, yOffset, xStep, yStep,
			xPixels, yPixels);
}

JNIEXPORT void FN(nOrientationChanged)(JNIEnv *env, jclass c, jlong h, jfloat x, jfloat y, jfloat z) {
}

JNIEXPORT void FN(nAccelerationChanged)(JNIEnv *env, jclass c, jlong h, jfloat x, jfloat y, jfloat z) {
}

/* Size from a PNG's IHDR or a JPEG's SOFn header; 0 if the file can't be read as either. */
static int image_size(const char *path, jint *w, jint *h) {
	unsigned char b[24];
	long pos = 2;
	int ok = 0;
	FILE *f = fopen(path, "rb");
	if (!f)
		return 0;
	if (fread(b, 1, 24, f) == 24 && !memcmp(b, "\x89PNG", 4)) {
		*w = b[16] << 24 | b[17] << 16 | b[18] << 8 | b[19];
		*h = b[20] << 24 | b[21] << 16 | b[22] << 8 | b[23];
		ok = 1;
	} else if (b[0] == 0xFF && b[1] == 0xD8) {
		while (fseek(f, pos, SEEK_SET) == 0 && fread(b, 1, 9, f) == 9 && b[0] == 0xFF) {
			if (b[1] >= 0xC0 && b[1] <= 0xCF && b[1] != 0xC4 && b[1] != 0xC8 && b[1] != 0xCC) {
				*h = b[5] << 8 | b[6];
				*w = b[7] << 8 | b[8];
				ok = 1;
				break;
			}
			pos += 2 + (b[2] << 8 | b[3]);
		}
	}
	fclose(f);
	return ok;
}

/* Returns (width << 16) | height, or 0 if the texture can't be loaded. */
JNIEXPORT jint FN(nSetTexture)(JNIEnv *env, jclass c, jlong h, jint id, jint type, jstring str) {
	Renderer *r = R(h);
	const char *path;
	jint w = 0, ht = 0;
	if (!r || id < 0 || id >= MAX_TEXTURES)
		return 0;
	path = (*env)->GetStringUTFChars(env, str, NULL);
	if (!strncmp(path, "assets://", 9)) {
		w = ht = ASSET_SIZE;
	} else if (!image_size(strncmp(path, "file://", 7) ? path : path + 7, &w, &ht)) {
		w = ht = 0;
	}
	say("texture %d (quality %d) %s -> %dx%d", id, type, path, w, ht);
	(*env)->ReleaseStringUTFChars(env, str, path);
	r->texWidth[id] = w;
	r->texHeight[id] = ht;
	return (w & 0xFFFF) << 16 | (ht & 0xFFFF);
}

JNIEXPORT jboolean FN(nIsEGLStuffLoaded)(JNIEnv *env, jclass c, jlong h) {
	return R(h) && R(h)->contextCreated && R(h)->surfaceCreated;
}

JNIEXPORT void FN(nEGLContextCreated)(JNIEnv *env, jclass c, jlong h) {
	if (R(h))
		R(h)->contextCreated = JNI_TRUE;
	say("EGL context created");
}

JNIEXPORT void FN(nEGLContextDestroy)(JNIEnv *env, jclass c, jlong h, jboolean cleanThread) {
	if (R(h))
		R(h)->contextCreated = R(h)->surfaceCreated = JNI_FALSE;
	say("EGL context destroyed");
}

JNIEXPORT void FN(nEGLSurfaceCreated)(JNIEnv *env, jclass c, jlong h) {
	if (R(h))
		R(h)->surfaceCreated = JNI_TRUE;
	say("EGL surface created");
}

JNIEXPORT void FN(nEGLSurfaceDestroy)(JNIEnv *env, jclass c, jlong h) {
	if (R(h))
		R(h)->surfaceCreated = JNI_FALSE;
	say("EGL surface destroyed");
}
