/* Stand-in for the native AIDenoisePostProcess of com.torletro.audio (see DenoisePostProcess). */
package com.torletro.audio;

public class AIDenoisePostProcess extends DenoisePostProcess {
}
