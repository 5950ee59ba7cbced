// Stand-in for the TikTok ad platform plugin (the TikTok SDK is not to be had here): records the events
// the SDK sends it, with its public data.
package com.lanrato.riversdk.ad;

public class TikTokPlatform extends RecordingAdPlatform {
}
