/*
 * Declares no members, so it behaves exactly as UnityPlayerNativeActivity.
 */
package com.sydanix.ylzhsgoogle;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
