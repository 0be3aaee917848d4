package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IMLib (not served): the body of a message. A sent message travels as
 * encode()'s bytes and is rebuilt on arrival through the registered type's no-argument constructor
 * (of any visibility) and decode(bytes), so both must carry every field the receiver shows.
 */
public abstract class MessageContent {

    public abstract byte[] encode();

    public abstract void decode(byte[] data);
}
