// Stand-in for the video SDK's CarpResult: the outcome handed to PkxVideoListener.onEnd once a video was shown.
package com.pkxapps.carp.video;

public class CarpResult {
}
