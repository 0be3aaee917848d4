package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for RongCloud IMLib (not served): names a MessageContent type on the wire. A type is
 * registered with RongIM.registerMessageType; the flag says whether it is stored and counted unread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
