#include <jni.h>

/* ffmpeg argument template; the activity splices input, start, length, bitrate and output in between */
JNIEXPORT jstring JNICALL
Java_com_quaranor_videovoice_changer_dp_VideoToRingToneActivity_videotoringtone(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "-y,-i,-ss,-t,-vn,-acodec,libmp3lame,-ar,44100,-b:a,-ac,2,-f,mp3");
}
