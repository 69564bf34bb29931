// Stand-in for the vendor sign-in and billing SDK (cn.gundam.sdk.shell): thrown when a call gets no Activity.
// Not the vendor's code.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
