// Stand-in for the vendor sign-in and billing SDK (cn.gundam.sdk.shell): thrown when a call comes before
// initSdk. Not the vendor's code.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
