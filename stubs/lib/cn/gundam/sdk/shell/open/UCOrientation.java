// Stand-in for the vendor sign-in and billing SDK (cn.gundam.sdk.shell): screen orientation of the SDK's pages.
// Not the vendor's code.
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE
}
