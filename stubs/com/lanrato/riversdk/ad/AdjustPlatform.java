// Stand-in for the Adjust ad platform plugin (the Adjust SDK is not to be had here): records the events
// the SDK sends it, with its public data.
package com.lanrato.riversdk.ad;

public class AdjustPlatform extends RecordingAdPlatform {
}
