// Stand-in for the unavailable Meizu push SDK (push service not rebuilt): the result of an unregistration; the app reads nothing from it.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
