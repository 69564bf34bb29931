// Stand-in for the vendor sign-in and billing SDK (cn.gundam.sdk.shell): marks a receiver method as the
// handler of one SDK event. Not the vendor's code.
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
