package com.zenvarix.terminal.app.model.entity;

/**
 * @Description 当前版本信息
 */
public class UpgradeInfo {
    //app ID
    public String id ;
    //平台
    public String os;
    //版本
    public String version;
    //下载地址
    public String url;
    //消息
    public String info ;
    //是否需要更新
    public boolean need;
    //是否强制
    public boolean force;
    //是否网内更新
    public boolean inhourse;

}
