// Stands in for the iFlytek speech SDK's SpeechError: why a recognition session ended without success.
package com.iflytek.speech;

public class SpeechError {
}
