// Stand-in for the AdBuddiz SDK's AdBuddizError: the one reason reported here, no ad available.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	NO_MORE_AVAILABLE_ADS
}
