package com.iflytek.cloud.ui;

/**
 * Stand-in for the iFlytek speech SDK's recognizer dialog (not served by any registry). The app
 * only declares a field of this type and never creates one.
 */
public class RecognizerDialog {
}
