/* Stand-in for the ad SDK's VideoAdError (not available): the video ad's error bean. */
package com.bralavo.video.api;

import com.bralavo.core.api.AdError;

public class VideoAdError extends AdError {
}
