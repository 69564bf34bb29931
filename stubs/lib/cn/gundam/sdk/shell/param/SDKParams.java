// Stand-in for the vendor sign-in and billing SDK (cn.gundam.sdk.shell): the parameter bag that the game
// hands to UCGameSdk calls. Not the vendor's code.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
