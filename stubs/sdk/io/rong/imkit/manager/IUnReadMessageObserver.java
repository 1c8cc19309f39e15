// Stand-in for RongCloud IMKit 2.x (io.rong.imkit): told the number of unread messages when it changes.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
