/* Stand-in for the native SpeechEnhancePostProcess of com.torletro.audio (see DenoisePostProcess). */
package com.torletro.audio;

public class SpeechEnhancePostProcess extends DenoisePostProcess {
}
