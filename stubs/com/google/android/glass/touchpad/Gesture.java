// Stand-in for the Glass GDK's Gesture (Glass is a device): only the gesture this app handles.
package com.google.android.glass.touchpad;

public enum Gesture {
    LONG_PRESS
}
