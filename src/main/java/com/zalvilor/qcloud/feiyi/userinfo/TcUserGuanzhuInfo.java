/*
 * Plain Serializable record of six public String fields for a user, with no logic of its own.
 */
package com.zalvilor.qcloud.feiyi.userinfo;

import java.io.Serializable;

public class TcUserGuanzhuInfo implements Serializable {

    public String userId;
    public String userNickName;
    public String userAvatar;
    public String userText;
    public String userPinglun;
    public String sGuanzhu;

}
