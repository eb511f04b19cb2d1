// Stand-in for the unavailable Meizu push SDK (push service not rebuilt): the alias subscription state; the app reads nothing from it.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
