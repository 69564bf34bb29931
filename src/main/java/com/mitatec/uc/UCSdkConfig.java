/*
 * Groups the UC SDK game ID, operator ID, server ID and a debug switch as mutable static fields
 * with default values.
 */
package com.mitatec.uc;

public class UCSdkConfig {
    public UCSdkConfig(){}
    /**UC sdk游戏ID，联系运行人员分配（必填项）*/
    public static int gameId = 87469;
    /**游戏运营商ID，由运营人员分配（必填项）*/
    public static int cpId = 0;
    /**UC 联运游戏服务器注册的区服ID（必填项）*/
    public static int serverId = 1150;
    /**是否开启调试模式*/
    public static boolean debugMode = false;
}
