// Stand-in for the Facebook SDK's com.facebook.FacebookException (the SDK is not available here).
// The stand-in login never fails, so none is ever made.
package com.facebook;

public class FacebookException extends RuntimeException {
}
