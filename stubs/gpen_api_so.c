/*
 * Stand-in for gpen_api_so, the handwriting recognizer behind
 * net.zenlarel.recognization.lib.gPenLib. The real one is a classifier for thousands of Chinese
 * characters; real recognition would outgrow all its callers, so this one computes its
 * candidates plainly from the strokes it gets: nine characters of a fixed list chosen by the
 * number of strokes (simplified, traditional or both, as iSetVersion says), or digits, letters or
 * punctuation (full or half width) when the range flags ask for those instead of Chinese. One
 * stroke drawn flat from right to left, where the range allows gestures, is the backspace
 * gesture (8).
 */
#include <jni.h>
#include <uchar.h>

#define RESULT_LEN 20
#define CANDIDATES 9
#define ROWS 12

/* Row n holds characters of about n + 1 strokes; the traditional row gives the same characters. */
static const char16_t *SIMPLIFIED[ROWS] = {
    u"一乙二十人入八九七", u"二十人几了力儿又厂", u"三大个么门马飞习万", u"中书长车见气为开风",
    u"电对发们东头边写龙", u"过会动问后华场关买", u"这来时还进听体条远", u"国学话现经实单图变",
    u"说语点种将总战贵钟", u"读难钱热资铁爱样较", u"银领检维职随绿营渐", u"谢联属确筑释缘集最"};
static const char16_t *TRADITIONAL[ROWS] = {
    u"一乙二十人入八九七", u"二十人幾了力兒又廠", u"三大個麼門馬飛習萬", u"中書長車見氣為開風",
    u"電對發們東頭邊寫龍", u"過會動問後華場關買", u"這來時還進聽體條遠", u"國學話現經實單圖變",
    u"說語點種將總戰貴鐘", u"讀難錢熱資鐵愛樣較", u"銀領檢維職隨綠營漸", u"謝聯屬確築釋緣集最"};

static const char16_t DIGITS[] = u"1234567890";
static const char16_t UPPER[] = u"ABCDEFGHIJKLMNOPQRSTUVWXYZ";
static const char16_t LOWER[] = u"abcdefghijklmnopqrstuvwxyz";
static const char16_t PUNCT_HALF[] = u",.?!:;'\"()-";
static const char16_t PUNCT_FULL[] = u"，。？！：；、“”（）";

static int classifier, version = 2, parameter, candidate_count;

JNIEXPORT jint JNICALL Java_net_zenlarel_recognization_lib_gPenLib_iSetClassifier(JNIEnv *env, jobject o) {
    classifier = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_net_zenlarel_recognization_lib_gPenLib_iReleaseClassifier(JNIEnv *env, jobject o) {
    classifier = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_net_zenlarel_recognization_lib_gPenLib_iSetVersion(JNIEnv *env, jobject o, jint data) {
    version = data;
    return 0;
}

JNIEXPORT jint JNICALL Java_net_zenlarel_recognization_lib_gPenLib_iSetParameter(JNIEnv *env, jobject o, jint value) {
    parameter = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_net_zenlarel_recognization_lib_gPenLib_iGetCandidateCount(JNIEnv *env, jobject o) {
    return candidate_count;
}

static int length(const char16_t *s) {
    int n = 0;
    while (s[n]) n++;
    return n;
}

/* Nine characters of s, from the one the stroke count points at, going round. */
static void pick(const char16_t *s, int strokes, int fullWidth, char16_t *out) {
    int n = length(s), i;
    for (i = 0; i < CANDIDATES; i++) {
        char16_t c = s[(strokes - 1 + i) % n];
        out[i] = fullWidth && c < 0x80 ? c + 0xFEE0 : c;
    }
}

static void chinese(int strokes, char16_t *out) {
    int row = (strokes > ROWS ? ROWS : strokes) - 1, i, k = 0;
    const char16_t *s = SIMPLIFIED[row], *t = TRADITIONAL[row];
    for (i = 0; k < CANDIDATES; i++) {
        if (version == 1) {
            out[k++] = t[i];
        } else if (version == 3) {
            out[k++] = s[i];
            if (k < CANDIDATES && t[i] != s[i]) out[k++] = t[i];
        } else {
            out[k++] = s[i];
        }
    }
}

JNIEXPORT jcharArray JNICALL Java_net_zenlarel_recognization_lib_gPenLib_iRecognize(
        JNIEnv *env, jobject o, jintArray points, jint count, jint range, jint unused) {
    /* points: count x,y pairs, each stroke closed by (-1, 0), the whole by (-1, -1). */
    jchar result[RESULT_LEN] = {0};
    char16_t cands[CANDIDATES];
    jint *p = (*env)->GetIntArrayElements(env, points, NULL);
    int n = (*env)->GetArrayLength(env, points) / 2;
    int i, strokes = 0, inStroke = 0;
    int x0 = 0, x1 = 0, minY = 0, maxY = 0, minX = 0, maxX = 0;
    jcharArray out = (*env)->NewCharArray(env, RESULT_LEN);

    if (count < n) n = count;
    for (i = 0; i < n; i++) {
        int x = p[2 * i], y = p[2 * i + 1];
        if (x == -1) {
            if (inStroke) strokes++;
            inStroke = 0;
            if (y == -1) break;
            continue;
        }
        if (!inStroke && strokes == 0) {
            x0 = minX = maxX = x;
            minY = maxY = y;
        }
        if (strokes == 0) {
            if (x < minX) minX = x;
            if (x > maxX) maxX = x;
            if (y < minY) minY = y;
            if (y > maxY) maxY = y;
            x1 = x;
        }
        inStroke = 1;
    }
    if (inStroke) strokes++;
    (*env)->ReleaseIntArrayElements(env, points, p, JNI_ABORT);

    if (strokes == 0) {
        result[0] = result[1] = result[2] = 'f';
        candidate_count = 0;
    } else if ((range & 0x0100) && strokes == 1 && x1 < x0 && maxX - minX > 3 * (maxY - minY)) {
        result[0] = 8;
        candidate_count = 1;
    } else {
        if (range & 0x0400 || !(range & 0x00FF)) chinese(strokes, cands);
        else if (range & 0x0003) pick(UPPER, strokes, !(range & 0x0002), cands);
        else if (range & 0x000C) pick(LOWER, strokes, !(range & 0x0008), cands);
        else if (range & 0x0030) pick(DIGITS, strokes, !(range & 0x0020), cands);
        else pick(range & 0x0080 ? PUNCT_HALF : PUNCT_FULL, strokes, 0, cands);
        result[0] = 0xFF;
        result[1] = 0xFE;
        for (i = 0; i < CANDIDATES; i++) {
            result[2 + 2 * i] = cands[i] & 0xFF;
            result[3 + 2 * i] = cands[i] >> 8;
        }
        candidate_count = CANDIDATES;
    }
    (*env)->SetCharArrayRegion(env, out, 0, RESULT_LEN, result);
    return out;
}
