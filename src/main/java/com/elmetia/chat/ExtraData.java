package com.elmetia.chat;

/**
 * Extra data of a notice message (type 4): the user it concerns.
 */
public class ExtraData {
    public String userId;
}
