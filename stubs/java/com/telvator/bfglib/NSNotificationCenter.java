/*
 * Stand-in for the bfglib game-services SDK, outside code here: delivers a posted
 * notification to each observer registered under its name, by calling the observer's public method
 * of the registered name with the notification.
 */
package com.telvator.bfglib;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts run on the caller's thread over a snapshot of the observers, calling by reflection each
 * matching observer's public method that takes one NSNotification; removal matches targets by
 * identity, and any failure is rethrown unchecked.
 */
public class NSNotificationCenter {
    private static final NSNotificationCenter sDefaultCenter = new NSNotificationCenter();

    private static class Observer {
        final Object mTarget;
        final String mMethodName;
        final String mNotificationName;

        Observer(Object target, String methodName, String notificationName) {
            mTarget = target;
            mMethodName = methodName;
            mNotificationName = notificationName;
        }
    }

    private final List<Observer> mObservers = new ArrayList<Observer>();

    public static NSNotificationCenter defaultCenter() {
        return sDefaultCenter;
    }

    public synchronized void addObserver(Object target, String methodName, String notificationName) {
        mObservers.add(new Observer(target, methodName, notificationName));
    }

    public synchronized void removeObserver(Object target) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            if (mObservers.get(i).mTarget == target) {
                mObservers.remove(i);
            }
        }
    }

    public void postNotification(NSNotification notification) {
        List<Observer> observers;
        synchronized (this) {
            observers = new ArrayList<Observer>(mObservers);
        }
        for (Observer observer : observers) {
            if (!observer.mNotificationName.equals(notification.mName)) {
                continue;
            }
            try {
                observer.mTarget.getClass().getMethod(observer.mMethodName, NSNotification.class)
                        .invoke(observer.mTarget, notification);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(observer.mMethodName, e);
            }
        }
    }
}
