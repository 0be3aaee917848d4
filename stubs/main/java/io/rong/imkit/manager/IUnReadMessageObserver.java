package io.rong.imkit.manager;

/** Stand-in for RongCloud IMKit (not served): told the unread total of its conversation types. */
public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
