/*
 * Holds a single base64-encoded public key as a string constant that other code can read.
 */
package com.alipay.android.app.lib;

public final class Keys {
	
		public static final String PUBLIC ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDLKUarN26BG8Wqs/GUf1VAJtAMPuZJWkM07WBDChwUF2U3jznT4Q4mk4bULrX1"
				+"a5Q4dpPHbpH/sgnFXiHDiUarpA1vQ/q4O8VXTZVhh7lDWjGomWz4N17FQzRvjD/GVf78mHhRYvMqTpArf/Pxg8QGlmzoP6BnX6IgCSW47MGf7wIDAQAB";
		
}
