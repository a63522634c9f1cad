/*
 * Stand-in for the AdBuddiz ad SDK's error type (see AdBuddiz in this folder). The stand-in never
 * fails, so no error is ever made.
 */
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
}
