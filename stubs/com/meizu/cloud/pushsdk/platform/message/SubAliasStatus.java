// Stand-in for the Meizu push SDK (not served by Maven Central): a status type the app's receiver names.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
