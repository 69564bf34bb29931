// Stand-in for the vendor sign-in and billing SDK (cn.gundam.sdk.shell): base of the object whose
// @Subscribe(event = N) methods receive the SDK's events. Not the vendor's code.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
