// native-lib: the values that the app keeps out of its Java code. They are settings of the build
// (pom.xml): STANDIN_URL is the base URL of the server of the channel list, the radio images and
// the TV streams, and STATION_FILE is the station list that getRadioData returns.
#include <jni.h>

#include <fstream>
#include <iterator>
#include <string>

static jstring toJavaString(JNIEnv *env, const std::string &value) {
    return env->NewStringUTF(value.c_str());
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_zenlabex_russianfmradio_fmradio_screens_SplashScreen_getRadioData(JNIEnv *env, jobject) {
    std::ifstream stations(STATION_FILE);
    return toJavaString(env, std::string(std::istreambuf_iterator<char>(stations),
                                         std::istreambuf_iterator<char>()));
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_zenlabex_russianfmradio_fmradio_screens_SplashScreen_getTVBaseUrl(JNIEnv *env, jobject) {
    return toJavaString(env, std::string(STANDIN_URL) + "/channels.json");
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_zenlabex_russianfmradio_fmradio_screens_DashboardScreen_getRadioImageBaseUrl(JNIEnv *env, jobject) {
    return toJavaString(env, std::string(STANDIN_URL) + "/radio/images/");
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_zenlabex_russianfmradio_fmradio_webservices_APIManager_getTvUrlByIndex(JNIEnv *env, jclass, jint index) {
    return toJavaString(env, std::string(STANDIN_URL) + "/tv/" + std::to_string(index) + ".m3u8");
}
